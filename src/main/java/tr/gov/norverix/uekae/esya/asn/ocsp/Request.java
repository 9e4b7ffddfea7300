/*
 * Holds one entry of an OCSP request as a BER SEQUENCE: a mandatory CertID, then an optional
 * extensions list under explicit context tag [0]. The class converts it to and from BER through
 * the asn1j runtime. A static block fills a string table once at class load, and decode, encode
 * and print take their exception and label texts from it by index. decode clears the fields with
 * init, reads the elements in order and rejects repeats. encode writes the elements in reverse
 * order into the buffer, and both decode and encode throw when the shared _ocspValues.SyntaxKeys
 * is non-zero.
 */
package tr.gov.norverix.uekae.esya.asn.ocsp;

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

import tr.gov.norverix.uekae.esya.asn.x509.Extensions;

public class Request extends Asn1Type
{
	private static final long serialVersionUID = 55L;
	public CertID reqCert;
	public Extensions singleRequestExtensions;

	/**
	 * Slots 0 and 4 serve as exception texts for a missing CertID in decode and encode, and slots
	 * 1 to 3 serve as print labels.
	 */
	private static final String [] decodedStrings;

	static {
		// Each pass XORs the characters of current with a key that cycles through five values by
		// position (index mod 5), interns the result and stores it in the next slot; state counts
		// passes, so five passes fill slots 0 to 4 and case 4 leaves the loop.
		String[] strings = new String[5];
		String[] tempStrings = strings;
		int tempIndex = 0;
		String current = "";
		int state = -1;

		decoding:
		while (true) {
			state++;
			final char[] cArray = current.toCharArray();
			final int cLength = cArray.length;
			int cPos = 0;
			// the characters are transformed while any remain
			while (cPos < cLength) {
				final char cChar = cArray[cPos];
				final int cIndex = cPos % 5;
				int cKey = 0;
				switch (cIndex) {
					case 0:
						cKey = 89;
						break;
					case 1:
						cKey = 126;
						break;
					case 2:
						cKey = 95;
						break;
					case 3:
						cKey = 5;
						break;
					default:
						cKey = 30;
						break;
				}
				cArray[cPos] = (char) (cChar ^ cKey);
				cPos++;
			}

			current = new String(cArray).intern();
			switch (state) {
				case 0: {
					tempStrings[tempIndex] = current;
					tempStrings = strings;
					tempIndex = 1;
					current = "";
					state = 0;
					break;
				}
				case 1: {
					tempStrings[tempIndex] = current;
					tempStrings = strings;
					tempIndex = 2;
					current = "";
					state = 1;
					break;
				}
				case 2: {
					tempStrings[tempIndex] = current;
					tempStrings = strings;
					tempIndex = 3;
					current = "";
					state = 2;
					break;
				}
				case 3: {
					tempStrings[tempIndex] = current;
					tempStrings = strings;
					tempIndex = 4;
					current = "";
					state = 3;
					break;
				}
				case 4: {
					tempStrings[tempIndex] = current;
					break decoding;
				}
			}
		}
		decodedStrings = strings;
		Request.setKey(KeyHolder.DecodeKey);
	}

	/**
	 *  Creates a new Request.
	 */
	public Request()
	{
		init();
	}

	/**
	 *  Creates a new Request, initializing all fields.
	 */
	public Request(
		CertID reqCert_,
		Extensions singleRequestExtensions_
	)
	{
		reqCert = reqCert_;
		singleRequestExtensions = singleRequestExtensions_;
	}

	/**
	 *  Creates a new Request, initializing mandatory fields.
	 */
	public Request(
		CertID reqCert_
	)
	{
		// Leaves singleRequestExtensions at its default null, so encode omits the [0] element.
		reqCert = reqCert_;
	}

	/**
	 *  Initializes all fields.
	 */
	public void init()
	{
		reqCert = null;
		singleRequestExtensions = null;
	}

