/*
 * Holds the five fields of an ASN.1 SEQUENCE (version, responder identity, production time, single
 * responses and optional extensions) and converts them to and from BER through the asn1j runtime.
 * decode reads the fields in sequence order from a decode buffer. encode writes them last to first
 * into an encode buffer and then adds the SEQUENCE header, and print writes an indented dump. All
 * three methods use fieldLabels, which the static initializer fills once when the class loads.
 * decode calls init first, so a reused instance starts again from version 0 and null fields.
 */
package tr.gov.norverix.uekae.esya.asn.ocsp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.Extensions;

public class ResponseData extends Asn1Type 
{
	private static final long serialVersionUID = 55L;

	/**
	 * Set to Version(0) by init and by the constructors that take no version; encode leaves it out
	 * when it equals 0.
	 */
	public Version version;

	public ResponderID	responderID;

	public Asn1GeneralizedTime	producedAt;

	public _SeqOfSingleResponse	responses;

	/**
	 * Optional: when null, encode writes no [1] element, and it stays null after a decode that
	 * finds no [1] tag.
	 */
	public Extensions	responseExtensions;


	public ResponseData() {
		init();
	}

	public ResponseData (Version version_,
						 ResponderID responderID_,
						 Asn1GeneralizedTime producedAt_,
						 _SeqOfSingleResponse responses_,
						 Extensions responseExtensions_)
	{
		version	= version_;
		responderID	= responderID_;
		producedAt	= producedAt_;
		responses	= responses_;
		responseExtensions	= responseExtensions_;
	}

	/**
	 * Sets version to 0, which encode then omits, and leaves responseExtensions null.
	 */
	public ResponseData (ResponderID responderID_,
						 Asn1GeneralizedTime producedAt_,
						 _SeqOfSingleResponse responses_) 

	{
		this.version = new Version(0);
		responderID	= responderID_;
		producedAt	= producedAt_;
		responses	= responses_;
	}

	/**
	 * Wraps a raw version number and a time string in their ASN.1 types; the string goes straight
	 * to the Asn1GeneralizedTime constructor.
	 */
	public ResponseData (long version_,
						 ResponderID responderID_,
						 String producedAt_,
						 _SeqOfSingleResponse responses_,
						 Extensions responseExtensions_)
	{
		version	= new Version (version_);
		responderID	= responderID_;
		producedAt	= new Asn1GeneralizedTime (producedAt_);
		responses	= responses_;
		responseExtensions	= responseExtensions_;
	}

	public ResponseData (ResponderID responderID_,
						 String producedAt_,
						 _SeqOfSingleResponse responses_) 

	{
		this.version = new Version(0);
		responderID	= responderID_;
		producedAt	= new Asn1GeneralizedTime (producedAt_);
		responses	= responses_;
	}

	/**
	 * Uses Version(0) rather than null, so a decoded input with no version element reads as
	 * version 0.
	 */
	public void init()
	{
		version = new Version(0);
		responderID = null;
		producedAt = null;
		responses = null;
		responseExtensions = null;
	}

