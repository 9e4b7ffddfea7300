/*
 * Supplies the signature timestamps of a XAdES signature to the shared validation in
 * BaseTimeStampValidator through its overridden hooks. getTimeStamps walks the qualifying,
 * unsigned and unsigned signature properties to collect every SignatureTimeStamp.
 * getReferenceTimeStamp names a later timestamp as the reference. checkTimestamp compares each
 * timestamp's time with the signing certificate, the data object timestamps and the signing time.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.validator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResult;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignatureProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.EncapsulatedTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.XAdESTimeStamp;

public class SignatureTimeStampValidator extends BaseTimeStampValidator {

    private static final Logger logger;

    private static final String validatorName = "".intern();

    @Override
    List<? extends XAdESTimeStamp> getTimeStamps(XMLSignature aSignature) {

        List<XAdESTimeStamp> signatureTimeStamps = null;

        QualifyingProperties qProps = aSignature.getQualifyingProperties();
        // Each missing level, or a count of zero, ends the walk early with null rather than an
        // empty list.
        if (qProps == null) {
            return signatureTimeStamps;
        }
        UnsignedProperties unsignedProps = qProps.getUnsignedProperties();
        if (unsignedProps == null) {
            return signatureTimeStamps;
        }
        UnsignedSignatureProperties unsignedSigProps = unsignedProps.getUnsignedSignatureProperties();
        if (unsignedSigProps == null) {
            return signatureTimeStamps;
        }
        // The count is read once and reused as both the list capacity and the loop bound.
        int count = unsignedSigProps.getSignatureTimeStampCount();
        if (count == 0) {
            return signatureTimeStamps;
        }
        signatureTimeStamps = new ArrayList<XAdESTimeStamp>(count);
        for (int n = 0; n < count; n++) {
            signatureTimeStamps.add(unsignedSigProps.getSignatureTimeStamp(n));
        }

        return signatureTimeStamps;
    }

    // the first later timestamp found: SigAndRefs, then RefsOnly, then Archive
    @Override
    XAdESTimeStamp getReferenceTimeStamp(XAdESTimeStamp aTimeStamp, XMLSignature aSignature) throws XMLSignatureException {

        UnsignedSignatureProperties unsignedProps = aSignature.getQualifyingProperties().getUnsignedSignatureProperties();
        // Without unsigned signature properties there is no later timestamp to refer to, so null
        // is returned.
        if (unsignedProps == null) {
            return null;
        }
        // Only the first timestamp of the first non-empty kind is used; for example, if a
        // signature has RefsOnly and Archive timestamps but no SigAndRefs timestamp, the first
        // RefsOnly one is chosen.
        if (unsignedProps.getSigAndRefsTimeStampCount() > 0) {
            return unsignedProps.getSigAndRefsTimeStamp(0);
        }
        if (unsignedProps.getRefsOnlyTimeStampCount() > 0) {
            return unsignedProps.getRefsOnlyTimeStamp(0);
        }
        if (unsignedProps.getArchiveTimeStampCount() > 0) {
            return unsignedProps.getArchiveTimeStamp(0);
        }
        return null;
    }

    @Override
    boolean checkTimestamp(ValidationResult aResult, Calendar tsTime, EncapsulatedTimeStamp aTst, int aTstNo, XAdESTimeStamp aRefTst,
            XMLSignature aSignature, ECertificate aCertificate) throws XMLSignatureException {

        boolean verifies = true;
        // Each check runs regardless of earlier failures because &= does not short-circuit, and
        // the result is true only if all three checks pass.
        verifies &= checkTimestampVsSigningCertificate(tsTime, aTstNo, aCertificate, aResult);
        verifies &= checkTimestampVsDataObjectTimestamps(tsTime, aTstNo, aSignature, aResult);
        verifies &= checkTimestampVsSigningTime(tsTime, aTstNo, aSignature, aResult);
        return verifies;
    }

    @Override
    String getValidatorName() {
        return validatorName;
    }

    static {
        // The final logger is assigned exactly once here, when the class is initialized.
        logger = LoggerFactory.getLogger(SignatureTimeStampValidator.class);
    }
}
