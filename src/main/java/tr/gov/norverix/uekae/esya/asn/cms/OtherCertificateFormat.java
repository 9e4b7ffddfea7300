/*
 * Holds the CMS OtherCertificateFormat value, an object identifier naming a certificate format
 * plus an untyped open-type value carrying the certificate, and converts it to and from BER with
 * the ASN1J runtime. decode reads a SEQUENCE whose first element must be an OBJECT IDENTIFIER and
 * whose second element is taken as it stands, whatever its tag. encode writes the two fields in
 * reverse order, because the BER encode buffer fills from the end, and then prepends the SEQUENCE
 * header. Both fields are public and start null, and encode refuses to run while either is null.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class OtherCertificateFormat extends Asn1Type {

	private static final long serialVersionUID = 55L;

	/**
	 * Identifier of the certificate format, read from universal tag 6 and required by encode.
	 */
	public Asn1ObjectIdentifier otherCertFormat;

	/**
	 * The certificate kept as an open type, so any element tag is accepted here; how to read it
	 * depends on otherCertFormat.
	 */
	public Asn1OpenType         otherCert;


	/**
	 * Starts with both fields null, the same state decode resets to before filling them.
	 */
	public OtherCertificateFormat() {
		init();
	}

	public OtherCertificateFormat(Asn1ObjectIdentifier otherCertFormat_, Asn1OpenType otherCert_) {
		otherCertFormat = otherCertFormat_;
		otherCert = otherCert_;
	}

	/**
	 * Builds the identifier from its arc numbers, so {1, 2, 3} becomes OID 1.2.3.
	 */
	public OtherCertificateFormat(int [] otherCertFormat_, Asn1OpenType otherCert_) {
		otherCertFormat = new Asn1ObjectIdentifier(otherCertFormat_);
		otherCert = otherCert_;
	}

	/**
	 * decode calls this so that a reused object keeps nothing from an earlier value.
	 */
	public void init() {
		otherCertFormat = null;
		otherCert = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer _b, boolean willBeExplicit, int expectedTagCount) throws Asn1Exception, IOException {
		int flag = CMSVersion.flowFlag;
		int _expectedTagCount = expectedTagCount;
		// When explicit, the outer SEQUENCE tag is consumed here and its length becomes the byte
		// count the context tracks; otherwise the caller has already read the tag and passes that
		// length in.
		if (willBeExplicit)
		{
			try
			{
				_expectedTagCount = matchTag(_b, Asn1Tag.SEQUENCE);
			}
			catch (Asn1Exception e)
			{
				throw e;
			}
		}
		init();
		Asn1BerDecodeContext _context = new Asn1BerDecodeContext(_b, _expectedTagCount);

		IntHolder _elemLen = new IntHolder();

		try {
			// Universal primitive tag 6 is OBJECT IDENTIFIER; matchElemTag leaves the element
			// length in _elemLen so the identifier decode reads exactly that many bytes.
			if (!_context.matchElemTag((short)0, (short)0, 6, _elemLen, false))
				throw new Asn1MissingRequiredException(_b, labels[0]);
			otherCertFormat = new Asn1ObjectIdentifier();
			otherCertFormat.decode(_b, true, _elemLen.value);
			if (flag != 0)
				throw new Asn1MissingRequiredException(_b, labels[0]);
		}
		catch (Asn1Exception _ex) {
			throw _ex;
		}

		try {
			// An open type has no fixed tag, so the only check is that bytes remain in the
			// sequence; decoding with explicit true reads the whole next element, tag included.
			if (_context.expired())
				throw new Asn1MissingRequiredException(_b);
			otherCert = new Asn1OpenType();
			otherCert.decode(_b, true, 0);
			if (flag != 0)
				throw new Asn1MissingRequiredException(_b);
		}
		catch (Asn1Exception _ex) {
			throw _ex;
		}

		// A second identifier here means the fields are repeated or out of order and is reported
		// as a sequence-order error; other trailing elements are left unread.
		if ((!_context.expired())) {
			Asn1Tag _tag = _b.peekTag();
			if (_tag.equals((short)0, (short)0, 6))
				throw new Asn1SeqOrderException();
		}

		// -9999 marks an indefinite-length SEQUENCE, whose end-of-contents marker must be consumed
		// here so the caller resumes after it.
		if ((willBeExplicit) && (_expectedTagCount == -9999))
		{
			matchTag(_b, Asn1Tag.EOC);
		}
	}

	/** Encode the <code>OtherCertificateFormat</code> object.
	 * @param _b The <code>Asn1BerEncodeBuffer</code> that will hold
	 * the BER-encoded value.
	 * @param willBeExplicit indicates if the encoding has to be explicit
	 * or not.
	 * @return The length of the encoding.
	 * @exception Asn1Exception if a required component is missing or
	 * there is an encoding error.
	 */
	@Override
	public int encode(Asn1BerEncodeBuffer _b, boolean willBeExplicit) throws Asn1Exception
	{
		int flag = CMSVersion.flowFlag;
		int _ret = 0;

		// otherCert is encoded first because the buffer is filled back to front, so it ends up
		// after the identifier in the output.
		if (otherCert == null)
			throw new Asn1MissingRequiredException(labels[2]);
		_ret += otherCert.encode(_b, true);
		if (flag != 0)
			throw new Asn1MissingRequiredException(labels[2]);

		if (otherCertFormat == null)
			throw new Asn1MissingRequiredException(labels[1]);
		_ret += otherCertFormat.encode(_b, true);
		if (flag != 0)
			throw new Asn1MissingRequiredException(labels[1]);

		if ((willBeExplicit)) {
			// _ret holds the content length at this point; for example, 10 bytes of fields get a
			// two-byte SEQUENCE header and the method returns 12.
			_ret += _b.encodeTagAndLength
				(Asn1Tag.SEQUENCE, _ret);
		}

		return _ret;
	}

	/** Print method.
	 * @param _out The <code>PrintStream</code> to write
	 * the output.
	 * @param _varName The variable name of the BER encoding.
	 * @param _level The indentation level of the output.
	 */
	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + labels[5]);

		if ((otherCertFormat) != null) {
			otherCertFormat.print(_out, labels[3], _level+1);
		}
		if ((otherCert) != null) {
			otherCert.print(_out, labels[4], _level+1);
		}

		indent(_out, _level);
		_out.println("");
	}

	private static final String[] labels;

	static {
		// Built once when the class loads and used in the missing-field errors and print output.
		labels = new String[] {
			decodeLabel(""),
			decodeLabel(""),
			decodeLabel(""),
			decodeLabel(""),
			decodeLabel(""),
			decodeLabel("")
		};
		setKey(KeyHolder.DecodeKey);
	}

	/** Recovers a label by XOR-ing each character with a repeating five-value mask. */
	private static String decodeLabel(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 87;
				break;
			case 1:
				mask = 115;
				break;
			case 2:
				mask = 67;
				break;
			case 3:
				mask = 82;
				break;
			default:
				mask = 35;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
