package tr.gov.norverix.uekae.esya.api.xmlsignature.validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResult;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResultType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.SignedDataObjectProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.SignedSignatureProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignatureProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.EncapsulatedTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.XAdESTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.I18n;
import tr.gov.norverix.uekae.esya.asn.pkixtsp.MessageImprint;

/**
 * Checks one kind of time-stamp of a signature. For each token: its message imprint against what
 * the time-stamp covers (RFC 3161 section 2.4.2), the token itself (EncapsulatedTimeStampValidator)
 * at the time of the later time-stamp that covers it (the reference time-stamp) or else now, then
 * the subclass's checks of its time (checkTimestamp).
 * <p>A subclass names its time-stamps, its reference time-stamp and its name by one of two sets of
 * methods: collectTimeStamps, selectTimeStamp and getDecodedValue, or getTimeStamps,
 * getReferenceTimeStamp and getValidatorName.</p>
 */
public abstract class BaseTimeStampValidator implements Validator {

    /** @return null if there are none */
    List<? extends XAdESTimeStamp> collectTimeStamps(XMLSignature aSignature) {
        return null;
    }

    /** @return null if there are none */
    List<? extends XAdESTimeStamp> getTimeStamps(XMLSignature aSignature) {
        return collectTimeStamps(aSignature);
    }

    /** @return null if there is none */
    XAdESTimeStamp selectTimeStamp(XAdESTimeStamp aTimeStamp, XMLSignature aSignature) throws XMLSignatureException {
        return null;
    }

    /** @return null if there is none */
    XAdESTimeStamp getReferenceTimeStamp(XAdESTimeStamp aTimeStamp, XMLSignature aSignature) throws XMLSignatureException {
        return selectTimeStamp(aTimeStamp, aSignature);
    }

    String getDecodedValue() {
        return getClass().getSimpleName();
    }

    String getValidatorName() {
        return getDecodedValue();
    }

    /**
     * The subclass's checks of aTime, the time of token aToken of time-stamp number aIndex; a check
     * that fails sets the status of aResult.
     *
     * @return whether all pass
     */
    abstract boolean checkTimestamp(ValidationResult aResult, Calendar aTime, EncapsulatedTimeStamp aToken, int aIndex,
            XAdESTimeStamp aReferenceTimeStamp, XMLSignature aSignature, ECertificate aCertificate) throws XMLSignatureException;

    @Override
    public String getName() {
        return getValidatorName();
    }

    /** @return the first result that is not valid, else the first warning, else the last result; null if there is no time-stamp */
    @Override
    public ValidationResult validate(XMLSignature aSignature, ECertificate aCertificate) throws XMLSignatureException {
        List<? extends XAdESTimeStamp> timeStamps = getTimeStamps(aSignature);
        if (timeStamps == null || timeStamps.isEmpty())
            return null;
        ValidationResult result = null;
        ValidationResult warning = null;
        for (int i = 0; i < timeStamps.size(); i++) {
            XAdESTimeStamp timeStamp = timeStamps.get(i);
            XAdESTimeStamp referenceTimeStamp = getReferenceTimeStamp(timeStamp, aSignature);
            Calendar validationTime = referenceTimeStamp == null || referenceTimeStamp.getEncapsulatedTimeStampCount() == 0
                    ? Calendar.getInstance() : referenceTimeStamp.getEncapsulatedTimeStamp(0).getTime();
            byte[] content = timeStamp.getContentForTimeStamp(aSignature);
            for (int j = 0; j < timeStamp.getEncapsulatedTimeStampCount(); j++) {
                EncapsulatedTimeStamp token = timeStamp.getEncapsulatedTimeStamp(j);
                if (!matchesImprint(token, content))
                    return new ValidationResult(ValidationResultType.INVALID, I18n.translate("Zaman damgası {0} kapsadığı veriyle uyuşmuyor", i),
                            timeStamp.getLocalName(), null, getClass());
                result = new EncapsulatedTimeStampValidator(aSignature, timeStamp).verify(token, validationTime);
                if (result.getType() != ValidationResultType.VALID && result.getType() != ValidationResultType.WARNING)
                    return result;
                if (!checkTimestamp(result, token.getTime(), token, i, referenceTimeStamp, aSignature, aCertificate))
                    return result;
                if (warning == null && result.getType() == ValidationResultType.WARNING)
                    warning = result;
            }
        }
        return warning != null ? warning : result;
    }