	/**
	 * When expTag is true, the outer SEQUENCE tag is matched and its length replaces elmLen; the
	 * decode context then limits reading to that many bytes.
	 */
	public void decode (Asn1BerDecodeBuffer buf, boolean expTag, int elmLen)
		throws Asn1Exception, IOException {
		try {
			if (expTag)
				elmLen = matchTag(buf, Asn1Tag.SEQUENCE);
			int seqLen = elmLen;

			init();
			Asn1BerDecodeContext ctx = new Asn1BerDecodeContext(buf, seqLen);

			IntHolder lenHolder = new IntHolder();

			// Version is optional and wrapped in explicit constructed context tag [0]; after
			// decoding, the bytes consumed must equal the tag's length unless the holder reports
			// -9999.
			if (ctx.matchElemTag((short)0x80, (short)0x20, 0, lenHolder, true)) {
				long startPos = buf.getByteCount();
				version = new Version();
				version.decode (buf, true, lenHolder.value);
				long elemLen = buf.getByteCount() - startPos;
				if (elemLen != lenHolder.value &&
					lenHolder.value != -9999)
					throw new Asn1InvalidLengthException();
			}

			// The responder identity is accepted only when the peeked tag is [1] or [2]; any other
			// tag, or running out of content here, is an error.
			if (!ctx.expired()) {
				Asn1Tag tag = buf.peekTag();
				if (tag.equals((short)0x80, (short)0x20, 1) ||
					tag.equals((short)0x80, (short)0x20, 2)) {
					responderID = new ResponderID();
					responderID.decode (buf, true, lenHolder.value);
				}
				else
					throw new Asn1MissingRequiredException (buf, fieldLabels[1]);
			}
			else
				throw new Asn1MissingRequiredException (buf, fieldLabels[3]);

			// Universal tag 24 is GeneralizedTime, and this element is required.
			if (ctx.matchElemTag((short)0x00, (short)0x00, 24, lenHolder, false)) {
				producedAt = new Asn1GeneralizedTime (true);
				producedAt.decode (buf, true, lenHolder.value);
			}
			else
				throw new Asn1MissingRequiredException (buf, fieldLabels[2]);

			// Universal constructed tag 0x10 is a SEQUENCE holding the single responses, and it is
			// required.
			if (ctx.matchElemTag((short)0x00, (short)0x20, 0x10, lenHolder, false)) {
				responses = new _SeqOfSingleResponse();
				responses.decode (buf, true, lenHolder.value);
			}
			else
				throw new Asn1MissingRequiredException (buf, fieldLabels[0]);

			// Optional extensions sit in explicit context tag [1] and get the same length check as
			// version.
			if (ctx.matchElemTag((short)0x80, (short)0x20, 1, lenHolder, true)) {
				long startPos = buf.getByteCount();
				responseExtensions = new Extensions();
				responseExtensions.decode (buf, true, lenHolder.value);
				long elemLen = buf.getByteCount() - startPos;
				if (elemLen != lenHolder.value &&
					lenHolder.value != -9999)
					throw new Asn1InvalidLengthException();
			}

			// If bytes remain and the next tag belongs to a field already handled, the elements
			// are out of order or repeated, so decoding fails; any other trailing tag is left
			// unread.
			if (!ctx.expired()) {
				Asn1Tag tag = buf.peekTag();
				if (tag.equals((short)0x80, (short)0x20, 0) ||
					tag.equals((short)0x00, (short)0x00, 24) ||
					tag.equals((short)0x00, (short)0x20, 0x10) ||
					tag.equals((short)0x80, (short)0x20, 1))
					throw new Asn1SeqOrderException();
			}
		} // try
		catch (Asn1Exception e) {
			throw e;
		}
	}
	

