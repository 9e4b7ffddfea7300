package tr.gov.norverix.uekae.esya.api.xmlsignature.formats;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResult;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResultType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.SignedDataObjectProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignatureProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.XAdESTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.TimeStampValidationData;
import tr.gov.norverix.uekae.esya.api.xmlsignature.validator.EncapsulatedTimeStampValidator;

/**
 * XAdES-T: the signature with a time-stamp on it (SignatureTimeStamp).
 */
public class T extends EPES {

    public T(Context aContext, XMLSignature aSignature) {
        super(aContext, aSignature);
    }

    /** Adds the validation data of each SignatureTimeStamp. */
    void addTimestampValidationDataForSignatureTS() throws XMLSignatureException {
        // Requires QualifyingProperties on the signature. Without them this line throws
        // NullPointerException.
        UnsignedSignatureProperties properties = mSignature.getQualifyingProperties().getUnsignedSignatureProperties();
        // The null check sits in the loop condition, so missing unsigned properties mean no
        // iteration.
        for (int i = 0; properties != null && i < properties.getSignatureTimeStampCount(); i++)
            addTimestampValidationData(properties.getSignatureTimeStamp(i));
    }

    /** Adds the validation data of each AllDataObjectsTimeStamp. */
    void addTimestampValidationDataForAllDataObjectsTS() throws XMLSignatureException {
        SignedDataObjectProperties properties = mSignature.getQualifyingProperties().getSignedDataObjectProperties();
        // The null check sits in the loop condition, so missing SignedDataObjectProperties mean no
        // iteration.
        for (int i = 0; properties != null && i < properties.getAllDataObjectsTimeStampCount(); i++)
            addTimestampValidationData(properties.getAllDataObjectsTimeStamp(i));
    }

    /** Adds the validation data of each IndividualDataObjectsTimeStamp. */
    void addTimestampValidationDataForIndividualDataObjectsTS() throws XMLSignatureException {
        SignedDataObjectProperties properties = mSignature.getQualifyingProperties().getSignedDataObjectProperties();
        for (int i = 0; properties != null && i < properties.getIndividualDataObjectsTimeStampCount(); i++)
            addTimestampValidationData(properties.getIndividualDataObjectsTimeStamp(i));
    }

    /**
     * Validates the tokens of aTimeStamp, which keeps in the context the certificates and revocation
     * data used that the signature does not carry yet, and adds them to the unsigned signature
     * properties as TimeStampValidationData (ETSI TS 101 903 v1.4.1).
     *
     * @throws XMLSignatureException if a token is not valid
     */
    private void addTimestampValidationData(XAdESTimeStamp aTimeStamp) throws XMLSignatureException {
        // Every token is checked before anything is appended, so an invalid token leaves the
        // signature unchanged.
        for (int i = 0; i < aTimeStamp.getEncapsulatedTimeStampCount(); i++) {
            // A new validator is used for each token. Verifying fills the context's validation
            // data, which is read back below.
            ValidationResult result = new EncapsulatedTimeStampValidator(mSignature, aTimeStamp).verify(aTimeStamp.getEncapsulatedTimeStamp(i), null);
            // Any type other than VALID aborts, WARNING and INCOMPLETE included.
            if (result.getType() != ValidationResultType.VALID)
                throw new XMLSignatureException("Zaman damgası doğrulanamadı: {0}", result);
        }
        // Null when no data was gathered for this time-stamp, in which case nothing is added.
        TimeStampValidationData validationData = mContext.getValidationData(mSignature).getTSValidationDataForTS(aTimeStamp);
        if (validationData != null)
            mSignature.getQualifyingProperties().getUnsignedSignatureProperties().getElement().appendChild(validationData.getElement());
    }
}
