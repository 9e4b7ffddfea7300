/*
 * Reads and writes a BER-encoded SEQUENCE of a type OBJECT IDENTIFIER followed by a SET of values,
 * and prints it as an indented tree. decode checks the optional SEQUENCE header, clears both
 * fields, then requires the OID and then the SET, passing each the length found in its tag. It
 * also rejects a trailing element with either tag. encode writes the SET before the OID and adds
 * the header last, since the buffer fills from its end. The static block builds the label table
 * that the error and print calls index.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class Attribute
    extends Asn1Type
{
    /**
     * Label and message table filled once by the static block, indexed by the error and print
     * calls below.
     */
    private static final String[] decodedStrings;

    private static final long serialVersionUID = 55L;

    public Asn1ObjectIdentifier type;

    public _SetOfAttributeValue values;

    /**
     * Constructor
     */
    public Attribute()
    {
        init();
    }
    public Attribute(Asn1ObjectIdentifier type, _SetOfAttributeValue values)
    {
        this.type = type;
        this.values = values;
    }

    /**
     * Builds the identifier from its arc numbers, so new int[]{2, 5, 4, 3} gives the OID 2.5.4.3.
     */
    public Attribute(int[] type, _SetOfAttributeValue values)
    {
        this.type = new Asn1ObjectIdentifier(type);
        this.values = values;
    }

    /**
     * decode calls this before reading, so a reused object keeps nothing from an earlier decode.
     */
    public void init()
    {
        type = null;

        values = null;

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
        if (!(obj instanceof Attribute))
			return false;
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}

        Attribute other = (Attribute) obj;
		try {
        if (type == null) {
          if (other.type != null)
            return false;
        }
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
        if (type != null && !type.equals(other.type))
            return false;
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}

		try {
        if (values == null) {
          if (other.values != null)
            return false;
        }
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}
		try {
        if (values != null && !values.equals(other.values))
            return false;
        return true;
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}
    }

    /**
     * Null fields add nothing, so an object with both fields null hashes to 1.
     */
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;

        if (type != null) result = prime * result + type.hashCode();
        if (values != null) result = prime * result + values.hashCode();

        return result;
    }

    /**
     * When _explicit is false the caller has already consumed the SEQUENCE header and len is the
     * contents length.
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
			// Universal primitive tag 6, OBJECT IDENTIFIER, must be the first element; its length
			// comes back through _llen.
			if (_lcxt.matchElemTag((short)0x00, (short)0x00, 6, _llen, false)) {
				type = new Asn1ObjectIdentifier ();
				type.decode(_buf, true, _llen.value);
				if (di != 0)
					throw new Asn1MissingRequiredException (_buf, decodedStrings[5]);
			}
			else
				throw new Asn1MissingRequiredException (_buf, decodedStrings[5]);

			// Universal constructed tag 17 is SET; the element is required and is decoded with the
			// length read from its header.
			if (_lcxt.matchElemTag((short)0x00, (short)0x20, 17, _llen, false)) {
				values = new _SetOfAttributeValue ();
				values.decode(_buf, true, _llen.value);
				if (di != 0)
					throw new Asn1MissingRequiredException (_buf, decodedStrings[6]);
			}
			else
				throw new Asn1MissingRequiredException (_buf, decodedStrings[6]);

			// An OID or SET left over after both elements means a repeated or out-of-order
			// element.
			if (!_lcxt.expired()) {
				Asn1Tag tag = _buf.peekTag();
				try {
					if (tag.equals ((short)0x00, (short)0, 6)
							|| tag.equals ((short)0, (short)0x20, 17)) {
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
     * Returns the bytes written. Example: a 20-byte SET plus a 5-byte OID gives 25, and the 2-byte
     * SEQUENCE header makes 27.
     */
    public int encode(Asn1BerEncodeBuffer _buf, boolean _explicit)
        throws Asn1Exception
    {
		int di = AlgorithmIdentifier.decodeFlag;
        int _totlen = 0;



			int _seqlen = 0;

			// The SET is written before the OID because each later write lands in front of the
			// earlier one in the output.
			if (values != null) {
				_seqlen += values.encode(_buf, true);
				if (di != 0)
					throw new Asn1MissingRequiredException (decodedStrings[0]);
			}
			else {
				throw new Asn1MissingRequiredException (decodedStrings[0]);
			}

			if (type != null) {
				_seqlen += type.encode(_buf, true);
				if (di != 0)
					throw new Asn1MissingRequiredException (decodedStrings[1]);
			}
			else {
				throw new Asn1MissingRequiredException (decodedStrings[1]);
			}

			_totlen += _seqlen;

            // With _explicit false only the content length is returned, for a caller that applies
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
			_out.println(_varName + decodedStrings[2]);

			if (type != null)
				type.print (_out, decodedStrings[3], _level + 1);
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}

		try {
			if (values != null)
				values.print (_out, decodedStrings[4], _level + 1);
		}
		catch (Asn1MissingRequiredException e) {
			throw e;
		}

        indent(_out, _level);
        _out.println("");
    }

	static {
		// Runs once at class load, turning each of the seven stored entries into an interned
		// string at the same index.
		String[] s = new String[7];
		String[] encoded = { "", "", "", "", "", "", "" };
		for (int n = 0; n < s.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int i = 0;
			// each character is XORed with a five-value rolling key
			while (i < chars.length) {
				int key;
				switch (i % 5) {
					case 0:
						key = 124;
						break;
					case 1:
						key = 45;
						break;
					case 2:
						key = 68;
						break;
					case 3:
						key = 111;
						break;
					default:
						key = 46;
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
