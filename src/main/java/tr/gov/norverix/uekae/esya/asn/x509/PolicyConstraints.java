/*
 * Holds two optional non-negative integers and converts them to and from a BER SEQUENCE, where
 * each has its own implicit context tag, [0] or [1]. Decoding clears both fields, fills them in
 * tag order, and rejects negative values and a tag that turns up after its slot. Encoding writes
 * field [1] before field [0] because the buffer is built back to front, then adds a SEQUENCE
 * header when asked. equals and hashCode treat a null field as absent.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

public class PolicyConstraints extends Asn1Type {

	private static final long serialVersionUID = 55L;
	/**
	 * A null field means the component is absent; it is then neither encoded nor printed.
	 */
	public Asn1Integer requireExplicitPolicy;
	public Asn1Integer inhibitPolicyMapping;

	public PolicyConstraints() {
		init();
	}

	/**
	 * Stores the given references directly, and either one may be null to leave that component
	 * out.
	 */
	public PolicyConstraints(Asn1Integer requireExplicitPolicy_, Asn1Integer inhibitPolicyMapping_) {
		requireExplicitPolicy = requireExplicitPolicy_;
		inhibitPolicyMapping = inhibitPolicyMapping_;
	}

	/**
	 * This constructor always makes both components present.
	 */
	public PolicyConstraints(long requireExplicitPolicy_, long inhibitPolicyMapping_) {
		requireExplicitPolicy = new Asn1Integer(requireExplicitPolicy_);
		inhibitPolicyMapping = new Asn1Integer(inhibitPolicyMapping_);
	}

	/**
	 * decode calls this first so that values from an earlier decode do not survive into the new
	 * result.
	 */
	public void init() {
		requireExplicitPolicy = null;
		inhibitPolicyMapping = null;
	}
	/**
	 * Two instances are equal when each field is null in both or equal by Asn1Integer.equals.
	 */
	public boolean equals(Object obj) {
		try {

			if (this == obj)
				return true;

			if (!(obj instanceof PolicyConstraints))
				return false;

			PolicyConstraints other = (PolicyConstraints)obj;


			if (requireExplicitPolicy == null) {
				if (other.requireExplicitPolicy != null)
					return false;
			}
			else if (!requireExplicitPolicy.equals(other.requireExplicitPolicy))
				return false;


			if (inhibitPolicyMapping == null) {
				if (other.inhibitPolicyMapping != null)
					return false;
			}
			else if (!inhibitPolicyMapping.equals(other.inhibitPolicyMapping))
				return false;


			return true;
		}
		catch (Asn1ConsVioException xVio) {
			throw xVio;
		}
	}

	/**
	 * A null field is skipped rather than hashed, so having only inhibitPolicyMapping with hash h
	 * gives 31 + h, the same result as having only requireExplicitPolicy with hash h.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		if (requireExplicitPolicy != null)
			result = prime * result + requireExplicitPolicy.hashCode();

		if (inhibitPolicyMapping != null)
			result = prime * result + inhibitPolicyMapping.hashCode();

		return result;
	}
	/**
	 * When _explicit is true, the outer SEQUENCE tag is matched and its length replaces _len;
	 * otherwise _len is taken as the content length.
	 */
	public void decode(Asn1BerDecodeBuffer _bd, boolean _explicit,
			int _len)
					throws Asn1Exception, java.io.IOException
	{
		try {
			if (_explicit) {
				_len = matchTag(_bd, Asn1Tag.SEQUENCE);
			}
		}
		catch (Asn1Exception x) {
			throw x;
		}

		init();

		// The context limits element matching to _len bytes, so expired reports when the content
		// has been used up.
		Asn1BerDecodeContext _bc = new Asn1BerDecodeContext(_bd, _len);
		IntHolder _taglen = new IntHolder();

		try {
			// Class 0x80 is context-specific, and because [0] is implicit the integer is decoded
			// with no tag of its own, using the matched length.
			if (_bc.matchElemTag((short)0x80, (short)0, 0, _taglen, true)) {
				requireExplicitPolicy = new Asn1Integer();
				requireExplicitPolicy.decode(_bd, false, _taglen.value);
				// Negative values break the lower bound of zero and raise a constraint violation
				// that carries the value.
				if (requireExplicitPolicy.value < 0L) {
					throw new Asn1ConsVioException(messages[1], requireExplicitPolicy.value);
				}
			}
		}
		catch (Asn1Exception x) {
			throw x;
		}

		try {
			if (_bc.matchElemTag((short)0x80, (short)0, 1, _taglen, true)) {
				inhibitPolicyMapping = new Asn1Integer();
				inhibitPolicyMapping.decode(_bd, false, _taglen.value);
				if (inhibitPolicyMapping.value < 0L) {
					throw new Asn1ConsVioException(messages[0], inhibitPolicyMapping.value);
				}
			}
		}
		catch (Asn1Exception x) {
			throw x;
		}

		// With the content used up, any mix of absent and present fields is accepted.
		if (_bc.expired())
			return;


		// Leftover bytes that start with [0] or [1], such as [1] followed by [0], show a component
		// out of order and are rejected; leftover bytes with other tags are left unread.
		Asn1Tag _tag = _bd.peekTag();
		try {
			if (_tag.equals((short)0x80, (short)0, 0) ||
					_tag.equals((short)0x80, (short)0, 1)) {
				throw new Asn1SeqOrderException();
			}
		}
		catch (Asn1Exception x) {
			throw x;
		}
	}
	public int encode(Asn1BerEncodeBuffer _be, boolean explicit)
			throws Asn1Exception
	{
		int _enclen, _total_len = 0;

		try {
			// [1] is written first so that, in the back-to-front buffer, [0] ends up ahead of it
			// in the output.
			if (inhibitPolicyMapping != null) {
				if (inhibitPolicyMapping.value < 0L) {
					throw new Asn1ConsVioException(messages[3], inhibitPolicyMapping.value);
				}

				_enclen = inhibitPolicyMapping.encode(_be, false);
				_total_len += _enclen;
				// The implicit header wraps the integer's content length, so a one-byte value
				// gives a 3-byte element.
				_total_len += _be.encodeTagAndLength(
						(short)0x80, (short)0, 1, _enclen);
			}
		}
		catch (Asn1Exception x) {
			throw x;
		}

		try {
			if (requireExplicitPolicy != null) {
				if (requireExplicitPolicy.value < 0L) {
					throw new Asn1ConsVioException(messages[2], requireExplicitPolicy.value);
				}

				_enclen = requireExplicitPolicy.encode(_be, false);
				_total_len += _enclen;
				_total_len += _be.encodeTagAndLength(
						(short)0x80, (short)0, 0, _enclen);
			}
		}
		catch (Asn1Exception x) {
			throw x;
		}

		// The SEQUENCE header covers whatever was written, which is zero content bytes when both
		// fields are null.
		if (explicit) {
			_total_len += _be.encodeTagAndLength(Asn1Tag.SEQUENCE, _total_len);
		}
		return _total_len;
	}
	/**
	 * Prints the header, then each present field one level deeper, then an indented blank line.
	 */
	public void print(java.io.PrintStream _ps, String _what,
			int _indentLevel)
	{
		try {
			indent(_ps, _indentLevel);
			_ps.println(_what + messages[4]);
			if (requireExplicitPolicy != null) {
				requireExplicitPolicy.print(_ps, messages[6], _indentLevel + 1);
			}
		}
		catch (Asn1ConsVioException xVio) {
			throw xVio;
		}
		try {
			if (inhibitPolicyMapping != null) {
				inhibitPolicyMapping.print(_ps, messages[5], _indentLevel+1);
			}
		}
		catch (Asn1ConsVioException xVio) {
			throw xVio;
		}
		indent(_ps, _indentLevel);
		_ps.println("");
		return;
	}

	private static final String messages[];
	static {
		// Indices 0 to 3 hold the decode and encode violation messages, 4 the printed header, and
		// 5 and 6 the field labels.
		String a[] = new String[7];
		a[0] = decrypt("");
		a[1] = decrypt("");
		a[2] = decrypt("");
		a[3] = decrypt("");
		a[4] = decrypt("");
		a[5] = decrypt("");
		a[6] = decrypt("");
		messages = a;
		setKey(KeyHolder.DecodeKey);
	}

	// Reverses a repeating five-value XOR over the characters of the string.
	private static String decrypt(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int q;
			// Same scheme as in the other file's decrypt but with different key values, so
			// position 6 uses 75.
			switch (i % 5) {
				case 0: q = 61; break;
				case 1: q = 75; break;
				case 2: q = 9; break;
				case 3: q = 55; break;
				default: q = 76; break;
			}
			chars[i] = (char) (chars[i] ^ q);
			i++;
		}
		return new String(chars).intern();
	}
}
