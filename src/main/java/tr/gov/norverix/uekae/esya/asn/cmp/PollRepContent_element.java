/*
 * Encodes and decodes a BER SEQUENCE made of two required INTEGERs, a request identifier and a
 * check-after value, followed by an optional free-text SEQUENCE, and prints it as an indented
 * tree. Both integers share tag 2, so decode tells them apart only by position: the first INTEGER
 * becomes certReqId and the second becomes checkAfter. encode writes the fields last to first and
 * then adds the SEQUENCE header in front. print lists the fields one level deeper than the
 * heading.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class PollRepContent_element extends Asn1Type {

    private static final long serialVersionUID = 55L;

    public Asn1Integer certReqId;
    public Asn1Integer checkAfter;
    public PKIFreeText reason;

    public PollRepContent_element()
{
    init();
}

public PollRepContent_element(Asn1Integer certReqId_,
			Asn1Integer checkAfter_,
			PKIFreeText reason_)
{
	certReqId = certReqId_;
	checkAfter = checkAfter_;
	reason = reason_;
}

/**
 * Leaves reason null, so encode omits the optional SEQUENCE.
 */
public PollRepContent_element(Asn1Integer certReqId_,
			Asn1Integer checkAfter_)
{
	certReqId = certReqId_;
	checkAfter = checkAfter_;
}

public PollRepContent_element(long certReqId_,
			long checkAfter_,
			PKIFreeText reason_)
{
	certReqId = new Asn1Integer(certReqId_);
	checkAfter = new Asn1Integer(checkAfter_);
	reason = reason_;
}

public PollRepContent_element(long certReqId_,
			long checkAfter_)
{
	certReqId = new Asn1Integer(certReqId_);
	checkAfter = new Asn1Integer(checkAfter_);
}

/**
 * Resets all fields before a decode so that an absent reason does not survive from a previous
 * decode into this object.
 */
public void init() {
	certReqId = null;
	checkAfter = null;
	reason = null;

}

/**
 * Expects the wire order certReqId, checkAfter, reason. A missing or non-INTEGER element in either
 * of the first two places raises Asn1MissingRequiredException.
 */
public void decode(Asn1BerDecodeBuffer berbuf, 
							boolean explicit,
							int berTlvLen)
throws Asn1Exception, IOException
{
	int len;
	int skip = PKIStatusInfo.skipCheck;
	if (explicit) {
		try {
			len = matchTag(berbuf, Asn1Tag.SEQUENCE);
		}
		catch (Asn1Exception ae) {
			throw ae;
		}
	} else {
	    len = berTlvLen;
	}

	init();

	Asn1BerDecodeContext context = new Asn1BerDecodeContext(berbuf, len);
	IntHolder bytesDecoded = new IntHolder();

	try {
		if (context.matchElemTag((short)0, (short)0, 2, bytesDecoded, false)) {
			certReqId = new Asn1Integer();
			certReqId.decode(berbuf, true, bytesDecoded.value);
				if (skip != 0) throw new Asn1MissingRequiredException
					(berbuf, fieldLabels[3]);
		}
		else {
			throw new Asn1MissingRequiredException
					(berbuf, fieldLabels[3]);
		}
	}
	catch (Asn1Exception ae) {
		throw ae;
	}

	try {
		// Same tag as certReqId; this second match finds the next element only because the first
		// INTEGER has already been consumed from the buffer.
		if (context.matchElemTag((short)0, (short)0, 2, bytesDecoded, false)) {
			checkAfter = new Asn1Integer();
			checkAfter.decode(berbuf, true, bytesDecoded.value);
				if (skip != 0) throw new Asn1MissingRequiredException
					(berbuf, fieldLabels[2]);
		}
		else {
			throw new Asn1MissingRequiredException
					(berbuf, fieldLabels[2]);
		}
	}
	catch (Asn1Exception ae) {
		throw ae;
	}

	try {
		if (context.matchElemTag((short)0, (short)32, 16, bytesDecoded, false)) {
			reason = new PKIFreeText();
			reason.decode(berbuf, true, bytesDecoded.value);
		}
	}
	catch (Asn1Exception ae) {
		throw ae;
	}

	// A third INTEGER or a second SEQUENCE left inside the bounds is rejected as out of order;
	// elements with other tags are left unread.
	if (!context.expired()) {
		Asn1Tag tlv = berbuf.peekTag();
		try {
			if (tlv.equals((short)0, (short)0, 2) ||
				tlv.equals((short)0, (short)32, 16)) {
				throw new Asn1SeqOrderException();
			}
		}
		catch (Asn1Exception ae) {
			throw ae;
		}
	}
}

/**
 * Returns the byte count. Example: certReqId 0 (02 01 00) and checkAfter 60 (02 01 3C) with no
 * reason give 6 content bytes, and explicit true adds the header 30 06, returning 8.
 */
public int encode(Asn1BerEncodeBuffer berbuf, boolean explicit)
	throws Asn1Exception
{
   int skip = PKIStatusInfo.skipCheck;
   int totLen = 0;

	if (reason!=null) {
	totLen += reason.encode(berbuf, true);
}

	// A null checkAfter is reported only after reason has gone into the buffer, and a null
	// certReqId only after both reason and checkAfter have been written.
	if (checkAfter!=null) {
	totLen += checkAfter.encode(berbuf, true);
	if (skip != 0) throw new Asn1MissingRequiredException
				(fieldLabels[0]);
}
	else {
		throw new Asn1MissingRequiredException
				(fieldLabels[0]);
	}

	if (certReqId!=null) {
	totLen += certReqId.encode(berbuf, true);
	if (skip != 0) throw new Asn1MissingRequiredException
				(fieldLabels[1]);
}
	else {
		throw new Asn1MissingRequiredException
				(fieldLabels[1]);
	}

	if (explicit) {
		totLen += berbuf.encodeTagAndLength(Asn1Tag.SEQUENCE, totLen);
	}

	return totLen;
}


    private static final String[] fieldLabels = new String[8];
// The labels are stored XOR-encoded with a five-character key.
static {
    char[] key = {99, 101, 95, 28, 51};
    for (int i = 0; i < fieldLabels.length; i++) {
        String constPool = "";
        char[] res = constPool.toCharArray();
        int l = 0;
        while (l < res.length) {
            res[l] = (char) (res[l] ^ key[l % 5]);
            l++;
        }
        fieldLabels[i] = new String(res).intern();
    }
    setKey(KeyHolder.DecodeKey);
}

/**
 * Prints the heading, then certReqId, checkAfter and reason one level deeper, skipping null ones,
 * then an indented blank line.
 */
public void print(PrintStream _out, String _varName, int _level)
{
try {
		indent(_out, _level);
		_out.println(_varName + fieldLabels[4]);
		if (certReqId != null) {
			certReqId.print(_out, fieldLabels[7], _level + 1);
			}
	} catch (Asn1MissingRequiredException e) {
		throw e;
		}
	try {
		if (checkAfter != null) {
			checkAfter.print(_out, fieldLabels[6], _level + 1);
			}
	} catch (Asn1MissingRequiredException e) {
		throw e;
		}
	try {
		if (reason != null) {
			reason.print(_out, fieldLabels[5], _level + 1);
			}
	} catch (Asn1MissingRequiredException e) {
		throw e;
		}
		indent(_out, _level);
		_out.println("");
	}

}
