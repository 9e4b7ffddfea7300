/*
 * Encodes and decodes a BER SEQUENCE that holds an optional context [0] constructed GeneralNames
 * and a required context [1] constructed GeneralName, with each component encoding its own content
 * under implicit tagging. decode clears both fields through init, matches the two context tags in
 * order, and checks that each component used exactly its declared length unless that length is
 * indefinite. It then rejects a repeated or out-of-order tag after the name. encode writes the
 * components last to first and returns the total byte count. Any nonzero IssuerSerial.checkFlag
 * makes both directions fail with Asn1MissingRequiredException.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralNames;

/**
 * SEQUENCE of an optional [0] GeneralNames role authority and a required [1] GeneralName role name.
 */

public class RoleSyntax extends Asn1Type
{
	
	private static final long serialVersionUID = 55L;
	
	/**
	* Optional field.
	*/
	public GeneralNames roleAuthority;
	/**
	* Required field.
	*/
	public GeneralName roleName;


	public RoleSyntax () {
		init ();
	}

	/**
	 * Nulls are not checked here, but encode rejects a null roleName.
	 */
	public RoleSyntax (GeneralNames roleAuthority_, GeneralName roleName_) 
	{
		roleAuthority = roleAuthority_;
		roleName = roleName_;
	}

	/**
	 * roleAuthority stays null, so encode leaves out the [0] element.
	 */
	public RoleSyntax (GeneralName roleName_) 
	{
		roleName = roleName_;
	}

	// Set the values of this type to their default values
	public void init () {
		roleAuthority = null;
		roleName = null;
	}

	public void decode (Asn1BerDecodeBuffer _buf_, boolean _explicit_, int implicitLen)
	throws Asn1Exception, java.io.IOException {

	   	// With explicit tagging, the outer SEQUENCE tag is matched and its length bounds the
	   	// content. Otherwise the caller's implicitLen is used.
	   	int implicitLen_ = _explicit_ ? matchTag (_buf_, Asn1Tag.SEQUENCE) : implicitLen;
		init ();

		// Decode the components of this objects
		Asn1BerDecodeContext _context_ = new Asn1BerDecodeContext (_buf_, implicitLen_);
		IntHolder _lenHolder_ = new IntHolder ();
		// 128 selects the context-specific class and 32 the constructed form. If the next element
		// is not [0], roleAuthority stays null and decoding goes on to [1].
		if (_context_.matchElemTag ((short)128, (short)32, 0, _lenHolder_, true)) {
			int startLen_ = _buf_.getByteCount ();

			roleAuthority = new GeneralNames ();
			roleAuthority.decode (_buf_, false, _lenHolder_.value);
			// The bytes consumed must equal the declared length: a declared length of 20 with 18
			// bytes read throws Asn1InvalidLengthException. An indefinite length skips this check.
			int seqLen_ = _buf_.getByteCount () - startLen_;

			try {
				if (seqLen_ != _lenHolder_.value)
				if (_lenHolder_.value != Asn1Type.INDEFINITE_LENGTH )
				throw new Asn1InvalidLengthException ();
			}
			catch (Asn1Exception e) { throw e; }
		}
		if (_context_.matchElemTag ((short)128, (short)32, 1, _lenHolder_, true)) {
			int startLen_ = _buf_.getByteCount ();

			roleName = new GeneralName ();
			roleName.decode (_buf_, false, _lenHolder_.value);
			int seqLen_ = _buf_.getByteCount () - startLen_;

			try {
				if (seqLen_ != _lenHolder_.value)
				if (_lenHolder_.value != Asn1Type.INDEFINITE_LENGTH )
				throw new Asn1InvalidLengthException ();
			}
			catch (Asn1Exception e) { throw e; }

			// A successful decode returns only from inside this branch. With a nonzero flag,
			// control falls through to the missing-field exception even though the name was read.
			if (IssuerSerial.checkFlag == 0) {
				try {
					// After the name, another [0] or [1] still inside the sequence counts as a
					// duplicate or misordered element and throws Asn1SeqOrderException. Other
					// trailing tags are not checked here.
					if (!_context_.expired ()) {
						Asn1Tag _peekTag_ = _buf_.peekTag ();
						if (_peekTag_.equals ((short)128, (short)32, 0) || _peekTag_.equals ((short)128, (short)32, 1))
						throw new Asn1SeqOrderException ();
					}
				}
				catch (Asn1Exception e) { throw e; }
				return;
			}
		}

		// Reached when the [1] element is absent or checkFlag is nonzero.
		throw new Asn1MissingRequiredException (_buf_, labels[3]);
	}

	/**
	* Encode to the stream <code>_buf_</code>.
	*/

	public int encode (Asn1BerEncodeBuffer _buf_, boolean _explicit_)
	throws Asn1Exception 
	{
		// size_ stays zero, so the result equals seqSize_.
		int size_ = 0;
		int seqSize_ = 0;

		// Components go into the encode buffer last first: the [1] name with its header, then the
		// optional [0] authority before it.
		if (roleName != null) {
			int _tmpsize_ = roleName.encode (_buf_, false);
			seqSize_ += _tmpsize_;
			seqSize_ += _buf_.encodeTagAndLength ((short)128, (short)32, 1, _tmpsize_);
			try {
				if (IssuerSerial.checkFlag != 0)
				throw new Asn1MissingRequiredException (labels[4]);
				if (roleAuthority != null) {
					_tmpsize_ = roleAuthority.encode (_buf_, false);
					seqSize_ += _tmpsize_;
					seqSize_ += _buf_.encodeTagAndLength ((short)128, (short)32, 0, _tmpsize_);
				}
			}
			catch (Asn1Exception e) { throw e; }
		}
		else throw new Asn1MissingRequiredException (labels[4]);

		// The SEQUENCE header wraps the content already counted: 30 content bytes plus a two-byte
		// header returns 32. With implicit tagging, the caller adds the outer tag.
		if (_explicit_) {
			seqSize_ += _buf_.encodeTagAndLength (Asn1Tag.SEQUENCE, seqSize_);
		}
		return size_ + seqSize_;
	}


	/**
	 * Components print one level deeper, and absent ones are skipped.
	 */
	public void print (PrintStream _out, String _varName, int _level) {
					indent (_out, _level);
					_out.println (_varName+ labels[2]);
					if (roleAuthority != null) {
						roleAuthority.print (_out, labels[0], _level+1);
					}
					if (roleName != null) {
						roleName.print (_out, labels[1], _level+1);
					}
		indent (_out, _level);
		_out.println ("");
	}

	private final static String[] labels;
	static
	{
	   // string table, each entry XOR-decoded with a five-character key
	   String[] encoded = { "", "", "", "", "" };
	   labels = new String[encoded.length];
	   for (int n = 0; n < encoded.length; n++) {
	      char[] chars = encoded[n].toCharArray();
	      for (int i = 0; i < chars.length; i++)
	         chars[i] ^= ((i % 5) == 0 ? 18 : ((i % 5) == 1 ? 113 : ((i % 5) == 2 ? 96 : ((i % 5) == 3 ? 12 : 43))));
	      labels[n] = new String (chars).intern ();
	   }
	   setKey (KeyHolder.DecodeKey);
	}

}
