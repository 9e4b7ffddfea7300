/*
 * Encodes and decodes, in BER, a two-part SEQUENCE made of an issuer (a GeneralName) followed by a
 * serial number (a big INTEGER). decode() clears both fields, checks the issuer's context tag
 * against a fixed set, and then requires a universal INTEGER for the serial number. encode()
 * writes the parts back to front and can add the SEQUENCE header. print() writes an indented dump
 * of the set fields. The static stopEarly flag is read after every element in both directions;
 * when it is set, the step that just succeeded throws a missing-required exception.
 */
package tr.gov.norverix.uekae.esya.asn.crmf;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;

/**
 * The CertId class
 */

public class CertId extends Asn1Type {

    private static final long serialVersionUID = 55L;

    /**
     * Required in both directions; on decode it is filled from whichever accepted context-tagged
     * alternative comes first in the content.
     */
    public GeneralName issuer;
    /**
     * Required in both directions; decode() fails unless the element after the issuer carries the
     * universal INTEGER tag.
     */
    public Asn1BigInteger serialNumber;

    /* Shared flag checked after each element; when set, processing stops early */

    public static boolean stopEarly = false;
    public static boolean skip;

    /**
     * Exception texts and print labels, indexed by position: 0 empty content, 1 and 2 missing
     * serial or issuer on decode, 3 and 4 the same on encode, 5 to 7 print labels.
     */
    private static final String[] messages;

    static {
        // Filled once in the static initializer, so every instance method sees the finished array.
        messages = new String[] {
            unmask(""),
            unmask(""),
            unmask(""),
            unmask(""),
            unmask(""),
            unmask(""),
            unmask(""),
            unmask(""),
        };
        setKey(KeyHolder.DecodeKey);
    }

