/*
 * Decodes and encodes a constructed application-class tag 76 that holds two octet strings in a
 * fixed order: algId under universal primitive tag 6, then discretionaryDO under application
 * primitive tag 19, which must be one byte long. Both directions read the static
 * NonSelfDescCVCwithHeader.flag once at entry, and a nonzero value makes them stop with a
 * missing-element error. Decoding checks the byte count of each element against its declared
 * length and rejects a repeat of either tag after the pair. Encoding writes the pair in reverse
 * because the buffer fills from the end.
 */
package tr.gov.norverix.uekae.esya.asn.cvc;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class Chat extends Asn1Type {

	private static final long serialVersionUID = 55L;

	public Asn1OctetString algId;

	public Asn1OctetString discretionaryDO;

	public static final Asn1Tag TAG = new Asn1Tag((short)64, (short)32, 76);

	public Chat()
	{
		// The two-argument constructors skip init and set both fields directly.
		init();
	}

	public Chat(Asn1OctetString algId_,
			Asn1OctetString discretionaryDO_)
	{
		algId = algId_;
		discretionaryDO = discretionaryDO_;
	}

	public Chat(byte[] algId_,
			byte[] discretionaryDO_)
	{
		algId = new Asn1OctetString(algId_);
		discretionaryDO = new Asn1OctetString(discretionaryDO_);
	}

	public void init()
	{
		algId = null;
		discretionaryDO = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)  
			throws com.objsys.asn1j.runtime.Asn1Exception, IOException
	{
		// Read once here, so a change to the flag during decoding has no effect on this call.
		int flag = NonSelfDescCVCwithHeader.flag;
		int length = explicit ? matchTag(buffer, TAG) : implicitLength;
		// Clearing the fields first means a failed decode can leave only algId set, or
		// discretionaryDO set but failing the length check.
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, length);
		IntHolder elemLength = new IntHolder();

		// -9999 marks an indefinite length
		if (context.matchElemTag((short)0,(short)0, 6, elemLength, true)) {
			int startCount = buffer.getByteCount();
			algId = new Asn1OctetString();
			algId.decode(buffer, false, elemLength.value);
			int consumed = buffer.getByteCount() - startCount;
			try {
				// A declared length that differs from the bytes actually read is an error, except
				// for an indefinite length, which has no count to compare.
				if (consumed != elemLength.value && elemLength.value != -9999) {
					throw new Asn1InvalidLengthException();
				}
				// A nonzero flag fails the decode here, after algId has been read and before
				// discretionaryDO is looked for.
				if (flag != 0) {
					throw new Asn1MissingRequiredException(buffer,
							messages[6]);
				}

				if (context.matchElemTag((short)64,(short)0, 19, elemLength, true)) {

					int doStartCount = buffer.getByteCount();
					discretionaryDO = new Asn1OctetString();
					discretionaryDO.decode(buffer, false, elemLength.value);
					// This check comes before the byte-count check below, so a wrong-length value
					// is reported as a constraint error first.
					if (discretionaryDO.getLength() != 1) {
						throw new Asn1ConsVioException(messages[8], discretionaryDO.getLength());
					}
					int doConsumed = buffer.getByteCount() - doStartCount;
					try {
						if (doConsumed != elemLength.value && elemLength.value != -9999) {
							throw new Asn1InvalidLengthException();
						}
						if (flag != 0) {
							throw new Asn1MissingRequiredException(buffer,
									messages[7]);
						}
						// Any bytes left in the enclosing length must not start with either
						// element tag again, since each element may appear only once.
						if (!context.expired()) {
							Asn1Tag nextTag = buffer.peekTag();
							if (nextTag.equals((short)0,(short)0,6) ||
									nextTag.equals((short)64,(short)0,19)) {

								// no more here
								throw new Asn1SeqOrderException();
							}
						}
					}
					catch (com.objsys.asn1j.runtime.Asn1Exception ex) {
						throw ex;
					} // catch
				}
				else {
					throw new Asn1MissingRequiredException(buffer,
							messages[7]);
				}
			}
			catch (com.objsys.asn1j.runtime.Asn1Exception ex) {
				throw ex;
			} // catch
		}
		else {
			throw new Asn1MissingRequiredException(buffer,
					messages[6]);
		}

		// With an indefinite outer length, the end-of-contents marker must be read to leave the
		// buffer at the next element.
		if (explicit && length == -9999)
			matchTag(buffer, Asn1Tag.EOC);
	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) 
			throws com.objsys.asn1j.runtime.Asn1Exception
	{
		int flag = NonSelfDescCVCwithHeader.flag;
		int size = 0;

		try {
			// discretionaryDO is checked and encoded first because the buffer grows backward,
			// which puts it after algId in the output.
			if (discretionaryDO == null) {
				throw new Asn1MissingRequiredException(messages[4]);
			}
			else if (discretionaryDO.getLength() != 1) {
				throw new Asn1ConsVioException(messages[3], discretionaryDO.getLength());
			}
			int discretionaryDOLength;
			discretionaryDOLength = discretionaryDO.encode(buffer, false);
			// Tag 19 fits in one byte, so a one-byte value gives 1 + 1 + 1 = 3 bytes.
			discretionaryDOLength += buffer.encodeTagAndLength((short)64, (short)0, 19, discretionaryDOLength);
			size += discretionaryDOLength;
			if (flag != 0) {
				throw new Asn1MissingRequiredException(messages[4]);
			}

			if (algId == null) {
				throw new Asn1MissingRequiredException(messages[5]);
			}
			int algIdLength;
			algIdLength = algId.encode(buffer, false);
			// A ten-byte algId adds 10 + 2 = 12, so size reaches 15.
			algIdLength += buffer.encodeTagAndLength((short)0, (short)0, 6, algIdLength);
			size += algIdLength;
			if (flag != 0) {
				throw new Asn1MissingRequiredException(messages[5]);
			}
		} // try
		catch (com.objsys.asn1j.runtime.Asn1Exception ex) {
			throw ex;
		} // catch

		if (explicit) {
			// With size 15, tag 76 takes two bytes and the length takes one, so the method returns
			// 18. Without explicit, the caller gets 15 and must write its own header.
			int enclen = buffer.encodeTagAndLength(TAG, size);
			size += enclen;
		}

		return(size);
	}

	@Override
	public void print(PrintStream _out, String _varName, int _level)
	{
		try {
			indent(_out, _level);
			// The heading line is printed at the given level, and each element that is present
			// goes one level deeper, algId first.
			_out.println(_varName + messages[0]);
			if (algId != null) {
				algId.print(_out, messages[2], _level+1);
			}
		} // try
		catch (com.objsys.asn1j.runtime.Asn1InvalidLengthException ex) {
			throw ex;
		} // catch

		try {
			if (discretionaryDO != null) {
				discretionaryDO.print(_out, messages[1], _level+1);
			}
		} // try
		catch (com.objsys.asn1j.runtime.Asn1InvalidLengthException ex) {
			throw ex;
		} // catch

		// An indented blank line closes the block even when both fields are null.
		indent(_out, _level); _out.println("");
	}

	private static final String[] messages = {
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
		unmask(""),
	};

	static {
		setKey(KeyHolder.DecodeKey);
	}

	private static String unmask(String masked)
	{
		char[] chars = masked.toCharArray();
		// The same cyclic XOR as the other classes, but with its own five values.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 103;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 47;
					break;
				case 3:
					mask = 115;
					break;
				default:
					mask = 63;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
