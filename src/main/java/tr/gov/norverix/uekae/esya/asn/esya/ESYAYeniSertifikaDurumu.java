/*
 * Wraps one enumerated value, durum of type ESYAYeniSertifikaDurumu_durum, in a BER SEQUENCE and
 * converts it to and from that encoding. decode matches an ENUMERATED element, reads its integer
 * and maps it through the enum type. encode delegates to durum and optionally adds the SEQUENCE
 * header. Both read the shared _esyaValues.forceMissing flag and throw a missing-component
 * exception when it is set, even if durum is present.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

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

public class ESYAYeniSertifikaDurumu extends Asn1Type {

    private static final long serialVersionUID = 55L;

    public ESYAYeniSertifikaDurumu_durum durum;

    /**
     * durum is null after construction, so encode throws until it is assigned or decoded.
     */
    public ESYAYeniSertifikaDurumu() {
        super();
        durum = null;

        init();
    }

    /**
     * Stores the given value directly; a null argument makes encode throw.
     */
    public ESYAYeniSertifikaDurumu(
        ESYAYeniSertifikaDurumu_durum durum)
    {
        super();
        this.durum = durum;
    }

    public void init()
    {
        durum = null;
    }

    @Override
    public void decode(
        Asn1BerDecodeBuffer _b,
        boolean _explicit,
        int _implLen)
        throws Asn1Exception, IOException
    {
        // Explicit tagging matches the SEQUENCE tag here; otherwise _implLen carries the content
        // length the caller already read.
        int totLen = _explicit ? matchTag(_b, Asn1Tag.SEQUENCE) : _implLen;
        init();
        Asn1BerDecodeContext _bc =
            new Asn1BerDecodeContext(_b, totLen);

        IntHolder _lenHolder = new IntHolder();

        // Universal primitive tag 10 is ENUMERATED, the only component.
        if (_bc.matchElemTag((short)0, (short)0x0,
                10, _lenHolder, false)) {
            // The integer is read against the enum type's own TAG, and valueOf converts it to a
            // durum constant.
            int val = _b.decodeEnumValue(ESYAYeniSertifikaDurumu_durum.TAG, true, _lenHolder.value);
            durum = ESYAYeniSertifikaDurumu_durum.valueOf(val);
        }
        else {
            throw new Asn1MissingRequiredException(
                _b, strings[0]);
        }
        // Checked after a successful read, so the flag alone produces the missing-component error.
        if (_esyaValues.forceMissing) {
            throw new Asn1MissingRequiredException(
                _b, strings[0]);
        }

        // A second ENUMERATED element left inside the SEQUENCE is a duplicate and is rejected;
        // other trailing tags pass.
        if (_bc.expired() == false) {
            Asn1Tag _peekTag = _b.peekTag();
            if (_peekTag.equals((short)0, (short)0x0,
                    10))
            {
                throw new Asn1SeqOrderException();
            }
        }
    }

    /**
     * Returns the bytes written. Example: if durum encodes to 3 bytes (tag, length, one value
     * byte), explicit tagging adds a 2-byte SEQUENCE header for 5.
     */
    @Override
    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit)
        throws Asn1Exception
    {
        int _totLen = 0;
        if (durum != null) {
            _totLen += durum.encode(_b, true);

        }
        else {
            throw new Asn1MissingRequiredException(
                strings[3]);
        }
        if (_esyaValues.forceMissing) {
            throw new Asn1MissingRequiredException(
                strings[3]);
        }
        // Without explicit tagging only the enumerated element is written, and the caller supplies
        // the outer tag.
        if (_explicit) {
            _totLen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _totLen);
        }
        return _totLen;
    }

    /**
     * Prints the header, then durum one level deeper when non-null, then an indented blank line.
     */
    @Override
    public void print(PrintStream _out, String _varName, int _level)
    {
        try {
            indent(_out, _level);
            _out.println(_varName + strings[1]);
            if (durum != null) {
                durum.print(_out, strings[2], _level + 1);
            }
        }
        catch (Asn1MissingRequiredException _e) {
            // Rethrown unchanged so that a missing-component error reaches the caller.
            throw _e;
        }
        indent(_out, _level); _out.println("");
    }


    /**
     * Names used in missing-component exceptions and as print labels, by index.
     */
    private static final String[] strings;

    // Each string is decoded by XOR-ing its characters with a repeating five-value mask
    static {
        String[] s = { "", "", "", "" };
        for (int i = 0; i < s.length; i++) {
            char[] chars = s[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 5) {

                    case 0:
                        mask = 18;
                        break;

                    case 1:
                        mask = 47;
                        break;

                    case 2:
                        mask = 57;
                        break;

                    case 3:
                        mask = 56;
                        break;

                    default:
                        mask = 49;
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