    /** Time-stamp aIndex at aTime must fall in the validity period of the signer's certificate. */
    boolean checkTimestampVsSigningCertificate(Calendar aTime, int aIndex, ECertificate aCertificate, ValidationResult aResult) {
        if (aTime.before(aCertificate.getNotBefore()) || aTime.after(aCertificate.getNotAfter()))
            return fail(aResult, I18n.translate("Zaman damgası {0}, imzacı sertifikasının geçerlilik süresi dışında", aIndex), aTime);
        return true;
    }

    /** Time-stamp aIndex at aTime must not be before the signing time the signature claims. */
    boolean checkTimestampVsSigningTime(Calendar aTime, int aIndex, XMLSignature aSignature, ValidationResult aResult) {
        QualifyingProperties properties = aSignature.getQualifyingProperties();
        SignedSignatureProperties signedProperties = properties == null || properties.getSignedProperties() == null ? null
                : properties.getSignedProperties().getSignedSignatureProperties();
        Calendar signingTime = signedProperties == null ? null : signedProperties.getSigningTime();
        if (signingTime != null && aTime.before(signingTime))
            return fail(aResult, I18n.translate("Zaman damgası {0}, imzalama zamanından önce", aIndex), aTime);
        return true;
    }

    /** Time-stamp aIndex at aTime must not be before any time-stamp on the signed data. */
    boolean checkTimestampVsDataObjectTimestamps(Calendar aTime, int aIndex, XMLSignature aSignature, ValidationResult aResult)
            throws XMLSignatureException {
        List<XAdESTimeStamp> timeStamps = new ArrayList<XAdESTimeStamp>();
        SignedDataObjectProperties properties = aSignature.getSignedDataObjectProperties();
        for (int i = 0; properties != null && i < properties.getAllDataObjectsTimeStampCount(); i++)
            timeStamps.add(properties.getAllDataObjectsTimeStamp(i));
        for (int i = 0; properties != null && i < properties.getIndividualDataObjectsTimeStampCount(); i++)
            timeStamps.add(properties.getIndividualDataObjectsTimeStamp(i));
        if (!notBefore(aTime, timeStamps))
            return fail(aResult, I18n.translate("Zaman damgası {0}, veri zaman damgasından önce", aIndex), aTime);
        return true;
    }

    /** Time-stamp aIndex at aTime must not be before any signature time-stamp. */
    boolean checkTimestampVsSignatureTimestamp(Calendar aTime, int aIndex, XMLSignature aSignature, ValidationResult aResult)
            throws XMLSignatureException {
        List<XAdESTimeStamp> timeStamps = new ArrayList<XAdESTimeStamp>();
        UnsignedSignatureProperties properties = aSignature.getUnsignedSignatureProperties();
        for (int i = 0; properties != null && i < properties.getSignatureTimeStampCount(); i++)
            timeStamps.add(properties.getSignatureTimeStamp(i));
        if (!notBefore(aTime, timeStamps))
            return fail(aResult, I18n.translate("Zaman damgası {0}, imza zaman damgasından önce", aIndex), aTime);
        return true;
    }

    // whether aTime is not before the time of any token of aTimeStamps
    private static boolean notBefore(Calendar aTime, List<XAdESTimeStamp> aTimeStamps) throws XMLSignatureException {
        for (XAdESTimeStamp timeStamp : aTimeStamps)
            for (int i = 0; i < timeStamp.getEncapsulatedTimeStampCount(); i++)
                if (aTime.before(timeStamp.getEncapsulatedTimeStamp(i).getTime()))
                    return false;
        return true;
    }

    private boolean fail(ValidationResult aResult, String aMessage, Calendar aTime) {
        aResult.setStatus(ValidationResultType.INVALID, aMessage, getName(), aTime.getTime().toString());
        return false;
    }

    private static boolean matchesImprint(EncapsulatedTimeStamp aToken, byte[] aContent) throws XMLSignatureException {
        try {
            MessageImprint imprint = aToken.getTSTInfo().getObject().messageImprint;
            DigestAlg digestAlg = DigestAlg.fromOID(imprint.hashAlgorithm.algorithm.value);
            return digestAlg != null && Arrays.equals(DigestUtil.digest(digestAlg, aContent), imprint.hashedMessage.value);
        } catch (ESYAException e) {
            throw new XMLSignatureException(e, "Zaman damgasının özeti alınamadı: {0}", e.getMessage());
        }
    }
}