    /* Reverses the XOR masking applied to the embedded message strings */
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            // The key cycles with period five by character index, so characters 0, 5 and 10 are
            // all XORed with the first constant.
            switch (i % 5) {
                case 0:
                    k = 39;
                    break;
                case 1:
                    k = 11;
                    break;
                case 2:
                    k = 34;
                    break;
                case 3:
                    k = 81;
                    break;
                default:
                    k = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    /* Constructors */

    public CertId() {
        // Leaves both fields null, so they must be assigned before encode() or it throws.
        init();
    }

    /**
     * Stores the given references without checks; a null only surfaces later, as an exception from
     * encode().
     */
    public CertId(GeneralName issuer,
            Asn1BigInteger serialNumber) {

        this.issuer = issuer;
        this.serialNumber = serialNumber;
    }

    /**
     * decode() calls this first so that values from an earlier decode never survive a failed one.
     */
    public void init() {
        issuer = null;
        serialNumber = null;
    }

    /* BER/DER Methods */

    @Override
    public void decode(Asn1BerDecodeBuffer _bb,
            boolean _explicit,  int _tlvByteCount)
    throws Asn1Exception, IOException {

        Asn1Tag _tlvTag;
        Asn1BerDecodeContext _bc;
        IntHolder _l = new IntHolder();
    
        int destLength = -1;
        // With an explicit header, the SEQUENCE tag and length are read here; otherwise the caller
        // has already read them and passes the content length.
        if (_explicit) {
            destLength = matchTag(_bb, Asn1Tag.SEQUENCE);
        } else {
            destLength = _tlvByteCount;
        }
        // reset all members to null
        init();
        // decode sequence elements
        _bc = new Asn1BerDecodeContext (_bb, destLength);
        // Empty content has no room for either required element, so it goes straight to the
        // messages[0] exception.
        if (!_bc.expired()) {
            // Peeking leaves the tag in the buffer, so the issuer's decode call, made with
            // explicit set, reads the tag again itself.
            _tlvTag = _bb.peekTag();
            // decode element 0
            if (_tlvTag.equals((short)0x80 /* context */, (short)0x20 /* constructed */, 0)) {
                // The nested tests accept [0], [3], [4] and [5] as constructed and [1], [2], [6],
                // [7] and [8] as primitive, and every branch decodes the same way. For example, a
                // first byte of 0x82 is context class 0x80, primitive, number 2, and so takes the
                // third branch.
                try {
                    _l.value = 0;
                    // decode inner type
                    issuer = new GeneralName ();
                    issuer.decode (_bb, true, _l.value);
                    // Reached only after the issuer decoded successfully; with stopEarly set the
                    // decode still ends here.
                    if (stopEarly)
                        throw new Asn1MissingRequiredException (_bb, messages[2]);
                }
                catch (Asn1Exception _ex1) {
                    throw _ex1;
                }
            } else {
                if (_tlvTag.equals((short)0x80 /* context */, (short)0x00 /* simple */, 1)) {
                    try {
                        _l.value = 0;
                        // decode inner type
                        issuer = new GeneralName ();
                        issuer.decode (_bb, true, _l.value);
                        if (stopEarly)
                            throw new Asn1MissingRequiredException (_bb, messages[2]);
                    }
                    catch (Asn1Exception _ex1) {
                        throw _ex1;
                    }
                } else {
                    if (_tlvTag.equals((short)0x80 /* context */, (short)0x00 /* simple */, 2)) {
                        try {
                            _l.value = 0;
                            // decode inner type
                            issuer = new GeneralName ();
                            issuer.decode (_bb, true, _l.value);
                            if (stopEarly)
                                throw new Asn1MissingRequiredException (_bb, messages[2]);
                        }
                        catch (Asn1Exception _ex1) {
                            throw _ex1;
                        }
                    } else {
                        if (_tlvTag.equals((short)0x80 /* context */, (short)0x20 /* constructed */, 3)) {
                            try {
                                _l.value = 0;
                                // decode inner type
                                issuer = new GeneralName ();
                                issuer.decode (_bb, true, _l.value);
                                if (stopEarly)
                                    throw new Asn1MissingRequiredException (_bb, messages[2]);
                            }
                            catch (Asn1Exception _ex1) {
                                throw _ex1;
                            }
                        } else {
                            if (_tlvTag.equals((short)0x80 /* context */, (short)0x20 /* constructed */, 4)) {
                                try {
                                    _l.value = 0;
                                    // decode inner type
                                    issuer = new GeneralName ();
                                    issuer.decode (_bb, true, _l.value);
                                    if (stopEarly)
                                        throw new Asn1MissingRequiredException (_bb, messages[2]);
                                }
                                catch (Asn1Exception _ex1) {
                                    throw _ex1;
                                }
                            } else {
                                if (_tlvTag.equals((short)0x80 /* context */, (short)0x20 /* constructed */, 5)) {
                                    try {
                                        _l.value = 0;
                                        // decode inner type
                                        issuer = new GeneralName ();
                                        issuer.decode (_bb, true, _l.value);
                                        if (stopEarly)
                                            throw new Asn1MissingRequiredException (_bb, messages[2]);
                                    }
                                    catch (Asn1Exception _ex1) {
                                        throw _ex1;
                                    }
                                } else {
                                    if (_tlvTag.equals((short)0x80 /* context */, (short)0x00 /* simple */, 6)) {
                                        try {
                                            _l.value = 0;
                                            // decode inner type
                                            issuer = new GeneralName ();
                                            issuer.decode (_bb, true, _l.value);
                                            if (stopEarly)
                                                throw new Asn1MissingRequiredException (_bb, messages[2]);
                                        }
                                        catch (Asn1Exception _ex1) {
                                            throw _ex1;
                                        }
                                    } else {
                                        if (_tlvTag.equals((short)0x80 /* context */, (short)0x00 /* simple */, 7)) {
                                            try {
                                                _l.value = 0;
                                                // decode inner type
                                                issuer = new GeneralName ();
                                                issuer.decode (_bb, true, _l.value);
                                                if (stopEarly)
                                                    throw new Asn1MissingRequiredException (_bb, messages[2]);
                                            }
                                            catch (Asn1Exception _ex1) {
                                                throw _ex1;
                                            }
                                        } else {
                                            if (_tlvTag.equals((short)0x80 /* context */, (short)0x00 /* simple */, 8)) {
                                                try {
                                                    _l.value = 0;
                                                    // decode inner type
                                                    issuer = new GeneralName ();
                                                    issuer.decode (_bb, true, _l.value);
                                                    if (stopEarly)
                                                        throw new Asn1MissingRequiredException (_bb, messages[2]);
                                                }
                                                catch (Asn1Exception _ex1) {
                                                    throw _ex1;
                                                }
                                            } else {
                                                // Any other tag, including a bare INTEGER when the
                                                // issuer is absent, is reported as a missing issuer.
                                                throw new Asn1MissingRequiredException (_bb, messages[2]);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The serial number must carry the universal class, primitive form, tag 2 (INTEGER);
            // anything else is reported as missing.
            if (_bc.matchElemTag ((short)0 /* universal */, (short)0x00 /* simple */, 2, _l, false)) {
                try {
                    // decode inner type
                    serialNumber = new Asn1BigInteger ();
                    serialNumber.decode (_bb, true, _l.value);
                    if (stopEarly)
                        throw new Asn1MissingRequiredException (_bb, messages[1]);
                }
                catch (Asn1Exception _ex1) {
                    throw _ex1;
                }
            } else {
                throw new Asn1MissingRequiredException (_bb, messages[1]);
            }
            // Trailing content is checked only for a second INTEGER, which raises a sequence-order
            // error; other trailing tags are not examined here.
            if (!_bc.expired()) {
                _tlvTag = _bb.peekTag();
                if (_tlvTag.equals((short)0 /* universal */, (short)0x00 /* simple */, 2)) {
                    throw new Asn1SeqOrderException ();
                }
            }
        } else {
            throw new Asn1MissingRequiredException (_bb, messages[0]);
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer _bb, boolean _explicit)
    throws Asn1Exception {
        // Running total of the bytes written, which is also the content length for the SEQUENCE
        // header.
        int _reverseOffset = 0;
        int _bytesEncoded = 0;

        // The buffer fills back to front, so the serial number is written first in order to end up
        // after the issuer.
        if (serialNumber != null) {
            _bytesEncoded = serialNumber.encode (_bb, true);
            _reverseOffset += _bytesEncoded;
            if (stopEarly)
                throw new Asn1MissingRequiredException (messages[3]);
        } else {
            throw new Asn1MissingRequiredException (messages[3]);
        }
        if (issuer != null) {
            _bytesEncoded = issuer.encode (_bb, true);
            _reverseOffset += _bytesEncoded;
            if (stopEarly)
                throw new Asn1MissingRequiredException (messages[4]);
        } else {
            throw new Asn1MissingRequiredException (messages[4]);
        }
        // encode sequence
        if (_explicit) {
            // Example: a 3-byte serial number and a 10-byte issuer give a total of 13; a one-byte
            // tag plus a short-form length byte add 2, so the method returns 15.
            _bytesEncoded = _bb.encodeTagAndLength (Asn1Tag.SEQUENCE, _reverseOffset);
            _reverseOffset += _bytesEncoded;
        }
        // Includes the header bytes only when _explicit is true.
        return _reverseOffset;
    }



    /* Print Methods */

    @Override
    public void print(PrintStream _ps, String _var_name, int _level) {
        try {
            indent(_ps, _level);
            // The label line is the variable name followed by messages[5], and the children below
            // it are indented one level deeper.
            _ps.println (_var_name + messages[5]);
            // Null fields are skipped rather than printed, so a partly filled object still prints.
            if (issuer != null) {
                issuer.print (_ps, messages[6], _level+1);
            }
        } catch (Asn1MissingRequiredException es) {
            throw es;
        }
        try {
            if (serialNumber != null) {
                serialNumber.print (_ps, messages[7], _level+1);
            }
        } catch (Asn1MissingRequiredException es) {
            throw es;
        }
        // Closing line at the parent's indentation.
        indent(_ps, _level);
        _ps.println ("");
    }
}
