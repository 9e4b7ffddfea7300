/*
 * Holds a four-element ASN.1 SEQUENCE (signing period, common rules, commitment rules and optional
 * extensions) and converts it to and from BER. Every element is itself a SEQUENCE, so decode tells
 * them apart only by position: the first three are required, and a fourth, if present, is taken as
 * the extensions. encode writes the fields in reverse order and adds the outer SEQUENCE header
 * when explicit is set. print dumps the non-null fields with indentation, and all three methods
 * index a static messages table for exception and print text.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class SignatureValidationPolicy extends Asn1Type {

    private static final long serialVersionUID = 55L;

    public SigningPeriod signingPeriod;

    public CommonRules commonRules;

    public CommitmentRules commitmentRules;

    public SignPolExtensions signPolExtensions;

    public SignatureValidationPolicy() {
        init();
    }

    /**
     * Sets all four fields. Passing null for signPolExtensions has the same effect as the
     * three-argument form.
     */
    public SignatureValidationPolicy(SigningPeriod signingPeriod_, CommonRules commonRules_,
                                     CommitmentRules commitmentRules_, SignPolExtensions signPolExtensions_) {
        this.signingPeriod = signingPeriod_;
        this.commonRules = commonRules_;
        this.commitmentRules = commitmentRules_;
        this.signPolExtensions = signPolExtensions_;
    }

    /**
     * Leaves signPolExtensions null, so encode writes only the three required elements.
     */
    public SignatureValidationPolicy(SigningPeriod signingPeriod_, CommonRules commonRules_,
                                     CommitmentRules commitmentRules_) {
        this.signingPeriod = signingPeriod_;
        this.commonRules = commonRules_;
        this.commitmentRules = commitmentRules_;
    }

    /**
     * Initializes all elements of this Asn1 object. Usually there is no
     * reason to call this method because initialization is done within
     * the constructor and decode methods.
     */
    public void init() {
        signingPeriod = null;
        commonRules = null;
        commitmentRules = null;
        signPolExtensions = null;
    }

    /**
     * Decodes a BER-encoded representation of this Asn1 object.
     */
    @Override
    public void decode(Asn1BerDecodeBuffer _b, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
        // Explicit mode matches the outer SEQUENCE tag and takes its content length; implicit mode
        // trusts the length the caller passes in.
        int totalDataLen = (explicit ? matchTag(_b, Asn1Tag.SEQUENCE) : implicitLength);

        // The reset matters because the extensions are optional: without it, a reused object would
        // keep extensions from a previous decode.
        init();

        Asn1BerDecodeContext _c = new Asn1BerDecodeContext(_b, totalDataLen);
        IntHolder _lh = new IntHolder();

        // All four elements share the universal constructed SEQUENCE tag (class 0, form 32, id
        // 16). A missing required element is therefore detected only when fewer SEQUENCEs arrive
        // than needed, and whatever SEQUENCE sits in a slot is handed to that slot's decoder.
        if (_c.matchElemTag((short) 0, (short) 32, 16, _lh, false)) {
            signingPeriod = new SigningPeriod();
            signingPeriod.decode(_b, true, _lh.value);
        } else {
            throw new Asn1MissingRequiredException(_b, messages[5]);
        }

        if (_c.matchElemTag((short) 0, (short) 32, 16, _lh, false)) {
            commonRules = new CommonRules();
            commonRules.decode(_b, true, _lh.value);
        } else {
            throw new Asn1MissingRequiredException(_b, messages[6]);
        }

        if (_c.matchElemTag((short) 0, (short) 32, 16, _lh, false)) {
            commitmentRules = new CommitmentRules();
            commitmentRules.decode(_b, true, _lh.value);
        } else {
            throw new Asn1MissingRequiredException(_b, messages[7]);
        }

        // A fourth SEQUENCE, if any, is decoded as the extensions. When the content ends after
        // three elements, this field stays null.
        if (_c.matchElemTag((short) 0, (short) 32, 16, _lh, false)) {
            signPolExtensions = new SignPolExtensions();
            signPolExtensions.decode(_b, true, _lh.value);
        }

        // For example, five SEQUENCEs in the content fill the four fields, and the fifth triggers
        // Asn1SeqOrderException. Leftover data with a non-SEQUENCE tag is not rejected here.
        if (!_c.expired()) {
            Asn1Tag _t = _b.peekTag();

            if (_t.equals((short) 0, (short) 32, 16)) {
                throw new Asn1SeqOrderException();
            }
        }
    }

    /**
     * Encodes this Asn1 object.
     */
    @Override
    public int encode(Asn1BerEncodeBuffer _b, boolean explicit) throws Asn1Exception {
        // Encoding runs from the last element to the first and sums each element's encoded length,
        // so the total content length is known before the header is written.
        int _enclen = 0;

        if (signPolExtensions != null) {
            _enclen += signPolExtensions.encode(_b, true);
        }

        // Each required field that is null aborts encoding with Asn1MissingRequiredException
        // instead of producing a SEQUENCE without that element.
        if (commitmentRules != null) {
            _enclen += commitmentRules.encode(_b, true);
        } else {
            throw new Asn1MissingRequiredException(messages[8]);
        }

        if (commonRules != null) {
            _enclen += commonRules.encode(_b, true);
        } else {
            throw new Asn1MissingRequiredException(messages[10]);
        }

        if (signingPeriod != null) {
            _enclen += signingPeriod.encode(_b, true);
        } else {
            throw new Asn1MissingRequiredException(messages[9]);
        }

        // When explicit is set, the SEQUENCE tag and a definite length of _enclen are added and
        // their size is counted. For example, 200 content bytes need a long-form length (0x81 and
        // one length byte), so the header adds 3 and 203 is returned.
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
        // Output is a header line built from _varName and messages[4], then each non-null field at
        // _level + 1 in decode order, then an empty line at _level. Null fields are left out
        // without notice.
        try {
            indent(_out, _level);
            _out.println(_varName + messages[4]);
            if (signingPeriod != null)
                signingPeriod.print(_out, messages[0], _level + 1);
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
        try {
            if (commonRules != null)
                commonRules.print(_out, messages[3], _level + 1);
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
        try {
            if (commitmentRules != null)
                commitmentRules.print(_out, messages[1], _level + 1);
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
        try {
            if (signPolExtensions != null)
                signPolExtensions.print(_out, messages[2], _level + 1);
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
        indent(_out, _level);
        _out.println("");
    }

    private static final String[] messages;

    // Strings are stored XOR-encoded and decoded once when the class is loaded.
    static {
        // _m has 11 slots, which covers index 10, the highest one the methods use. The loop runs
        // over _m.length, so _encoded needs at least as many entries.
        String[] _encoded = { "", "", "", "", "", "", "", "", "", "", "" };
        String[] _m = new String[11];

        for (int _k = 0; _k < _m.length; _k++) {
            char[] _charArray = _encoded[_k].toCharArray();
            for (int i = 0; i < _charArray.length; i++) {
                // The five-char key repeats, so char i is XORed with key char i % 5. XOR with the
                // same key char turns each char back.
                _charArray[i] ^= "9D{\u0017\u0036".charAt(i % 5);
            }
            // Interning lets equal decoded strings share one instance.
            _m[_k] = new String(_charArray).intern();
        }

        messages = _m;
        setKey(KeyHolder.DecodeKey);
    }

}
