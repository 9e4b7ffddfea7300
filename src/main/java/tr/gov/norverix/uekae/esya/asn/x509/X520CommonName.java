/*
 * Represents a text value that may be carried as one of five ASN.1 string types, and converts it
 * to and from BER. Each setter pairs a choice id with its string type, and `decode` chooses the
 * option from the universal tag it reads. Both `decode` and `encode` require a length of 1 to 256
 * and raise a constraint violation otherwise. The static `choiceNames` table holds the texts used
 * for messages, element names and printing. It is filled once, when the class loads, by a chain of
 * `perform` calls.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BMPString;
import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1T61String;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTF8String;
import com.objsys.asn1j.runtime.Asn1UniversalString;

import java.io.IOException;
import java.io.PrintStream;

/**
 * A CHOICE whose `choiceID` (1 to 5) tells which string type `getElement()` holds; `encode` relies
 * on that pairing when it casts the element.
 */
public class X520CommonName extends Asn1Choice {
    
    private static final long serialVersionUID = 55L;

    /**
     * Choice ids used by the setters, `getElemName`, `decode` and `encode`; each id maps to one
     * fixed string class.
     */
    public static final byte _UTF8STRING = 1;

    public static final byte _PRINTABLESTRING = 2;

    public static final byte _TELETEXSTRING = 3;

    public static final byte _UNIVERSALSTRING = 4;

    public static final byte _BMPSTRING = 5;

    
    
    public X520CommonName() {
    }
    /**
     * The element must be an instance of the class that `choiceId` names, because `encode` casts
     * `getElement()` by id; an id outside 1 to 5 makes `encode` throw
     * `Asn1InvalidChoiceOptionException`.
     */
    public X520CommonName(byte choiceId, Asn1Type element) {
        
        setElement(choiceId, element);
        
    }

    
    /**
     * Each setter fixes the id itself, so id and element type always agree when set through these
     * methods; no length check happens here, only in `encode`.
     */
    public void set_utf8String(Asn1UTF8String val) {
        
        setElement(_UTF8STRING, val);
        
    }

    
    public void set_printableString(Asn1PrintableString val) {
        
        setElement(_PRINTABLESTRING, val);
        
    }

    
    public void set_teletexString(Asn1T61String val) {
        
        setElement(_TELETEXSTRING, val);
        
    }

    
    public void set_universalString(Asn1UniversalString val) {
        
        setElement(_UNIVERSALSTRING, val);
        
    }

    
    public void set_bmpString(Asn1BMPString val) {
        
        setElement(_BMPSTRING, val);
        
    }

    
    @Override
    public String getElemName() {
        
        // Maps the current id to a slot of `choiceNames`; any id outside 1 to 5 falls to slot 12.
        switch (choiceID) {
            case _UTF8STRING:
		return choiceNames[14];
            case _PRINTABLESTRING:
		return choiceNames[10];
            case _TELETEXSTRING:
		return choiceNames[13];
            case _UNIVERSALSTRING:
		return choiceNames[15];
            case _BMPSTRING:
		return choiceNames[11];
            default:
    		return choiceNames[12];
        }
        
    }

