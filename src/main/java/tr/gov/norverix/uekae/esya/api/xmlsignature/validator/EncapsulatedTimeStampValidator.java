/*
 * Verifies an encapsulated XAdES timestamp's CMS signed data with SignedDataValidation. When a
 * validation time is given it tries that time first and falls back to the time inside the
 * timestamp; with no time it validates only at the timestamp's own time. On success it stores the
 * result in the context and, once per XAdESTimeStamp, caches the certificate and revocation values
 * taken from the validation. The outcome is VALID, WARNING or INVALID, and any exception yields
 * INCOMPLETE. The constructor fixes the signature and timestamp used as keys into the context's
 * stored validation data.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.validator;

import java.util.Calendar;
import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.certificate.validation.CertificateStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AllEParameters;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.SignatureValidationResult;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.SignedDataValidation;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.SignedDataValidationResult;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.SignedData_Status;
import tr.gov.norverix.uekae.esya.api.common.util.bag.Pair;
import tr.gov.norverix.uekae.esya.api.xmlsignature.CertValidationData;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResult;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResultType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.config.ValidationConfig;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.EncapsulatedTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.XAdESTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.CertificateValues;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.RevocationValues;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.TimeStampValidationData;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.CertRevInfoExtractor;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.I18n;

public class EncapsulatedTimeStampValidator {
    private static Logger logger;
    /**
     * Key under which the timestamp result and CertValidationData are looked up in the context.
     */
    private XMLSignature signature;
    /**
     * Key for the cached TimeStampValidationData; it is separate from the EncapsulatedTimeStamp
     * passed to verify.
     */
    private XAdESTimeStamp timeStamp;

    private static final String[] messageKeys =
    decodeKeys(new String[]{"", "", "", "", "",
                            "", "", "", ""});

    static {
        logger = LoggerFactory.getLogger(EncapsulatedTimeStampValidator.class);
    }

    // Message keys are stored XOR-encoded with a repeating five-value mask.
    private static String[] decodeKeys(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 5) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }

    public EncapsulatedTimeStampValidator(XMLSignature theSignature,
                                          XAdESTimeStamp timeStamp) {
        signature = theSignature;
        this.timeStamp = timeStamp;
    }

    public ValidationResult verify(EncapsulatedTimeStamp aTimeStamp,
                                   Calendar validationTime) {
        // Created up front so every branch, including the catch, sets its status on the same
        // object.
        ValidationResult validationResult = new ValidationResult(this.getClass());
        byte[] tsData = aTimeStamp.getContentInfo().getEncoded();
        // True when the caller gives no validation time; it decides whether a first attempt is
        // made, whether finders are used, and whether a fallback counts as VALID.
        boolean timestampAniIcin = (validationTime == null);
        Hashtable params = new Hashtable();
        ValidationConfig vConfig =
            aTimeStamp.getContext().getConfig().getValidationConfig();
        try {
            params.put(AllEParameters.P_CERT_VALIDATION_POLICIES,
                       vConfig.getCertValidationPolicies());

            SignedDataValidation sdv = new SignedDataValidation();
            CertRevInfoExtractor extractor = new CertRevInfoExtractor();
            Context ctx = aTimeStamp.getContext();
            // The context's initial validation data is merged in after the policies; later puts
            // override any key it shares with them.
            params.putAll(extractor.collectAllInitialValidationDataFromContextAsParams(ctx));
            params.put(AllEParameters.P_GRACE_PERIOD, new Long(vConfig.getGracePeriodInSeconds()));
            params.put(AllEParameters.P_REVOCINFO_PERIOD, new Long(vConfig.getLastRevocationPeriodInSeconds()));
            params.put(AllEParameters.P_IGNORE_GRACE, true);
            // Finders are disabled only when a validation time is given.
            params.put(AllEParameters.P_VALIDATION_WITHOUT_FINDERS,
                       !timestampAniIcin);

            SignedDataValidationResult sdvr = null;
            // With no validation time, sdvr stays null, so the fallback below is the only attempt.
            if (!timestampAniIcin) {
                params.put(AllEParameters.P_SIGNING_TIME, validationTime);
                sdvr = sdv.verify(tsData, params);
            }

            boolean timedata = false;
            // Retries at the timestamp's own time, reusing the same params with only the signing
            // time replaced; for example, a given validation time that fails leads here with
            // timedata set to true.
            if (sdvr == null ||
                sdvr.getSDStatus() != SignedData_Status.ALL_VALID) {
                logger.debug(messageKeys[5]);
                params.put(AllEParameters.P_SIGNING_TIME, aTimeStamp.getTime());
                sdvr = sdv.verify(tsData, params);
                timedata = true;
            }

            if (sdvr.getSDStatus() == SignedData_Status.ALL_VALID) {
                ctx.addTimestampValidationResult(signature, sdvr);

                // Timestamp'in verilerini ekle
                CertValidationData cvd = ctx.getValidationData(signature);
                TimeStampValidationData tsvd = cvd.getTSValidationDataForTS(timeStamp);

                // Validation data is extracted only once per timestamp; later calls reuse the
                // cached entry.
                if (tsvd == null) {
                    Pair certsRevocPair = extractor
                                          .extractValidationDataFromCSI(ctx,
                            sdvr.getSDValidationResults().get(0).
                            getCertStatusInfo());


                    // Strips certificate and revocation values already referenced by the signature
                    // or carried in the timestamp's signed data, so the cached data does not
                    // duplicate them.
                    Pair certsRevoc =
                        extractor.removeDuplicateReferences(ctx, signature,
                            (CertificateValues)certsRevocPair.getObject1(),
                            (RevocationValues)certsRevocPair.getObject2(),
                            aTimeStamp.getSignedData());

                    tsvd = new TimeStampValidationData(ctx,
                                                       (CertificateValues)certsRevoc.
                                                       getObject1(),
                                                       (RevocationValues)certsRevoc.
                                                       getObject2());
                    cvd.addTSValidationData(timeStamp, tsvd);
                }
                logger.debug(messageKeys[6]);

                // When a time is given and the first attempt passes, the result is VALID; when a
                // time is given and only the fallback passes, it is WARNING; with no time, it is
                // VALID.
                ValidationResultType result = (!timedata ||
                                               timestampAniIcin) ?
                                          ValidationResultType.VALID :
                                          ValidationResultType.WARNING;
                // The detail depends only on whether the timestamp's own time was used.
                String detail = timedata ?
                              messageKeys[4] :
                              I18n.translate(messageKeys[8]);
                validationResult.setStatus(result, I18n.translate(messageKeys[2]),
                              detail, sdvr.toString());
            } else {
                SignatureValidationResult signatureResult =
                    sdvr.getSDValidationResults().
                    get(0);
                CertificateStatusInfo csi = signatureResult.
                                            getCertificateStatusInfo();
                // The detailed certificate message is reported when the certificate is not VALID;
                // otherwise the signature check result is reported.
                String detail = (csi.getCertificateStatus() !=
                               CertificateStatus.VALID) ?
                              csi.getDetailedMessage() :
                              signatureResult.
                              getCheckResult();

                validationResult.setStatus(ValidationResultType.INVALID,
                              I18n.translate(messageKeys[0]), detail, sdvr.toString());
            }
        } catch (Exception exception) {
            logger.error(messageKeys[3], exception);
            validationResult.setStatus(ValidationResultType.INCOMPLETE,
                          I18n.translate(messageKeys[1]),
                          I18n.translate(messageKeys[7]), exception.getMessage());
        }
        return validationResult;
    }

}
