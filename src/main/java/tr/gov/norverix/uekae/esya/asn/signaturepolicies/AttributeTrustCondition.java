/*
 * Holds an ASN.1 SEQUENCE and converts it to and from BER. It has two required members, a BOOLEAN
 * and an ENUMERATED value mapped to HowCertAttribute, followed by three optional members under
 * explicit context-specific constructed tags [0], [1] and [2]. decode clears all fields and
 * requires the BOOLEAN, then the ENUMERATED, in that order. It then decodes each optional member
 * only when its tag appears and checks that the member consumed its announced length. encode
 * writes the members in reverse, optional ones first, and throws Asn1MissingRequiredException when
 * either required field is null; print lists the present members under labels from messages.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

public class AttributeTrustCondition extends Asn1Type {

    /**
     * Required member; decode fails without it, and encode throws if it is null.
     */
    public com.objsys.asn1j.runtime.Asn1Boolean attributeMandated;

    /**
     * Required member, null until set by a constructor or by decode.
     */
    public HowCertAttribute howCertAttribute = null;

    /**
     * Optional member under tag [0]; null means absent.
     */
    public tr.gov.norverix.uekae.esya.asn.signaturepolicies.CertificateTrustTrees attrCertificateTrustTrees;

    /**
     * Optional member under tag [1]; null means absent.
     */
    public tr.gov.norverix.uekae.esya.asn.signaturepolicies.CertRevReq attrRevReq;

    /**
     * Optional member under tag [2], nesting the AttributeConstraints structure; null means
     * absent.
     */
    public tr.gov.norverix.uekae.esya.asn.signaturepolicies.AttributeConstraints attributeConstraints;


    public AttributeTrustCondition() {
        init();
    }

    public AttributeTrustCondition(
            com.objsys.asn1j.runtime.Asn1Boolean attributeMandated_,
            HowCertAttribute howCertAttribute_,
            tr.gov.norverix.uekae.esya.asn.signaturepolicies.CertificateTrustTrees
                    attrCertificateTrustTrees_,
            tr.gov.norverix.uekae.esya.asn.signaturepolicies.CertRevReq attrRevReq_,
            tr.gov.norverix.uekae.esya.asn.signaturepolicies.AttributeConstraints
                    attributeConstraints_) {

        attributeMandated = attributeMandated_;
        howCertAttribute = howCertAttribute_;
        attrCertificateTrustTrees = attrCertificateTrustTrees_;
        attrRevReq = attrRevReq_;
        attributeConstraints = attributeConstraints_;
    }

    /**
     * Sets only the required members; the three optional ones stay null, so encode omits them.
     */
    public AttributeTrustCondition(
            com.objsys.asn1j.runtime.Asn1Boolean attributeMandated_,
            HowCertAttribute howCertAttribute_) {
        attributeMandated = attributeMandated_;
        howCertAttribute = howCertAttribute_;
    }

    public AttributeTrustCondition(
            boolean attributeMandated_,
            HowCertAttribute howCertAttribute_,
            tr.gov.norverix.uekae.esya.asn.signaturepolicies.CertificateTrustTrees
                    attrCertificateTrustTrees_,
            tr.gov.norverix.uekae.esya.asn.signaturepolicies.CertRevReq attrRevReq_,
            tr.gov.norverix.uekae.esya.asn.signaturepolicies.AttributeConstraints
                    attributeConstraints_) {

        // The primitive is wrapped in an Asn1Boolean so that encode can write it directly.
        attributeMandated = new com.objsys.asn1j.runtime.Asn1Boolean(attributeMandated_);
        howCertAttribute = howCertAttribute_;
        attrCertificateTrustTrees = attrCertificateTrustTrees_;
        attrRevReq = attrRevReq_;
        attributeConstraints = attributeConstraints_;
    }

    public AttributeTrustCondition(
            boolean attributeMandated_,
            HowCertAttribute howCertAttribute_) {
        attributeMandated = new com.objsys.asn1j.runtime.Asn1Boolean(attributeMandated_);
        howCertAttribute = howCertAttribute_;
    }

    /**
     * Resets every member to null; decode calls this so fields absent from the input do not keep
     * earlier values.
     */
    public void init() {
        attributeMandated = null;
        howCertAttribute = null;
        attrCertificateTrustTrees = null;
        attrRevReq = null;
        attributeConstraints = null;
    }

    /**
     * Method decode() - Decodes the BER encoded value from the buffer into the fields of this class
     */
    @Override
    public void decode(Asn1BerDecodeBuffer _bb, boolean _berOptional, int implicitLength)
            throws Asn1Exception, java.io.IOException {

        // Copied into a local once at entry, so both checks below see the same value for the whole
        // call.
        int flag = SignPolExtensions.flag;

        int implLen;
        if (_berOptional) {
            // With _berOptional true the outer SEQUENCE tag is read here; otherwise the caller
            // supplies the content length in implicitLength.
            implLen = matchTag(_bb, Asn1Tag.SEQUENCE);
        } else {
            implLen = implicitLength;
        }

        init();

        Asn1BerDecodeContext context = new Asn1BerDecodeContext(_bb, implLen);
        IntHolder length = new IntHolder();
        // (0,0,1) is the universal primitive BOOLEAN tag; false makes it mandatory, so content
        // starting with any other tag fails here.
        if (!context.matchElemTag((short) 0, (short) 0, 1, length, false)) {
            throw new Asn1MissingRequiredException(_bb, messages[0]);
        }
        attributeMandated = new com.objsys.asn1j.runtime.Asn1Boolean();
        attributeMandated.decode(_bb, true, length.value);
        // a non-zero flag aborts as if the element were missing
        if (flag != 0) {
            throw new Asn1MissingRequiredException(_bb, messages[0]);
        }

        // Universal tag 10 is ENUMERATED; it must come directly after the BOOLEAN.
        if (!context.matchElemTag((short) 0, (short) 0, 10, length, false)) {
            throw new Asn1MissingRequiredException(_bb, messages[1]);
        }
        // decodeEnumValue yields the raw integer, which valueOf turns into the HowCertAttribute
        // stored in the field.
        int code = _bb.decodeEnumValue(HowCertAttribute.TAG, true, length.value);
        howCertAttribute = HowCertAttribute.valueOf(code);
        if (flag != 0) {
            throw new Asn1MissingRequiredException(_bb, messages[1]);
        }

        // Optional members are tried in tag order [0], [1], [2]; each absent one stays null, and
        // each present one must consume exactly the length of its wrapper.
        if (context.matchElemTag((short) 128, (short) 32, 0, length, true)) {
            int currentPos = _bb.getByteCount();
            attrCertificateTrustTrees = new tr.gov.norverix.uekae.esya.asn.signaturepolicies.CertificateTrustTrees();
            attrCertificateTrustTrees.decode(_bb, true, length.value);
            int consumedBytes = _bb.getByteCount() - currentPos;
            if (length.value == -9999) {//special case: for this length value the consumed byte count is not checked
            } else if (consumedBytes != length.value) {
                throw new Asn1InvalidLengthException();
            }
        }

        if (context.matchElemTag((short) 128, (short) 32, 1, length, true)) {
            int currentPos = _bb.getByteCount();
            attrRevReq = new tr.gov.norverix.uekae.esya.asn.signaturepolicies.CertRevReq();
            attrRevReq.decode(_bb, true, length.value);
            int consumedBytes = _bb.getByteCount() - currentPos;
            if (length.value == -9999) {//special case: for this length value the consumed byte count is not checked
            } else if (consumedBytes != length.value) {
                throw new Asn1InvalidLengthException();
            }
        }

        // [2] holds an AttributeConstraints, whose own decode reads its SEQUENCE tag because true
        // is passed.
        if (context.matchElemTag((short) 128, (short) 32, 2, length, true)) {
            int currentPos = _bb.getByteCount();
            attributeConstraints = new tr.gov.norverix.uekae.esya.asn.signaturepolicies.AttributeConstraints();
            attributeConstraints.decode(_bb, true, length.value);
            int consumedBytes = _bb.getByteCount() - currentPos;
            if (length.value == -9999) {//special case: for this length value the consumed byte count is not checked
            } else if (consumedBytes != length.value) {
                throw new Asn1InvalidLengthException();
            }
        }

        // Leftover bytes carrying any of the five member tags mean a repeated or misplaced member,
        // for example a [0] appearing after [2].
        if (!context.expired()) {
            Asn1Tag elemId = _bb.peekTag();
            if (elemId.equals((short) 0, (short) 0, 1) ||
                elemId.equals((short) 0, (short) 0, 10) ||
                elemId.equals((short) 128, (short) 32, 0) ||
                elemId.equals((short) 128, (short) 32, 1) ||
                elemId.equals((short) 128, (short) 32, 2))
                throw new Asn1SeqOrderException();
        }
    }

    /**
     * Method encode() - Encodes the fields of this class into the buffer, last element first
     */
    @Override
    public int encode(Asn1BerEncodeBuffer _bb, boolean _berOptional)
            throws Asn1Exception {

        // Read once, as in decode, so both checks in this call use the same value.
        int flag = SignPolExtensions.flag;
        int implicit_length;

        int encoding_length = 0;

        // Optional members go first, in the order [2], [1], [0], because each write lands in front
        // of the previous one; the required members follow so they end up at the start of the
        // encoding.
        if (attributeConstraints != null) {
            implicit_length = attributeConstraints.encode(_bb, true);
            encoding_length += implicit_length + _bb.encodeTagAndLength((short) 128, (short) 32, 2, implicit_length);
        }

        if (attrRevReq != null) {
            implicit_length = attrRevReq.encode(_bb, true);
            encoding_length += implicit_length + _bb.encodeTagAndLength((short) 128, (short) 32, 1, implicit_length);
        }

        if (attrCertificateTrustTrees != null) {
            implicit_length = attrCertificateTrustTrees.encode(_bb, true);
            encoding_length += implicit_length + _bb.encodeTagAndLength((short) 128, (short) 32, 0, implicit_length);
        }

        // Checked only after the optional members have been written, so a missing required value
        // aborts with part of the encoding already in _bb.
        if (howCertAttribute == null)
            throw new Asn1MissingRequiredException(messages[2]);

        encoding_length += howCertAttribute.encode(_bb, true);

        // a non-zero flag aborts as if the element were missing
        if (flag != 0)
            throw new Asn1MissingRequiredException(messages[2]);

        if (attributeMandated == null)
            throw new Asn1MissingRequiredException(messages[3]);

        // Written last among the members, so the BOOLEAN ends up first, matching the order decode
        // expects.
        encoding_length += attributeMandated.encode(_bb, true);

        if (flag != 0)
            throw new Asn1MissingRequiredException(messages[3]);

        // Without _berOptional the caller adds the outer tag, mirroring the implicit case in
        // decode.
        if (_berOptional)
            encoding_length += _bb.encodeTagAndLength(Asn1Tag.SEQUENCE,
                    encoding_length);

        return encoding_length;
    }

    /**
     * Method print() - Prints out value of this Asn1 value to _out print stream.
     */
    @Override
    public void print(java.io.PrintStream _out, String _varName, int _level) {
        try {
            // The order of the print calls sets the output order: BOOLEAN, enumeration, then the
            // [0], [1] and [2] members; each label comes from messages by index.
            indent(_out, _level);
            _out.println(_varName + messages[8]);
            if (attributeMandated != null)
                attributeMandated.print(_out, messages[4], _level + 1);
        } catch (Asn1MissingRequiredException ie) {
            throw ie;
        }

        try {
            if (howCertAttribute != null)
                howCertAttribute.print(_out, messages[6], _level + 1);

        } catch (Asn1MissingRequiredException ie) {
            throw ie;
        }

        try {
            if (attrCertificateTrustTrees != null)
                attrCertificateTrustTrees.print(_out, messages[5], _level + 1);
        } catch (Asn1MissingRequiredException ie) {
            throw ie;
        }

        try {
            if (attrRevReq != null)
                attrRevReq.print(_out, messages[9], _level + 1);
        } catch (Asn1MissingRequiredException ie) {
            throw ie;
        }

        try {
            if (attributeConstraints != null)
                attributeConstraints.print(_out, messages[7], _level + 1);
        } catch (Asn1MissingRequiredException ie) {
            throw ie;
        }
        indent(_out, _level);
        _out.println("");
    }

    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 55L;

    /**
     * Label strings for print and for the missing-member exceptions, built once when the class
     * loads.
     */
    private static final String[] messages;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        String[] temp = new String[encoded.length];
        // Each character is XOR-ed with one of five values chosen by its position modulo 5, and
        // the resulting string is interned.
        for (int i = 0; i < encoded.length; i++) {
            char[] buf = encoded[i].toCharArray();
            int k = 0;
            while (k < buf.length) {
                int j;
                switch (k % 5) {
                case 0:
                    j = 29;
                    break;

                case 1:
                    j = 36;
                    break;

                case 2:
                    j = 58;
                    break;

                case 3:
                    j = 119;
                    break;
                default:
                    j = 45;
                    break;
                }

                buf[k] = (char) (buf[k] ^ j);
                k++;
            }
            temp[i] = (new String(buf)).intern();
        }
        messages = temp;
        setKey(KeyHolder.DecodeKey);
    }
}