    /** Decode from stream */
    @Override
    public void decode(Asn1BerDecodeBuffer decBuf, boolean explicit, 
        int implicitLen) 
        throws
        Asn1Exception, java.io.IOException {
        
        // Set by whichever tag branch matches; it stays false when the tag is none of the five
        // string types.
        boolean bDecoded = false;
        int implicitLen_;
        
        Asn1Tag lastTag_ = new Asn1Tag();
        // The tag and length are read only to choose an option; the mark lets each branch rewind
        // so the chosen string decodes its own tag, as it is called with explicit true.
        decBuf.mark(8);
        implicitLen_ = decBuf.decodeTagAndLength(lastTag_);
        // Byte count right after the outer tag and length, used later to measure how much the
        // option consumed.
        int curPos_ = decBuf.getByteCount();
        
        // The checks are separate ifs, not else-ifs, but the universal tag numbers 12, 19, 20, 28
        // and 30 differ, so at most one branch runs per call.
        if (lastTag_.equals((short) 0x00, (short) 0x0000, 12)) { /* UTF8STRING */
            bDecoded = true;
            decBuf.reset();
            
            Asn1UTF8String val = new Asn1UTF8String();

            try {
                val.decode(decBuf, true, implicitLen_);
            } catch (Asn1Exception e) {
                throw e;
            }
            
            try {
                // A decoded length of 0 or 257 is rejected here, with the text from slot 8 as the
                // name in the exception; 1 and 256 both pass.
                if ((val.getLength() < 1) || (val.getLength() > 256))
                    throw new Asn1ConsVioException(
        			choiceNames[8],val.getLength()
        			);
    
            } catch (Asn1Exception e) {
                throw e;
            }
            
        
            // The element is stored only after decode and the size check succeed, so a failed
            // value never replaces the previous one.
            setElement(_UTF8STRING, val);

        }

        if (lastTag_.equals((short) 0x00, (short) 0x0000, 19)) { /* PRINTABLESTRING */
            bDecoded = true;
            decBuf.reset();
            
            Asn1PrintableString val = new Asn1PrintableString();

            try {
                val.decode(decBuf, true, implicitLen_);
            } catch (Asn1Exception e) {
                throw e;
            }
            
            try {
                // Same 1 to 256 rule as the other options; each option reports its violation under
                // a different slot of `choiceNames`.
                if ((val.getLength() < 1) || (val.getLength() > 256))
                    throw new Asn1ConsVioException(
        			choiceNames[5],val.getLength()
        			);
    
            } catch (Asn1Exception e) {
                throw e;
            }
            
        
            setElement(_PRINTABLESTRING, val);

        }

        if (lastTag_.equals((short) 0x00, (short) 0x0000, 20)) { /* TELETEXSTRING */
            bDecoded = true;
            decBuf.reset();
            
            Asn1T61String val = new Asn1T61String();

            try {
                val.decode(decBuf, true, implicitLen_);
            } catch (Asn1Exception e) {
                throw e;
            }
            
            try {
                if ((val.getLength() < 1) || (val.getLength() > 256))
                    throw new Asn1ConsVioException(
        			choiceNames[6],val.getLength()
        			);
    
            } catch (Asn1Exception e) {
                throw e;
            }
            
        
            setElement(_TELETEXSTRING, val);

        }

        if (lastTag_.equals((short) 0x00, (short) 0x0000, 28)) { /* UNIVERSALSTRING */
            bDecoded = true;
            decBuf.reset();
            
            Asn1UniversalString val = new Asn1UniversalString();

            try {
                val.decode(decBuf, true, implicitLen_);
            } catch (Asn1Exception e) {
                throw e;
            }
            
            try {
                if ((val.getLength() < 1) || (val.getLength() > 256))
                    throw new Asn1ConsVioException(
        			choiceNames[9],val.getLength()
        			);
    
            } catch (Asn1Exception e) {
                throw e;
            }
            
        
            setElement(_UNIVERSALSTRING, val);

        }

        if (lastTag_.equals((short) 0x00, (short) 0x0000, 30)) { /* BMPSTRING */
            bDecoded = true;
            decBuf.reset();
            
            Asn1BMPString val = new Asn1BMPString();

            try {
                val.decode(decBuf, true, implicitLen_);
            } catch (Asn1Exception e) {
                throw e;
            }
            
            try {
                if ((val.getLength() < 1) || (val.getLength() > 256))
                    throw new Asn1ConsVioException(
        			choiceNames[7],val.getLength()
        			);
    
            } catch (Asn1Exception e) {
                throw e;
            }
            
        
            setElement(_BMPSTRING, val);

        }

        
        // A decoded option is only accepted while the shared flag is clear
        if (!bDecoded || AlgorithmIdentifier.decodeFlag != 0) {
            try {
                // Carries the buffer and the tag that was read, so the error reports which tag
                // could not be matched.
                throw new Asn1InvalidChoiceOptionException(decBuf, lastTag_);
            } catch (Asn1Exception e) {
                throw e;
            }
        }
        
        
        // Bytes consumed since `curPos_`, compared with the length that came from the tag header.
        int totalLen = decBuf.getByteCount() - curPos_;
        
        try {
            // When `implicitLen_` is anything other than -9999, it must equal the consumed count,
            // e.g. a header length of 10 with 12 bytes consumed throws
            // `Asn1InvalidLengthException`.
            if (implicitLen_ != -9999 && implicitLen_ != totalLen)
                throw new Asn1InvalidLengthException();
    
        } catch (Asn1Exception e) {
            throw e;
        }
        
        
    }

    
    @Override
    public int encode(Asn1BerEncodeBuffer _enc, boolean _explicit)
        throws Asn1Exception {

        // Running total of bytes written; it only grows past one option when the shared flag makes
        // a case fall through.
        int encLen = 0;
        
        // While the shared flag is set, each case falls through to the next one
        switch (choiceID) {
            case _UTF8STRING:  {
                Asn1UTF8String val = (Asn1UTF8String)getElement();
                
                try {
                    // Checked again on encode because the setters accept any length; a value of
                    // length 0 or above 256 throws before any bytes are written.
                    if ((val.getLength() < 1) || (val.getLength() > 256))
                        throw new Asn1ConsVioException(
        			    choiceNames[1],val.getLength()
        			);
    
                } catch (Asn1Exception e) {
                    throw e;
                }
                
                // The option is always encoded with its own tag (explicit true), whatever
                // `_explicit` says.
                encLen += val.encode(_enc, true);
                if (AlgorithmIdentifier.decodeFlag == 0)
                    return encLen;
            }
            case _PRINTABLESTRING:  {
                Asn1PrintableString val = (Asn1PrintableString)getElement();
                
                try {
                    if ((val.getLength() < 1) || (val.getLength() > 256))
                        throw new Asn1ConsVioException(
        			    choiceNames[3],val.getLength()
        			);
    
                } catch (Asn1Exception e) {
                    throw e;
                }
                
                encLen += val.encode(_enc, true);
                if (AlgorithmIdentifier.decodeFlag == 0)
                    return encLen;
            }
            // Each case casts `getElement()` to its own class, so a case entered by fall-through
            // applies its cast to the element that was set for an earlier id.
            case _TELETEXSTRING:  {
                Asn1T61String val = (Asn1T61String)getElement();
                
                try {
                    if ((val.getLength() < 1) || (val.getLength() > 256))
                        throw new Asn1ConsVioException(
        			    choiceNames[4],val.getLength()
        			);
    
                } catch (Asn1Exception e) {
                    throw e;
                }
                
                encLen += val.encode(_enc, true);
                if (AlgorithmIdentifier.decodeFlag == 0)
                    return encLen;
            }
            case _UNIVERSALSTRING:  {
                Asn1UniversalString val = (Asn1UniversalString)getElement();
                
                try {
                    if ((val.getLength() < 1) || (val.getLength() > 256))
                        throw new Asn1ConsVioException(
        			    choiceNames[2],val.getLength()
        			);
    
                } catch (Asn1Exception e) {
                    throw e;
                }
                
                encLen += val.encode(_enc, true);
                if (AlgorithmIdentifier.decodeFlag == 0)
                    return encLen;
            }
            case _BMPSTRING:  {
                Asn1BMPString val = (Asn1BMPString)getElement();
                
                try {
                    if ((val.getLength() < 1) || (val.getLength() > 256))
                        throw new Asn1ConsVioException(
        			    choiceNames[0],val.getLength()
        			);
    
                } catch (Asn1Exception e) {
                    throw e;
                }
                
                encLen += val.encode(_enc, true);
                if (AlgorithmIdentifier.decodeFlag == 0)
                    return encLen;
            }
        }
        
        
        try {
            // Reached when `choiceID` matches none of the five cases, or when the shared flag is
            // set and the last case has run.
            throw new Asn1InvalidChoiceOptionException();
        } catch (Asn1Exception e) {
            throw e;
        }
        
    }

