/*
 * Decodes the TSTInfo of a time-stamp token from its bytes and gives genTime, the time the
 * authority put on the token, as a Calendar.
 */
package tr.gov.norverix.uekae.esya.api.asn.pkixtsp;

import java.util.Calendar;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.pkixtsp.TSTInfo;

/** The TSTInfo of a time-stamp token (RFC 3161 2.4.2). */
public class ETSTInfo extends BaseASNWrapper<TSTInfo> {

    public ETSTInfo(byte[] aBytes) throws ESYAException {
        super(aBytes, new TSTInfo());
    }

    /** genTime */
    public Calendar getTime() {
        // genTime is a GeneralizedTime, so it is converted straight to a Calendar.
        return mObject.genTime.getTime();
    }
}
