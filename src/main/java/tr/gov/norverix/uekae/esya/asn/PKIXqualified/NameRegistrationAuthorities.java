/*
 * Decodes and encodes a SEQUENCE OF GeneralName that must hold at least one element. Elements are
 * read until the enclosing length is used up and are written from the last one to the first. Both
 * loops, and the print loop, also depend on the public static QCStatement.stopLoop: while it is
 * zero they run fully, and when it is nonzero each stops after one element.
 */
package tr.gov.norverix.uekae.esya.asn.PKIXqualified;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;

import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;

public class NameRegistrationAuthorities
    extends Asn1Type {

    private static final long serialVersionUID = 55L;

    /**
     * The element array, in wire order. The no-arg constructor leaves it null, so getLength and
     * encode need it set first.
     */
    public GeneralName[] elements;

    public NameRegistrationAuthorities() {
        elements = null;
    }

    /**
     * Allocates the given number of slots, all null, so every slot must be filled before encode.
     */
    public NameRegistrationAuthorities(int size) {
    	elements = new GeneralName[size];
    }
    
    public NameRegistrationAuthorities(GeneralName[] elements_) {
        elements = elements_;
    }

    public int getLength() {
        return elements.length;
    }

    /**
     * With _explicit the SEQUENCE tag is matched and its length read from the buffer; otherwise
     * the caller's implicitLen is taken as the content length.
     */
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
    	java.util.LinkedList _l_ = new java.util.LinkedList();
    	// The decode context bounds the loop to _len_ bytes. expired() turns true once that many
    	// bytes are consumed, which ends the list.
    	_d_ = new Asn1BerDecodeContext(_buf, _len_);
    	int _i_ = 0;
    	do {
    		if (_d_.expired())
    			break;
    		// Each GeneralName is decoded with its own tags (explicit true). _i_ stays 0 and is
    		// passed as the unused implicit length.
    		GeneralName _v_ = new GeneralName();
    		_v_.decode(_buf, true, _i_);
    		_l_.add(_v_);
    	}while(QCStatement.stopLoop == 0);
    	try {
    		// The list is copied into an array sized to the decoded count. An empty SEQUENCE gives
    		// length 0 and fails the at-least-one rule.
    		elements = new GeneralName[_l_.size()];
    		_l_.toArray(elements);
    		if (!(elements.length >= 1)) {
    			throw new Asn1ConsVioException(messages[0], elements.length);
    		}
    	}
    	catch (Asn1Exception e_) {
    		throw e_;
    	}
    }

    /**
     * Checks the at-least-one rule before writing, so an empty array adds nothing to the buffer.
     */
    public int encode(Asn1BerEncodeBuffer _buf, boolean _explicit) 
    	throws Asn1Exception {
    	int _len_ = 0;
    	int _totlen_ = 0;
    	try {
    		if (!(elements.length >= 1)) {
    			throw new Asn1ConsVioException(messages[1], elements.length);
    		}
    	}
    	catch (Asn1Exception e_) {
    		throw e_;
    	}
    	// Goes backwards because the encode buffer builds its output from the end. Writing
    	// elements[2], then [1], then [0] leaves them in forward order, and the SEQUENCE header is
    	// added after the contents for the same reason.
    	for (int e_=elements.length-1; e_ >= 0; e_--) {
    		_len_ = elements[e_].encode(_buf, true);
    		_totlen_ += _len_;
    		if (QCStatement.stopLoop != 0) break;
    	}
    	// _totlen_ is the content length plus, when explicit, the tag and length octets, so the
    	// caller learns how many bytes were added.
    	if (_explicit) {
    		_len_ = _buf.encodeTagAndLength(Asn1Tag.SEQUENCE, _totlen_);
    		_totlen_ += _len_;
    	}
    	return _totlen_;
    }

    public void print(java.io.PrintStream _out_, java.lang.String _varName_, int _level_) {
        if (elements != null) {
            for (int e_=0; e_<elements.length; e_++){
            	// Each element is labelled with the base name plus its index, so "names" gives
            	// "names0", "names1" and so on.
            	java.lang.String varName_ = _varName_ + "" + Integer.toString(e_) + "";
            	elements[e_].print(_out_, varName_, _level_);
            	if (QCStatement.stopLoop != 0) break;
            }
        }
    }

    private static final java.lang.String[] messages;

    // Unmasks the message strings (XOR with a 5-value cycle), then registers the runtime key.
    static {
        java.lang.String[] masked = { "", "" };
        java.lang.String[] s = new java.lang.String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] c = masked[n].toCharArray();
            for (int k = 0; k < c.length; k++) {
                int mask;
                switch (k % 5) {
                    case 0: mask = 17; break;
                    case 1: mask = 20; break;
                    case 2: mask = 89; break;
                    case 3: mask = 11; break;
                    default: mask = 93;
                }
                c[k] = (char) (c[k] ^ mask);
            }
            s[n] = (new java.lang.String(c)).intern();
        }
        messages = s;
        setKey(KeyHolder.DecodeKey);
    }
	
}