	/**
	 * Writes fields last to first, so the buffer fills backward and each length is known before
	 * its header is written; the return value is the total bytes written, counting the outer
	 * SEQUENCE header only when explicit is true.
	 */
	public int encode (Asn1BerEncodeBuffer buf, boolean explicit)
		throws Asn1Exception {
		try {
			int encodeLen = 0;

			if (responseExtensions != null) {

				// The extensions are encoded before their [1] header, whose length is their
				// encoded size; for example, 40 bytes of extensions plus a 2-byte tag-and-length
				// header add 42 to encodeLen.
				int totalLen = responseExtensions.encode (buf, true);
				encodeLen += totalLen + buf.encodeTagAndLength ((short)0x80, (short)0x20, 1,
													   totalLen);
			}

			if (responses != null) {
				encodeLen += responses.encode (buf, true);
			}
			else
				throw new Asn1MissingRequiredException (fieldLabels[12]);

			if (producedAt != null) {
				encodeLen += producedAt.encode (buf, true);
			}
			else
				throw new Asn1MissingRequiredException (fieldLabels[10]);

			if (responderID != null) {
				encodeLen += responderID.encode (buf, true);
			}
			else
				throw new Asn1MissingRequiredException (fieldLabels[11]);
			// Version 0 is left out, so a freshly initialised object encodes no [0] element.
			if (version != null && !version.equals(0L)) {
				int totalLen = version.encode (buf, true);
				encodeLen += totalLen + buf.encodeTagAndLength ((short)0x80, (short)0x20, 0,
															totalLen);
			}

			if (explicit)
				encodeLen += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, encodeLen);

			return encodeLen;
		} // try
		catch (Asn1Exception e) {
			throw e;
		}

		  }

				  /**
				   * Prints the header line at _level and each non-null field one level deeper,
				   * skipping null fields, then ends with an indented blank line.
				   */
				  public void print(PrintStream _out, String _varName, int _level) {
					  indent(_out, _level);
					  _out.println(_varName + fieldLabels[8]);
					  if (version != null) {
						  version.print (_out, fieldLabels[5],
										 _level + 1);
					  }

					  if (responderID != null) {
						  responderID.print (_out, fieldLabels[6],
											 _level + 1);
					  }

					  if (producedAt != null) {
						  producedAt.print (_out, fieldLabels[4],
											_level + 1);
					  }

					  if (responses != null) {
						  responses.print (_out, fieldLabels[7],
										   _level + 1);
					  }

					  if (responseExtensions != null) {
						  responseExtensions.print (_out, fieldLabels[9],
													_level + 1);
					  }

					  indent(_out, _level);
					  _out.println("");
				  }











	/**
	 * Supplies the labels used by decode, encode and print; filled once by the static block below.
	 */
	private static final String[] fieldLabels;
	// decodes the labels used in error messages and print output
	static {

		String[] strings = new String[13];
		int i = 0;

		String s = "";
		// A state machine walks indices 0 to 12 in order; each pass stores the string prepared by
		// the previous pass at strings[i], then sets the next index and state, and state 11 stores
		// index 12 and leaves the loop.
		outer:
		for(int state = -1;;)
		{
			String label = s.intern();
			switch(state)
			{
			case 0:
				strings[i] = label;
				i = 2;
				s = "";
				state = 1;
				break;

			case 1:
				strings[i] = label;
				i = 3;
				s = "";
				state = 2;
				break;

			case 2:
				strings[i] = label;
				i = 4;
				s = "";
				state = 3;
				break;

			case 3:
				strings[i] = label;
				i = 5;
				s = "";
				state = 4;
				break;

			case 4:
				strings[i] = label;
				i = 6;
				s = "";
				state = 5;
				break;

			case 5:
				strings[i] = label;
				i = 7;
				s = "";
				state = 6;
				break;

			case 6:
				strings[i] = label;
				i = 8;
				s = "";
				state = 7;
				break;

			case 7:
				strings[i] = label;
				i = 9;
				s = "";
				state = 8;
				break;

			case 8:
				strings[i] = label;
				i = 10;
				s = "";
				state = 9;
				break;

			case 9:
				strings[i] = label;
				i = 11;
				s = "";
				state = 10;
				break;

			case 10:
				strings[i] = label;
				i = 12;
				s = "";
				state = 11;
				break;

			case 11:
				strings[i] = label;
				break outer;

			default:
				strings[i] = label;
				i = 1;
				s = "";
				state = 0;
				break;
			}
			// Prepares the next label by XORing each character with a mask chosen by its position
			// modulo 5, so positions 0, 5 and 10 share mask 37.
			char chars[] = s.toCharArray();
			int k = 0;
			for(; k < chars.length;)
			{
				char c = chars[k];
				byte mask;
				switch(k % 5)
				{
				case 0:
					mask = 37;
					break;

				case 1:
					mask = 83;
					break;

				case 2:
					mask = 45;
					break;

				case 3:
					mask = 107;
					break;

				default:
					mask = 96;
					break;
				}
				chars[k] = (char)(c ^ mask);
				k++;
			}

			s = new String(chars);
		}
		fieldLabels = strings;
		setKey(KeyHolder.DecodeKey);

	}
	
}
