/*
 * Gathers the refs-only time-stamps from a signature's unsigned signature properties and supplies
 * the validation rules for them by overriding BaseTimeStampValidator hooks. selectTimeStamp offers
 * only the first archive time-stamp as the later stamp to use. checkTimestamp checks each stamp's
 * time against the signing certificate, the signing time, the data-object time-stamps and the
 * signature time-stamp, and adds every finding to the ValidationResult.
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

public class RefsOnlyTimestampValidator
	extends BaseTimeStampValidator
{
	@Override
	List<? extends XAdESTimeStamp> collectTimeStamps(XMLSignature aSig) {
        QualifyingProperties qualProps = aSig.getQualifyingProperties();

        // Missing qualifying or unsigned properties, or a stamp count of zero, all give null
        // rather than an empty list.
        if (qualProps == null)
            return null;

        UnsignedSignatureProperties unsProps = qualProps.getUnsignedSignatureProperties();

        if (unsProps == null)
            return null;

        if (unsProps.getRefsOnlyTimeStampCount() > 0){
            List<XAdESTimeStamp> stamps = new ArrayList<XAdESTimeStamp>(unsProps.getRefsOnlyTimeStampCount());
            // The count is re-read on each pass, and stamps are added in index order, so a stamp's
            // list position equals its property index.
            for (int i=0; i<unsProps.getRefsOnlyTimeStampCount(); i++)
                stamps.add(unsProps.getRefsOnlyTimeStamp(i));

            return stamps;
    	}
        return null;
    }

	@Override
	XAdESTimeStamp selectTimeStamp(XAdESTimeStamp aTimeStamp, XMLSignature aSig)
			throws XMLSignatureException
	{
        UnsignedSignatureProperties unsProps = aSig.getQualifyingProperties().getUnsignedSignatureProperties();

        if (unsProps == null)
            return null;

        // Only archive stamps are candidates here, and only the first one. With three archive
        // stamps, archive stamp 0 is returned; with none, the result is null.
        if (unsProps.getArchiveTimeStampCount() > 0)
            return unsProps.getArchiveTimeStamp(0);
        
        return null;
	}
	@Override
	boolean checkTimestamp(ValidationResult vr, Calendar tsTime,
			EncapsulatedTimeStamp tsToValidate, int tsIndexInCollection,
			XAdESTimeStamp aTimeStampToUse, XMLSignature aSig, ECertificate aCert) throws XMLSignatureException {

        // With &= all four checks always run and each adds to vr. The method returns true only
        // when every check passes.
        boolean result = true;

        //2.1. check the time-stamp against the signing certificate and the signing time
        result &= checkTimestampVsSigningCertificate(tsTime, tsIndexInCollection, aCert, vr);
        result &= checkTimestampVsSigningTime(tsTime, tsIndexInCollection, aSig, vr);

        //2.2. check the time-stamp against the data object time-stamps
        result &= checkTimestampVsDataObjectTimestamps(tsTime, tsIndexInCollection, aSig, vr);

        //2.3. check the time-stamp against the time-stamp of the signature itself
        result &= checkTimestampVsSignatureTimestamp(tsTime, tsIndexInCollection, aSig, vr);

        return result;
	}
	/**
	 * Each char is XORed with a key picked by its position mod 5, using 107, 39, 82, 9 and 57 for
	 * positions 0 to 4, and the result is interned once at class load. For example, position 6
	 * gives 6 % 5 = 1, so key 39.
	 */
	private static final String decodedValue;

	static {
		// XOR-decoded with a five-byte repeating key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 107;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 9;
				break;
			default:
				key = 57;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		decodedValue = new String(chars).intern();
	}

	@Override
	String getDecodedValue() {
		// Returns the value fixed by the static initializer.
		return decodedValue;
	}

}
