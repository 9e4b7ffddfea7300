/*
 * Models an ASN.1 SEQUENCE of four elements with BER decode, encode and a printer. The elements
 * are an optional non-negative integer path length, two optional AttrSpec values under context
 * tags [0] and [1], and a boolean that defaults to true. Decode reads them in that order from a
 * context bounded by the sequence length. It rejects a negative path length, a length mismatch
 * inside an AttrSpec, and a repeated or misplaced tag at the end. Encode writes the elements last
 * to first, leaves out the boolean when it equals the default, and adds the SEQUENCE header when
 * explicit is set. Messages and print labels come from the labels array built in the static
 * initializer.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

/**
 * Class AAControls
 *
 *
 */
public class AAControls extends Asn1Type {
	private static final long serialVersionUID = 55L;

	/**
	 * Optional; null means absent. Any value present must be zero or more, which both decode and
	 * encode check.
	 */
	public Asn1Integer pathLenConstraint;
	public AttrSpec permittedAttrs;
	public AttrSpec excludedAttrs;
	/**
	 * init sets this to true, so a decoded sequence that omits the boolean still reports true.
	 */
	public Asn1Boolean permitUnSpecified;

	// Constructors
	public AAControls() {
		init();
	}

	public AAControls(Asn1Integer pathLenConstraint_,
			AttrSpec permittedAttrs_, AttrSpec excludedAttrs_,
			Asn1Boolean permitUnSpecified_) {
		pathLenConstraint = pathLenConstraint_;
		permittedAttrs = permittedAttrs_;
		excludedAttrs = excludedAttrs_;
		permitUnSpecified = permitUnSpecified_;
	} // constructor

	public AAControls(long pathLenConstraint_, AttrSpec permittedAttrs_,
			AttrSpec excludedAttrs_, boolean permitUnSpecified_) {
		pathLenConstraint = new Asn1Integer(pathLenConstraint_);
		permittedAttrs = permittedAttrs_;
		excludedAttrs = excludedAttrs_;
		permitUnSpecified = new Asn1Boolean(permitUnSpecified_);
	} // constructor

	/**
	 * Resets the optional fields to null and the boolean to its default. It is called by the
	 * no-argument constructor and at the start of every decode.
	 */
	public void init() {
		pathLenConstraint = null;
		permittedAttrs = null;
		excludedAttrs = null;

		// DEFAULT vals
		permitUnSpecified = new Asn1Boolean(true);
	} // init

	@Override
	public void decode(Asn1BerDecodeBuffer _b, boolean explicit,
			int implicitLen) throws Asn1Exception, java.io.IOException {

		int implicitLength;
		IntHolder lenHolder;

		if (explicit) {
			try {
				implicitLength = matchTag(_b, Asn1Tag.SEQUENCE);
			} catch (Asn1Exception e) {
				throw e;
			}
		} else
			implicitLength = implicitLen;

		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(_b,
				implicitLength);
		lenHolder = new IntHolder();

		try {
			// The path length is optional: if the next tag is not universal 2, the field stays
			// null and decoding moves on. A negative value raises a constraint error with
			// labels[6].
			if (context.matchElemTag((short) 0, (short) 0, 2, lenHolder, false)) {
				pathLenConstraint = new Asn1Integer();

				pathLenConstraint.decode(_b, true, lenHolder.value);

				// Check value constraint.
				if (pathLenConstraint.value < 0) {
					throw new Asn1ConsVioException(labels[6],
							pathLenConstraint.value);
				}
			}
		} catch (Asn1Exception e) {
			throw e;
		}

		try {
			// Context tag [0] in constructed form introduces permittedAttrs, which is decoded
			// implicitly with the length from that tag. The bytes consumed are then compared with
			// that length: if the tag says 20 but the AttrSpec used 18, an invalid length error
			// follows. A stored length of -9999 skips the comparison.
			if (context.matchElemTag((short) 128, (short) 32, 0, lenHolder,
					true)) {
				int i = _b.getByteCount();

				permittedAttrs = new AttrSpec();

				permittedAttrs.decode(_b, false, lenHolder.value);

				int bytes = _b.getByteCount() - i;

				if (bytes != lenHolder.value && lenHolder.value != -9999)
					throw new Asn1InvalidLengthException();

			}
		} catch (Asn1Exception e) {
			throw e;
		}

		try {
			// Handled like [0] but for excludedAttrs under context tag [1]. Because it is tried
			// only after [0], a [0] that follows [1] is caught later as out of order.
			if (context.matchElemTag((short) 128, (short) 32, 1, lenHolder,
					true)) {
				int i = _b.getByteCount();

				excludedAttrs = new AttrSpec();

				excludedAttrs.decode(_b, false, lenHolder.value);

				int bytes = _b.getByteCount() - i;

				if (bytes != lenHolder.value && lenHolder.value != -9999)
					throw new Asn1InvalidLengthException();

			}
		} catch (Asn1Exception e) {
			throw e;
		}

		// DEFAULT tag decode
		try {
			// When the boolean is absent, the true set by init is kept.
			if (context.matchElemTag((short) 0, (short) 0, 1, lenHolder, false)) {
				permitUnSpecified = new Asn1Boolean();

				permitUnSpecified.decode(_b, true, lenHolder.value);
			}
		} catch (Asn1Exception e) {
			throw e;
		}

		// Any of the four known tags left after the last element means an element was repeated or
		// out of order, and raises a sequence order error. Unknown trailing tags are not read.
		if (!context.expired()) {
			Asn1Tag tag = _b.peekTag();
			try {
				if (tag.equals((short) 0, (short) 0, 2)
						|| tag.equals((short) 128, (short) 32, 0)
						|| tag.equals((short) 128, (short) 32, 1)
						|| tag.equals((short) 0, (short) 0, 1)) {
					throw new Asn1SeqOrderException();

				}
			} catch (Asn1Exception e) {
				throw e;
			}

		}

	} // decode

