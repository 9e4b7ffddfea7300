package tr.gov.norverix.uekae.esya.api.signature.config;

import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;

/** Algorithm choices. */
public class AlgorithmsConfig
{
    private final DigestAlg mDigestAlgForOCSP;

    /** @param aDigestAlgForOCSP the digest algorithm of OCSP requests, null for the default */
    public AlgorithmsConfig(DigestAlg aDigestAlgForOCSP)
    {
        // No default is filled in here: getDigestAlgForOCSP returns null when the config is built
        // with null.
        mDigestAlgForOCSP = aDigestAlgForOCSP;
    }

    public DigestAlg getDigestAlgForOCSP()
    {
        return mDigestAlgForOCSP;
    }
}
