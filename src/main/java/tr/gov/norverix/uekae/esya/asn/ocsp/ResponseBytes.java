/*
 * Holds an OCSP response body as a BER SEQUENCE of a response-type object identifier followed by
 * an octet string carrying the encoded response. Both elements are mandatory, and the class
 * converts them to and from BER through the asn1j runtime. A static block builds a seven-entry
 * string table at class load, used for exception texts and print labels. decode clears the fields,
 * reads the two elements in order and rejects a repeated one. encode writes them in reverse into
 * the back-to-front buffer, and each step of both also throws when the shared
 * _ocspValues.SyntaxKeys is non-zero.
 */
package tr.gov.norverix.uekae.esya.asn.ocsp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class ResponseBytes extends Asn1Type
	{
		private static final long serialVersionUID = 55L;
		public Asn1ObjectIdentifier responseType;
		public Asn1OctetString response;

		/**
		 * Slots 3 to 6 are exception texts (6 and 5 in decode, 4 and 3 in encode) and slots 0 to 2
		 * are print labels.
		 */
		private static final String [] decodedStrings;

		static {
			// Seven passes, each XORing current with a key cycled over five values by position
			// (index mod 5), interning the result and filling slots 0 to 6 in turn; case 6 leaves
			// the loop.
			String[] strings = new String[7];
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
							cKey = 29;
							break;
						case 1:
							cKey = 71;
							break;
						case 2:
							cKey = 102;
							break;
						case 3:
							cKey = 31;
							break;
						default:
							cKey = 27;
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
						tempStrings = strings;
						tempIndex = 5;
						current = "";
						state = 4;
						break;
					}
					case 5: {
						tempStrings[tempIndex] = current;
						tempStrings = strings;
						tempIndex = 6;
						current = "";
						state = 5;
						break;
					}
					case 6: {
						tempStrings[tempIndex] = current;
						break decoding;
					}
				}
			}
			decodedStrings = strings;
			ResponseBytes.setKey(KeyHolder.DecodeKey);
		}

		/**
		 *  Creates a new ResponseBytes.
		 */
		public ResponseBytes()
		{
			init();
		}

		/**
		 *  Creates a new ResponseBytes, initializing all fields.
		 */
		public ResponseBytes(
			Asn1ObjectIdentifier responseType_,
			Asn1OctetString response_
		)
		{
			responseType = responseType_;
			response = response_;
		}

		/**
		 *  Creates a new ResponseBytes, initializing all fields.
		 */
		public ResponseBytes(
			int[] responseType_,
			byte[] response_
		)
		{
			// Wraps raw arrays: the int array supplies the identifier's component values and the
			// byte array the octet string content.
			responseType = new Asn1ObjectIdentifier (responseType_);
			response = new Asn1OctetString (response_);
		}

		/**
		 *  Initializes all fields.
		 */
		public void init()
		{
			responseType = null;
			response = null;
		}

		@Override
		public void decode(
			Asn1BerDecodeBuffer _decodeBuf,
			boolean _explicit,
			int _implicitLength
		) throws Asn1Exception, IOException
		{
			// Read once so every check in this call sees the same value.
			final int SyntaxKeys = _ocspValues.SyntaxKeys;
			int len;
			// With _explicit the outer SEQUENCE tag is matched and its length read; otherwise the
			// caller passes the content length of an implicitly tagged value.
			if (_explicit)
				len = matchTag(_decodeBuf, Asn1Tag.SEQUENCE);
			else
				len = _implicitLength;

			// Nulls both fields first so values from an earlier decode of this instance do not
			// survive.
			init();
			Asn1BerDecodeContext context =
				new Asn1BerDecodeContext(_decodeBuf, len);

			IntHolder lenHolder = new IntHolder();
			// Universal class, primitive form, tag 6 is OBJECT IDENTIFIER; it must be the first
			// element or the decode throws with slot 6.
			if (!context.matchElemTag ((short)0, (short)0, 6,
					lenHolder, false)) {

				throw new Asn1MissingRequiredException (_decodeBuf, decodedStrings[6]);
			}

			responseType = new Asn1ObjectIdentifier();
			responseType.decode (_decodeBuf, true, lenHolder.value);

			if (SyntaxKeys != 0)
				throw new Asn1MissingRequiredException (_decodeBuf, decodedStrings[6]);

			// Tag 4 is OCTET STRING and must follow the identifier directly; its absence throws
			// with slot 5.
			if (!context.matchElemTag ((short)0, (short)0, 4,
					lenHolder, false)) {

				throw new Asn1MissingRequiredException (_decodeBuf, decodedStrings[5]);
			}

			response = new Asn1OctetString();
			response.decode (_decodeBuf, true, lenHolder.value);

			if (SyntaxKeys != 0)
				throw new Asn1MissingRequiredException (_decodeBuf, decodedStrings[5]);

			// If content remains and the next tag is another identifier or octet string, an
			// element is repeated, so the decode throws; other trailing tags are not read here.
			if (!context.expired ()) {
				Asn1Tag tag = _decodeBuf.peekTag ();
				if (tag.equals ((short)0, (short)0, 6) ||
					tag.equals ((short)0, (short)0, 4)) {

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
			final int SyntaxKeys = _ocspValues.SyntaxKeys;
			// The buffer fills back to front, so response is encoded before responseType to leave
			// the identifier first on the wire; each missing field throws with its own text.
			int len = 0;
			if (response != null)
				len += response.encode (_encodeBuf, true);
			else
				throw new Asn1MissingRequiredException (decodedStrings[4]);

			if (SyntaxKeys != 0)
				throw new Asn1MissingRequiredException (decodedStrings[4]);

			if (responseType != null)
				len += responseType.encode (_encodeBuf, true);
			else
				throw new Asn1MissingRequiredException (decodedStrings[3]);

			if (SyntaxKeys != 0)
				throw new Asn1MissingRequiredException (decodedStrings[3]);

			// len is the content length; an 11-byte identifier encoding and a 200-byte octet
			// string encoding give 211, and an explicit call adds a one-byte tag and a two-byte
			// long-form length (211 exceeds 127), returning 214.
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
			// Prints the header with slot 2, then each present field one level deeper labelled
			// with slots 0 and 1, then an indented blank line.
			_out.println (_varName + decodedStrings[2]);
			if (responseType != null)
				responseType.print (_out, decodedStrings[0], _level + 1);

			if (response != null)
				response.print (_out, decodedStrings[1], _level + 1);

			indent (_out, _level);
			_out.println ("");
		}
	}