	@Override
	public void decode(
		Asn1BerDecodeBuffer _decodeBuf,
		boolean _explicit,
		int _implicitLength
	) throws Asn1Exception, IOException
	{
		int len;
		if (_explicit)
			len = matchTag(_decodeBuf, Asn1Tag.SEQUENCE);
		else
			len = _implicitLength;

		// Clears both fields so that an instance decoded again keeps no extensions from an earlier
		// decode when the [0] element is absent.
		init();
		Asn1BerDecodeContext context =
			new Asn1BerDecodeContext(_decodeBuf, len);

		IntHolder lenHolder = new IntHolder();
		// Class 0, constructed form (32), tag 16 is a universal SEQUENCE; the CertID must come
		// first, and its absence throws with slot 0 as the text.
		if (!context.matchElemTag ((short)0, (short)32, 16,
				lenHolder, false)) {

			throw new Asn1MissingRequiredException (_decodeBuf, decodedStrings[0]);
		}

		reqCert = new CertID();
		reqCert.decode (_decodeBuf, true, lenHolder.value);

		if (_ocspValues.SyntaxKeys != 0)
			throw new Asn1MissingRequiredException (_decodeBuf, decodedStrings[0]);

		// A context-specific (128) constructed tag [0] here wraps the extensions; when it is
		// absent the field stays null and decoding goes on.
		if (context.matchElemTag ((short)128, (short)32, 0,
				lenHolder, true)) {

			int startContent = _decodeBuf.getByteCount();

			singleRequestExtensions = new Extensions();
			singleRequestExtensions.decode (_decodeBuf, true, lenHolder.value);

			// Check actual length vs. decoded length; -9999 marks an indefinite length
			int actualLen = _decodeBuf.getByteCount() - startContent;
			if (actualLen != lenHolder.value &&
				lenHolder.value != -9999) {

				throw new Asn1InvalidLengthException();
			}
		}

		// Remaining content that starts with a CertID or [0] tag means an element is repeated or
		// out of order, so it throws; other trailing tags are left unread.
		if (!context.expired ()) {
			Asn1Tag tag = _decodeBuf.peekTag ();
			if (tag.equals ((short)0, (short)32, 16) ||
				tag.equals ((short)128, (short)32, 0)) {

				throw new Asn1SeqOrderException ();
			}
		}
	}

	@Override
	public int encode(
		Asn1BerEncodeBuffer _encodeBuf,
		boolean _explicit
	) throws Asn1Exception
	{
		// The BER buffer fills from the end backward, so the extensions are encoded first and
		// reqCert after them, giving the wire order reqCert then [0].
		int len = 0;
		if (singleRequestExtensions != null) {
			len += singleRequestExtensions.encode (_encodeBuf, true);
			// Adds the [0] header bytes to len, so 20 bytes of extensions plus a one-byte tag and
			// one-byte length give 22.
			len += _encodeBuf.encodeTagAndLength ((short)128, (short)32, 0, len);
		}

		if (reqCert != null)
			len += reqCert.encode (_encodeBuf, true);
		else
			throw new Asn1MissingRequiredException (decodedStrings[4]);

		if (_ocspValues.SyntaxKeys != 0)
			throw new Asn1MissingRequiredException (decodedStrings[4]);

		// Only an explicit encode adds the outer SEQUENCE header; otherwise the returned length
		// counts content bytes only.
		if (_explicit)
			len += _encodeBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, len);

		return len;
	}

	@Override
	public void print(
		PrintStream _out,
		String _varName,
		int _level
	)
	{
		indent (_out, _level);
		// Prints the name followed by slot 3, then each present field one level deeper labelled by
		// slots 1 and 2, then an indented blank line.
		_out.println (_varName + decodedStrings[3]);
		if (reqCert != null)
			reqCert.print (_out, decodedStrings[1], _level + 1);

		if (singleRequestExtensions != null)
			singleRequestExtensions.print (_out, decodedStrings[2], _level + 1);

		indent (_out, _level);
		_out.println ("");
	}
}
