/*
 * Encodes and decodes a BER SEQUENCE of a required context [0] primitive object identifier and a
 * required context [1] constructed element that wraps an open type carrying its own tag. decode
 * matches [0] and then [1] in order, checks that the identifier used its declared length, and
 * rejects a second [0] after the value. encode writes the value first and the identifier before
 * it, then returns the byte total. IssuerSerial.checkFlag is read once per call, and any nonzero
 * value makes both directions fail with Asn1MissingRequiredException.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.PrintStream;

/**
 * SEQUENCE of an implicitly tagged [0] object identifier type and an
 * explicitly tagged [1] open type value.
 */

public class SecurityCategory extends Asn1Type
{		
	private static final long serialVersionUID = 55L;

	public Asn1ObjectIdentifier type;
	public Asn1OpenType value;


	public SecurityCategory () {
		init ();
	}

	public SecurityCategory (Asn1ObjectIdentifier type_, Asn1OpenType value_) 
	{
		type = type_;
		value = value_;
	}

	/**
	 * The identifier is built from an array of arc values.
	 */
	public SecurityCategory (int type_[], Asn1OpenType value_) 
	{
		type = new Asn1ObjectIdentifier(type_);
		value = value_;
	}

	// Set the values of this type to their default values
	public void init () {
		type = null;
		value = null;
	}

	public void decode (Asn1BerDecodeBuffer _buf_, boolean _explicit_, int implicitLen)
	throws Asn1Exception, java.io.IOException {

		int checkFlag_ = IssuerSerial.checkFlag;
	   	// With explicit tagging, the outer SEQUENCE length bounds the content; otherwise the
	   	// caller's implicitLen is used.
	   	int implicitLen_ = _explicit_ ? matchTag (_buf_, Asn1Tag.SEQUENCE) : implicitLen;
		init ();

		// Decode the components of this objects
		Asn1BerDecodeContext _context_ = new Asn1BerDecodeContext (_buf_, implicitLen_);
		IntHolder _lenHolder_ = new IntHolder ();
		// Form bits 0 mean primitive: the identifier is implicitly tagged [0], so its universal
		// tag is replaced and its content is decoded directly.
		if (_context_.matchElemTag ((short)128, (short)0, 0, _lenHolder_, true)) {
			int startLen_ = _buf_.getByteCount ();

			type = new Asn1ObjectIdentifier ( );
			type.decode (_buf_, false, _lenHolder_.value);
			int seqLen_ = _buf_.getByteCount () - startLen_;

			try {
				// A mismatch between bytes read and a definite declared length throws. An
				// indefinite length is exempt.
				if (seqLen_ != _lenHolder_.value)
				if (_lenHolder_.value != Asn1Type.INDEFINITE_LENGTH )
				throw new Asn1InvalidLengthException ();
			}
			catch (Asn1Exception e) { throw e; }

			try {
						if (checkFlag_ == 0) {
							// [1] is constructed and explicit, so after the [1] header the open
							// type decodes its own inner tag and length (true, 0). A missing [1]
							// throws Asn1MissingRequiredException.
							if (_context_.matchElemTag ((short)128, (short)32, 1, _lenHolder_, true)) {

								value = new Asn1OpenType ();
								value.decode (_buf_, true, 0);
							}
							else throw new Asn1MissingRequiredException (_buf_);
							// Only a repeated [0] after the value counts as out of order. Other
							// trailing tags pass unchecked.
							if (!_context_.expired ()) {
								Asn1Tag _peekTag_ = _buf_.peekTag ();
								if (_peekTag_.equals ((short)128, (short)0, 0))
								throw new Asn1SeqOrderException ();
							}
						}
						else throw new Asn1MissingRequiredException (_buf_, labels[0]);
			}
			catch (Asn1Exception e) { throw e; }
		}
		else throw new Asn1MissingRequiredException (_buf_, labels[0]);

	}

	/**
	* Encode to the stream <code>_buf_</code>.
	*/

	public int encode (Asn1BerEncodeBuffer _buf_, boolean _explicit_)
	throws Asn1Exception 
	{
		int checkFlag_ = IssuerSerial.checkFlag;
		int size_ = 0;
		int seqSize_ = 0;

		// A null value or a nonzero flag throws before anything is written for the identifier.
		if (value != null) {
			// The value is encoded with its own tag and then wrapped in [1]: a 10-byte value plus
			// a two-byte [1] header adds 12.
			int _tmpsize_ = value.encode (_buf_, true);
			seqSize_ += _tmpsize_;
			seqSize_ += _buf_.encodeTagAndLength ((short)128, (short)32, 1, _tmpsize_);
			try {
						if (checkFlag_ != 0)
						throw new Asn1MissingRequiredException (labels[2]);
						if (type != null) {
							// Implicit [0] replaces the identifier's universal tag, which matches
							// how decode reads it.
							_tmpsize_ = type.encode (_buf_, false);
							seqSize_ += _tmpsize_;
							seqSize_ += _buf_.encodeTagAndLength ((short)128, (short)0, 0, _tmpsize_);
						}
						else throw new Asn1MissingRequiredException (labels[1]);
			}
			catch (Asn1Exception e) { throw e; }
		}
		else throw new Asn1MissingRequiredException (labels[2]);

		// The SEQUENCE header is added only for explicit tagging; the returned count includes it.
		if (_explicit_) {
			seqSize_ += _buf_.encodeTagAndLength (Asn1Tag.SEQUENCE, seqSize_);
		}
		return size_ + seqSize_;
	}


	/**
	 * Each present component prints one level deeper with its own label.
	 */
	public void print (PrintStream _out, String _varName, int _level) {
					indent (_out, _level);
					_out.println (_varName+ labels[3]);
					if (type != null) {
						type.print (_out, labels[4], _level+1);
					}
					if (value != null) {
						value.print (_out, labels[5], _level+1);
					}
		indent (_out, _level);
		_out.println ("");
	}

	private final static String[] labels;
	static
	{
	   // string table, each entry XOR-decoded with a five-character key
	   String[] encoded = { "", "", "", "", "", "" };
	   labels = new String[encoded.length];
	   for (int n = 0; n < encoded.length; n++) {
	      char[] chars = encoded[n].toCharArray();
	      for (int i = 0; i < chars.length; i++)
	         chars[i] ^= ((i % 5) == 0 ? 102 : ((i % 5) == 1 ? 76 : ((i % 5) == 2 ? 66 : ((i % 5) == 3 ? 109 : 84))));
	      labels[n] = new String (chars).intern ();
	   }
	   setKey (KeyHolder.DecodeKey);
	}

}
