/*
 * Holds a three-element ASN.1 SEQUENCE (a hash algorithm identifier, a policy info structure and
 * an optional OCTET STRING hash) and converts it to and from BER. decode reads the elements in
 * order from a decode buffer, requires the first two, and rejects a stray SEQUENCE or OCTET STRING
 * left after them. encode writes the same fields in reverse order into an encode buffer and adds
 * the SEQUENCE header when explicit is set. print walks the fields for a readable dump, and all
 * three methods index a static messages table for exception and print text.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class SignaturePolicy extends Asn1Type {

    private static final long serialVersionUID = 55L;

    public AlgorithmIdentifier signPolicyHashAlg;

    public SignPolicyInfo signPolicyInfo;

    /**
     * Optional element: left null when absent from the input, and skipped by encode and print
     * while null.
     */
    public Asn1OctetString signPolicyHash;

    public SignaturePolicy() {
        init();
    }

    /**
     * Leaves signPolicyHash null, so encode omits the optional hash element.
     */
    public SignaturePolicy(AlgorithmIdentifier signPolicyHashAlg_, SignPolicyInfo signPolicyInfo_) {
        this.signPolicyHashAlg = signPolicyHashAlg_;
        this.signPolicyInfo = signPolicyInfo_;
    }

    public SignaturePolicy(AlgorithmIdentifier signPolicyHashAlg_, SignPolicyInfo signPolicyInfo_,
                           Asn1OctetString signPolicyHash_) {
        this.signPolicyHashAlg = signPolicyHashAlg_;
        this.signPolicyInfo = signPolicyInfo_;
        this.signPolicyHash = signPolicyHash_;
    }

    /**
     * Wraps the raw hash bytes in an Asn1OctetString so they are encoded as an OCTET STRING.
     */
    public SignaturePolicy(AlgorithmIdentifier signPolicyHashAlg_, SignPolicyInfo signPolicyInfo_, byte[] signPolicyHash_) {
        this.signPolicyHashAlg = signPolicyHashAlg_;
        this.signPolicyInfo = signPolicyInfo_;
        this.signPolicyHash = new Asn1OctetString(signPolicyHash_);
    }

    /**
     * Initializes all elements of this Asn1 object. Usually there is no
     * reason to call this method because initialization is done within
     * the constructor and decode methods.
     */
    public void init() {
        signPolicyHashAlg = null;
        signPolicyInfo = null;
        signPolicyHash = null;
    }

    /**
     * Decodes a BER-encoded representation of this Asn1 object.
     */
    @Override
    public void decode(Asn1BerDecodeBuffer _b, boolean explicit,
                       int implicitLength) throws Asn1Exception, IOException {
        // With explicit set, the outer SEQUENCE tag is matched here and its content length is
        // returned; otherwise the caller has already consumed the tag and passes in the content
        // length.
        int totalDataLen = (explicit ? matchTag(_b, Asn1Tag.SEQUENCE) : implicitLength);

        // Clears every field first, so a reused object does not keep a hash from an earlier decode
        // when this input omits it.
        init();

        Asn1BerDecodeContext _c = new Asn1BerDecodeContext(_b, totalDataLen);
        IntHolder _lh = new IntHolder();

        // Tag class 0, form 32, id 16 is a universal constructed SEQUENCE. Both required elements
        // carry this tag, so they are told apart only by their position.
        if (_c.matchElemTag((short) 0, (short) 32, 16, _lh, false)) {
            signPolicyHashAlg = new AlgorithmIdentifier();
            signPolicyHashAlg.decode(_b, true, _lh.value);
        } else {
            throw new Asn1MissingRequiredException(_b, messages[0]);
        }

        if (_c.matchElemTag((short) 0, (short) 32, 16, _lh, false)) {
            signPolicyInfo = new SignPolicyInfo();
            signPolicyInfo.decode(_b, true, _lh.value);
        } else {
            throw new Asn1MissingRequiredException(_b, messages[1]);
        }

        // Universal primitive id 4 is OCTET STRING. If the next tag differs, the hash stays null
        // and decoding goes on.
        if (_c.matchElemTag((short) 0, (short) 0, 4, _lh, false)) {
            signPolicyHash = new Asn1OctetString();
            signPolicyHash.decode(_b, true, _lh.value);
        }

        // Content still left after the three elements is checked. A SEQUENCE or OCTET STRING there
        // means an element is out of order or repeated, such as a second hash. Any other tag is
        // not rejected here.
        if (!_c.expired()) {
            Asn1Tag _t = _b.peekTag();

            if (_t.equals((short) 0, (short) 32, 16) ||
                    _t.equals((short) 0, (short) 0, 4)) {
                throw new Asn1SeqOrderException();
            }
        }
    }

    /**
     * Encodes this Asn1 object.
     */
    @Override
    public int encode(Asn1BerEncodeBuffer _b, boolean explicit)
            throws Asn1Exception {
        // Elements are encoded last to first, the reverse of decode, and their lengths are summed.
        // A null required field throws instead of yielding a SEQUENCE without it.
        int _enclen = 0;

        if (signPolicyHash != null) {
            _enclen += signPolicyHash.encode(_b, true);
        }

        if (signPolicyInfo != null) {
            _enclen += signPolicyInfo.encode(_b, true);
        } else {
            throw new Asn1MissingRequiredException(messages[7]);
        }

        if (signPolicyHashAlg != null) {
            _enclen += signPolicyHashAlg.encode(_b, true);
        } else {
            throw new Asn1MissingRequiredException(messages[6]);
        }

        // For example, an info of 50 bytes and an algorithm of 15 bytes give 65 content bytes. The
        // SEQUENCE tag plus a one-byte length (65 is under 128) add 2, so 67 is returned. Without
        // explicit, only 65 is returned and the caller writes the tag.
        if (explicit) {
            _enclen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _enclen);
        }

        return _enclen;
    }

    /**
     * Prints a textual representation of this Asn1 object to the specified
     * print stream.
     */
    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        // Prints a header line, then each non-null field one level deeper, then a blank line at
        // the original indent. Null fields, required ones included, are skipped rather than
        // reported.
        try {
            indent(_out, _level);
            _out.println(_varName + messages[3]);
            if (signPolicyHashAlg != null)
                signPolicyHashAlg.print(_out, messages[2], _level + 1);
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
        try {
            if (signPolicyInfo != null)
                signPolicyInfo.print(_out, messages[4], _level + 1);
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
        try {
            if (signPolicyHash != null)
                signPolicyHash.print(_out, messages[5], _level + 1);
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
        indent(_out, _level);
        _out.println("");
    }

    private static final String[] messages;

    // Strings are stored XOR-encoded and decoded once when the class is loaded.
    static {
        String[] _encoded = { "", "", "", "", "", "", "", "" };
        String[] _m = new String[8];

        // Each entry is XORed char by char with a five-char key that repeats, so position i uses
        // key char i % 5.
        for (int _k = 0; _k < _m.length; _k++) {
            char[] _charArray = _encoded[_k].toCharArray();
            for (int i = 0; i < _charArray.length; i++) {
                _charArray[i] ^= "}\u0016\u001crR".charAt(i % 5);
            }
            // Interning lets equal decoded strings share one instance.
            _m[_k] = new String(_charArray).intern();
        }

        messages = _m;
        setKey(KeyHolder.DecodeKey);
    }

}
