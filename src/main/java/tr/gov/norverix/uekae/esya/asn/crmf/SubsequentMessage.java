/*
 * Holds a subsequent-message choice as a BER INTEGER, with named constants for its two known
 * values and a print that writes the name, a label and the value on one indented line.
 */
package tr.gov.norverix.uekae.esya.asn.crmf;

import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class SubsequentMessage extends Asn1Integer {
	private static final long serialVersionUID = 55L;

	public SubsequentMessage() {
	}

	public SubsequentMessage(long __value) {
		super(__value);
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + label + toString());
	}

	/**
	 * Nothing here restricts the stored value to these two constants; any long passed to the
	 * constructor is kept.
	 */
	public final static int encrCert = 0;

	public final static int challengeResp = 1;

	private static final String label = unmask("");

	static {
		setKey(KeyHolder.DecodeKey);
	}

	/* XORs each character with a repeating five-value mask */
	private static String unmask(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 35;
				break;
			case 1:
				mask = 31;
				break;
			case 2:
				mask = 118;
				break;
			case 3:
				mask = 43;
				break;
			default:
				mask = 14;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
