/*
 * Holds the publication method as a BER INTEGER, adding named values for its known methods and a
 * print that writes the name, a label and the value on one indented line.
 */
package tr.gov.norverix.uekae.esya.asn.crmf;

import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class SinglePubInfo_pubMethod extends Asn1Integer {
	private static final long serialVersionUID = 55L;

	public SinglePubInfo_pubMethod() {
	}

	public SinglePubInfo_pubMethod(long __value) {
		super(__value);
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + label + toString());
	}

	/**
	 * These constants are plain ints for comparing or building values; the constructor accepts any
	 * long and does not check it against them.
	 */
	public final static int dontCare = 0;

	public final static int x500 = 1;

	public final static int web = 2;

	public final static int ldap = 3;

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
				mask = 20;
				break;
			case 1:
				mask = 59;
				break;
			case 2:
				mask = 4;
				break;
			case 3:
				mask = 87;
				break;
			default:
				mask = 10;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
