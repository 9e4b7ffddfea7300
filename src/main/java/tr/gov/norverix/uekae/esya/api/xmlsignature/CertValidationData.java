package tr.gov.norverix.uekae.esya.api.xmlsignature;

import java.util.HashMap;
import java.util.Map;

import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.XAdESTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.TimeStampValidationData;

/**
 * The validation data found for a signature's time-stamps: for each, the certificates and revocation
 * data its validation used.
 */
public class CertValidationData {

    /**
     * Keyed by XAdESTimeStamp's equals and hashCode; a second add for an equal time-stamp replaces
     * the first.
     */
    private final Map<XAdESTimeStamp, TimeStampValidationData> mTSValidationData = new HashMap<XAdESTimeStamp, TimeStampValidationData>();

    /** @return null if none was added for aTimeStamp */
    public TimeStampValidationData getTSValidationDataForTS(XAdESTimeStamp aTimeStamp) {
        return mTSValidationData.get(aTimeStamp);
    }

    public void addTSValidationData(XAdESTimeStamp aTimeStamp, TimeStampValidationData aValidationData) {
        mTSValidationData.put(aTimeStamp, aValidationData);
    }
}
