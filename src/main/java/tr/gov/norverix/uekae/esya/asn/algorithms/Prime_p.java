/*
 * An ASN.1 INTEGER type that passes BER decoding and encoding straight to Asn1Integer and changes
 * only print, which writes the variable name, a separator label and the integer's text on one
 * indented line.
 */
package tr.gov.norverix.uekae.esya.asn.algorithms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.IOException;
import java.io.PrintStream;

public class Prime_p extends Asn1Integer {
	private static final long serialVersionUID = 55L;


	public Prime_p() {}

	public Prime_p(long value_) {
		super(value_);
	}

	@Override
	public void decode(Asn1BerDecodeBuffer _b, boolean explicit_, int bytesDecoded_)
			throws Asn1Exception, IOException {

		super.decode(_b, explicit_, bytesDecoded_);
	}


	@Override
	public int encode(Asn1BerEncodeBuffer _b, boolean explicit_)
			throws Asn1Exception {

		return super.encode(_b, explicit_);

		}

	/**
	 * Set once in the static initializer and shared by every print call.
	 */
	private static final String valueSeparator;
	static {
		valueSeparator = decodeLabel("");
		setKey(KeyHolder.DecodeKey);
	}

	// Decodes a label stored in XOR-masked form.
	private static String decodeLabel(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 108;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 68;
					break;
				case 3:
					mask = 99;
					break;
				default:
					mask = 66;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + valueSeparator + toString());

	}

};
