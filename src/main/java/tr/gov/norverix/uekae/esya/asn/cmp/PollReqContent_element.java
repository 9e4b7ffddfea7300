/*
 * Encodes and decodes a BER SEQUENCE whose only element is a required INTEGER request identifier,
 * and prints it as an indented tree. decode clears the field and reads the INTEGER within the
 * length given by the SEQUENCE header or by the caller. It rejects a second INTEGER. encode writes
 * the INTEGER and then places the SEQUENCE header in front of it.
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

public class PollReqContent_element extends Asn1Type {

    private static final long serialVersionUID = 55L;

    public Asn1Integer certReqId;

    public PollReqContent_element()
{
    init();
}

public PollReqContent_element(Asn1Integer certReqId_)
{
	certReqId = certReqId_;
}

public PollReqContent_element(long certReqId_)
{
	certReqId = new Asn1Integer(certReqId_);
}

/**
 * Cleared before each decode so that a failed match does not leave a value from an earlier decode
 * in place.
 */
public void init() {
	certReqId = null;

}

/**
 * With explicit false, the caller has consumed the SEQUENCE header and berTlvLen is its content
 * length; a first element that is not an INTEGER raises Asn1MissingRequiredException.
 */
public void decode(Asn1BerDecodeBuffer berbuf, 
							boolean explicit,
							int berTlvLen)
throws Asn1Exception, IOException
{
	int len;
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
				if (PKIStatusInfo.skipCheck != 0) throw new Asn1MissingRequiredException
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

	// Any further INTEGER inside the SEQUENCE is refused with Asn1SeqOrderException; elements with
	// other tags are not examined.
	if (!context.expired()) {
		Asn1Tag tlv = berbuf.peekTag();
		try {
			if (tlv.equals((short)0, (short)0, 2)) {
				throw new Asn1SeqOrderException();
			}
		}
		catch (Asn1Exception ae) {
			throw ae;
		}
	}
}

/**
 * Example: certReqId 5 encodes as 02 01 05, three bytes, and explicit true adds 30 03 for a total
 * of 5; with explicit false it returns 3 and the caller supplies the header.
 */
public int encode(Asn1BerEncodeBuffer berbuf, boolean explicit)
	throws Asn1Exception
{
   int totLen = 0;

	// A null certReqId fails with Asn1MissingRequiredException before anything is written.
	if (certReqId!=null) {
	totLen += certReqId.encode(berbuf, true);
	if (PKIStatusInfo.skipCheck != 0) throw new Asn1MissingRequiredException
				(fieldLabels[0]);
}
	else {
		throw new Asn1MissingRequiredException
				(fieldLabels[0]);
	}

	if (explicit) {
		totLen += berbuf.encodeTagAndLength(Asn1Tag.SEQUENCE, totLen);
	}

	return totLen;
}


    private static final String[] fieldLabels = new String[4];
// The labels are stored XOR-encoded with a five-character key.
static {
    char[] key = {2, 1, 121, 122, 53};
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
 * Prints the heading, then certReqId one level deeper if it is set, then an indented blank line.
 */
public void print(PrintStream _out, String _varName, int _level)
{
try {
		indent(_out, _level);
		_out.println(_varName + fieldLabels[2]);
		if (certReqId != null) {
			certReqId.print(_out, fieldLabels[1], _level + 1);
			}
	} catch (Asn1MissingRequiredException e) {
		throw e;
		}
		indent(_out, _level);
		_out.println("");
	}

}
