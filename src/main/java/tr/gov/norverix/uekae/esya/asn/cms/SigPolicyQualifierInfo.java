/*
 * Models an ASN.1 SEQUENCE made of a required object identifier, sigPolicyQualifierId, and an
 * optional open-type qualifier. The constructors take the identifier either as an object or as an
 * int array of arcs. decode requires the identifier first and treats any following element as the
 * qualifier. encode writes the qualifier, then the identifier, then the optional SEQUENCE header,
 * and throws if the identifier is null. print nests both fields under the variable name.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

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

public class SigPolicyQualifierInfo extends Asn1Type {

	private static final long serialVersionUID = 55L;

	public Asn1ObjectIdentifier sigPolicyQualifierId;
	/**
	 * Held as an open type, so the qualifier's bytes are kept whatever its tag; null means absent.
	 */
	public Asn1OpenType qualifier;

	private static final String[] decodedStrings;
	static {
		// Decodes the XOR-encoded strings below, one after another
		String[] encoded = { "", "", "", "", "" };
		String[] values = new String[5];
		for (int k = 0; k < values.length; k++) {
			char decKeyArray[] = encoded[k].toCharArray();
			int p = 0;
			while (p < decKeyArray.length) {
				decKeyArray[p] = (char) (decKeyArray[p] ^ (((p % 5) == 0) ? 27
						: ((p % 5) == 1) ? 4
								: ((p % 5) == 2) ? 61
										: ((p % 5) == 3) ? 21
												: 9));
				++p;
			}
			values[k] = new String(decKeyArray).intern();
		}
		decodedStrings = values;
		setKey(KeyHolder.DecodeKey);
	}

	public SigPolicyQualifierInfo() {
		init();
	}

	public SigPolicyQualifierInfo(
			Asn1ObjectIdentifier sigPolicyQualifierId_, Asn1OpenType qualifier_) {
		sigPolicyQualifierId = sigPolicyQualifierId_;
		qualifier = qualifier_;
	}

	/**
	 * Leaves qualifier null, so encode writes only the identifier.
	 */
	public SigPolicyQualifierInfo(
			Asn1ObjectIdentifier sigPolicyQualifierId_) {
		sigPolicyQualifierId = sigPolicyQualifierId_;
	}

	/**
	 * The arcs become a new identifier; for example, {1, 2, 3} gives the OID 1.2.3.
	 */
	public SigPolicyQualifierInfo(int[] sigPolicyQualifierId_,
			Asn1OpenType qualifier_) {
		sigPolicyQualifierId = new Asn1ObjectIdentifier(
				sigPolicyQualifierId_);
		qualifier = qualifier_;
	}

	public SigPolicyQualifierInfo(int[] sigPolicyQualifierId_) {
		sigPolicyQualifierId = new Asn1ObjectIdentifier(
				sigPolicyQualifierId_);
	}

	public void init() {
		sigPolicyQualifierId = null;
		qualifier = null;
	}

	public void decode(Asn1BerDecodeBuffer _b, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
		Asn1BerDecodeContext _c = null;

		if (explicit == true) {
			implicitLen = matchTag(_b, Asn1Tag.SEQUENCE);
		}

		int _contextLen = implicitLen;

		// Clearing both fields keeps a previous decode's qualifier from surviving when the input
		// has none.
		init();
		_c = new Asn1BerDecodeContext(_b, _contextLen);
		IntHolder implicitLenh = new IntHolder();
		// Universal primitive tag 6 is OBJECT IDENTIFIER, and it must come first.
		if ((_c.matchElemTag((short) 0, (short) 0, 6,
				implicitLenh, false)) == true) {
			sigPolicyQualifierId = new Asn1ObjectIdentifier();
			sigPolicyQualifierId.decode(_b, true, implicitLenh.value
					);
		} else {
			throw new Asn1MissingRequiredException(
					_b,
					(decodedStrings[3]));
		}

		// A non-zero flag treats the required component as missing
		if (CMSVersion.versionFlag != 0) {
			throw new Asn1MissingRequiredException(
					_b,
					(decodedStrings[3]));
		}
		// Whatever complete element remains in the content is read as the qualifier.
		if (_c.expired() == false) {
			qualifier = new Asn1OpenType();
			qualifier.decode(_b, true, 0);
		}

		if (_c.expired() == false) {
			Asn1Tag tag = _b.peekTag();
			// A second identifier tag after the qualifier means the components are out of order.
			if ((tag.equals((short) 0, (short) 0, 6)) == true) {
				throw new Asn1SeqOrderException();
			}
		}
		return;
	}

	public int encode(Asn1BerEncodeBuffer _b, boolean explicit) throws Asn1Exception {
		int _len = 0;

		// The qualifier is encoded first so that it ends up after the identifier in the output.
		if (qualifier != null) {
			_len += qualifier.encode(_b, true);
		}

		if (sigPolicyQualifierId != null) {
			_len += sigPolicyQualifierId.encode(_b, true);

			// A non-zero flag treats the required component as missing
			if (CMSVersion.versionFlag != 0) {
				throw new Asn1MissingRequiredException(
						(decodedStrings[4]));
			}

			// The header length covers both the identifier and the qualifier, because _len has
			// summed them by now.
			if (explicit == true) {
				_len += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _len);
			}
		} else {
			// A null identifier is rejected even when a qualifier is set.
			throw new Asn1MissingRequiredException(
					(decodedStrings[4]));
		}
		return _len;
	}

	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println((_varName + (decodedStrings[2])));
		// Fields that are null are skipped, so a partly built object still prints.
		if (sigPolicyQualifierId != null) {
			sigPolicyQualifierId.print(_out, (decodedStrings[1]),
					_level + 1);
		}

		if (qualifier != null) {
			qualifier.print(_out,
					(decodedStrings[0]), _level + 1);
		}

		indent(_out, _level);
		_out.println((""));
	}

}
