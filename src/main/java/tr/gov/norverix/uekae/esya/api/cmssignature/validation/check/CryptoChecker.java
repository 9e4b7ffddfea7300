/*
 * Verifies the signer's cryptographic signature over the encoded signed attributes, using the
 * public key from the signer certificate that the base checker supplies. _check first records the
 * checker name and returns NOTFOUND when no certificate is available. It then resolves the digest
 * and signature algorithms from the SignerInfo and calls SignUtil.verify. Each failure adds a
 * message to the CheckerResult and returns false, and only a successful verification sets SUCCESS.
 * A static initializer builds lookupStrings once, and it supplies the algorithm-name separator and
 * the exception message prefixes.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import java.security.PublicKey;

import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.CMSSignatureI18n;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.E_KEYS;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.Types;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.ValidationMessage;
import tr.gov.norverix.uekae.esya.api.common.util.bag.Pair;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.alg.SignatureAlg;
import tr.gov.norverix.uekae.esya.api.crypto.params.AlgorithmParams;
import tr.gov.norverix.uekae.esya.api.crypto.util.KeyUtil;
import tr.gov.norverix.uekae.esya.api.crypto.util.SignUtil;

/**
 *
 * Sign data'nın imzalanan attributelerinden hesaplanan hashinin,signature degerini kullanarak sayısal imzasını
 * doğrulamayı amaçlar.
 *
 */
public class CryptoChecker extends BaseChecker  {

    @Override
    protected boolean _check(Signer aSigner, CheckerResult aCheckerResult) {

        try {
            aCheckerResult.setCheckerName(CMSSignatureI18n.getMsg(E_KEYS.SIGNATURE_CHECKER), CryptoChecker.class);
            // A missing certificate is reported as NOTFOUND, which keeps absent input apart from a
            // signature that fails to verify.
            if (getSignerCertificate() == null) {
                aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.NO_SIGNER_CERTIFICATE_FOUND)));
                aCheckerResult.setResultStatus(Types.CheckerResult_Status.NOTFOUND);
                return false;
            }
        } catch (Exception e) {
            throw e;
        }
        byte[] toBeSignedAttrs = null;
        // These encoded signed-attribute bytes, not the signed content, are the data handed to
        // SignUtil.verify.
        toBeSignedAttrs = aSigner.getSignerInfo().getSignedAttributes().getEncoded();

        try {
            if (toBeSignedAttrs == null) {
                aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.SIGNED_ATTRIBUTES_ENCODE_ERROR)));
                return false;
            }
        } catch (Exception e) {
            throw e;
        }

        boolean ret;
        try {
            // Any exception from key decoding through verify is caught below and reported as
            // SIGNATURE_VERIFICATION_ERROR with the cause attached, not propagated.
            PublicKey verificationKey = KeyUtil.decodePublicKey(getSignerCertificate().getSubjectPublicKeyInfo());
            SignatureAlg alg;
            DigestAlg digestAlg = DigestAlg.fromAlgorithmIdentifier(aSigner.getSignerInfo().getDigestAlgorithm());
            // The pair holds the signature algorithm and its parameters, and the parameters go to
            // verify unchanged.
            Pair<SignatureAlg, AlgorithmParams> signatureAlgSet = SignatureAlg.fromAlgorithmIdentifier(aSigner.getSignerInfo().getSignatureAlgorithm());
            alg = signatureAlgSet.first();

            try {
                // When the identifier names bare RSA and a digest is known, a combined algorithm
                // is looked up by name. The name is the asymmetric algorithm name, then the
                // separator in lookupStrings[0], then the digest name.
                if (alg == SignatureAlg.RSA_NONE && digestAlg != null) {
                    alg = SignatureAlg.fromName(alg.getAsymmetricAlg().getName() + lookupStrings[0] + digestAlg.getName().replace("", ""));
                }
            } catch (Exception e) {
                throw e;
            }

            try {
                // The rebuild above runs only with a known digest, so this check is what rejects
                // an unknown digest algorithm, through the outer catch.
                if (digestAlg == null)
                    throw new CMSSignatureException(lookupStrings[2] +aSigner.getSignerInfo().getDigestAlgorithm());
            } catch (Exception e) {
                throw e;
            }
            try {
                // This tests the pair's original algorithm, not the possibly rebuilt alg, so a
                // failed fromName lookup is not caught here.
                if (signatureAlgSet.first() == null)
                    throw new CMSSignatureException(lookupStrings[1] +aSigner.getSignerInfo().getSignatureAlgorithm());
            }catch (Exception e) {
                throw e;
            }

            ret = SignUtil.verify(alg, signatureAlgSet.second(), toBeSignedAttrs, aSigner.getSignerInfo().getSignature(), verificationKey);
        } catch (Exception e2) {
            aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.SIGNATURE_VERIFICATION_ERROR), e2));
            return false;
        }

        try {
            // A false verdict is kept apart from an exception and is reported as
            // SIGNATURE_VERIFICATION_UNSUCCESSFUL.
            if (!ret) {
                aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.SIGNATURE_VERIFICATION_UNSUCCESSFUL)));
                return false;
            }
        } catch (Exception e) {
            throw e;
        }
        aCheckerResult.setResultStatus(Types.CheckerResult_Status.SUCCESS);
        aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.SIGNATURE_VERIFICATION_SUCCESSFUL)));
        return true;
    }

    /**
     * Index 0 is the name separator, and indexes 1 and 2 prefix the unknown signature and unknown
     * digest algorithm exceptions.
     */
    private static final String[] lookupStrings;

    static {
        String[] strings = new String[3];
        _lookupMagic0(strings);
        lookupStrings = strings;
    }

    /**
     * Fills the three slots, then XORs every character of each entry with MAGIC0_MASKS, cycling by
     * position, and interns the result. For example, character 6 uses mask 6 % 5 = 1. The loop
     * stops once index reaches the number of slots filled.
     */
    private static void _lookupMagic0(String[] strings) {
        /**********************************************************************/
        int index = 0;
        int stringIndex = 0;
        strings[stringIndex++] = "";
        strings[stringIndex++] = "";
        strings[stringIndex++] = "";
        for (char[] chars = strings[index++].toCharArray(); ; chars = strings[index++].toCharArray()) {
            for (int i = 0, length = chars.length; i < length; ++i) {
                chars[i] ^= (MAGIC0_MASKS[i % MAGIC0_MASKS_COUNT]);
            }
            strings[index - 1] = new String(chars).intern();
            if (index >= stringIndex) break;
        }
        /**********************************************************************/
    }

    /**
     * Must equal the length of MAGIC0_MASKS, since it bounds the modulo index.
     */
    private static final int MAGIC0_MASKS_COUNT = 5;
    private static final int[] MAGIC0_MASKS = {
            0x04, 0x55, 0x0D, 0x30, 0x65
    };
}
