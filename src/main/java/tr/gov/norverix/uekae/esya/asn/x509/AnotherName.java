/*
 * Reads and writes a BER-encoded SEQUENCE of an OBJECT IDENTIFIER followed by a context-tagged [0]
 * open-type value, and prints it as an indented tree. decode checks the optional SEQUENCE header,
 * clears the fields, reads both required elements in order, and rejects a stray extra OID. encode
 * writes the same elements last-to-first, so the buffer fills from its end. The static block
 * builds the label table that the error and print calls index before any instance is used.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AnotherName
    extends Asn1Type
{
    /**
     * Label and message table filled once by the static block, indexed by the error and print
     * calls below.
     */
    private static final String[] decodedStrings;

    private static final long serialVersionUID = 55L;

    public Asn1ObjectIdentifier type_id;

    public Asn1OpenType value;

    /**
     * Constructor
     */
    public AnotherName()
    {
        init();
    }
    public AnotherName(Asn1ObjectIdentifier type_id, Asn1OpenType value)
    {
        this.type_id = type_id;
        this.value = value;
    }

    /**
     * Builds the identifier from its arc numbers, so new int[]{1, 2, 3} gives the OID 1.2.3.
     */
    public AnotherName(int[] type_id, Asn1OpenType value)
    {
        this.type_id = new Asn1ObjectIdentifier(type_id);
        this.value = value;
    }

    /**
     * decode calls this before reading, so a reused object keeps nothing from an earlier decode.
     */
    public void init()
    {
        type_id = null;

        value = null;

    }

    /**
     * Two null fields count as equal; a field that is null on only one side makes the objects
     * unequal.
     */
    public boolean equals(Object obj)
    {
		try {
        if (this == obj)
            return true;
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
        if (!(obj instanceof AnotherName))
			return false;
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}

        AnotherName other = (AnotherName) obj;
		try {
        if (type_id == null) {
          if (other.type_id != null)
            return false;
        }
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
        if (type_id != null && !type_id.equals(other.type_id))
            return false;
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}

		try {
        if (value == null) {
          if (other.value != null)
            return false;
        }
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
        if (value != null && !value.equals(other.value))
            return false;
        return true;
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}
    }

    /**
     * Null fields are skipped rather than mixed in, so an object with both fields null hashes to
     * 1.
     */
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;

        if (type_id != null) result = prime * result + type_id.hashCode();
        if (value != null) result = prime * result + value.hashCode();

        return result;
    }

    /**
     * When _explicit is false the caller has already read the SEQUENCE header and len must be the
     * length of its contents.
     */
    public void decode(Asn1BerDecodeBuffer _buf, boolean _explicit, int len)
        throws Asn1Exception, IOException
    {
		int di = AlgorithmIdentifier.decodeFlag;

		try {
			if (_explicit)
				len = matchTag (_buf, Asn1Tag.SEQUENCE);
		} catch (Asn1Exception ae) {
			throw ae;
		}
        init();

        Asn1BerDecodeContext _lcxt = new Asn1BerDecodeContext(_buf, len);
        IntHolder _llen = new IntHolder();

		try {
			// Universal class, primitive form, tag number 6 is OBJECT IDENTIFIER; it must come
			// first, and its absence throws.
			if (_lcxt.matchElemTag((short)0x00, (short)0x00, 6, _llen, false)) {
				type_id = new Asn1ObjectIdentifier ();
				type_id.decode(_buf, true, _llen.value);
				if (di != 0)
					throw new Asn1MissingRequiredException (_buf, decodedStrings[0]);
			}
			else
				throw new Asn1MissingRequiredException (_buf, decodedStrings[0]);

			// Context-specific class, constructed form, tag number 0 wraps the value; this element
			// is also required.
			if (_lcxt.matchElemTag((short)0x80, (short)0x20, 0, _llen, true)) {
				value = new Asn1OpenType ();
				value.decode(_buf, true, 0);
				if (di != 0)
					throw new Asn1MissingRequiredException (_buf);
			}
			else
				throw new Asn1MissingRequiredException (_buf);

			// Content left in the sequence that starts with another OID means the elements were
			// out of order.
			if (!_lcxt.expired()) {
				Asn1Tag tag = _buf.peekTag();
				try {
					if (tag.equals ((short)0x00, (short)0, 6)) {
						throw new Asn1SeqOrderException();
					}
				} catch (Asn1Exception e) {
					throw e;
				}
			}
		}
		catch (Asn1Exception e) {
			throw e;
		}
    }

    /**
     * Returns the number of bytes written. Example: a 10-byte value gets a 2-byte [0] header (12),
     * a 5-byte OID makes 17, and the 2-byte SEQUENCE header brings the total to 19.
     */
    public int encode(Asn1BerEncodeBuffer _buf, boolean _explicit)
        throws Asn1Exception
    {
		int di = AlgorithmIdentifier.decodeFlag;
        int _totlen = 0;



			int _seqlen = 0;

			// Fields are encoded in reverse order of their on-wire position, because each later
			// write lands in front of the earlier one.
			if (value != null) {
				int _valuelen = value.encode(_buf, true);
				_seqlen += _valuelen;
				_seqlen += _buf.encodeTagAndLength((short)0x80, (short)0x20, 0, _valuelen);
				if (di != 0)
					throw new Asn1MissingRequiredException (decodedStrings[2]);
			}
			else {
				throw new Asn1MissingRequiredException (decodedStrings[2]);
			}

			if (type_id != null) {
				_seqlen += type_id.encode(_buf, true);
				if (di != 0)
					throw new Asn1MissingRequiredException (decodedStrings[1]);
			}
			else {
				throw new Asn1MissingRequiredException (decodedStrings[1]);
			}

			_totlen += _seqlen;

            // With _explicit false only the content length is returned, leaving the caller to add
            // its own tag.
            if (_explicit) {
                _totlen += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE,
                    _seqlen);
            }

        return _totlen;
    }

    /**
     * Prints the name line, then each non-null field one level deeper, then an empty line back at
     * the starting indent.
     */
    public void print(PrintStream _out, String _varName, int _level)
    {
		try {
			indent(_out, _level);
			_out.println(_varName + decodedStrings[5]);

			if (type_id != null)
				type_id.print (_out, decodedStrings[3], _level + 1);
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}

		try {
			if (value != null)
				value.print (_out, decodedStrings[4], _level + 1);
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}

        indent(_out, _level);
        _out.println("");
    }

	static {
		// Runs once at class load, turning each stored entry into an interned string at the same
		// index.
		String[] s = new String[6];
		String[] encoded = { "", "", "", "", "", "" };
		for (int n = 0; n < s.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int i = 0;
			// each character is XORed with a five-value rolling key
			while (i < chars.length) {
				int key;
				switch (i % 5) {
					case 0:
						key = 35;
						break;
					case 1:
						key = 120;
						break;
					case 2:
						key = 106;
						break;
					case 3:
						key = 124;
						break;
					default:
						key = 43;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			}
			s[n] = new String(chars).intern();
		}
		decodedStrings = s;
		setKey(KeyHolder.DecodeKey);
	}
}
