/*
 * Holds the to-be-signed part of a certificate revocation list as seven component fields and
 * converts it to and from ASN.1 BER with the runtime's buffers. decode clears the fields, then
 * reads components in sequence order inside a length-bounded context, matching or peeking each tag
 * before decoding it. encode writes the components from last to first and each header after its
 * content, then optionally the outer SEQUENCE header. Both methods read the shared counter
 * AlgorithmIdentifier.flowCounter at entry and throw a missing-required error when it is nonzero,
 * and decode advances it afterwards when BaseASNWrapper.decodeFlag is set.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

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

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

public class TBSCertList extends Asn1Type {

	private static final long serialVersionUID = 55L;
	
	/**
	 * Optional component: when null, encode writes nothing for it and print skips it.
	 */
	public Version version;

	public AlgorithmIdentifier signature;

	public Name issuer;

	public Time thisUpdate;

	/**
	 * Optional component, like revokedCertificates and crlExtensions; thisUpdate, issuer and
	 * signature are required by encode.
	 */
	public Time nextUpdate;

	public _SeqOfTBSCertList_revokedCertificates_element revokedCertificates;

	public Extensions crlExtensions;

	/**
	 * Leaves every component null, the expected starting state before decode fills them.
	 */
	public TBSCertList() {
		init();
	}

	public TBSCertList(
		Version version_,
		AlgorithmIdentifier signature_,
		Name issuer_,
		Time thisUpdate_,
		Time nextUpdate_,
		_SeqOfTBSCertList_revokedCertificates_element revokedCertificates_,
		Extensions crlExtensions_
	) {
		version = version_;
		signature = signature_;
		issuer = issuer_;
		thisUpdate = thisUpdate_;
		nextUpdate = nextUpdate_;
		revokedCertificates = revokedCertificates_;
		crlExtensions = crlExtensions_;
	}

	/**
	 * Sets only the three components encode requires; the optional ones keep their default null,
	 * so they are omitted from the encoding.
	 */
	public TBSCertList(
		AlgorithmIdentifier signature_,
		Name issuer_,
		Time thisUpdate_
	) {
		signature = signature_;
		issuer = issuer_;
		thisUpdate = thisUpdate_;
	}

	public TBSCertList(
		long version_,
		AlgorithmIdentifier signature_,
		Name issuer_,
		Time thisUpdate_,
		Time nextUpdate_,
		_SeqOfTBSCertList_revokedCertificates_element revokedCertificates_,
		Extensions crlExtensions_
	) {
		// Wraps the plain number in a new Version, so this field is never null after this
		// constructor.
		version = new Version(version_);
		signature = signature_;
		issuer = issuer_;
		thisUpdate = thisUpdate_;
		nextUpdate = nextUpdate_;
		revokedCertificates = revokedCertificates_;
		crlExtensions = crlExtensions_;
	}

	public void init() {
		version = null;
		signature = null;
		issuer = null;
		thisUpdate = null;
		nextUpdate = null;
		revokedCertificates = null;
		crlExtensions = null;
	}

	/**
	 * Compares the seven components pairwise, treating two nulls as equal and a null against a
	 * non-null as different.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if ( !(obj instanceof TBSCertList) )
			return false;
		TBSCertList other = (TBSCertList) obj;
		if (version == null) {
			if (other.version != null)
				return false;
		} else if (!version.equals(other.version))
			return false;
		if (signature == null) {
			if (other.signature != null)
				return false;
		} else if (!signature.equals(other.signature))
			return false;
		if (issuer == null) {
			if (other.issuer != null)
				return false;
		} else if (!issuer.equals(other.issuer))
			return false;
		if (thisUpdate == null) {
			if (other.thisUpdate != null)
				return false;
		} else if (!thisUpdate.equals(other.thisUpdate))
			return false;
		if (nextUpdate == null) {
			if (other.nextUpdate != null)
				return false;
		} else if (!nextUpdate.equals(other.nextUpdate))
			return false;
		if (revokedCertificates == null) {
			if (other.revokedCertificates != null)
				return false;
		} else if (!revokedCertificates.equals(other.revokedCertificates))
			return false;
		if (crlExtensions == null) {
			if (other.crlExtensions != null)
				return false;
		} else if (!crlExtensions.equals(other.crlExtensions))
			return false;
		return true;
	}

	/**
	 * Null components are skipped rather than hashed as zero; for example, with only signature set
	 * the result is 31 * 1 + signature.hashCode().
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		if (version != null)
			result = PRIME * result + version.hashCode();
		if (signature != null)
			result = PRIME * result + signature.hashCode();
		if (issuer != null)
			result = PRIME * result + issuer.hashCode();
		if (thisUpdate != null)
			result = PRIME * result + thisUpdate.hashCode();
		if (nextUpdate != null)
			result = PRIME * result + nextUpdate.hashCode();
		if (revokedCertificates != null)
			result = PRIME * result + revokedCertificates.hashCode();
		if (crlExtensions != null)
			result = PRIME * result + crlExtensions.hashCode();
		return result;
	}

	public void decode(
		Asn1BerDecodeBuffer _bb,
		boolean _explicit,
		int _expectedLength
	) throws Asn1Exception,
		IOException{

		// Read once here; the required-field checks below test this snapshot, not the live
		// counter.
		int flow = AlgorithmIdentifier.flowCounter;
		int _len, _totalLen, _subLen1;

		// With _explicit the outer SEQUENCE tag is consumed and its length used; otherwise the
		// caller has already read the header and passes the content length.
		_len = _explicit ? matchTag( _bb, Asn1Tag.SEQUENCE ) : _expectedLength;

		// Clears values left from an earlier decode, so absent optional components end up null.
		init();
		Asn1BerDecodeContext context =
			new Asn1BerDecodeContext( _bb,_len );
			IntHolder _lenHolder;
			_lenHolder = new IntHolder();
			// Universal primitive tag 2; if the first element has another tag, version stays null
			// and matching moves on to signature.
			if (context.matchElemTag( (short)0,(short)0, 2,
				_lenHolder, false )) {
					version = new Version();
					version.decode( _bb, true, _lenHolder.value );
			}
			if (context.matchElemTag( (short)0,(short)32, 16,
				_lenHolder, false )) {
					signature = new AlgorithmIdentifier();
					signature.decode( _bb, true, _lenHolder.value );
			}
			else
				throw new Asn1MissingRequiredException( _bb, labels[4] );
			if (flow != 0)
				throw new Asn1MissingRequiredException( _bb, labels[4] );
			// Both signature and issuer expect a universal constructed SEQUENCE (tag 16), so they
			// are told apart only by their order.
			if (context.matchElemTag( (short)0,(short)32, 16,
				_lenHolder, false )) {
					issuer = new Name();
					issuer.decode( _bb, true, _lenHolder.value );
			}
			else
				throw new Asn1MissingRequiredException( _bb, labels[3] );
			if (flow != 0)
				throw new Asn1MissingRequiredException( _bb, labels[3] );
			// The Time component is recognised by peeking, without consuming, for tag 23 or 24;
			// running out of bytes or finding another tag both raise a missing-required error.
			if (!context.expired()) {
				Asn1Tag thisUpdate_tag = _bb.peekTag();
				if (thisUpdate_tag.equals( (short)0,(short)0, 23) ||
					thisUpdate_tag.equals( (short)0,(short)0, 24)
				) {
					thisUpdate = new Time();
					thisUpdate.decode( _bb, true, _lenHolder.value );
				}
				else
					throw new Asn1MissingRequiredException( _bb, labels[6] );
			}
			else
				throw new  Asn1MissingRequiredException( _bb, labels[5] );
			if (flow != 0)
				throw new Asn1MissingRequiredException( _bb, labels[6] );
			// nextUpdate is taken only when the next tag is 23 or 24; any other tag leaves it null
			// and lets the revoked list or extensions match instead.
			if (!context.expired()) {
				Asn1Tag nextUpdate_tag = _bb.peekTag();
				if (nextUpdate_tag.equals( (short)0,(short)0, 23) ||
					nextUpdate_tag.equals( (short)0,(short)0, 24)
				) {
					nextUpdate = new Time();
					nextUpdate.decode( _bb, true, _lenHolder.value );
				}
			}
			if (context.matchElemTag( (short)0,(short)32, 16,
				_lenHolder, false )) {
					revokedCertificates = new _SeqOfTBSCertList_revokedCertificates_element();
					revokedCertificates.decode( _bb, true, _lenHolder.value );
			}
			// Context-specific constructed tag [0] carries the extensions; the byte count before
			// and after decoding measures how much the inner value consumed.
			if (context.matchElemTag( (short)128,(short)32, 0,
				_lenHolder, true )) {
				_totalLen = _bb.getByteCount();
				crlExtensions = new Extensions();
				crlExtensions.decode( _bb, true, _lenHolder.value );
				_subLen1 = _bb.getByteCount() - _totalLen;
				// The consumed count must equal the length from the [0] header unless that held
				// length is -9999.
				if ((_subLen1 != _lenHolder.value) && (_lenHolder.value !=-9999))
				  throw new Asn1InvalidLengthException();
			}
			// Bytes left in the context must start with one of the component tags, or decoding
			// fails with a sequence-order error.
			if (!context.expired() ) {
				Asn1Tag tag = _bb.peekTag();
				if (!(tag.equals( (short)0,(short)0, 2) || tag.equals( (short)0,(short)32, 16) || tag.equals( (short)0,(short)32, 16) || tag.equals( (short)128,(short)32, 0)))
					throw new Asn1SeqOrderException();
			}
		// advance the shared counter read at the start of decode and encode
		if (BaseASNWrapper.decodeFlag) {
			flow++;
			AlgorithmIdentifier.flowCounter = flow;
		}
	} /* End of decode method */

	public int encode(
		Asn1BerEncodeBuffer _bb,
		boolean _explicit
	) throws Asn1Exception {

		int flow = AlgorithmIdentifier.flowCounter;
		int _totalLen, _len;

		_totalLen = 0;

		// The [0] header is written after its content because its length is known only once the
		// extensions are encoded.
		if (crlExtensions != null) {
			_len = crlExtensions.encode(_bb, true);
			_totalLen += _len;
			_totalLen += _bb.encodeTagAndLength((short)128,(short)32,0,_len);
		}

		if (revokedCertificates != null) {
			_len = revokedCertificates.encode(_bb, true);
			_totalLen += _len;
		}

		if (nextUpdate != null) {
			_len = nextUpdate.encode(_bb, true);
			_totalLen += _len;
		}

		// A null required component throws immediately; a non-null one still throws when the
		// counter snapshot is nonzero.
		if (thisUpdate != null) {
			_len = thisUpdate.encode(_bb, true);
			_totalLen += _len;
			if (flow != 0)
				throw new Asn1MissingRequiredException(labels[0]);
		} else {
			throw new Asn1MissingRequiredException(labels[0]);
		}

		if (issuer != null) {
			_len = issuer.encode(_bb, true);
			_totalLen += _len;
			if (flow != 0)
				throw new Asn1MissingRequiredException(labels[2]);
		} else {
			throw new Asn1MissingRequiredException(labels[2]);
		}

		if (signature != null) {
			_len = signature.encode(_bb, true);
			_totalLen += _len;
			if (flow != 0)
				throw new Asn1MissingRequiredException(labels[1]);
		} else {
			throw new Asn1MissingRequiredException(labels[1]);
		}

		// version is written last and optionally, matching its position as the first element that
		// decode reads.
		if (version != null) {
			_len = version.encode(_bb, true);
			_totalLen += _len;
		}

		// For example, 300 bytes of content get a 4-byte SEQUENCE header (tag plus a three-byte
		// length form), so 304 is returned; without _explicit only 300 is returned and the caller
		// writes the header.
		if ( _explicit ) {
			int _seqLen = _totalLen;
			_seqLen += _bb.encodeTagAndLength( Asn1Tag.SEQUENCE, _seqLen );
			 return _seqLen;
		}
		else return _totalLen;
	} /* End of encode method */

	public void print(PrintStream _out, String _varName, int _level) {

		// Prints the name line at _level, each present component one level deeper, then an empty
		// line at the starting indent.
		indent( _out, _level );
		_out.println( _varName + labels[12] );
		if (version != null) {
			version.print( _out, labels[14], _level + 1);
		}
		if (signature != null) {
			signature.print( _out, labels[7], _level + 1);
		}
		if (issuer != null) {
			issuer.print( _out, labels[11], _level + 1);
		}
		if (thisUpdate != null) {
			thisUpdate.print( _out, labels[8], _level + 1);
		}
		if (nextUpdate != null) {
			nextUpdate.print( _out, labels[9], _level + 1);
		}
		if (revokedCertificates != null) {
			revokedCertificates.print( _out, labels[10], _level + 1);
		}
		if (crlExtensions != null) {
			crlExtensions.print( _out, labels[13], _level + 1);
		}
		indent( _out, _level );
		_out.println( "" );
	} /* End of print method */

	/* Declarations */

	/** Removes the XOR mask from a stored label. */
	private static String unmask(String masked) {
		// Each character is XORed with a key chosen by its position modulo 5, so the five keys
		// repeat every five characters; applying the same routine twice restores the input.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 102;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The result is interned, so equal labels share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Looked up by index both for the field names in missing-required errors and for the names
	 * print shows.
	 */
	private static final String[] labels = {unmask(""),unmask(""),unmask(""),unmask(""),unmask(""),unmask(""),unmask(""),unmask(""),unmask(""),unmask(""),unmask(""),unmask(""),unmask(""),unmask(""),unmask("")};
	static {
		// Runs once when the class is loaded, before any instance can be created.
		setKey(KeyHolder.DecodeKey);
	}
}
