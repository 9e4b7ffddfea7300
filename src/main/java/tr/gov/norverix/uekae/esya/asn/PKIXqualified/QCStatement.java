/*
 * Decodes and encodes a SEQUENCE that holds a required OBJECT IDENTIFIER, statementId, and an
 * optional open-type value, statementInfo, that follows it. Decode clears both fields and then
 * reads them in order within the SEQUENCE length. Encode writes them in reverse, as the buffer
 * builds backwards, and adds the header last. The public static stopLoop is read here and by
 * NameRegistrationAuthorities. When it is nonzero, this class reports statementId as missing on
 * both paths, and the sequence loops there stop after one element.
 */
package tr.gov.norverix.uekae.esya.asn.PKIXqualified;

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

public class QCStatement
    extends Asn1Type {

    private static final long serialVersionUID = 55L;

    /**
     * Shared by every instance and by other classes. It is public and mutable, so any setter
     * changes decode, encode and print behaviour everywhere.
     */
    public static int stopLoop = 0;
    public static int state;

    public Asn1ObjectIdentifier statementId;
    public Asn1OpenType statementInfo;

    /**
     * Only the no-arg constructor calls init. The others leave any field they are not given null
     * by Java default.
     */
    public QCStatement() {
        init();
    }

    public QCStatement(Asn1ObjectIdentifier statementId_, Asn1OpenType statementInfo_) {
        statementId = statementId_;
        statementInfo = statementInfo_;
    }

    public QCStatement(Asn1ObjectIdentifier statementId_) {
        statementId = statementId_;
    }

    public QCStatement(int[] statementId_, Asn1OpenType statementInfo_) {
        statementId = new Asn1ObjectIdentifier(statementId_);
        statementInfo = statementInfo_;
    }

    public QCStatement(int[] statementId_) {
        statementId = new Asn1ObjectIdentifier(statementId_);
    }

    public void init() {
        statementId = null;
        statementInfo = null;
    }

    public void decode(Asn1BerDecodeBuffer _buf, boolean _explicit, int implicitLen) 
    	throws Asn1Exception, IOException {
    	int _len_ = 0;
    	Asn1BerDecodeContext _d_ = null;
    	try {
    		if (_explicit)
    			_len_ = matchTag(_buf, Asn1Tag.SEQUENCE);
    		else
    			_len_ = implicitLen;
    	}
    	catch (Asn1Exception e_) {
    		throw e_;
    	}
    	// Clears both fields, so a reused instance holds no statementInfo from an earlier decode
    	// when the input has none.
    	init();
    	_d_ = new Asn1BerDecodeContext(_buf, _len_);
    	IntHolder _rr_ = new IntHolder();
    	try {
    		// Looks for universal class, primitive form, tag 6 (OBJECT IDENTIFIER) as the first
    		// element. If it is absent, decoding fails with Asn1MissingRequiredException.
    		if (!_d_.matchElemTag((short)0, (short)0, 6, _rr_, false))
    			throw new Asn1MissingRequiredException(_buf, messages[1]);
    		statementId = new Asn1ObjectIdentifier();
    		statementId.decode(_buf, true, _rr_.value);
    		// The identifier has already been decoded at this point, but a nonzero stopLoop still
    		// throws as if it were missing.
    		if (stopLoop != 0)
    			throw new Asn1MissingRequiredException(_buf, messages[1]);
    	}
    	catch (Asn1Exception e_) {
    		throw e_;
    	}
    	// statementInfo is present only if bytes remain in the SEQUENCE. Whatever element comes
    	// next is read as an open type with its tags.
    	if (!_d_.expired()) {
    		statementInfo = new Asn1OpenType();
    		statementInfo.decode(_buf, true, 0);
    	}
    	// Any content still left is peeked without being consumed. Only a second OBJECT IDENTIFIER
    	// raises Asn1SeqOrderException, and any other trailing element passes without error.
    	if (!_d_.expired()) {
    		Asn1Tag _tag_ = _buf.peekTag();
    		try {
    			if (_tag_.equals((short)0, (short)0, 6))
    				throw new Asn1SeqOrderException();
    		}
    		catch (Asn1Exception e_) {
    			throw e_;
    		}
    	}
    }

    public int encode(Asn1BerEncodeBuffer _buf, boolean _explicit) 
    	throws Asn1Exception {
    	int _len_ = 0;
    	int _totlen_ = 0;
    	// statementInfo is written first because the buffer fills backwards, so in the output it
    	// follows statementId.
    	if (statementInfo != null) {
    		_len_ = statementInfo.encode(_buf, true);
    		_totlen_ += _len_;
    	}
    	// A null statementId throws, even though statementInfo may already have been written into
    	// the buffer.
    	if (statementId != null) {
    		_len_ = statementId.encode(_buf, true);
    		_totlen_ += _len_;
    		if (stopLoop != 0)
    			throw new Asn1MissingRequiredException(messages[0]);
    	}
    	else
    		throw new Asn1MissingRequiredException(messages[0]);
    	if (_explicit) {
    		_len_ = _buf.encodeTagAndLength(Asn1Tag.SEQUENCE, _totlen_);
    		_totlen_ += _len_;
    	}
    	return _totlen_;
    }

    /**
     * Prints a header line, then each non-null field one level deeper, then an indented blank
     * line.
     */
    public void print(java.io.PrintStream _out, java.lang.String _varName, int _level) {
        indent(_out, _level);
        _out.println(_varName + messages[3]);
        try {
        	if (statementId != null) {
        		statementId.print(_out, messages[4], (_level + 1));
        	}
        }
        catch (Asn1MissingRequiredException e_) {
        	throw e_;
        }
        try {
        	if (statementInfo != null) {
        		statementInfo.print(_out, messages[2], (_level + 1));
        	}
        }
        catch (Asn1MissingRequiredException e_) {
        	throw e_;
        }
        indent(_out, _level);
        _out.println("");
    }

    private static final java.lang.String[] messages;

    // Unmasks the message strings (XOR with a 5-value cycle), then registers the runtime key.
    static {
        java.lang.String[] masked = { "", "", "", "", "" };
        java.lang.String[] s = new java.lang.String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] c = masked[n].toCharArray();
            for (int k = 0; k < c.length; k++) {
                int mask;
                switch (k % 5) {
                    case 0: mask = 68; break;
                    case 1: mask = 14; break;
                    case 2: mask = 3; break;
                    case 3: mask = 77; break;
                    default: mask = 36;
                }
                c[k] = (char) (c[k] ^ mask);
            }
            s[n] = (new java.lang.String(c)).intern();
        }
        messages = s;
        setKey(KeyHolder.DecodeKey);
    }
	
}
