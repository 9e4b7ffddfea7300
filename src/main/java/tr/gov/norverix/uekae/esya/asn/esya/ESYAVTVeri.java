/*
 * Pairs an integer, anahNo, with an octet string, veri, and converts the pair to and from a BER
 * SEQUENCE. decode requires anahNo and then veri, in that order, and rejects a repeated component.
 * encode writes veri first so that the backward-filled buffer ends up with anahNo first. Like the
 * other sequence types here, decode and encode both read _esyaValues.forceMissing, and when it is
 * set each turns a present component into a missing-component exception.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class ESYAVTVeri extends Asn1Type {

    private static final long serialVersionUID = 55L;

    /**
     * Both fields are required; neither may be null at encode time.
     */
    public Asn1Integer anahNo;
    public Asn1OctetString veri;

    /**
     * Starts with both fields null; they must be assigned or decoded before encode succeeds.
     */
    public ESYAVTVeri() {
        super();
        init();
    }

    public ESYAVTVeri(
        Asn1Integer anahNo,
        Asn1OctetString veri)
    {
        super();
        this.anahNo = anahNo;
        this.veri = veri;
    }

    /**
     * Builds both runtime wrappers from plain values, so anahNo takes any long and veri wraps the
     * given byte array.
     */
    public ESYAVTVeri(
        long anahNo,
        byte[] veri)
    {
        super();
        this.anahNo = new Asn1Integer(anahNo);
        this.veri = new Asn1OctetString(veri);
    }

    public void init()
    {
        anahNo = null;
        veri = null;
    }

    @Override
    public void decode(
        Asn1BerDecodeBuffer _b,
        boolean _explicit,
        int _implLen)
        throws Asn1Exception, IOException
    {
        boolean forceMissing = _esyaValues.forceMissing;
        // For explicit tagging the SEQUENCE tag is matched here; otherwise _implLen is the content
        // length already read by the caller.
        int totLen = _explicit ? matchTag(_b, Asn1Tag.SEQUENCE) : _implLen;
        // Clearing first means a decode never mixes in values from an earlier decode of this
        // object.
        init();
        Asn1BerDecodeContext _bc =
            new Asn1BerDecodeContext(_b, totLen);

        IntHolder _lenHolder = new IntHolder();

        // Universal primitive tag 2 is INTEGER; the matched length goes to _lenHolder and then to
        // the nested decode.
        if (_bc.matchElemTag((short)0, (short)0x0,
                2, _lenHolder, false)) {
            anahNo = new Asn1Integer();
            anahNo.decode(_b, true, _lenHolder.value);
        }
        else {
            throw new Asn1MissingRequiredException(
                _b, strings[0]);
        }
        // Reached after anahNo decoded successfully, so the flag alone raises the
        // missing-component error.
        if (forceMissing) {
            throw new Asn1MissingRequiredException(
                _b, strings[0]);
        }
        // Universal primitive tag 4 is OCTET STRING, the second and last component.
        if (_bc.matchElemTag((short)0, (short)0x0,
                4, _lenHolder, false)) {
            veri = new Asn1OctetString();
            veri.decode(_b, true, _lenHolder.value);
        }
        else {
            throw new Asn1MissingRequiredException(
                _b, strings[1]);
        }
        if (forceMissing) {
            throw new Asn1MissingRequiredException(
                _b, strings[1]);
        }

        // Trailing content inside the SEQUENCE is rejected only when it carries an INTEGER or
        // OCTET STRING tag, which marks a duplicate or a reordered field; other tags are left in
        // place.
        if (_bc.expired() == false) {
            Asn1Tag _peekTag = _b.peekTag();
            if (_peekTag.equals((short)0, (short)0x0,
                    2) || 
                _peekTag.equals((short)0, (short)0x0,
                    4))
            {
                throw new Asn1SeqOrderException();
            }
        }
    }

    /**
     * Writes veri and then anahNo, because the encode buffer grows from its end. Example: anahNo 5
     * encodes as tag, length and one content byte, 3 bytes; a 4-byte veri takes 6; the content is
     * 9, and explicit tagging adds 2 bytes for 11.
     */
    @Override
    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit)
        throws Asn1Exception
    {
        boolean forceMissing = _esyaValues.forceMissing;
        int _totLen = 0;
        if (veri != null) {
            _totLen += veri.encode(_b, true);

        }
        else {
            throw new Asn1MissingRequiredException(
                strings[5]);
        }
        if (forceMissing) {
            throw new Asn1MissingRequiredException(
                strings[5]);
        }
        if (anahNo != null) {
            _totLen += anahNo.encode(_b, true);

        }
        else {
            throw new Asn1MissingRequiredException(
                strings[6]);
        }
        if (forceMissing) {
            throw new Asn1MissingRequiredException(
                strings[6]);
        }
        // Only explicit tagging adds the SEQUENCE header; the returned count always covers what
        // this call wrote.
        if (_explicit) {
            _totLen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _totLen);
        }
        return _totLen;
    }

    /**
     * Prints the header line, then anahNo and veri one level deeper when non-null, then an
     * indented blank line.
     */
    @Override
    public void print(PrintStream _out, String _varName, int _level)
    {
        try {
            indent(_out, _level);
            _out.println(_varName + strings[3]);
            if (anahNo != null) {
                anahNo.print(_out, strings[2], _level + 1);
            }
        }
        catch (Asn1MissingRequiredException _e) {
            // Rethrown as is, so a missing-component error from printing anahNo propagates.
            throw _e;
        }
        try {
            if (veri != null) {
                veri.print(_out, strings[4], _level + 1);
            }
        }
        catch (Asn1MissingRequiredException _e) {
            throw _e;
        }
        indent(_out, _level); _out.println("");
    }


    /**
     * Component names used in missing-component exceptions and as print labels, by index.
     */
    private static final String[] strings;

    // Each string is decoded by XOR-ing its characters with a repeating five-value mask
    static {
        String[] s = { "", "", "", "", "", "", "" };
        for (int i = 0; i < s.length; i++) {
            char[] chars = s[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // Each character is XORed with one of five masks chosen by its position modulo 5.
                switch (j % 5) {

                    case 0:
                        mask = 72;
                        break;

                    case 1:
                        mask = 14;
                        break;

                    case 2:
                        mask = 75;
                        break;

                    case 3:
                        mask = 99;
                        break;

                    default:
                        mask = 37;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            // Interned so that each entry is the canonical String instance.
            s[i] = (new String(chars)).intern();
        }
        strings = s;
        setKey(KeyHolder.DecodeKey);
    }
}
