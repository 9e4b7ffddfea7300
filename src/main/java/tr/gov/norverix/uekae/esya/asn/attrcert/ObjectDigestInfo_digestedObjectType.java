/*
 * Represents a three-valued ASN.1 enumeration using shared singleton instances for the codes 0, 1
 * and 2, which the static initializer creates once. valueOf maps an integer to one of those
 * singletons, so the Decoder returns the shared objects rather than new ones. encode checks the
 * stored value again before handing off to the runtime's enumerated encoding. toString and print
 * take their display text from a label table built when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecoder;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidEnumException;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.PrintStream;

/**
 * Enumerated digested object type: publicKey, publicKeyCert or otherObjectTypes.
 */

public class ObjectDigestInfo_digestedObjectType extends Asn1Enumerated
{			
	private static final long serialVersionUID = 55L;
	
	/**
	 * These codes are the values on the wire, and valueOf, encode and toString must all agree on
	 * them.
	 */
	public static final int _PUBLICKEY = 0;
	public static final int _PUBLICKEYCERT = 1;
	public static final int _OTHEROBJECTTYPES = 2;

	protected static final ObjectDigestInfo_digestedObjectType _publicKey;
	protected static final ObjectDigestInfo_digestedObjectType _publicKeyCert;
	protected static final ObjectDigestInfo_digestedObjectType _otherObjectTypes;

	public static final Decoder DECODER;

	private final static String[] labels;

	/**
	 * Callers get instances through the static accessors or valueOf, while a subclass may pass any
	 * int, which encode will reject.
	 */
	protected ObjectDigestInfo_digestedObjectType (int value_) {
		super ( value_ );
	}

	public static ObjectDigestInfo_digestedObjectType publicKey () {
		return _publicKey;
	}

	public static ObjectDigestInfo_digestedObjectType publicKeyCert () {
		return _publicKeyCert;
	}

	public static ObjectDigestInfo_digestedObjectType otherObjectTypes () {
		return _otherObjectTypes;
	}

	/**
	 * Any code other than 0, 1 or 2 throws Asn1InvalidEnumException, so valueOf(3) fails.
	 * valueOf(1) returns the same publicKeyCert() object on every call.
	 */
	public static ObjectDigestInfo_digestedObjectType valueOf (int _value) throws Asn1InvalidEnumException {
		try {
			switch (_value) {
				case _PUBLICKEY: return publicKey();
				case _PUBLICKEYCERT: return publicKeyCert();
				case _OTHEROBJECTTYPES: return otherObjectTypes();
				default: throw new Asn1InvalidEnumException ( _value );
			}
		} catch (Asn1InvalidEnumException e) {
			throw e;
		}
	}

	/**
	* Encode to the stream <code>_buf_</code>.
	*/
	public int encode (Asn1BerEncodeBuffer _buf_, boolean explicit)
	throws Asn1Exception {
		try {
			// The nested tests throw only when value matches none of the three codes: a value of 5
			// passes all three inequalities and throws, while a valid value falls through to the
			// inherited encoding, which returns the bytes written.
			if (value != _PUBLICKEY)
			if (value != _PUBLICKEYCERT)
			if (value != _OTHEROBJECTTYPES)
			throw new Asn1InvalidEnumException (value);
		} catch (Asn1Exception e) {
			throw e;
		}
		return super.encode (_buf_, explicit);
	}
	
	public String toString () {
		// Label indices do not follow the codes: 0 uses labels[1], 1 uses labels[3], 2 uses
		// labels[4], and any other value uses labels[2]. labels[0] is kept for print.
		switch (value) {
			case _PUBLICKEY: return labels[1];
			case _PUBLICKEYCERT: return labels[3];
			case _OTHEROBJECTTYPES: return labels[4];
			default: return labels[2];}
	}	

	public void print (PrintStream _out, String _varName, int _level) {
		indent (_out, _level);
		_out.println (_varName+ labels[0] + toString ());
	}	

	/**
	 * DECODER reads an enumerated value and passes it through valueOf, so an unknown code makes
	 * decoding fail.
	 */
	static public class Decoder implements Asn1BerDecoder {
		public Asn1Type decode (Asn1BerDecodeBuffer _buf_,
		boolean explicit, int implicitLen) throws Asn1Exception, java.io.IOException {
			return valueOf (_buf_.decodeEnumValue (explicit, implicitLen));
		}
	}

	static
	{
	   // string table, each entry XOR-decoded with a five-character key
	   String[] encoded = { "", "", "", "", "" };
	   labels = new String[encoded.length];
	   for (int n = 0; n < encoded.length; n++) {
	      char[] chars = encoded[n].toCharArray();
	      for (int i = 0; i < chars.length; i++)
	         chars[i] ^= ((i % 5) == 0 ? 'l' : ((i % 5) == 1 ? 'U' : ((i % 5) == 2 ? '2' : ((i % 5) == 3 ? 3 : '['))));
	      labels[n] = new String (chars).intern ();
	   }
	   setKey (KeyHolder.DecodeKey);
	   // The singletons and DECODER are assigned only here, after the label table is filled, so
	   // each static final field is set once at class load.
	   _publicKey = new ObjectDigestInfo_digestedObjectType(_PUBLICKEY);
	   _publicKeyCert = new ObjectDigestInfo_digestedObjectType(_PUBLICKEYCERT);
	   _otherObjectTypes = new ObjectDigestInfo_digestedObjectType(_OTHEROBJECTTYPES);
	   DECODER = new Decoder();
	}

}
