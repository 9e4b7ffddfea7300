/*
 * Checks that the messageDigest signed attribute equals a digest computed with the signer's digest
 * algorithm. For a top-level signer, the digest covers the encapsulated content. When that content
 * is detached, the digest comes from an ISignable stored in the checker parameters. When the
 * parameters hold a previous ESignerInfo, the digest covers that signer's signature value instead.
 * Parameter keys and several messages come from lookupStrings. Each failure adds a message and
 * returns false, and only an exact byte match sets SUCCESS.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import com.objsys.asn1j.runtime.Asn1DerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1OctetString;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.ISignable;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.CMSSignatureI18n;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.E_KEYS;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.Types;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.ValidationMessage;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;

/**
 *
 * Sign data'nın imzalanan attributelerinden messageDigest attribute değeri ile üretilmiş hashini karşılaştırır
 * Önceki imzalar içinse ond taragında imzalanan attributelerindeki messageDigest'in bir önceki imzanın signatureValue'si ile
 * hashleme yapılmış hali ile karşılaştırır.
 */

public class MessageDigestAttrChecker extends BaseChecker {

    /**
     * Reads the signed data and any previous signer from the checker parameters under keys
     * lookupStrings[4] and lookupStrings[1]. The signed data is only dereferenced on the top-level
     * path.
     */
    @Override
    protected boolean _check(Signer aSigner, CheckerResult aCheckerResult) {

        aCheckerResult.setCheckerName(CMSSignatureI18n.getMsg(E_KEYS.MESSAGE_DIGEST_ATTRIBUTE_CHECKER), MessageDigestAttrChecker.class);

        ESignedData esd = (ESignedData) getParameters().get(lookupStrings[4]);
        Object prevSI = getParameters().get(lookupStrings[1]);
        List attributes = aSigner.getSignedAttribute(AttributeOIDs.id_messageDigest);
        try {
            // No messageDigest attribute gives NOTFOUND. When several are present, only the first
            // is used.
            if (attributes.isEmpty()) {
                aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.NO_MESSAGE_DIGEST_ATTRIBUTE_FOUND)));
                aCheckerResult.setResultStatus(Types.CheckerResult_Status.NOTFOUND);
                return false;
            }
        } catch (Exception e) {
            throw e;
        }
        EAttribute attribute = (EAttribute) attributes.get(0);
        Asn1OctetString attrValueasnOcts = new Asn1OctetString();
        try {
            // The attribute's first value is DER-decoded as an OCTET STRING, and a decode failure
            // is reported with its cause.
            attrValueasnOcts.decode(new Asn1DerDecodeBuffer(attribute.getValue(0)));
        } catch (Exception e) {
            aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.MESSAGE_DIGEST_ATTRIBUTE_DECODE_ERROR), e));
            return false;
        }

        byte[] attributeValue = attrValueasnOcts.value;

        // The digest is resolved from the SignerInfo OID. An unknown OID returns false and leaves
        // the status unset.
        DigestAlg digestAlg = DigestAlg.fromOID(aSigner.getSignerInfo().getDigestAlgorithm().getAlgorithm().value);
        try {
            if (digestAlg == null) {
                aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.SIGNER_DIGEST_ALGORITHM_UNKNOWN)));
                return false;
            }
        } catch (Exception e) {
            throw e;
        }
        byte[] calculatedHash;
        try {
            // A parameter that is not an ESignerInfo is treated like an absent one, so the
            // top-level path is taken.
            if (prevSI == null || !(prevSI instanceof ESignerInfo)) {
                if (esd.getEncapsulatedContentInfo().getContent() != null) {
                    calculatedHash = DigestUtil.digest(digestAlg, esd.getEncapsulatedContentInfo().getContent());
                } else {
                    Object signable = null;
                    // Detached content goes through the ISignable stored under lookupStrings[0].
                    // If it is absent, lookupStrings[3] is reported. If it is the wrong type,
                    // lookupStrings[2] is reported. An IOException while digesting reports
                    // lookupStrings[5].
                    signable = getParameters().get(lookupStrings[0]);
                    if (signable == null) {
                        aCheckerResult.addMessage(new ValidationMessage(lookupStrings[3]));
                        return false;
                    }
                    try {
                        calculatedHash = ((ISignable) signable).getMessageDigest(digestAlg);
                    } catch (ClassCastException e) {
                        aCheckerResult.addMessage(new ValidationMessage(lookupStrings[2], e));
                        return false;
                    } catch (IOException e) {
                        aCheckerResult.addMessage(new ValidationMessage(lookupStrings[5], e));
                        return false;
                    }
                }

            } else {
                // For a later signer, the previous signer's signature bytes are digested, not the
                // content.
                calculatedHash = DigestUtil.digest(digestAlg, ((ESignerInfo) prevSI).getSignature());
            }
        } catch (CryptoException e) {
            aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.MESSAGE_DIGEST_CHECKER_ERROR), e));
            return false;
        }
        // Arrays.equals checks length and then each byte. A 32-byte computed hash against a
        // 20-byte attribute value fails on length alone.
        boolean ret = java.util.Arrays.equals(attributeValue, calculatedHash);
        try {
            if (!ret) {
                aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.MESSAGE_DIGEST_ATTRIBUTE_CHECKER_UNSUCCESSFUL)));
                return false;
            }
        } catch (Exception e) {
            throw e;
        }
        aCheckerResult.setResultStatus(Types.CheckerResult_Status.SUCCESS);
        aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.MESSAGE_DIGEST_ATTRIBUTE_CHECKER_SUCCESSFUL)));
        return true;
    }

    /**
     * Six entries. Indexes 0, 1 and 4 are parameter keys, and indexes 2, 3 and 5 are failure
     * messages.
     */
    private static final String[] lookupStrings;

    static {
        String[] strings = new String[6];
        _lookupMagic0(strings);
        lookupStrings = strings;
    }

    /**
     * Same scheme as above: fills six slots, XORs each character with MAGIC0_MASKS[i % 5], for
     * example position 7 uses mask 2, and interns each result.
     */
    private static void _lookupMagic0(String[] strings) {
        /**********************************************************************/
        int index = 0;
        int stringIndex = 0;
        strings[stringIndex++] = "";
        strings[stringIndex++] = "";
        strings[stringIndex++] = "";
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
     * Must match the MAGIC0_MASKS length so that the modulo covers every mask and stays in range.
     */
    private static final int MAGIC0_MASKS_COUNT = 5;
    private static final int[] MAGIC0_MASKS = {
            0x27, 0x52, 0x7D, 0x20, 0x73
    };
}
