/*
 * Holds a pair of Time values, a start and an end, and converts them to and from BER as an ASN.1
 * SEQUENCE. decode reads notBefore and then notAfter from a length-bounded context, and both are
 * required. encode writes them into the buffer in the opposite order and also requires both to be
 * non-null. print and the error messages take their text from a static table built when the class
 * loads.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class Validity extends Asn1Type {

	private static final long serialVersionUID = 55L;

	/**
	 * Required on encode. On decode it comes from the first element, which must carry universal
	 * tag 23 (UTCTime) or 24 (GeneralizedTime).
	 */
	public Time notBefore;
	public Time notAfter;

	public Validity () {
		init ();
	}

	public Validity (
		Time notBefore_,
		Time notAfter_
	) {
		notBefore = notBefore_;
		notAfter = notAfter_;
	}

	public void init () {
		notBefore = null;
		notAfter = null;
	}

	public boolean equals (Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Validity)) return false;
		Validity other = (Validity) obj;
		// Treats null on both sides as equal, and null on one side only as unequal.
		if (notBefore == null) {
			if (other.notBefore != null) return false;
		} else if (!notBefore.equals (other.notBefore)) return false;
		if (notAfter == null) {
			if (other.notAfter != null) return false;
		} else if (!notAfter.equals (other.notAfter)) return false;
		return true;
	}

	/**
	 * Null fields are skipped, so two null fields hash to 1, and with only notAfter set the hash
	 * is 31 plus its hash.
	 */
	public int hashCode () {
		int _hash = 1;
		if (notBefore != null) {
			_hash = 31 * _hash + notBefore.hashCode ();
		}
		if (notAfter != null) {
			_hash = 31 * _hash + notAfter.hashCode ();
		}
		return _hash;
	}

	public void decode (Asn1BerDecodeBuffer buffer, boolean _explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int bytecnt;
		Asn1BerDecodeContext _ctxt;
		Asn1Tag _tag;
		IntHolder lenHolder = new IntHolder ();
		// With explicit tagging the SEQUENCE tag is read from the buffer and its length is used;
		// otherwise the caller supplies the content length.
		if (_explicit)
			bytecnt = matchTag (buffer, Asn1Tag.SEQUENCE);
		else bytecnt = implicitLength;
		// The fields are cleared first, so a decode that throws after the first element leaves
		// notBefore set and notAfter null.
		init ();
		// The context limits reading to bytecnt bytes, and expired() reports that the content is
		// used up, so a missing element throws here.
		_ctxt = new Asn1BerDecodeContext (buffer, bytecnt);
		if (_ctxt.expired()) throw new Asn1MissingRequiredException (buffer, strings[3]);
		_tag = buffer.peekTag ();
		if ((_tag.equals((short)0, (short)0, 23)
			|| _tag.equals((short)0, (short)0, 24))) {
		notBefore = new Time ();
		notBefore.decode (buffer, true, lenHolder.value);
		} else throw new Asn1MissingRequiredException (buffer, strings[0]);
		if (_ctxt.expired()) throw new Asn1MissingRequiredException (buffer, strings[1]);
		_tag = buffer.peekTag ();
		if ((_tag.equals((short)0, (short)0, 23)
			|| _tag.equals((short)0, (short)0, 24))) {
		notAfter = new Time ();
		notAfter.decode (buffer, true, lenHolder.value);
		} else throw new Asn1MissingRequiredException (buffer, strings[2]);
	}

	public int encode (Asn1BerEncodeBuffer _buf, boolean _explicit)
		throws Asn1Exception {
		int size = 0;
		// notAfter goes into the buffer before notBefore because the BER encode buffer is filled
		// back to front, so notBefore comes first in the output, matching the order decode
		// expects.
		if (notAfter != null) {
			size += notAfter.encode (_buf, true);
		} else throw new Asn1MissingRequiredException (strings[5]);
		if (notBefore != null) {
			size += notBefore.encode (_buf, true);
		} else throw new Asn1MissingRequiredException (strings[4]);
		// The SEQUENCE tag and length are placed around the summed content size.
		if (_explicit) size += _buf.encodeTagAndLength (Asn1Tag.SEQUENCE, size);
		return size;
	}

	public void print (PrintStream _out, String _fieldName, int _level) {
		indent (_out, _level);
		_out.println (_fieldName + strings[7]);
		// Children are printed one level deeper; null fields are skipped.
		if (notBefore != null) {
			notBefore.print (_out, strings[8], _level + 1);
		}
		if (notAfter != null) {
			notAfter.print (_out, strings[6], _level + 1);
		}
		indent (_out, _level);
		_out.println ("");
	}

	private static final String[] strings;
	// Decodes the XOR-obfuscated string table.
	static {
		String[] table = new String[9];
		String s = "";
		int i = -1;
		// The loop runs nine times, with i going from -1 to 7 to pick the next slot. The last pass
		// publishes the table and exits.
		next: for (;;) {
			char[] cs = s.toCharArray ();
			int offset = 0;
			while (cs.length > offset) {
				char c = cs[offset];
				int key;
				// The key cycles every five characters.
				switch(offset % 5) {
				case 0: key = 39; break;
				case 1: key = 15; break;
				case 2: key = 24; break;
				case 3: key = 68; break;
				default: key = 19;
				}
				cs[offset] = (char) (c ^ key);
				offset++;
			}
			String r = new String (cs).intern ();
			switch (i) {
				case -1: table[0] = r; s = ""; i++; continue;
				case 0: table[1] = r; s = ""; i++; continue;
				case 1: table[2] = r; s = ""; i++; continue;
				case 2: table[3] = r; s = ""; i++; continue;
				case 3: table[4] = r; s = ""; i++; continue;
				case 4: table[5] = r; s = ""; i++; continue;
				case 5: table[6] = r; s = ""; i++; continue;
				case 6: table[7] = r; s = ""; i++; continue;
				case 7: table[8] = r; strings = table; break next;
			}
		}
		setKey (KeyHolder.DecodeKey);
	}

};
