package tr.gov.norverix.uekae.esya.api.crypto.provider.sun;

import tr.gov.norverix.uekae.esya.api.crypto.alg.SignatureAlg;

public class SUNProviderUtil
{
    /** @return the JCA Signature name of the algorithm (SignatureAlg names are JCA names) */
    public static String getSignatureName(SignatureAlg aSignatureAlg)
    {
        // No mapping table: the name is handed to the JCA as it stands.
        return aSignatureAlg.getName();
    }
}
