/*
 * Models an ASN.1 enumerated operation type with eight allowed values, 0 to 7. Each value has one
 * shared instance, created at class load and reached through its factory method or through
 * valueOf. The nested Decoder reads a BER enumerated integer and maps it through valueOf, while
 * encode checks the range before handing off to the inherited encoder. toString and print draw
 * their text from a label table decoded once in the static initializer.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecoder;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidEnumException;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

/*
 ** Class ESYACAControlReqMsg_islemtipi
 */
public class ESYACAControlReqMsg_islemtipi extends Asn1Enumerated
{
    private static final long serialVersionUID = 55L;
    /**
     * These integers are the wire values; valueOf, encode and toString each switch on them, so
     * adding a value means updating all three.
     */
    public static final int _INITCA = 0;
    public static final int _STARTCA = 1;
    public static final int _STOPCA = 2;
    public static final int _STARTCRLSERVICE = 3;
    public static final int _STOPCRLSERVICE = 4;
    public static final int _GETSTATUS = 5;
    public static final int _ONAYLANDI = 6;
    public static final int _REDDEDILDI = 7;

    /**
     * Ten entries: index 0 is the separator print places after the variable name, indexes 1 to 8
     * are the per-value texts in the order toString picks them, and index 9 is the fallback for an
     * unknown value.
     */
    private static final String[] labels;
    static {
        // Every entry passes through decodeLabel once at class load, before the array is stored in
        // labels.
        String[] _d_ = {"","","","","","","","","",""};
        for (int i = 0; i < _d_.length; i++) {
            _d_[i] = decodeLabel (_d_[i]);
        }
        labels = _d_;
        setKey (KeyHolder.DecodeKey);
    }

    // XOR-decodes a stored label with a repeating five-value key
    private static String decodeLabel (String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int k;
            // The key depends on the position modulo 5, so for example index 7 uses 90 and index
            // 10 starts again at 4. XOR with the same key twice gives back the input.
            switch (i % 5) {
                case 0: k = 4; break;
                case 1: k = 109; break;
                case 2: k = 90; break;
                case 3: k = 61; break;
                default: k = 62; break;
            }
            cs[i] = (char) (cs[i] ^ k);
        }
        return new String (cs).intern();
    }

    /**
     * The constructor is protected, so outside callers get the shared instances from the factory
     * methods below.
     */
    protected ESYACAControlReqMsg_islemtipi (int value_) { super (value_); }
    protected static final ESYACAControlReqMsg_islemtipi _initCA
            = new ESYACAControlReqMsg_islemtipi (_INITCA);
    public static ESYACAControlReqMsg_islemtipi initCA() { return _initCA; }
    protected static final ESYACAControlReqMsg_islemtipi _startCA
            = new ESYACAControlReqMsg_islemtipi (_STARTCA);
    public static ESYACAControlReqMsg_islemtipi startCA() { return _startCA; }
    protected static final ESYACAControlReqMsg_islemtipi _stopCA
            = new ESYACAControlReqMsg_islemtipi (_STOPCA);
    public static ESYACAControlReqMsg_islemtipi stopCA() { return _stopCA; }
    protected static final ESYACAControlReqMsg_islemtipi _startCRLService
            = new ESYACAControlReqMsg_islemtipi (_STARTCRLSERVICE);
    public static ESYACAControlReqMsg_islemtipi startCRLService() { return _startCRLService; }
    protected static final ESYACAControlReqMsg_islemtipi _stopCRLService
            = new ESYACAControlReqMsg_islemtipi (_STOPCRLSERVICE);
    public static ESYACAControlReqMsg_islemtipi stopCRLService() { return _stopCRLService; }
    protected static final ESYACAControlReqMsg_islemtipi _getStatus
            = new ESYACAControlReqMsg_islemtipi (_GETSTATUS);
    public static ESYACAControlReqMsg_islemtipi getStatus() { return _getStatus; }
    protected static final ESYACAControlReqMsg_islemtipi _onaylandi
            = new ESYACAControlReqMsg_islemtipi (_ONAYLANDI);
    public static ESYACAControlReqMsg_islemtipi onaylandi() { return _onaylandi; }
    protected static final ESYACAControlReqMsg_islemtipi _reddedildi
            = new ESYACAControlReqMsg_islemtipi (_REDDEDILDI);
    public static ESYACAControlReqMsg_islemtipi reddedildi() { return _reddedildi; }

    /**
     * Maps a wire integer to its shared instance; for example 3 returns startCRLService(), while 8
     * or -1 throws Asn1InvalidEnumException.
     */
    public static ESYACAControlReqMsg_islemtipi valueOf (int valueIn_)  throws Asn1InvalidEnumException {
        switch (valueIn_) {
            case _INITCA: return initCA();
            case _STARTCA: return startCA();
            case _STOPCA: return stopCA();
            case _STARTCRLSERVICE: return startCRLService();
            case _STOPCRLSERVICE: return stopCRLService();
            case _GETSTATUS: return getStatus();
            case _ONAYLANDI: return onaylandi();
            case _REDDEDILDI: return reddedildi();
        }
        throw new Asn1InvalidEnumException (valueIn_);
    }


    @Override
    public int encode (Asn1BerEncodeBuffer _enc, boolean explicit_) throws Asn1Exception {
        try {
            // Only 0 to 7 pass; any other value throws before the inherited encoder writes to the
            // buffer, and the catch passes the exception on unchanged.
            if (value == 0) {}
            else if (value == 1) {}
            else if (value == 2) {}
            else if (value == 3) {}
            else if (value == 4) {}
            else if (value == 5) {}
            else if (value == 6) {}
            else if (value == 7) {}
            else throw new Asn1InvalidEnumException (value);
        } catch (Asn1Exception invalidEnum) {
            throw invalidEnum;
        }
        // Returns whatever the inherited enumerated encoding returns for this value.
        return super.encode (_enc, explicit_);
    }


    @Override
    public String toString () {
        // The label index does not equal the value; for example _STOPCA (2) reads labels[4], and a
        // value outside 0 to 7 falls through to labels[9].
        switch (value) {
            case _INITCA: return labels[3];
            case _STARTCA: return labels[5];
            case _STOPCA: return labels[4];
            case _STARTCRLSERVICE: return labels[8];
            case _STOPCRLSERVICE: return labels[6];
            case _GETSTATUS: return labels[7];
            case _ONAYLANDI: return labels[1];
            case _REDDEDILDI: return labels[2];
        }
        return labels[9];
    }

    @Override
    public void print (PrintStream _out, String _varName, int _level) {
        indent (_out, _level);
        // Writes the indentation for the level, then the name, the labels[0] separator and the
        // value's text on one line.
        _out.println (_varName + labels[0] + toString());
    }

    public static class Decoder implements Asn1BerDecoder {
        @Override
        public Asn1Type decode (Asn1BerDecodeBuffer _dec, boolean explicit_,
                                int implicitLength_)
                throws Asn1Exception, IOException {
            // Going through valueOf means an unknown wire value is reported as
            // Asn1InvalidEnumException instead of producing a new instance.
            int valueIn_ = _dec.decodeEnumValue (explicit_, implicitLength_);
            return ESYACAControlReqMsg_islemtipi.valueOf (valueIn_);
        }
    }

    /**
     * The Decoder keeps no fields, so this single instance can be reused for every decode.
     */
    public static final Decoder DECODER = new Decoder();

}
