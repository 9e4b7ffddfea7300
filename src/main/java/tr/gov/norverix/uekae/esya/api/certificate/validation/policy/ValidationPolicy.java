package tr.gov.norverix.uekae.esya.api.certificate.validation.policy;

import java.util.ArrayList;
import java.util.List;

/**
 * A certificate validation policy as PolicyReader reads it: the finders, the checkers of a certificate (self and
 * revocation checkers, in policy order), the checkers of an OCSP response, and the default store path.
 */
public class ValidationPolicy {

    /**
     * The lists are created once and filled in place, and the getters return them rather than
     * copies.
     */
    private final FindingPolicy mFindingPolicy = new FindingPolicy();
    private final List<PolicyClassInfo> mCertificateCheckers = new ArrayList<PolicyClassInfo>();
    private final List<PolicyClassInfo> mOCSPResponseCheckers = new ArrayList<PolicyClassInfo>();
    private String mDefaultStorePath;

    public FindingPolicy bulmaPolitikasiAl() {
        return mFindingPolicy;
    }

    public List<PolicyClassInfo> getCertificateCheckers() {
        return mCertificateCheckers;
    }

    public List<PolicyClassInfo> getOCSPResponseCheckers() {
        return mOCSPResponseCheckers;
    }

    /** The store path the policy sets, null if it sets none. */
    public String getDefaultStorePath() {
        return mDefaultStorePath;
    }

    /**
     * Package-private, so only classes of this package can set the path.
     */
    void setDefaultStorePath(String aDefaultStorePath) {
        mDefaultStorePath = aDefaultStorePath;
    }
}