	// Encode method
	@Override
	public int encode(Asn1BerEncodeBuffer _b, boolean explicit)
			throws Asn1Exception {
		int encodeLength = 0;

		// DEFAULT tag encode
		try {
			// The boolean is written only when it is not true, so the default value never appears
			// in the output and decode restores it through init.
			if (permitUnSpecified != null && !permitUnSpecified.equals(true))
				encodeLength += permitUnSpecified.encode(_b, true);

		} catch (Asn1Exception e) {
			throw e;
		}

		// Each AttrSpec is encoded implicitly, then its constructed context tag and length are put
		// in front. For example, a 10-byte body under [1] adds a 2-byte header, so encodeLength
		// grows by 12.
		if (excludedAttrs != null) {
			int _tmpLen = excludedAttrs.encode(_b, false);
			encodeLength += _tmpLen
					+ _b.encodeTagAndLength((short) 128, (short) 32, 1, _tmpLen);
		}

		if (permittedAttrs != null) {
			int _tmpLen = permittedAttrs.encode(_b, false);
			encodeLength += _tmpLen
					+ _b.encodeTagAndLength((short) 128, (short) 32, 0, _tmpLen);
		}

		try {
			// A negative path length is refused here as well, with labels[5], so a value set
			// directly on the field cannot reach the output.
			if (pathLenConstraint != null) {

				// Check value constraint.
				if (pathLenConstraint.value >= 0) {
					encodeLength += pathLenConstraint.encode(_b, true);
				} else {
					throw new Asn1ConsVioException(labels[5],
							pathLenConstraint.value);
				}
			}
		} catch (Asn1Exception e) {
			throw e;
		}

		// The SEQUENCE header is added last because it needs the summed length of everything
		// encoded above.
		if (explicit) {
			encodeLength += _b.encodeTagAndLength(Asn1Tag.SEQUENCE,
					encodeLength);
		}

		return encodeLength;
	} // encode

	// prettyPrint method
	@Override
	public void print(java.io.PrintStream _out, String _varName, int _level) {

		// Prints the heading, then each non-null field one level deeper, in sequence order. The
		// boolean is printed too, since init leaves it non-null.
		indent(_out, _level);
		_out.println(_varName + labels[1]);

		if (pathLenConstraint != null) {
			pathLenConstraint.print(_out, labels[0], _level + 1);
		}

		if (permittedAttrs != null) {
			permittedAttrs.print(_out, labels[3], _level + 1);
		}

		if (excludedAttrs != null) {
			excludedAttrs.print(_out, labels[4], _level + 1);
		}

		if (permitUnSpecified != null) {
			permitUnSpecified.print(_out, labels[2], _level + 1);
		}

		indent(_out, _level);
		_out.println("");

	} // prettyPrint

	private static final String labels[];
	// Decodes the labels used by print and the exceptions, then registers the key
	static {
		// Builds seven labels in slot order a[0] to a[6]. The default branch runs first, cases 0
		// to 5 follow, and case 5 assigns labels and exits the loop.
		String a[] = new String[7];
		String temp = "";
		int count = 0;
		int enumValue = -1;
		decodeLoop:
		while (true) {
			char[] chars = temp.toCharArray();
			char[] charsResult = chars;
			// The XOR key cycles every five characters through 11, 17, 73, 40 and 44.
			for (int i = 0; i < chars.length; i++) {
				switch (i % 5) {
				case 0:
					charsResult[i] = (char) (chars[i] ^ 11);
					break;
				case 1:
					charsResult[i] = (char) (chars[i] ^ 17);
					break;
				case 2:
					charsResult[i] = (char) (chars[i] ^ 73);
					break;
				case 3:
					charsResult[i] = (char) (chars[i] ^ 40);
					break;
				default:
					charsResult[i] = (char) (chars[i] ^ 44);
					break;
				}
			}
			switch (enumValue) {
			case 0:
				a[count++] = (new String(charsResult)).intern();
				enumValue = 1;
				temp = "";
				continue;
			case 1:
				a[count++] = (new String(charsResult)).intern();
				enumValue = 2;
				temp = "";
				continue;
			case 2:
				a[count++] = (new String(charsResult)).intern();
				enumValue = 3;
				temp = "";
				continue;
			case 3:
				a[count++] = (new String(charsResult)).intern();
				enumValue = 4;
				temp = "";
				continue;
			case 4:
				a[count++] = (new String(charsResult)).intern();
				enumValue = 5;
				temp = "";
				continue;
			case 5:
				a[count++] = (new String(charsResult)).intern();
				labels = a;
				setKey(KeyHolder.DecodeKey);
				break decodeLoop;
			default:
				a[count++] = (new String(charsResult)).intern();
				enumValue = 0;
				temp = "";
				continue;
			}
		}
	} // labels
}
