/*
 * Bridges the generic signature API and the CMS signature module. toSignatureParameters flattens a
 * Context and its Config into a string-keyed map of settings. The other methods translate
 * signature-type enums and timestamp attribute OIDs in both directions. The map keys and the
 * exception message prefixes all come from lookupKeys, which decode fills once at class
 * initialization. The shared static validationFlag decides whether a signing-time validation time
 * is also stored under a second key, and whether BaseChecker.stateFlag gets toggled.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.provider;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.util.HashMap;
import java.util.Map;

import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.ESignatureType;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.BaseChecker;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.signature.Context;
import tr.gov.norverix.uekae.esya.api.signature.SignatureRuntimeException;
import tr.gov.norverix.uekae.esya.api.signature.SignatureType;
import tr.gov.norverix.uekae.esya.api.signature.attribute.TimestampType;
import tr.gov.norverix.uekae.esya.api.signature.config.CertificateValidationConfig;
import tr.gov.norverix.uekae.esya.api.signature.config.Config;

public class CMSSigProviderUtil {

    /**
     * Any nonzero value makes toSignatureParameters also store a signing-time validation time
     * under lookupKeys[6]. It also inverts BaseChecker.stateFlag on each such call.
     */
    public static int validationFlag;

    public static Map<String, Object> toSignatureParameters(Context aContext) {
        // The flag is read once at entry, so a change made elsewhere during the call does not
        // affect this map.
        int flag = validationFlag;
        Map<String, Object> params = new HashMap<>();

        // Each catch in this class only rethrows, so a SignatureRuntimeException from the getters
        // reaches the caller unchanged.
        try {
            params.put(lookupKeys[11], aContext.getConfig().getCertificateValidationPolicies());
            // The data entry is added only when the context has data. Without data its key is
            // absent rather than mapped to null.
            if (aContext.getData() != null) {
                params.put(lookupKeys[4], new SignableISignable(aContext.getData()));
            }
        } catch (SignatureRuntimeException srex) {
            throw srex;
        }

        Config config = aContext.getConfig();
        // This line assumes the config and its timestamp config are non-null; a null throws
        // NullPointerException here.
        params.put(lookupKeys[2], config.getTimestampConfig().getSettings());

        // certConfig is dereferenced on every line below, so it must be non-null.
        CertificateValidationConfig certConfig = config.getCertificateValidationConfig();

        try {
            params.put(lookupKeys[8], config.getParameters().isForceStrictReferenceUse());
            params.put(lookupKeys[14], certConfig.isValidateCertificateBeforeSigning());
            params.put(lookupKeys[10], config.getParameters().isValidateTimestampWhileSigning());
            // The grace period is stored here and is also tested again two lines down.
            params.put(lookupKeys[1], certConfig.getGracePeriodInSeconds());
            params.put(lookupKeys[12], certConfig.getValidationProfile());
            params.put(lookupKeys[3], certConfig.getSigningTimeToleranceInSeconds());
            // Stores the negation of "grace period > 0 and use validation data published after
            // creation". With grace 0 the result is true whatever the flag. With grace 60 and the
            // flag true it is false; with grace 60 and the flag false it is true.
            params.put(lookupKeys[16], !(certConfig.getGracePeriodInSeconds() > 0 && certConfig.isUseValidationDataPublishedAfterCreation()));
            params.put(lookupKeys[18], certConfig.getLastRevocationPeriodInSeconds());
            params.put(lookupKeys[5], certConfig.isValidateWithResourcesWithinSignature());
            params.put(lookupKeys[17], aContext.getValidationInfoResolver());
            params.put(lookupKeys[7], config.getParameters().isTrustSigningTime());

            // When there is no validation time, neither lookupKeys[9] nor lookupKeys[6] is set.
            if(aContext.getValidationTime()!=null) {
                // A signing-time validation time goes under lookupKeys[9]. Any other validation
                // time goes only under lookupKeys[6].
                if (aContext.isValidationTimeSigningTime()) {
                    params.put(lookupKeys[9], aContext.getValidationTime());
                    // With a nonzero flag the same time is also stored under lookupKeys[6], and
                    // the shared BaseChecker.stateFlag is flipped. Two such calls therefore
                    // restore its earlier value.
                    if (flag != 0) {
                        BaseChecker.stateFlag = !BaseChecker.stateFlag;
                        params.put(lookupKeys[6], aContext.getValidationTime());
                    }
                }
                else
                    params.put(lookupKeys[6], aContext.getValidationTime());
            }

            // The PAdES marker is only ever set to true; for non-PAdES contexts the key is absent.
            if (aContext.isPAdES()) {
                params.put(lookupKeys[13], true);
            }

            DigestAlg ocspDigestAlg = config.getAlgorithmsConfig().getDigestAlgForOCSP();
            // Both null and SHA256 leave the key out, so only a different OCSP digest algorithm is
            // recorded.
            if (ocspDigestAlg != null && ocspDigestAlg != DigestAlg.SHA256) {
                params.put(lookupKeys[15], ocspDigestAlg);
            }
        } catch (SignatureRuntimeException srex) {
            throw srex;
        }
        // A new HashMap is built on every call.
        return params;
    }

    /**
     * Maps each of the ten ESignatureType constants to one SignatureType. A null aType throws
     * NullPointerException from the switch.
     */
    static SignatureType toSignatureType(ESignatureType aType) {
        try {
            switch (aType) {
                case TYPE_BES:
                    return SignatureType.ES_BES;
                case TYPE_EPES:
                    return SignatureType.ES_EPES;
                case TYPE_EST:
                    return SignatureType.ES_T;
                case TYPE_ESC:
                    return SignatureType.ES_C;
                case TYPE_ESX_Type1:
                    return SignatureType.ES_X_Type1;
                case TYPE_ESX_Type2:
                    return SignatureType.ES_X_Type2;
                case TYPE_ESXLong:
                    return SignatureType.ES_XL;
                case TYPE_ESXLong_Type1:
                    return SignatureType.ES_XL_Type1;
                case TYPE_ESXLong_Type2:
                    return SignatureType.ES_XL_Type2;
                case TYPE_ESA:
                    return SignatureType.ES_A;
            }
        } catch (SignatureRuntimeException srex) {
            throw srex;
        }

        // Reached only for a constant with no case above. The message is lookupKeys[0] followed by
        // the type's string form.
        throw new SignatureRuntimeException(lookupKeys[0] + aType);
    }

    /**
     * Reverses toSignatureType for the same ten pairs. A null aType throws NullPointerException
     * from the switch.
     */
    static ESignatureType toESignatureType(SignatureType aType) {
        try {
            switch (aType) {
                case ES_BES:
                    return ESignatureType.TYPE_BES;
                case ES_EPES:
                    return ESignatureType.TYPE_EPES;
                case ES_T:
                    return ESignatureType.TYPE_EST;
                case ES_C:
                    return ESignatureType.TYPE_ESC;
                case ES_X_Type1:
                    return ESignatureType.TYPE_ESX_Type1;
                case ES_X_Type2:
                    return ESignatureType.TYPE_ESX_Type2;
                case ES_XL:
                    return ESignatureType.TYPE_ESXLong;
                case ES_XL_Type1:
                    return ESignatureType.TYPE_ESXLong_Type1;
                case ES_XL_Type2:
                    return ESignatureType.TYPE_ESXLong_Type2;
                case ES_A:
                    return ESignatureType.TYPE_ESA;
            }
        } catch (SignatureRuntimeException srex) {
            throw srex;
        }

        // Reached only for an unlisted type, with lookupKeys[19] as the message prefix.
        throw new SignatureRuntimeException(lookupKeys[19] + aType);
    }

    /**
     * Returns null for a null OID. Otherwise it compares the OID with equals against seven
     * attribute OIDs in the order below and returns the type of the first match.
     */
    public static TimestampType convertTimestampType(Asn1ObjectIdentifier aOID) {
        try {
            if (aOID == null)
                return null;
        } catch (SignatureRuntimeException srex) {
            throw srex;
        }

        try {
            if (aOID.equals(AttributeOIDs.id_aa_signatureTimeStampToken))
                return TimestampType.SIGNATURE_TIMESTAMP;
        } catch (SignatureRuntimeException srex) {
            throw srex;
        }

        try {
            if (aOID.equals(AttributeOIDs.id_aa_ets_escTimeStamp))
                return TimestampType.SIG_AND_REFERENCES_TIMESTAMP;
        } catch (SignatureRuntimeException srex) {
            throw srex;
        }

        try {
            if (aOID.equals(AttributeOIDs.id_aa_ets_certCRLTimestamp))
                return TimestampType.REFERENCES_TIMESTAMP;
        } catch (SignatureRuntimeException srex) {
            throw srex;
        }

        try {
            if (aOID.equals(AttributeOIDs.id_aa_ets_archiveTimestamp))
                return TimestampType.ARCHIVE_TIMESTAMP;
        } catch (SignatureRuntimeException srex) {
            throw srex;
        }

        try {
            if (aOID.equals(AttributeOIDs.id_aa_ets_archiveTimestampV2))
                return TimestampType.ARCHIVE_TIMESTAMP_V2;
        } catch (SignatureRuntimeException srex) {
            throw srex;
        }

        try {
            if (aOID.equals(AttributeOIDs.id_aa_ets_archiveTimestampV3))
                return TimestampType.ARCHIVE_TIMESTAMP_V3;
        } catch (SignatureRuntimeException srex) {
            throw srex;
        }

        try {
            if (aOID.equals(AttributeOIDs.id_aa_ets_contentTimestamp))
                return TimestampType.CONTENT_TIMESTAMP;
        } catch (SignatureRuntimeException srex) {
            throw srex;
        }

        // An OID matching none of the seven gives null rather than an exception.
        return null;
    }

    /**
     * Mirrors convertTimestampType for the same seven types. A null aType throws
     * NullPointerException from the switch, and an unlisted type falls through to null.
     */
    static Asn1ObjectIdentifier toTimestampOID(TimestampType aType) {
        try {
            switch (aType) {
                case CONTENT_TIMESTAMP:
                    return AttributeOIDs.id_aa_ets_contentTimestamp;
                case SIGNATURE_TIMESTAMP:
                    return AttributeOIDs.id_aa_signatureTimeStampToken;
                case SIG_AND_REFERENCES_TIMESTAMP:
                    return AttributeOIDs.id_aa_ets_escTimeStamp;
                case REFERENCES_TIMESTAMP:
                    return AttributeOIDs.id_aa_ets_certCRLTimestamp;
                case ARCHIVE_TIMESTAMP:
                    return AttributeOIDs.id_aa_ets_archiveTimestamp;
                case ARCHIVE_TIMESTAMP_V2:
                    return AttributeOIDs.id_aa_ets_archiveTimestampV2;
                case ARCHIVE_TIMESTAMP_V3:
                    return AttributeOIDs.id_aa_ets_archiveTimestampV3;
            }
        } catch (SignatureRuntimeException srex) {
            throw srex;
        }

        return null;
    }


    /**
     * Twenty slots read by index from the methods above. An index means only what its use gives
     * it: for example, 0 and 19 prefix the unknown-type messages, while the others are parameter
     * map keys.
     */
    private static final String[] lookupKeys = new String[20];

    static {
        // The field declaration comes before this block, so the array exists before the block
        // runs. All slots 0 to 19 are filled during class initialization, before any method can
        // read them.
        lookupKeys[0] = decode("");
        lookupKeys[1] = decode("");
        lookupKeys[2] = decode("");
        lookupKeys[3] = decode("");
        lookupKeys[4] = decode("");
        lookupKeys[5] = decode("");
        lookupKeys[6] = decode("");
        lookupKeys[7] = decode("");
        lookupKeys[8] = decode("");
        lookupKeys[9] = decode("");
        lookupKeys[10] = decode("");
        lookupKeys[11] = decode("");
        lookupKeys[12] = decode("");
        lookupKeys[13] = decode("");
        lookupKeys[14] = decode("");
        lookupKeys[15] = decode("");
        lookupKeys[16] = decode("");
        lookupKeys[17] = decode("");
        lookupKeys[18] = decode("");
        lookupKeys[19] = decode("");
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        // Uses the same scheme as CMSSignatureI18n.decode but with its own five-key cycle. The
        // char at index i is XORed with the key for i % 5; for example, index 6 takes the case-1
        // key. Interning lets equal results share one String instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
