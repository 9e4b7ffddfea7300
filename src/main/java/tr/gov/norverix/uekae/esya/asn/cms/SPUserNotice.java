/*
 * Models an ASN.1 SEQUENCE with two optional components, noticeRef and explicitText, where null
 * means absent. decode checks the SEQUENCE tag when explicit is true, clears both fields, and then
 * reads each component only if its tag comes next within the content length. encode writes the
 * components in reverse order before the optional SEQUENCE header, so they appear in sequence
 * order. print nests each present component one level deeper.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class SPUserNotice extends Asn1Type {

	private static final long serialVersionUID = 55L;

	public NoticeReference noticeRef;
	public DisplayText explicitText;

	private static final String[] decodedStrings;
	static {
		// Decodes the XOR-encoded strings below, one after another
		String[] encoded = { "", "", "" };
		String[] strArray = new String[3];
		for (int arrayIndex = 0; arrayIndex < strArray.length; arrayIndex++) {
			char ar[] = encoded[arrayIndex].toCharArray();
			int pos = 0;
			while (pos < ar.length) {
				ar[pos] = (char) (ar[pos] ^ (((pos % 5) == 0) ? 72
						: ((pos % 5) == 1) ? 39 : ((pos % 5) == 2) ? 7
								: ((pos % 5) == 3) ? 4 : 117));
				++pos;
			}
			strArray[arrayIndex] = new String(ar).intern();
		}
		decodedStrings = strArray;
		setKey(KeyHolder.DecodeKey);
	}

	public SPUserNotice() {
		init();
	}

	public SPUserNotice(NoticeReference noticeRef_, DisplayText explicitText_) {
		noticeRef = noticeRef_;
		explicitText = explicitText_;
	}

	public void init() {
		noticeRef = null;
		explicitText = null;
	}

	public void decode(Asn1BerDecodeBuffer _b, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
		Asn1BerDecodeContext _c = null;

		if (explicit == true) {
			implicitLen = matchTag(_b, Asn1Tag.SEQUENCE);
		}

		int _contextLen = implicitLen;

		// Clearing first means a component missing from the input reads as null instead of keeping
		// a value from an earlier decode.
		init();
		// The context tracks the remaining content bytes, so expired() turns true once the
		// sequence content has been used up.
		_c = new Asn1BerDecodeContext(_b, _contextLen);
		IntHolder implicitLenh = new IntHolder();

		// Universal constructed tag 16 is SEQUENCE; if the next element has another tag, noticeRef
		// stays null.
		if ((_c.matchElemTag((short) 0, (short) 32, 16, implicitLenh, false)) == true) {
			noticeRef = new NoticeReference();
			noticeRef.decode(_b, true, implicitLenh.value);
		}

		if (_c.expired() == false) {
			// peekTag leaves the tag in the buffer so that DisplayText can read it itself.
			Asn1Tag tag = _b.peekTag();

			// Universal tags 12, 26 and 30 are UTF8String, VisibleString and BMPString; any other
			// tag leaves explicitText null.
			if ((tag.equals((short) 0, (short) 0, 12)) == true) {
				explicitText = new DisplayText();
				explicitText
						.decode(_b, true, implicitLenh.value);
			} else if ((tag.equals((short) 0, (short) 0, 26)) == true) {
				explicitText = new DisplayText();
				explicitText
						.decode(_b, true, implicitLenh.value);
			} else if ((tag.equals((short) 0, (short) 0, 30)) == true) {
				explicitText = new DisplayText();
				explicitText
						.decode(_b, true, implicitLenh.value);
			}

		}

		// A SEQUENCE tag at this point would be a noticeRef after explicitText, which is out of
		// order.
		if (_c.expired() == false) {
			Asn1Tag tag = _b.peekTag();
			if ((tag.equals((short) 0, (short) 32, 16)) == true) {
				throw new Asn1SeqOrderException();
			}
		}

		return;
	}

	public int encode(Asn1BerEncodeBuffer _b, boolean explicit) throws Asn1Exception {
		int _len = 0;

		// explicitText is written before noticeRef because each encode goes in front of the
		// previous one, which gives noticeRef first in the output.
		if (explicitText != null) {
			_len += explicitText.encode(_b, true);
		}

		if (noticeRef != null) {
			_len += noticeRef.encode(_b, true);
		}

		if (explicit == true) {
			// With both fields null and explicit true, only the empty SEQUENCE header is written
			// and 2 is returned.
			_len += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _len);
		}

		return _len;
	}

	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + (decodedStrings[1]));

		if (noticeRef != null) {
			noticeRef.print(_out, (decodedStrings[0]),
					_level + 1);
		}

		if (explicitText != null) {
			explicitText.print(_out, (decodedStrings[2]),
					_level + 1);
		}

		indent(_out, _level);
		_out.println((""));

	}
}