    @Override
    public void print(java.io.PrintStream _out, String _varName, int _level) {
        // Prints the variable name plus the suffix held in slot 16, then the element one level
        // deeper under the name from `getElemName`.
        indent(_out, _level);
        _out.println(_varName + choiceNames[16]);
    

        // A choice with no element set prints only its header and the closing blank line.
        if (element != null) {
            element.print(_out, getElemName(), _level + 1);
        }

        indent(_out, _level);
        _out.println("");
    
    }
    
    /**
     * Seventeen slots, filled only by the static initializer through `perform`; slot numbers are
     * fixed by the methods above, not by option order.
     */
    private static final String[] choiceNames;

    // Decodes one string and stores it, then continues with the next slot
    private static final void perform(String input, int op) {
        // Each character is XORed with a key that repeats every five positions, e.g. index 7 uses
        // the key for 7 % 5 = 2.
        char[] chars = input.toCharArray();

        for(int i = 0; i < chars.length; i++) {
            int key;
    		switch(i % 5) {
                case 0:
    		        key = 86;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 55;
    		}
            chars[i] = (char) (chars[i] ^ key);
        }
        String proceeded = new String(chars);
        // Interned so that identical texts share one `String` instance.
        proceeded = proceeded.intern();
		// Each op k stores into slot k+1 and then calls op k+1; the initial -1 fills slot 0 and
		// starts the chain, so 17 calls fill slots 0 to 16 in order.
		switch(op) {
            case 0:
                choiceNames[1] = proceeded;
                perform("", 1);
                break;
            case 1:
                choiceNames[2] = proceeded;
                perform("", 2);
                break;
            case 2:
                choiceNames[3] = proceeded;
                perform("", 3);
                break;
            case 3:
                choiceNames[4] = proceeded;
                perform("", 4);
                break;
            case 4:
                choiceNames[5] = proceeded;
                perform("", 5);
                break;
            case 5:
                choiceNames[6] = proceeded;
                perform("", 6);
                break;
            case 6:
                choiceNames[7] = proceeded;
                perform("", 7);
                break;
            case 7:
                choiceNames[8] = proceeded;
                perform("", 8);
                break;
            case 8:
                choiceNames[9] = proceeded;
                perform("", 9);
                break;
            case 9:
                choiceNames[10] = proceeded;
                perform("", 10);
                break;
            case 10:
                choiceNames[11] = proceeded;
                perform("", 11);
                break;
            case 11:
                choiceNames[12] = proceeded;
                perform("", 12);
                break;
            case 12:
                choiceNames[13] = proceeded;
                perform("", 13);
                break;
            case 13:
                choiceNames[14] = proceeded;
                perform("", 14);
                break;
            case 14:
                choiceNames[15] = proceeded;
                perform("", 15);
                break;
            case 15:
                choiceNames[16] = proceeded;
                // Runs once, after the final slot is written, which puts it at the end of class
                // initialization.
                setKey(KeyHolder.DecodeKey);
                break;
            default:
                // Only the first call, with op -1, reaches this branch, since every later call
                // passes 0 to 15.
                choiceNames[0] = proceeded;
                perform("", 0);
		}
    }

    static {
        // The array must exist before `perform` runs, because every step of the chain writes into
        // it.
        choiceNames = new String[17];
        perform("", -1);
    }
    
}
