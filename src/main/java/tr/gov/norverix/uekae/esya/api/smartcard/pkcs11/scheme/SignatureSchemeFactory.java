/*
 * Builds the ISignatureScheme for an algorithm name by testing the name against entries of
 * messages in a fixed order, so the first test that matches decides the result. The possible
 * results are Iso9796_2_SC1, RSAPSS_SS, Rsa_SS or ECDSA_SS, and a name that matches none of the
 * tests throws SmartCardException. The KeyFinder is consulted only in the first two branches, to
 * read the key length.
 */
package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.scheme;

import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.PSSParameterSpec;

import sun.security.pkcs11.wrapper.PKCS11Exception;

import tr.gov.norverix.uekae.esya.api.crypto.params.RSAPSSParams;
import tr.gov.norverix.uekae.esya.api.smartcard.keyfinder.KeyFinder;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartCardException;

public class SignatureSchemeFactory
{
    public static ISignatureScheme getSignatureScheme( boolean aIsSigning,
                                                       String aSigningAlg,
                                                       AlgorithmParameterSpec aParamSpec,
                                                       long[] aMechanisms,
                                                       KeyFinder aKeyFinder) throws SmartCardException, PKCS11Exception {

        ISignatureScheme sigScheme = null;

        if (aSigningAlg.contains(messages[2])){
            // Shifting right by 3 divides by 8, so a value of 2048, for example, becomes 256.
            int keyLengthInBytes = aKeyFinder.getKeyLength() >> 3;
            sigScheme = new Iso9796_2_SC1(aSigningAlg, keyLengthInBytes);
        } else if (aSigningAlg.startsWith(messages[3])){
            int keyLength = aKeyFinder.getKeyLength();

            PSSParameterSpec pssParamSpec = null;
            // A null spec becomes PSSParameterSpec.DEFAULT, a PSSParameterSpec is used as it is,
            // an RSAPSSParams is converted, and any other spec type throws.
            if (aParamSpec == null){
                pssParamSpec = PSSParameterSpec.DEFAULT;
            } else if (aParamSpec instanceof PSSParameterSpec){
                pssParamSpec = (PSSParameterSpec) aParamSpec;
            } else if (aParamSpec instanceof RSAPSSParams){
                RSAPSSParams rsapssParams = (RSAPSSParams) aParamSpec;
                pssParamSpec = rsapssParams.toPSSParameterSpec();
            } else
                throw new SmartCardException(messages[0]);

            RSAPSS_SS rsapss_ss = new RSAPSS_SS(pssParamSpec, keyLength, aMechanisms);
            // Only this branch passes aIsSigning on; the other branches return their schemes
            // without calling init here.
            rsapss_ss.init(aIsSigning);
            sigScheme = rsapss_ss;

        } else if (aSigningAlg.contains(messages[4])) {
            sigScheme = new Rsa_SS(aSigningAlg, aMechanisms);
        } else if (aSigningAlg.contains(messages[5])){
            sigScheme = new ECDSA_SS(aSigningAlg, aMechanisms);
        } else
            throw new SmartCardException(messages[1]);

        return sigScheme;
    }

    private static final String[] messages;

    static {
        String[] enc = new String[]{"", //0
                "",  //1
                "",   //2
                "",   //3
                "",  //4
                ""};  //5

        // Same decoding as in Rsa_SS: each character is XORed with key[i1 % 5] and the result is
        // interned, once at class load.
        int[] key = {36, 17, 46, 52, 15};
        for (int i0 = 0; i0 < enc.length; i0++) {
            char[] c = enc[i0].toCharArray();
            for (int i1 = 0; i1 < c.length; i1++) {
                c[i1] ^= key[i1 % 5];
            }
            enc[i0] = new String(c).intern();
        }
        messages = enc;
    }

}
