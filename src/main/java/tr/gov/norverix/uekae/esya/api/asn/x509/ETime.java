/*
 * Wraps the X.509 Time choice, which holds either a UTCTime or a GeneralizedTime. An instance is
 * created from an existing object, from DER bytes, or empty and then filled by one of the setters.
 * getTime reads whichever alternative is set and returns it as a Calendar. Each setter replaces
 * the current alternative, so the last call decides which encoding is produced.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1UTCTime;

import java.util.Calendar;
import java.util.GregorianCalendar;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.x509.Time;

public class ETime extends BaseASNWrapper<Time> {

    /**
     * Index 0 wraps ASN.1 conversion failures, and index 1 reports an unexpected choice.
     */
    private static final String[] messages = { decode(""), decode("") };

    // Strings are kept XOR-masked in the class and unmasked on load.
    private static String decode(String aMasked) {
        char[] chars = aMasked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ETime(Time aObject) {
        super(aObject);
    }

    public ETime(byte[] aBytes) throws ESYAException {
        // The bytes are decoded into a new Time through the base class, which can throw an
        // ESYAException.
        super(aBytes, new Time());
    }

    public ETime() {
        super(new Time());
    }

    public Calendar getTime() throws ESYAException {
        // The ESYAException raised for an unknown choice is not an Asn1Exception, so it passes out
        // unwrapped. Only library conversion errors are wrapped with messages[0].
        try {
            // choice 1: UTCTime, choice 2: GeneralizedTime
            if (mObject.getChoiceID() == Time._UTCTIME) {
                return ((Asn1UTCTime) mObject.getElement()).getTime();
            } else if (mObject.getChoiceID() == Time._GENERALTIME) {
                Asn1GeneralizedTime generalTime = (Asn1GeneralizedTime) mObject.getElement();
                return generalTime.getTime();
            } else {
                throw new ESYAException(messages[1]);
            }
        } catch (Asn1Exception e) {
            throw new ESYAException(messages[0], e);
        }
    }

    /**
     * Converts the calendar to a GeneralizedTime and makes it the selected alternative, which
     * discards any UTCTime set before. Conversion failures propagate as Asn1Exception.
     */
    public void setGeneralTime(GregorianCalendar aTime) throws Asn1Exception {
        Asn1GeneralizedTime gt = new Asn1GeneralizedTime();
        gt.setTime(aTime);
        mObject.set_generalTime(gt);
    }

    /**
     * Same as setGeneralTime, except that the selected alternative becomes UTCTime and any
     * GeneralizedTime set before is discarded.
     */
    public void setUTCTime(GregorianCalendar aTime) throws Asn1Exception {
        Asn1UTCTime utcTime = new Asn1UTCTime();
        utcTime.setTime(aTime);
        mObject.set_utcTime(utcTime);
    }

}
