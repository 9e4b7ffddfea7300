/*
 * Holds one key-agreement recipient entry as five ASN.1 members and converts it to and from BER.
 * decode reads the members in the fixed order version, [0] originator, optional [1] ukm,
 * key-encryption algorithm, then recipient keys. encode writes them in the reverse order because
 * its buffer is filled from the back. decode, encode and print all take their element names for
 * errors and output from the shared static fieldNames table, which the static block fills once
 * when the class loads. ukm is the only member that may be absent; the other four are required in
 * both directions.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class KeyAgreeRecipientInfo extends Asn1Type {
    private static final long serialVersionUID = 55L;

    /**
     * Required; decoded from a universal INTEGER tag and written with no extra wrapper.
     */
    public CMSVersion version;

    /**
     * Required; carried inside an explicit context tag [0], so its own encoding sits inside an
     * outer constructed header.
     */
    public OriginatorIdentifierOrKey originator;

    /**
     * Optional; when null, encode omits the [1] element, and it stays null when decode finds no
     * [1] tag.
     */
    public Asn1OctetString ukm;

    /**
     * Required; decode matches it by a universal SEQUENCE tag, the same tag as
     * recipientEncryptedKeys, so only position tells the two apart.
     */
    public AlgorithmIdentifier keyEncryptionAlgorithm;

    public RecipientEncryptedKeys recipientEncryptedKeys;

    /**
     * Fourteen names filled by the static block; decode, encode and print index into it for
     * missing-element errors and print labels, so its order must match those indices.
     */
    private static final String[] fieldNames;

    static {
        // Builds the name table: each loop pass transforms in_str, stores the result at
        // strings[in_int], then moves in_int and cmd on by one.
        String[] strings = new String[14];

        String in_str = "";
        int in_int = 0;
        int cmd = -1;

        decoding:
        while (true) {
            {
                char[] varr = in_str.toCharArray();
                int i = 0;
                int len = varr.length;

                // XOR with a five-value rotating key
                while (i < len) {
                    char c = varr[i];
                    int key;

                    // The key depends only on the character's position mod 5; for example,
                    // position 7 gives 7 % 5 = 2, so key 68 is used.
                    switch (i % 5) {
                        case 0:
                            key = 20;
                            break;
                        case 1:
                            key = 33;
                            break;
                        case 2:
                            key = 68;
                            break;
                        case 3:
                            key = 97;
                            break;
                        default:
                            key = 22;
                            break;
                    }
                    varr[i++] = (char) (c ^ key);
                }

                // Interning makes equal results share one String instance.
                in_str = new String(varr).intern();
            }

            // cmd starts at -1, so the first pass takes default and fills index 0; case k then
            // fills index k+1, and case 12 fills index 13 and leaves the loop, giving exactly 14
            // stores.
            switch (cmd) {
                case 0:
                    strings[in_int] = in_str;
                    in_int = 2;
                    in_str = "";
                    cmd = 1;
                    break;
                case 1:
                    strings[in_int] = in_str;
                    in_int = 3;
                    in_str = "";
                    cmd = 2;
                    break;
                case 2:
                    strings[in_int] = in_str;
                    in_int = 4;
                    in_str = "";
                    cmd = 3;
                    break;
                case 3:
                    strings[in_int] = in_str;
                    in_int = 5;
                    in_str = "";
                    cmd = 4;
                    break;
                case 4:
                    strings[in_int] = in_str;
                    in_int = 6;
                    in_str = "";
                    cmd = 5;
                    break;
                case 5:
                    strings[in_int] = in_str;
                    in_int = 7;
                    in_str = "";
                    cmd = 6;
                    break;
                case 6:
                    strings[in_int] = in_str;
                    in_int = 8;
                    in_str = "";
                    cmd = 7;
                    break;
                case 7:
                    strings[in_int] = in_str;
                    in_int = 9;
                    in_str = "";
                    cmd = 8;
                    break;
                case 8:
                    strings[in_int] = in_str;
                    in_int = 10;
                    in_str = "";
                    cmd = 9;
                    break;
                case 9:
                    strings[in_int] = in_str;
                    in_int = 11;
                    in_str = "";
                    cmd = 10;
                    break;
                case 10:
                    strings[in_int] = in_str;
                    in_int = 12;
                    in_str = "";
                    cmd = 11;
                    break;

                case 11:
                    strings[in_int] = in_str;
                    in_int = 13;
                    in_str = "";
                    cmd = 12;
                    break;

                case 12:
                    strings[in_int] = in_str;
                    break decoding;
                default:
                    strings[in_int] = in_str;
                    in_int = 1;
                    in_str = "";
                    cmd = 0;
                    break;
            }
        }

        fieldNames = strings;
        // Runs once per class load, after the table is in place.
        setKey(KeyHolder.DecodeKey);
    }

    /**
     * Starts with every member null through init, so encode fails until the required members are
     * set.
     */
    public KeyAgreeRecipientInfo() {
        init();
    }

    public KeyAgreeRecipientInfo(CMSVersion version, OriginatorIdentifierOrKey originator, Asn1OctetString ukm,
                                 AlgorithmIdentifier keyEncryptionAlgorithm, RecipientEncryptedKeys recipientEncryptedKeys) {
        this.version = version;
        this.originator = originator;
        this.ukm = ukm;
        this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
        this.recipientEncryptedKeys = recipientEncryptedKeys;
    }

    /**
     * Leaves ukm null, so encode omits the optional [1] element.
     */
    public KeyAgreeRecipientInfo(CMSVersion version, OriginatorIdentifierOrKey originator,
                                 AlgorithmIdentifier keyEncryptionAlgorithm, RecipientEncryptedKeys recipientEncryptedKeys) {
        this.version = version;
        this.originator = originator;
        this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
        this.recipientEncryptedKeys = recipientEncryptedKeys;
    }

    /**
     * Wraps the raw version number and ukm bytes in their ASN.1 types; this form always creates an
     * Asn1OctetString, so ukm is never null afterwards.
     */
    public KeyAgreeRecipientInfo(long version, OriginatorIdentifierOrKey originator, byte[] ukm,
                                 AlgorithmIdentifier keyEncryptionAlgorithm, RecipientEncryptedKeys recipientEncryptedKeys) {
        this.version = new CMSVersion(version);
        this.originator = originator;
        this.ukm = new Asn1OctetString(ukm);
        this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
        this.recipientEncryptedKeys = recipientEncryptedKeys;
    }

    /**
     * Same as the long-version form above but without ukm, which stays null.
     */
    public KeyAgreeRecipientInfo(long version, OriginatorIdentifierOrKey originator,
                                 AlgorithmIdentifier keyEncryptionAlgorithm, RecipientEncryptedKeys recipientEncryptedKeys) {
        this.version = new CMSVersion(version);
        this.originator = originator;
        this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
        this.recipientEncryptedKeys = recipientEncryptedKeys;
    }

    /**
     * Clears all five members; decode calls it first so members from an earlier decode don't carry
     * over into a new one.
     */
    public void init() {
        version = null;
        originator = null;
        ukm = null;
        keyEncryptionAlgorithm = null;
        recipientEncryptedKeys = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer _aBuf, boolean _explicit, int _len)
            throws Asn1Exception, IOException {
        // _eLen is the content length: the caller's _len for implicit decoding, or the length read
        // from the SEQUENCE header when _explicit is set.
        int _eLen = _len;
        Asn1BerDecodeContext _bc;

        try {
            if (_explicit) {
                _eLen = matchTag(_aBuf, com.objsys.asn1j.runtime.Asn1Tag.SEQUENCE);
            }

        }

        catch (Asn1Exception _e0) {
            throw _e0;
        }

        // _st keeps that length so the end of decode can tell whether an indefinite-length
        // SEQUENCE still needs its end-of-contents marker consumed.
        int _st = _eLen;
        init();
        // The context limits element matching to this SEQUENCE's content, so expired() can report
        // when that content is used up.
        _bc = new Asn1BerDecodeContext(_aBuf, _eLen);

        IntHolder lenHolder = new IntHolder();

        try {
            // version must come first as a universal primitive INTEGER (tag 2); anything else
            // aborts with a missing-element error naming fieldNames[2].
            if (_bc.matchElemTag((short) 0, (short) 0, 0x02, lenHolder, false)) {
                version = new CMSVersion();
                version.decode(_aBuf, true, lenHolder.value);
            } else {
                throw new Asn1MissingRequiredException(_aBuf, fieldNames[2]);
            }

        }

        catch (Asn1Exception _e1) {
            throw _e1;
        }

        try {
            // originator sits under the context-specific constructed tag [0]. When the outer
            // length is definite, the bytes the inner decode consumes must equal it; for example,
            // an outer length of 20 with an inner decode that uses 18 bytes raises an
            // invalid-length error. With indefinite length, the trailing end-of-contents marker is
            // read instead.
            if (_bc.matchElemTag((short) 0x80, (short) 0x20, 0, lenHolder, true)) {

                int _i_len = _aBuf.getByteCount();
                originator = new OriginatorIdentifierOrKey();
                originator.decode(_aBuf, true, lenHolder.value);
                int _i_used = _aBuf.getByteCount() - _i_len;
                if (_i_used != lenHolder.value && lenHolder.value != Asn1Type.INDEFINITE_LEN) {
                    throw new Asn1InvalidLengthException();
                }

                if (lenHolder.value == Asn1Type.INDEFINITE_LEN) {
                    matchTag(_aBuf, com.objsys.asn1j.runtime.Asn1Tag.EOC);
                }
            } else {
                throw new Asn1MissingRequiredException(_aBuf, fieldNames[3]);
            }

        }

        catch (Asn1Exception _e2) {
            throw _e2;
        }

        try {
            // ukm is optional: if the next tag is not [1], ukm stays null and decoding moves
            // straight on to the algorithm.
            if (_bc.matchElemTag((short) 0x80, (short) 0x20, 1, lenHolder, true)) {

                ukm = new Asn1OctetString();
                ukm.decode(_aBuf, true, lenHolder.value);
                if (lenHolder.value == Asn1Type.INDEFINITE_LEN) {
                    matchTag(_aBuf, com.objsys.asn1j.runtime.Asn1Tag.EOC);
                }
            }
        }

        catch (Asn1Exception _e3) {
            throw _e3;
        }

        try {
            // Both remaining members use the universal constructed SEQUENCE tag (16), so the first
            // match is taken as the algorithm and the second as the recipient keys.
            if (_bc.matchElemTag((short) 0, (short) 0x20, 16, lenHolder, false)) {

                keyEncryptionAlgorithm = new AlgorithmIdentifier();
                keyEncryptionAlgorithm.decode(_aBuf, true, lenHolder.value);
            } else {
                throw new Asn1MissingRequiredException(_aBuf, fieldNames[0]);
            }

        }

        catch (Asn1Exception _e4) {
            throw _e4;
        }

        try {
            if (_bc.matchElemTag((short) 0, (short) 0x20, 16, lenHolder, false)) {

                recipientEncryptedKeys = new RecipientEncryptedKeys();
                recipientEncryptedKeys.decode(_aBuf, true, lenHolder.value);
            } else {
                throw new Asn1MissingRequiredException(_aBuf, fieldNames[1]);
            }

        }

        catch (Asn1Exception _e5) {
            throw _e5;
        }

        // If content remains, the next tag is only peeked, not consumed; a sequence-order error is
        // raised only when it matches none of the four tags this type declares.
        if (!_bc.expired()) {
            Asn1Tag _tag = _aBuf.peekTag();
            try {
                if (!_tag.equals((short) 0, (short) 0, 0x02) &&

                        !_tag.equals((short) 0x80, (short) 0x20, 0) &&

                        !_tag.equals((short) 0x80, (short) 0x20, 1) &&

                        !_tag.equals((short) 0, (short) 0x20, 16)) {

                    throw new Asn1SeqOrderException();
                }
            }

            catch (Asn1Exception _e6) {
                throw _e6;
            }

        }

        try {
            // An explicit SEQUENCE with indefinite length ends in an end-of-contents marker, which
            // must be consumed here so the caller resumes after it.
            if (_explicit && (_st == INDEFINITE_LEN)) {
                matchTag(_aBuf, com.objsys.asn1j.runtime.Asn1Tag.EOC);
            }
        }

        catch (Asn1Exception _e7) {
            throw _e7;
        }

    }

    @Override
    public int encode(Asn1BerEncodeBuffer _aBuf, boolean _explicit)
            throws Asn1Exception {
        // _enclen totals every byte written; the buffer is filled from the back, so members are
        // encoded last to first and come out in declaration order.
        int _bytes, _enclen = 0;

        if (recipientEncryptedKeys == null)
            throw new Asn1MissingRequiredException(fieldNames[4]);

        _bytes = recipientEncryptedKeys.encode(_aBuf, true);
        _enclen += _bytes;
        if (keyEncryptionAlgorithm == null)
            throw new Asn1MissingRequiredException(fieldNames[5]);

        _bytes = keyEncryptionAlgorithm.encode(_aBuf, true);
        _enclen += _bytes;
        // ukm.encode writes its own OCTET STRING tag, then a [1] header wraps it. With short-form
        // lengths, 4 content bytes give 6 from ukm.encode plus 2 header bytes, adding 8 to
        // _enclen.
        if (ukm != null) {

            _bytes = ukm.encode(_aBuf, true);
            _enclen += _bytes;
            _enclen += _aBuf.encodeTagAndLength((short) 0x80,
                    (short) 0x20, 1, _bytes);
        }

        // originator gets the same kind of wrapping, with tag [0]; unlike ukm, a null originator
        // aborts encoding.
        if (originator != null) {

            _bytes = originator.encode(_aBuf, true);
            _enclen += _bytes;
            _enclen += _aBuf.encodeTagAndLength((short) 0x80,
                    (short) 0x20, 0, _bytes);
        } else
            throw new Asn1MissingRequiredException(fieldNames[7]);

        if (version != null) {
            _bytes = version.encode(_aBuf, true);
            _enclen += _bytes;
        } else
            throw new Asn1MissingRequiredException(fieldNames[6]);

        // The SEQUENCE header is added only when _explicit is set, so implicit callers get the
        // content length alone and explicit callers get the full tag-length-value size.
        if (_explicit) {
            _enclen += _aBuf.encodeTagAndLength(
                    com.objsys.asn1j.runtime.Asn1Tag.SEQUENCE, _enclen);
        }

        return _enclen;
    }

    /**
     * Prints the name line at _anIndent, then each non-null member one level deeper in declaration
     * order, then a blank line at the original level; null members are skipped rather than
     * reported.
     */
    @Override
    public void print(PrintStream _aOut, String _aName, int _anIndent) {
        try {
            indent(_aOut, _anIndent);
            _aOut.println(_aName + fieldNames[12]);

            if (version != null) {
                version.print(_aOut, fieldNames[10], _anIndent + 1);
            }

        }

        catch (Asn1MissingRequiredException _e) {
            throw _e;
        }

        try {
            if (originator != null) {
                originator.print(_aOut, fieldNames[8], _anIndent + 1);
            }

        }

        catch (Asn1MissingRequiredException _e) {
            throw _e;
        }

        try {
            if (ukm != null) {
                ukm.print(_aOut, fieldNames[9], _anIndent + 1);
            }

        }

        catch (Asn1MissingRequiredException _e) {
            throw _e;
        }

        try {
            if (keyEncryptionAlgorithm != null) {
                keyEncryptionAlgorithm.print(_aOut, fieldNames[11], _anIndent + 1);
            }

        }

        catch (Asn1MissingRequiredException _e) {
            throw _e;
        }

        try {
            if (recipientEncryptedKeys != null) {
                recipientEncryptedKeys.print(_aOut, fieldNames[13], _anIndent + 1);
            }

        }

        catch (Asn1MissingRequiredException _e) {
            throw _e;
        }

        indent(_aOut, _anIndent);
        _aOut.println("");

    }

}
