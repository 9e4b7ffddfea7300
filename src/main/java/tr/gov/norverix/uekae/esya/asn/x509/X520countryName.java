/*
 * Restricts an ASN.1 PrintableString to exactly two characters. The check runs after the inherited
 * decode and before the inherited encode, so a value of 1 or 3 characters is rejected in both
 * directions with Asn1ConsVioException. The exception messages come from sizeMessages, which the
 * static initializer rewrites when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1PrintableString;

import java.io.IOException;

public class X520countryName extends Asn1PrintableString {
	public X520countryName() { }
	public X520countryName(String val) {
		super(val);
	}
	private static final long serialVersionUID		= 55L;
	/**
	 * The decode is completed first, so the length check sees the decoded value; a 3-character
	 * value is read and then rejected with sizeMessages[0].
	 */
	@Override
	public void decode(Asn1BerDecodeBuffer _aBuf, boolean _explicit, int _expectedBerLen) throws Asn1Exception, IOException {
		try  {
			super.decode(_aBuf, _explicit, _expectedBerLen);

			if (getLength() != 2)
				throw new Asn1ConsVioException(sizeMessages[0], getLength());
	} 		catch (Asn1Exception e) {
			throw e;
		}	} 
	/**
	 * The check runs before anything is written to buf, so a value of the wrong length leaves the
	 * buffer untouched.
	 */
	@Override
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
		try {
			if (getLength() != 2)
				throw new Asn1ConsVioException(sizeMessages[1], getLength());
		} catch (Asn1Exception ex) {
			throw ex;
		}
		return super.encode(buf, explicit);
	}
	/**
	 * Index 0 is the decode message and index 1 is the encode message; the static block after this
	 * declaration rewrites both.
	 */
	private static final String sizeMessages[]= {
			"",
			""  } ;

	// unmask the stored messages with a repeating 5-char XOR key
	static {
		// Uses its own 5-position key, which differs from the one in X520Title; each of the two
		// entries is processed exactly once.
		char[] data = sizeMessages[0].toCharArray();
		int len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x3c;
		      break;
		        case 1: data[i] ^= 0x74;
		      break;
		        case 2: data[i] ^= 0x2a;
		      break;
		        case 3: data[i] ^= 0x0c;
		      break;
		        default: data[i] ^= 0x7a;
		      break;
		} }
		sizeMessages[0] = new String(data).intern();
		data = sizeMessages[1].toCharArray();
		len = data.length;
		for (int i = 0; i < len; i++) {
		    switch (i % 5) {
		        case 0: data[i] ^= 0x3c;
		      break;
		        case 1: data[i] ^= 0x74;
		      break;
		        case 2: data[i] ^= 0x2a;
		      break;
		        case 3: data[i] ^= 0x0c;
		      break;
		        default: data[i] ^= 0x7a;
		      break;
		} }
		sizeMessages[1] = new String(data).intern();
		setKey(KeyHolder.DecodeKey);
	}
}
