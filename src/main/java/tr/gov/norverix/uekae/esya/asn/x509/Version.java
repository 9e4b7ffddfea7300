package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class Version extends Asn1Integer {

	private static final long serialVersionUID = 55L;

	/**
	 * Constant which could be used to peek value in Version holder.
	 */
	public static final int v1 = 0;

	/**
	 * Constant which could be used to peek value in Version holder.
	 */
	public static final int v2 = 1;

	/**
	 * Constant which could be used to peek value in Version holder.
	 */
	public static final int v3 = 2;

	public Version () {
	}

	public Version (long value) {
		super (value);
	}

	public void print (PrintStream _out, String _fieldName, int _level) {
		indent (_out, _level);
		_out.println (_fieldName + prefix + toString ());
	}

	private static final String prefix;
	// Decodes the XOR-obfuscated print prefix.
	static {
		String s = "";
		char[] cs = s.toCharArray ();
		int offset = 0;
		while (cs.length > offset) {
			char c = cs[offset];
			int key;
			switch(offset % 5) {
			case 0: key = 95; break;
			case 1: key = 67; break;
			case 2: key = 30; break;
			case 3: key = 105; break;
			default: key = 36;
			}
			cs[offset] = (char) (c ^ key);
			offset++;
		}
		prefix = new String (cs).intern ();
		setKey (KeyHolder.DecodeKey);
	}

};
