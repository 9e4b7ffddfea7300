/*
 * BER codec for a SEQUENCE of two optional INTEGERs that may not be negative, under context tags
 * [0] requireExplicitPolicy and [1] inhibitPolicyMapping. A null field means the element is
 * absent. decode clears both fields, reads [0] and then [1] within the sequence length, and throws
 * Asn1ConsVioException on a negative value. encode writes [1], then [0], then the optional
 * SEQUENCE header, and applies the same lower bound to each field just before writing it. print
 * lists the header and the present fields, each one level deeper.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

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

import java.io.IOException;
import java.io.PrintStream;

public class PolicyConstraints extends Asn1Type {

	private static final long serialVersionUID = 55L;

	private static final String[] labels;
	static {
		// Seven labels: 1 is the print header, 2 and 0 are field names, 3 and 4 are decode error
		// texts, and 5 and 6 are encode error texts.
		String[] ss = new String[7];
		// XOR-decodes each encoded string in turn
		for (int i = 0; i < ss.length; i++) {
			String s = "";
			char[] tmpCharArray = s.toCharArray();
			for (int j = 0; j < tmpCharArray.length; j++) {
				int m;
				switch (j % 5) {
				default:
					m = 127;
					break;
				case 0:
					m = 7;
					break;
				case 1:
					m = 110;
					break;
				case 2:
					m = 115;
					break;
				case 3:
					m = 84;
					break;
				case 4:
					m = 127;
					break;
				}
				tmpCharArray[j] = (char) (tmpCharArray[j] ^ m);
			}
			ss[i] = new String(tmpCharArray).intern();
		}
		labels = ss;
		setKey(KeyHolder.DecodeKey);
	}

	/**
	 * Null means the element is absent; otherwise the value must be 0 or more to encode or decode.
	 */
	public Asn1Integer requireExplicitPolicy;
	public Asn1Integer inhibitPolicyMapping;
	public PolicyConstraints() {
		init();
	} // end of PolicyConstraints()

	public PolicyConstraints(Asn1Integer requireExplicitPolicy_,
			Asn1Integer inhibitPolicyMapping_) {
		requireExplicitPolicy = requireExplicitPolicy_;
		inhibitPolicyMapping = inhibitPolicyMapping_;
	} // end of PolicyConstraints()

	/**
	 * This constructor always sets both fields, so both are encoded. A negative argument is
	 * accepted here but makes encode throw.
	 */
	public PolicyConstraints(long requireExplicitPolicy_,
			long inhibitPolicyMapping_) {
		requireExplicitPolicy = new Asn1Integer(requireExplicitPolicy_);
		inhibitPolicyMapping = new Asn1Integer(inhibitPolicyMapping_);
	} // end of PolicyConstraints()

	public void init() {
		requireExplicitPolicy = null;
		inhibitPolicyMapping = null;
	} // end of init()

	public void decode(Asn1BerDecodeBuffer buffer,
			boolean explicit, int implicitLength) throws Asn1Exception,
			IOException {
		try {
			// When explicit, matchTag consumes the SEQUENCE tag and its length becomes the bound
			// for the context below.
			if (explicit) {
				implicitLength = matchTag(buffer,
						Asn1Tag.SEQUENCE);
			}
		} catch (Asn1Exception e) {
			throw e;
		}
		// Resets both fields so that an absent tag leaves null and not an earlier value.
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(
				buffer, implicitLength);
		IntHolder holder = new IntHolder();
		try {
			// Inside [0], the INTEGER is read with its own tag, because explicit is true.
			if (context.matchElemTag((short) 128, (short) 32,
					0, holder, true)) {
				requireExplicitPolicy = new Asn1Integer();
				requireExplicitPolicy.decode(buffer, true,
						holder.value);
				// Lower bound 0: for example, a decoded -1 throws with labels[4] and the value.
				if (requireExplicitPolicy.value < 0L)
					throw new Asn1ConsVioException(labels[4], requireExplicitPolicy.value);
			}
		} catch (Asn1Exception e) {
			throw e;
		}
		// Tried only after [0], which fixes the element order.
		if (context.matchElemTag((short) 128, (short) 32, 1,
				holder, true)) {
			inhibitPolicyMapping = new Asn1Integer();
			inhibitPolicyMapping.decode(buffer, true,
					holder.value);
			if (inhibitPolicyMapping.value < 0L)
				throw new Asn1ConsVioException(labels[3], inhibitPolicyMapping.value);
		}
		// Remaining bytes that start with [0] or [1] mean an out-of-order or repeated element;
		// other tags are let through.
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
		// For example, a value of 3 encodes as a 3-byte INTEGER, and a 2-byte [1] header brings i
		// to 5.
		if ((inhibitPolicyMapping != null) && (inhibitPolicyMapping.value >= 0L)) {
			int len = inhibitPolicyMapping.encode(buffer, true);
			i += len + buffer.encodeTagAndLength((short) 128, (short) 32, 1, len);
		} else
			if ((inhibitPolicyMapping != null) && (inhibitPolicyMapping.value < 0L)) throw new Asn1ConsVioException(labels[5], inhibitPolicyMapping.value);
		// Checked after [1] has already been written into the buffer.
		if ((requireExplicitPolicy != null) && (requireExplicitPolicy.value >= 0L)) {
			int len = requireExplicitPolicy.encode(buffer, true);
			i += len + buffer.encodeTagAndLength((short) 128, (short) 32, 0, len);
		} else
			if ((requireExplicitPolicy != null) && (requireExplicitPolicy.value < 0L)) throw new Asn1ConsVioException(labels[6], requireExplicitPolicy.value);
		// Adds the SEQUENCE header over the i content bytes, and the total includes it.
		if (explicit)
			i += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
		return i;
	} // end of encode()

	public void print(PrintStream _out, String _varName,
			int _level) {
		indent(_out, _level);
		// Prints the header, each present field one level deeper, and a closing empty line.
		_out.println(_varName + labels[1]);
		if (requireExplicitPolicy != null)
			requireExplicitPolicy.print(_out, labels[2],
					_level + 1);
		if (inhibitPolicyMapping != null)
			inhibitPolicyMapping.print(_out, labels[0], _level + 1);
		indent(_out, _level);
		_out.println("");
	} // end of print()
}
