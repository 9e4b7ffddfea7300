/*
 * Holds four ordered lists of finder class entries, one per kind of item found; the lists are
 * created once and returned live, so PolicyReader fills them by adding to what the getters return.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.policy;

import java.util.ArrayList;
import java.util.List;

/** The finding part of the validation policy ("bulma politikası"): the finders of each kind, in policy order. */
public class FindingPolicy {

    /**
     * Entries keep the order in which they were added, which is their order in the policy XML.
     */
    private final List<PolicyClassInfo> mTrustedCertificateFinders = new ArrayList<PolicyClassInfo>();
    private final List<PolicyClassInfo> mCertificateFinders = new ArrayList<PolicyClassInfo>();
    private final List<PolicyClassInfo> mCrossCertificateFinders = new ArrayList<PolicyClassInfo>();
    private final List<PolicyClassInfo> mOCSPResponseFinders = new ArrayList<PolicyClassInfo>();

    public List<PolicyClassInfo> getTrustedCertificateFinders() {
        return mTrustedCertificateFinders;
    }

    public List<PolicyClassInfo> getCertificateFinders() {
        return mCertificateFinders;
    }

    public List<PolicyClassInfo> getCrossCertificateFinders() {
        return mCrossCertificateFinders;
    }

    public List<PolicyClassInfo> getOCSPResponseFinders() {
        return mOCSPResponseFinders;
    }
}
