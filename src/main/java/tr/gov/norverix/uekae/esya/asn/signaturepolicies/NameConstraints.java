/*
 * BER codec for a SEQUENCE of two optional fields, each under a context-specific constructed tag:
 * [0] holds permittedSubtrees and [1] holds excludedSubtrees. A null field means the element is
 * absent, and encode and print skip it. decode clears both fields, then tries [0] and after it [1]
 * within the sequence length, and checks that each nested decode consumed exactly the declared
 * length. encode writes [1], then [0], then the optional SEQUENCE header, adding each length to a
 * running total. Because the header is encoded after the contents whose size it needs, the encoder
 * writes back to front.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class NameConstraints extends Asn1Type {

	private static final long serialVersionUID = 55L;

	private static final String[] labels;
	static {
		// Three labels used only by print: index 0 follows the variable name, and 1 and 2 name the
		// fields.
		String[] ss = new String[3];
		// XOR-decodes each encoded string in turn
		for (int i = 0; i < ss.length; i++) {
			String s = "";
			char[] tmpCharArray = s.toCharArray();
			for (int j = 0; j < tmpCharArray.length; j++) {
				int m;
				switch (j % 5) {
				default:
					m = 92;
					break;
				case 0:
					m = 81;
					break;
				case 1:
					m = 49;
					break;
				case 2:
					m = 49;
					break;
				case 3:
					m = 42;
					break;
				case 4:
					m = 92;
					break;
				}
				tmpCharArray[j] = (char) (tmpCharArray[j] ^ m);
			}
			ss[i] = new String(tmpCharArray).intern();
		}
		labels = ss;
		setKey(KeyHolder.DecodeKey);
	}

	public GeneralSubtrees permittedSubtrees;
	public GeneralSubtrees excludedSubtrees;
	public NameConstraints() {
		init();
	} // end of NameConstraints()

	/**
	 * No checks are made; either argument may be null, which makes that element absent.
	 */
	public NameConstraints(GeneralSubtrees permittedSubtrees_,
			GeneralSubtrees excludedSubtrees_) {
		permittedSubtrees = permittedSubtrees_;
		excludedSubtrees = excludedSubtrees_;
	} // end of NameConstraints()

	public void init() {
		permittedSubtrees = null;
		excludedSubtrees = null;
	} // end of init()

	public void decode(Asn1BerDecodeBuffer buffer,
			boolean explicit, int implicitLength) throws Asn1Exception,
			IOException {
		try {
			// When explicit, matchTag consumes the SEQUENCE tag and replaces implicitLength with
			// the length it reads; otherwise the caller's length bounds the contents.
			if (explicit) {
				implicitLength = matchTag(buffer,
						Asn1Tag.SEQUENCE);
			}
		} catch (Asn1Exception e) {
			throw e;
		}
		// Clearing first stops a reused object from keeping a field from an earlier decode when
		// that tag is absent this time.
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(
				buffer, implicitLength);
		IntHolder holder = new IntHolder();
		// Class 128 is context-specific, form 32 is constructed, and id 0 selects [0]; holder
		// receives the element's length.
		if (context.matchElemTag((short) 128, (short) 32, 0,
				holder, true)) {
			// The byte counts before and after the nested decode give the number of bytes it
			// consumed.
			int i = buffer.getByteCount();
			permittedSubtrees = new GeneralSubtrees();
			permittedSubtrees.decode(buffer, true,
					holder.value);
			int j = buffer.getByteCount() - i;
			try {
				// A mismatch throws, except when holder.value is -9999, for which no comparison is
				// made.
				if (j != holder.value) {
					if (holder.value != -9999)
						throw new Asn1InvalidLengthException();
				}
			} catch (Asn1Exception e) {
				throw e;
			}
		}
		// Tried only after [0], so the order of these calls requires [0] to come before [1].
		if (context.matchElemTag((short) 128, (short) 32, 1,
				holder, true)) {
			int k = buffer.getByteCount();
			excludedSubtrees = new GeneralSubtrees();
			excludedSubtrees.decode(buffer, true,
					holder.value);
			int m = buffer.getByteCount() - k;
			try {
				if (m != holder.value) {
					if (holder.value != -9999)
						throw new Asn1InvalidLengthException();
				}
			} catch (Asn1Exception e) {
				throw e;
			}
		}
		// If bytes remain and the next tag is [0] or [1], that element is out of order or
		// repeated, and decoding fails; any other trailing tag passes.
		if (!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			try {
				if (tag.equals((short) 128, (short) 32, 0)
						|| tag.equals((short) 128, (short) 32, 1))
					throw new Asn1SeqOrderException();
			} catch (Asn1Exception e) {
				throw e;
			}
		}
	} // end of decode()

	public int encode(Asn1BerEncodeBuffer buffer,
			boolean explicit) throws Asn1Exception {
		int i = 0;
		// Written before [0] because the buffer fills back to front. For example, 10 content bytes
		// plus a 2-byte tag and length add 12 to i.
		if (excludedSubtrees != null) {
			int len = excludedSubtrees.encode(buffer, true);
			i += len + buffer.encodeTagAndLength((short) 128, (short) 32, 1, len);
		}
		if (permittedSubtrees != null) {
			int len = permittedSubtrees.encode(buffer, true);
			i += len + buffer.encodeTagAndLength((short) 128, (short) 32, 0, len);
		}
		// The return value counts the header, so a caller can wrap this encoding in its own tag.
		if (explicit)
			i += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
		return i;
	} // end of encode()

	public void print(PrintStream _out, String _varName,
			int _level) {
		indent(_out, _level);
		// Prints the header, then each present field one level deeper, then an empty line at the
		// current indent.
		_out.println(_varName + labels[0]);
		if (permittedSubtrees != null)
			permittedSubtrees.print(_out, labels[1],
					_level + 1);
		if (excludedSubtrees != null)
			excludedSubtrees.print(_out, labels[2], _level + 1);
		indent(_out, _level);
		_out.println("");
	} // end of print()

}
