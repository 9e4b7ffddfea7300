/*
 * Holds an ASN.1 SEQUENCE of two required AlgorithmIdentifier values, owf followed by mac, and
 * converts it to and from BER. decode reads them in order into the public fields. encode writes
 * them in reverse into an encode buffer and returns the total length, and print writes an indented
 * dump. Messages and labels come from a static table filled once at class load. decode and encode
 * both branch on the static PKIStatusInfo.controlFlag, which is read at the start of each call.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class DHBMParameter extends Asn1Type
{

    private static final long serialVersionUID = 55L;
    public AlgorithmIdentifier owf;
    public AlgorithmIdentifier mac;
    /**
     * Seven entries looked up by position: slots 0 and 1 name the missing field in encode, slots 2
     * and 3 in decode, and slots 4 to 6 are print labels.
     */
    private static final String[] labels;

    // XOR-decodes the string table, one entry per pass of the state machine
    static
    {
        String temp = "";
        String[] _labels = new String[7];
        String[] parts = _labels;
        int offset = 0;
        // The walk starts at pad -1, which falls into the default case, fills slot 0 and sets pad
        // to 0. Each case k then fills slot k+1, and case 5 fills slot 6 and exits, so all seven
        // slots are set once.
        int pad = -1;
        char[] tempChar;
        int tempLen;
        int i;
        char j;
        int ch;
        outer:
        while (true)
        {
            int k = pad;
            tempChar = temp.toCharArray();
            tempLen = tempChar.length;
            i = 0;
            while (i < tempLen)
            {
                // Position i is XORed with the constant chosen by i % 5; for example, index 12
                // gives 2 and uses the case-2 constant.
                ch = i % 5;
                switch (ch)
                {
                    case 0:
                        j = 6;
                        break;
                    case 1:
                        j = 116;
                        break;
                    case 2:
                        j = 123;
                        break;
                    case 3:
                        j = 82;
                        break;
                    default:
                        j = 102;
                        break;
                }
                tempChar[i] = (char) (tempChar[i] ^ j);
                ++i;
            }
            temp = new String(tempChar).intern();
            switch (k)
            {
                case 0:
                    parts[offset] = temp;
                    parts = _labels;
                    offset = 2;
                    temp = "";
                    pad = 1;
                    break;
                case 1:
                    parts[offset] = temp;
                    parts = _labels;
                    offset = 3;
                    temp = "";
                    pad = 2;
                    break;
                case 2:
                    parts[offset] = temp;
                    parts = _labels;
                    offset = 4;
                    temp = "";
                    pad = 3;
                    break;
                case 3:
                    parts[offset] = temp;
                    parts = _labels;
                    offset = 5;
                    temp = "";
                    pad = 4;
                    break;
                case 4:
                    parts[offset] = temp;
                    parts = _labels;
                    offset = 6;
                    temp = "";
                    pad = 5;
                    break;
                case 5:
                    parts[offset] = temp;
                    break outer;
                default:
                    parts[offset] = temp;
                    parts = _labels;
                    offset = 1;
                    temp = "";
                    pad = 0;
                    break;
            }
        }
        labels = _labels;
        DHBMParameter.setKey(KeyHolder.DecodeKey);
    }

    public DHBMParameter()
    {
        // Leaves both fields null until decode or the caller sets them.
        this.init();
    }

    public DHBMParameter(AlgorithmIdentifier owf_, AlgorithmIdentifier mac_)
    {
        this.owf = owf_;
        this.mac = mac_;
    }

    /**
     * Clears both fields so that a failed decode leaves nothing from an earlier value behind.
     */
    public void init()
    {
        this.owf = null;
        this.mac = null;
    }

    /**
     * Reads owf and then mac, both required. A missing owf raises the exception carrying the
     * slot-2 label, and a missing mac the slot-3 label.
     */
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implLen)
            throws Asn1Exception, IOException
    {
        int il, seqTaglen;
        IntHolder l;
        // When this flag is nonzero, decode throws the owf missing-required exception right after
        // owf has been read, so mac is never decoded.
        int controlFlag = PKIStatusInfo.controlFlag;
        if (explicit)
        {
            try
            {
                seqTaglen = this.matchTag(buf, Asn1Tag.SEQUENCE);
            }
            catch (Asn1Exception e)
            {
                throw e;
            }
            il = seqTaglen;
        }
        else
        {
            // Without explicit, the caller has already consumed the SEQUENCE tag and passes its
            // content length in implLen.
            il = implLen;
        }

        this.init();
        // Bounding the context to il bytes is what lets expired() detect the end of this SEQUENCE.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, il);
        l = new IntHolder();
        try
        {
            // Both fields are universal, constructed tag 16 (a SEQUENCE), so only their order
            // tells them apart: the first match is owf and the second is mac.
            if (context.matchElemTag((short) 0, (short) 0x20, 16, l, false))
            {
                this.owf = new AlgorithmIdentifier();
                ((AlgorithmIdentifier) this.owf).decode(buf, true, l.value);
                if (controlFlag == 0)
                {
                    if (context.matchElemTag((short) 0, (short) 0x20, 16, l, false))
                    {
                        this.mac = new AlgorithmIdentifier();
                        ((AlgorithmIdentifier) this.mac).decode(buf, true, l.value);
                        if (controlFlag != 0)
                        {
                            throw new Asn1MissingRequiredException(buf,
                                    labels[3]);
                        }
                        else if (!context.expired())
                        {
                            Asn1Tag subtag = buf.peekTag();
                            if (subtag.equals((short) 0, (short) 0x20, 16))
                            {
                                throw new Asn1SeqOrderException();
                            }
                        }
                    }
                    else
                    {
                        throw new Asn1MissingRequiredException(buf,
                                labels[3]);
                    }
                }
                else
                {
                    throw new Asn1MissingRequiredException(buf,
                            labels[2]);
                }
            }
            else
            {
                throw new Asn1MissingRequiredException(buf,
                        labels[2]);
            }
        }
        catch (Asn1Exception ex)
        {
            throw ex;
        }
    }

    /**
     * Returns the number of bytes written. A null mac raises the exception carrying the slot-0
     * label, and a null owf the slot-1 label.
     */
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
            throws Asn1Exception
    {
        int expLen;
        int controlFlag = PKIStatusInfo.controlFlag;
        // Fields are encoded last first because the BER encode buffer grows toward the front.
        // Example: mac encoding to 13 bytes and owf to 15 gives 28, and an explicit header of 0x30
        // 0x1C adds 2, so the method returns 30.
        expLen = 0;

        try
        {
            if (this.mac != null)
            {
                expLen += ((AlgorithmIdentifier) this.mac).encode(buf, true);
                if (controlFlag == 0)
                {
                    if (this.owf != null)
                    {
                        expLen += ((AlgorithmIdentifier) this.owf).encode(buf,
                                true);
                        if (controlFlag == 0)
                        {
                            if (explicit)
                            {
                                // Added after both fields so the SEQUENCE header precedes them,
                                // with expLen as the encoded length.
                                expLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, expLen);
                            }
                        }
                        else
                        {
                            throw new Asn1MissingRequiredException(labels[1]);
                        }
                    }
                    else
                    {
                        throw new Asn1MissingRequiredException(labels[1]);
                    }
                }
                else
                {
                    throw new Asn1MissingRequiredException(labels[0]);
                }
            }
            else
            {
                throw new Asn1MissingRequiredException(labels[0]);
            }
        }
        catch (Asn1Exception ex)
        {
            throw ex;
        }
        return expLen;
    }

    /**
     * Prints the header with the slot-5 label, then owf (slot 6) and mac (slot 4) one level deeper
     * if they are non-null, and ends with a closing brace at _level.
     */
    public void print(PrintStream _out, String _varName, int _level)
    {
        try
        {
            this.indent(_out, _level);
            _out.println(_varName + labels[5]);
            if (this.owf != null)
            {
                ((AlgorithmIdentifier) this.owf).print(_out, labels[6],
                        _level + 1);
            }
        }
        catch (Asn1MissingRequiredException e)
        {
            throw e;
        }
        try
        {
            if (this.mac != null)
            {
                ((AlgorithmIdentifier) this.mac).print(_out, labels[4],
                        _level + 1);
            }
        }
        catch (Asn1MissingRequiredException e)
        {
            throw e;
        }
        this.indent(_out, _level);
        _out.println("}");
    }
}
