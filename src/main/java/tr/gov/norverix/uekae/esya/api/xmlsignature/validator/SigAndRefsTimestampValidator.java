/*
 * Supplies the SigAndRefs timestamps of a XAdES signature to the shared timestamp validation in
 * BaseTimeStampValidator by overriding its hooks. getTimeStamps gathers these timestamps from the
 * unsigned signature properties. getReferenceTimeStamp picks the first archive timestamp as the
 * reference for each of them. checkTimestamp compares a timestamp's time with the signing
 * certificate, the signing time, the data object timestamps and the signature timestamps.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.validator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResult;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignatureProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.EncapsulatedTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.XAdESTimeStamp;

public class SigAndRefsTimestampValidator extends BaseTimeStampValidator {

    private static final String validatorName = "".intern();

    @Override
    List<? extends XAdESTimeStamp> getTimeStamps(XMLSignature aSignature) {

        // Stays null rather than becoming an empty list when there are no qualifying properties,
        // no unsigned signature properties or a count of zero, so callers must handle null.
        List<XAdESTimeStamp> sigAndRefsTimeStamps = null;

        QualifyingProperties qProps = aSignature.getQualifyingProperties();
        if (qProps != null) {
            UnsignedSignatureProperties unsignedProps = qProps.getUnsignedSignatureProperties();
            if (unsignedProps != null && unsignedProps.getSigAndRefsTimeStampCount() > 0) {
                // Capacity is set to the count, and the loop copies in index order, so list
                // position n holds getSigAndRefsTimeStamp(n).
                sigAndRefsTimeStamps = new ArrayList<XAdESTimeStamp>(unsignedProps.getSigAndRefsTimeStampCount());
                for (int n = 0; n < unsignedProps.getSigAndRefsTimeStampCount(); n++) {
                    sigAndRefsTimeStamps.add(unsignedProps.getSigAndRefsTimeStamp(n));
                }
            }
        }

        return sigAndRefsTimeStamps;
    }

    // the first archive timestamp, if any, is the one that covers these timestamps
    @Override
    XAdESTimeStamp getReferenceTimeStamp(XAdESTimeStamp aTimeStamp, XMLSignature aSignature) throws XMLSignatureException {

        UnsignedSignatureProperties unsignedProps = aSignature.getQualifyingProperties().getUnsignedSignatureProperties();
        // Returns null when there are no unsigned signature properties or no archive timestamps.
        if (unsignedProps != null && unsignedProps.getArchiveTimeStampCount() > 0) {
            return unsignedProps.getArchiveTimeStamp(0);
        }
        return null;
    }

    @Override
    boolean checkTimestamp(ValidationResult aResult, Calendar tsTime, EncapsulatedTimeStamp aTst, int aTstNo, XAdESTimeStamp aRefTst,
            XMLSignature aSignature, ECertificate aCertificate) throws XMLSignatureException {

        boolean verifies = true;
        // Uses &= rather than && so every check runs and can record into aResult even after an
        // earlier one fails; for example, false from the certificate check still lets the three
        // later checks run, and the method then returns false.
        verifies &= checkTimestampVsSigningCertificate(tsTime, aTstNo, aCertificate, aResult);
        verifies &= checkTimestampVsSigningTime(tsTime, aTstNo, aSignature, aResult);
        verifies &= checkTimestampVsDataObjectTimestamps(tsTime, aTstNo, aSignature, aResult);
        verifies &= checkTimestampVsSignatureTimestamp(tsTime, aTstNo, aSignature, aResult);
        return verifies;
    }

    @Override
    String getValidatorName() {
        return validatorName;
    }
}
