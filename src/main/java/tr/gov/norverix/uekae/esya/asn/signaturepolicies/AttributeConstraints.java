/*
 * Holds an ASN.1 SEQUENCE with two optional members and converts it to and from BER; each member
 * sits inside an explicit context-specific constructed tag, [0] for the type constraints and [1]
 * for the value constraints. decode may read an outer SEQUENCE tag, then clears both fields with
 * init. It then decodes each tagged member in order, only when its tag is present, and checks that
 * the member used exactly the length its tag announced. encode walks the members in reverse and
 * returns the total byte count, and print writes an indented tree using labels from the static
 * messages table.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

public class AttributeConstraints extends Asn1Type {

    /**
     * Optional member under tag [0]; null means it is absent, and encode then skips it.
     */
    public tr.gov.norverix.uekae.esya.asn.signaturepolicies.AttributeTypeConstraints attributeTypeConstarints;

    /**
     * Optional member under tag [1]; null means it is absent, and encode then skips it.
     */
    public tr.gov.norverix.uekae.esya.asn.signaturepolicies.AttributeValueConstraints attributeValueConstarints;


    /**
     * Leaves both members null, the same state decode starts from.
     */
    public AttributeConstraints() {
        init();
    }

    /**
     * Stores the references as given; either may be null, which encode treats as an absent member.
     */
    public AttributeConstraints(
            tr.gov.norverix.uekae.esya.asn.signaturepolicies.AttributeTypeConstraints
                    attributeTypeConstarints_,
            tr.gov.norverix.uekae.esya.asn.signaturepolicies.AttributeValueConstraints
                    attributeValueConstarints_) {

        attributeTypeConstarints = attributeTypeConstarints_;
        attributeValueConstarints = attributeValueConstarints_;
    }

    public void init() {

        attributeTypeConstarints = null;
        attributeValueConstarints = null;

    }

    /**
     * Method decode() - Decodes the BER encoded value from the buffer into the fields of this class
     */
    @Override
    public void decode(Asn1BerDecodeBuffer _bb, boolean _berOptional, int implicitLength)
            throws Asn1Exception, java.io.IOException {

        // When _berOptional is true the outer SEQUENCE tag is read here and its length bounds the
        // content; otherwise the caller has already consumed the tag and passes the content length
        // in implicitLength.
        int implLen;
        if (_berOptional) {
            implLen = matchTag(_bb, Asn1Tag.SEQUENCE);
        } else {
            implLen = implicitLength;
        }

        // Cleared before reading so that a member missing from the input stays null instead of
        // keeping a value from an earlier decode of this same object.
        init();

        // The context limits reading to implLen bytes, so matchElemTag and expired only see this
        // sequence's content.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(_bb, implLen);
        IntHolder length = new IntHolder();
        // Tests for context class (128), constructed form (32), number 0; the true argument lets
        // the member be absent, leaving the field null and moving on to [1]; length receives the
        // wrapper's content length.
        if (context.matchElemTag((short) 128, (short) 32, 0, length, true)) {
            int currentPos = _bb.getByteCount();
            attributeTypeConstarints = new tr.gov.norverix.uekae.esya.asn.signaturepolicies.AttributeTypeConstraints();
            // The inner value is decoded with its own tag (true), nested inside the explicit [0]
            // wrapper.
            attributeTypeConstarints.decode(_bb, true, length.value);
            // For example, a [0] wrapper of length 12 must leave the buffer exactly 12 bytes
            // further on; any other count means the inner encoding over- or underran its wrapper.
            int consumedBytes = _bb.getByteCount() - currentPos;
            if (length.value == -9999) {//special case: for this length value the consumed byte count is not checked
            } else if (consumedBytes != length.value) {
                throw new Asn1InvalidLengthException();
            }
        }

        // Tried only after [0], so members are accepted in sequence order; a [1] followed by a [0]
        // is caught by the check below.
        if (context.matchElemTag((short) 128, (short) 32, 1, length, true)) {
            int currentPos = _bb.getByteCount();
            attributeValueConstarints = new tr.gov.norverix.uekae.esya.asn.signaturepolicies.AttributeValueConstraints();
            attributeValueConstarints.decode(_bb, true, length.value);
            int consumedBytes = _bb.getByteCount() - currentPos;
            if (length.value == -9999) {//special case: for this length value the consumed byte count is not checked
            } else if (consumedBytes != length.value) {
                throw new Asn1InvalidLengthException();
            }
        }

        // If bytes remain, a leftover [0] or [1] tag means a member that is repeated or out of
        // order; other leftover tags are not rejected here.
        if (!context.expired()) {
            Asn1Tag elemId = _bb.peekTag();
            if (elemId.equals((short) 128, (short) 32, 0) ||
                elemId.equals((short) 128, (short) 32, 1))
                throw new Asn1SeqOrderException();
        }
    }

    /**
     * Method encode() - Encodes the fields of this class into the buffer, last element first
     */
    @Override
    public int encode(Asn1BerEncodeBuffer _bb, boolean _berOptional)
            throws Asn1Exception {

        int implicit_length;

        // Sum of every byte written, returned so a caller that wraps this value in its own tag can
        // give that tag's length.
        int encoding_length = 0;

        // [1] is written before [0] because each wrapper's tag and length are added only after its
        // content length implicit_length is known, which places them in front of content already
        // in the buffer.
        if (attributeValueConstarints != null) {
            implicit_length = attributeValueConstarints.encode(_bb, true);
            // encodeTagAndLength returns its own byte count, so 10 content bytes under a one-byte
            // tag and one-byte length add 12.
            encoding_length += implicit_length + _bb.encodeTagAndLength((short) 128, (short) 32, 1, implicit_length);
        }

        if (attributeTypeConstarints != null) {
            implicit_length = attributeTypeConstarints.encode(_bb, true);
            encoding_length += implicit_length + _bb.encodeTagAndLength((short) 128, (short) 32, 0, implicit_length);
        }

        // With _berOptional false the caller writes the outer tag itself, matching the implicit
        // case in decode.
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
            indent(_out, _level);
            // The header line is printed even when both members are null; each present member is
            // then printed one level deeper.
            _out.println(_varName + messages[0]);
            if (attributeTypeConstarints != null)
                attributeTypeConstarints.print(_out, messages[2], _level + 1);
        } catch (Asn1InvalidLengthException ie) {
            throw ie;
        }

        try {
            if (attributeValueConstarints != null)
                attributeValueConstarints.print(_out, messages[1], _level + 1);
        } catch (Asn1InvalidLengthException ie) {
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
     * Label strings used by print, built once when the class loads.
     */
    private static final String[] messages;

    static {
        String[] encoded = {"", "", ""};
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
                    j = 64;
                    break;

                case 2:
                    j = 110;
                    break;

                case 3:
                    j = 39;
                    break;
                default:
                    j = 78;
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
