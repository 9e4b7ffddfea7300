/*
 * Holds a three-field ASN.1 SEQUENCE and converts it to and from BER: an optional
 * AlgorithmIdentifier (owf) followed by two required OCTET STRINGs (witness, then challenge).
 * decode reads the fields in order from a decode buffer into the public fields. encode writes them
 * in reverse into an encode buffer and returns the byte count, and print writes an indented dump.
 * All three look up exception messages and print labels by index in a static table that is filled
 * once when the class loads. decode and encode both branch on the static
 * PKIStatusInfo.controlFlag, which is read once at the start of each call.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class Challenge extends Asn1Type
{

    private static final long serialVersionUID = 55L;
    public AlgorithmIdentifier owf;
    public Asn1OctetString witness;
    public Asn1OctetString challenge;
    /**
     * Eight entries looked up by position: slots 0 to 3 are print labels, slots 4 and 5 name the
     * missing field in encode, and slots 6 and 7 name it in decode.
     */
    private static final String[] labels;

    // XOR-decodes the string table, one entry per pass of the state machine
    static
    {
        String temp = "";
        String[] _labels = new String[8];
        String[] parts = _labels;
        int offset = 0;
        // pad selects the slot for the next pass. Starting at -1, the default case fills slot 0
        // and sets pad to 0; each case k then fills slot k+1, and case 6 fills slot 7 and leaves
        // the loop, so each of the eight slots is written exactly once.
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
                // Each character is XORed with one of five constants chosen by its index modulo 5;
                // for example, index 7 gives 7 % 5 = 2 and uses the case-2 constant.
                ch = i % 5;
                switch (ch)
                {
                    case 0:
                        j = 'q';
                        break;
                    case 1:
                        j = 24;
                        break;
                    case 2:
                        j = 81;
                        break;
                    case 3:
                        j = 25;
                        break;
                    default:
                        j = 10;
                        break;
                }
                tempChar[i] = (char) (tempChar[i] ^ j);
                ++i;
            }
            // The decoded text is interned before being stored, so equal entries share one String
            // instance.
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
                    parts = _labels;
                    offset = 7;
                    temp = "";
                    pad = 6;
                    break;
                case 6:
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
        Challenge.setKey(KeyHolder.DecodeKey);
    }

    /**
     * Starts with every field null, ready for decode or for direct assignment of the public
     * fields.
     */
    public Challenge()
    {
        this.init();
    }

    public Challenge(AlgorithmIdentifier owf_, Asn1OctetString witness_,
                     Asn1OctetString challenge_)
    {
        this.owf = owf_;
        this.witness = witness_;
        this.challenge = challenge_;
    }

    /**
     * owf stays null here, so encode and print skip it, and the encoded SEQUENCE holds only the
     * two OCTET STRINGs.
     */
    public Challenge(Asn1OctetString witness_,
                     Asn1OctetString challenge_)
    {
        this.witness = witness_;
        this.challenge = challenge_;
    }

    /**
     * Wraps the two raw byte arrays in Asn1OctetString objects, so callers need not build them.
     */
    public Challenge(AlgorithmIdentifier owf_, byte[] witness_, byte[] challenge_)
    {
        this.owf = owf_;
        this.witness = new Asn1OctetString(witness_);
        this.challenge = new Asn1OctetString(challenge_);
    }

    public Challenge(byte[] witness_, byte[] challenge_)
    {
        this.witness = new Asn1OctetString(witness_);
        this.challenge = new Asn1OctetString(challenge_);
    }

    /**
     * decode relies on this reset: owf is optional, so without it an owf left from an earlier
     * decode would survive when the new input has none.
     */
    public void init()
    {
        this.owf = null;
        this.witness = null;
        this.challenge = null;
    }

    /**
     * Reads owf if it is present, then witness, then challenge, staying within the sequence
     * bounds. A missing required field raises Asn1MissingRequiredException carrying the label in
     * slot 6 (witness) or slot 7 (challenge).
     */
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implLen)
            throws Asn1Exception, IOException
    {
        int il;
        IntHolder l;
        // The flag is sampled once. When it is nonzero, decode throws the witness missing-required
        // exception as soon as the witness has been read.
        int controlFlag = PKIStatusInfo.controlFlag;
        int seqTaglen;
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
            // With explicit set, matchTag consumes the SEQUENCE tag and returns its content
            // length; otherwise the caller supplies that length as implLen.
            il = seqTaglen;
        }
        else
        {
            il = implLen;
        }
        seqTaglen = il;
        this.init();
        // The context confines element matching to il content bytes, which lets expired() report
        // the end of this SEQUENCE.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, seqTaglen);
        Asn1Tag subtag;
        l = new IntHolder();
        try
        {
            // owf is taken only if the next element is a universal, constructed tag 16 (a
            // SEQUENCE); otherwise decoding moves on to the witness and owf stays null.
            if (context.matchElemTag((short) 0, (short) 0x20, 16, l, false))
            {
                this.owf = new AlgorithmIdentifier();
                ((AlgorithmIdentifier) this.owf).decode(buf, true, l.value);
            }
        }
        catch (Asn1Exception ex)
        {
            throw ex;
        }
        try
        {
            // witness must be a universal, primitive tag 4 (an OCTET STRING); any other tag ends
            // decoding with the slot-6 exception.
            if (context.matchElemTag((short) 0, (short) 0, 4, l, false))
            {
                this.witness = new Asn1OctetString();
                ((Asn1OctetString) this.witness).decode(buf, true, l.value);
                if (controlFlag == 0)
                {
                    if (context.matchElemTag((short) 0, (short) 0, 4, l, false))
                    {
                        this.challenge = new Asn1OctetString();
                        ((Asn1OctetString) this.challenge).decode(buf, true, l.value);
                        if (controlFlag != 0)
                        {
                            throw new Asn1MissingRequiredException(buf,
                                    labels[7]);
                        }
                        else if (!context.expired())
                        {
                            subtag = buf.peekTag();
                            if (subtag.equals((short) 0, (short) 0x20, 16) || subtag.equals((short) 0, (short) 0, 4))
                            {
                                throw new Asn1SeqOrderException();
                            }
                        }
                    }
                    else
                    {
                        throw new Asn1MissingRequiredException(buf,
                                labels[7]);
                    }
                }
                else
                {
                    throw new Asn1MissingRequiredException(buf,
                            labels[6]);
                }
            }
            else
            {
                throw new Asn1MissingRequiredException(buf,
                        labels[6]);
            }
        }
        catch (Asn1Exception ex)
        {
            throw ex;
        }
    }

    /**
     * Returns the number of bytes written. challenge and witness are required, and their absence
     * raises the exception carrying the label in slot 4 or slot 5.
     */
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
            throws Asn1Exception
    {
        int expLen;
        int controlFlag = PKIStatusInfo.controlFlag;
        // The BER encode buffer is filled from the end, so fields are written last to first and
        // the output reads owf, witness, challenge. Example: a 16-byte challenge (18 encoded) plus
        // a 10-byte witness (12 encoded) with no owf gives 30; an explicit header of 0x30 0x1E
        // adds 2, so the method returns 32.
        expLen = 0;
        try
        {
            if (this.challenge != null)
            {
                expLen += ((Asn1OctetString) this.challenge).encode(buf, true);
                if (controlFlag == 0)
                {
                    if (this.witness != null)
                    {
                        expLen += ((Asn1OctetString) this.witness).encode(buf, true);
                        if (controlFlag == 0)
                        {
                            if (this.owf != null)
                            {
                                expLen += ((AlgorithmIdentifier) this.owf).encode(buf,
                                        true);
                            }
                            if (explicit)
                            {
                                // The tag and length go in last, so they land in front of the
                                // contents, and expLen (the content size) is the length encoded.
                                expLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, expLen);
                            }
                        }
                        else
                        {
                            throw new Asn1MissingRequiredException(labels[5]);
                        }
                    }
                    else
                    {
                        throw new Asn1MissingRequiredException(labels[5]);
                    }
                }
                else
                {
                    throw new Asn1MissingRequiredException(labels[4]);
                }
            }
            else
            {
                throw new Asn1MissingRequiredException(labels[4]);
            }
        }
        catch (Asn1Exception ex)
        {
            throw ex;
        }
        return expLen;
    }

    /**
     * Prints the header line at _level, prints each non-null field one level deeper under its own
     * label, then prints a closing line at _level.
     */
    public void print(PrintStream _out, String _varName, int _level)
    {
        try
        {
            this.indent(_out, _level);
            _out.println(_varName + labels[1]);
            if (this.owf != null)
            {
                ((AlgorithmIdentifier) this.owf).print(_out, labels[0],
                        _level + 1);
            }
        }
        catch (Asn1MissingRequiredException e)
        {
            throw e;
        }
        try
        {
            if (this.witness != null)
            {
                ((Asn1OctetString) this.witness).print(_out, labels[2],
                        _level + 1);
            }
        }
        catch (Asn1MissingRequiredException e)
        {
            throw e;
        }
        try
        {
            if (this.challenge != null)
            {
                ((Asn1OctetString) this.challenge).print(_out, labels[3],
                        _level + 1);
            }
        }
        catch (Asn1MissingRequiredException e)
        {
            throw e;
        }
        // Closes the block at the same indent as the header line.
        this.indent(_out, _level);
        _out.println("");
    }
}
