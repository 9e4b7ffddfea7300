/*
 * Gathers the individual data-object time-stamps from a signature's signed data-object properties
 * and supplies the validation rules for them by overriding BaseTimeStampValidator hooks.
 * collectTimeStamps reads the stamps from the qualifying properties. selectTimeStamp picks one
 * later unsigned time-stamp to use with them. checkTimestamp compares each stamp's time with the
 * signing certificate and the signing time, and records every finding in the ValidationResult.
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
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.SignedDataObjectProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignatureProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.EncapsulatedTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.XAdESTimeStamp;

public class IndividualDataObjectsTimeStampValidator
	extends BaseTimeStampValidator
{
	@Override
	List<XAdESTimeStamp> collectTimeStamps(XMLSignature aSig) {
        QualifyingProperties qualProps = aSig.getQualifyingProperties();

        // A missing container means there is nothing to validate, and that is signalled with null
        // rather than an empty list.
        if (qualProps == null)
            return null;

        SignedDataObjectProperties sdoProps = qualProps.getSignedDataObjectProperties();

        if (sdoProps == null)
            return null;

        int noOfTimeStamps = sdoProps.getIndividualDataObjectsTimeStampCount();

        if (noOfTimeStamps > 0) {
            // The list is presized to the count, and stamps are added for indexes 0 to count-1, so
            // a stamp's list position equals its property index.
            List<XAdESTimeStamp> stamps = new ArrayList<XAdESTimeStamp>(noOfTimeStamps);
            for (int i=0; i<noOfTimeStamps; i++)
                stamps.add(sdoProps.getIndividualDataObjectsTimeStamp(i));

            return stamps;
        }
        // A count of zero also yields null, the same as when the properties are missing.
        return null;
    }

	@Override
	XAdESTimeStamp selectTimeStamp(XAdESTimeStamp aTimeStamp, XMLSignature aSig)
			throws XMLSignatureException
	{
        UnsignedSignatureProperties unsProps = aSig.getQualifyingProperties().getUnsignedSignatureProperties();

        if (unsProps == null)
            return null;

        // Only index 0 of each kind is a candidate, tried in this order: sig-and-refs, then
        // refs-only, then archive. For example, a signature with no sig-and-refs stamp, one
        // refs-only stamp and two archive stamps gets refs-only stamp 0.
        if (unsProps.getSigAndRefsTimeStampCount() > 0)
            return unsProps.getSigAndRefsTimeStamp(0);

        if (unsProps.getRefsOnlyTimeStampCount() > 0)
            return unsProps.getRefsOnlyTimeStamp(0);

        if (unsProps.getArchiveTimeStampCount() > 0)
            return unsProps.getArchiveTimeStamp(0);

        return null;
	}

	@Override
	boolean checkTimestamp(ValidationResult vr, Calendar tsTime,
			EncapsulatedTimeStamp tsToValidate, int tsIndexInCollection,
			XAdESTimeStamp aTimeStampToUse, XMLSignature aSig, ECertificate aCert) throws XMLSignatureException {

        // The result starts true and is combined with non-short-circuit &=, so both checks always
        // run and add their findings to vr even after one fails. The method returns true only if
        // both checks pass.
        boolean result = true;

        result &= checkTimestampVsSigningCertificate(tsTime, tsIndexInCollection, aCert, vr);
        result &= checkTimestampVsSigningTime(tsTime, tsIndexInCollection, aSig, vr);

        return result;
	}
	/**
	 * Each char is XORed with a key chosen by its position mod 5, using 61, 98, 16, 21 and 94 for
	 * positions 0 to 4 and then repeating. The result is interned once, at class load. For
	 * example, position 7 gives 7 % 5 = 2, so key 16.
	 */
	private static final String decodedValue;

	static {
		// XOR-decoded with a five-byte repeating key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 61;
				break;
			case 1:
				key = 98;
				break;
			case 2:
				key = 16;
				break;
			case 3:
				key = 21;
				break;
			default:
				key = 94;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		decodedValue = new String(chars).intern();
	}

	@Override
	String getDecodedValue() {
		// Returns the value built once in the static initializer, which is never reassigned.
		return decodedValue;
	}

}
