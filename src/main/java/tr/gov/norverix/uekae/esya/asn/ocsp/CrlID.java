/*
 * CrlID reads and writes a BER SEQUENCE of three optional members, crlUrl, crlNum and crlTime.
 * Each member sits in its own context-specific constructed wrapper, [0], [1] and [2], around the
 * member's own universal encoding. decode first clears all fields with init and then matches the
 * wrappers in that fixed order. encode writes the members from last to first and adds the SEQUENCE
 * header only when asked. print labels its output from the fieldNames table, which the static
 * block fills when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.ocsp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1IA5String;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

public class CrlID extends Asn1Type {

    private static final long serialVersionUID = 55L;

    /**
     * Each of the three members is optional: null means absent, so encode writes nothing for it
     * and print skips it.
     */
    public Asn1IA5String crlUrl;
    public Asn1Integer crlNum;
    public Asn1GeneralizedTime crlTime;

    /**
     * Leaves every member null, so encoding this object as it stands gives an empty SEQUENCE.
     */
    public CrlID() {
        init();
    }

    public CrlID(Asn1IA5String crlUrl_, Asn1Integer crlNum_, Asn1GeneralizedTime crlTime_) {
        this.crlUrl = crlUrl_;
        this.crlNum = crlNum_;
        this.crlTime = crlTime_;
    }

    /**
     * Wraps plain Java values in their ASN.1 types, so all three members are present.
     */
    public CrlID(java.lang.String crlUrl_, long crlNum_, java.lang.String crlTime_) {
        this.crlUrl = new Asn1IA5String(crlUrl_);
        this.crlNum = new Asn1Integer(crlNum_);
        this.crlTime = new Asn1GeneralizedTime(crlTime_);
    }

    /**
     * Sets all fields to NULL.
     */
    public void init() {
        crlUrl = null;
        crlNum = null;
        crlTime = null;
    }

    /**
     * Decode the type from a binary .
     *
     * @param implicitLength The number of value octets to decode, used when explicit is false.
     */
    @Override
    public void decode(Asn1BerDecodeBuffer binBuf,
                       boolean explicit,
                       int implicitLength)
            throws Asn1Exception, java.io.IOException {

        int len, elmtLen;

        // With explicit set, the universal SEQUENCE tag is consumed here and its length bounds the
        // members; otherwise the caller has already read the tag and passes the content length in.
        if (explicit)
            len = matchTag(binBuf, Asn1Tag.SEQUENCE);
        else
            len = implicitLength;

        // Clearing first means a member missing from the input ends up null rather than keeping a
        // value from an earlier decode of the same object.
        init();

        elmtLen = len;
        // The context limits the member matches below to len bytes, so a match never reads past
        // the end of this SEQUENCE.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(binBuf, elmtLen);

        IntHolder elmtLen2 = new IntHolder();
        // Tag class 128 with form 32 is a context-specific constructed tag, here [0]; if the next
        // tag is not [0], crlUrl stays null and decoding goes on with [1].
        if (context.matchElemTag((short)128, (short)32, 0, elmtLen2, true)) {
            int startPos = binBuf.getByteCount();
            {
                crlUrl = new Asn1IA5String();
                // Passing true makes the IA5String read its own universal tag inside the [0]
                // wrapper, so the wrapper's length covers that tag as well as the text.
                crlUrl.decode(binBuf, true, elmtLen2.value);
            }
            int bytesDecoded = binBuf.getByteCount() - startPos;
            // The inner value must use exactly the wrapper's declared length, unless the length
            // holder carries -9999. For example, a [1] wrapper of length 3 around 02 01 05 passes,
            // but an inner value that used only 2 of those 3 bytes throws.
            if ((bytesDecoded != elmtLen2.value)
                    && (elmtLen2.value != -9999))
                throw new Asn1InvalidLengthException();
        }

        // Same pattern for [1], which holds crlNum as a full INTEGER encoding.
        if (context.matchElemTag((short)128, (short)32, 1, elmtLen2, true)) {
            int startPos = binBuf.getByteCount();
            {
                crlNum = new Asn1Integer();
                crlNum.decode(binBuf, true, elmtLen2.value);
            }
            int bytesDecoded = binBuf.getByteCount() - startPos;
            if ((bytesDecoded != elmtLen2.value)
                    && (elmtLen2.value != -9999))
                throw new Asn1InvalidLengthException();
        }

        // Same pattern for [2], which holds crlTime.
        if (context.matchElemTag((short)128, (short)32, 2, elmtLen2, true)) {
            int startPos = binBuf.getByteCount();
            {
                crlTime = new Asn1GeneralizedTime(true);
                crlTime.decode(binBuf, true, elmtLen2.value);
            }
            int bytesDecoded = binBuf.getByteCount() - startPos;
            if ((bytesDecoded != elmtLen2.value)
                    && (elmtLen2.value != -9999))
                throw new Asn1InvalidLengthException();
        }

        // If bytes remain and the next tag is one of the three member tags, that member is
        // repeated or out of order, so decoding fails; any other tag does not raise an error here.
        if (! context.expired()) {
            Asn1Tag peekedTag = binBuf.peekTag();
            if ((peekedTag.equals((short)128, (short)32, 0))
                    || (peekedTag.equals((short)128, (short)32, 1))
                    || (peekedTag.equals((short)128, (short)32, 2))
                    )
                throw new Asn1SeqOrderException();
        }
    }

    /**
     * Encode the object to a binary output stream.
     */
    @Override
    public int encode(Asn1BerEncodeBuffer binBuf, boolean explicit)
            throws Asn1Exception {

        // Members are written crlTime, then crlNum, then crlUrl: the BER encode buffer fills from
        // the back, so this puts them on the wire in the order decode expects.
        int totalEncodedLen = 0;

        // Encode optional member
        if (crlTime != null) {
            int valueLen = 0;
            valueLen = crlTime.encode(binBuf, true);
            // Each step adds the inner encoding plus its wrapper header. For example, crlNum = 5
            // gives 02 01 05 (3 bytes) plus A1 03 (2 bytes), so 5 bytes, and 7 once explicit adds
            // 30 05.
            totalEncodedLen += valueLen +
                    binBuf.encodeTagAndLength((short)128, (short)32, 2, valueLen);
        }
        // Encode optional member
        if (crlNum != null) {
            int valueLen = 0;
            valueLen = crlNum.encode(binBuf, true);
            totalEncodedLen += valueLen +
                    binBuf.encodeTagAndLength((short)128, (short)32, 1, valueLen);
        }
        // Encode optional member
        if (crlUrl != null) {
            int valueLen = 0;
            valueLen = crlUrl.encode(binBuf, true);
            totalEncodedLen += valueLen +
                    binBuf.encodeTagAndLength((short)128, (short)32, 0, valueLen);
        }

        /* Encode tag and length if required */
        if (explicit)
            totalEncodedLen =
                    totalEncodedLen + binBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, totalEncodedLen);

        // The result is the number of bytes this call added to the buffer, including the SEQUENCE
        // header when explicit is true.
        return totalEncodedLen;
    }

    /**
     * Prints a text representation of this object to an output stream, using the
     * passed string name as the label.
     *
     * @param strm The output stream.
     * @param fldName The string label used to identify this object.
     * @param level The indentation level to use for pretty-printing.
     */
    @Override
    public void print(java.io.PrintStream strm, String fldName, int level) {
        // Prints one header line, then each present member one level deeper, then a closing blank
        // line at the original indent.
        indent(strm, level);
        strm.println(fldName + fieldNames[2]);
        if (crlUrl != null)
            crlUrl.print(strm, fieldNames[0], level + 1);
        if (crlNum != null)
            crlNum.print(strm, fieldNames[1], level + 1);
        if (crlTime != null)
            crlTime.print(strm, fieldNames[3], level + 1);
        indent(strm, level); strm.println("");
    }

    /**
     * Strings used for printing.
     */
    private static final String fieldNames[];

    // Decodes the string table, then sets the key.
    static {
        // Four label slots are filled in turn; each one goes through the same per-character XOR
        // pass.
        String[] values = new String[4];

        char[] arrayOfChar1 = "".toCharArray();
        int len = arrayOfChar1.length;
        int k = 0;
        while (k < len) {
            int i;
            // The XOR key for a character depends on its position modulo 5, so the same five
            // values repeat along the string.
            switch (k % 5) {
                case 0:
                    i = 57;
                    break;
                case 1:
                    i = 57;
                    break;
                case 2:
                    i = 102;
                    break;
                case 3:
                    i = 53;
                    break;
                default:
                    i = 94;
            }
            arrayOfChar1[k] ^= i;
            k++;
        }
        // Interning makes each label share the canonical String instance for its text.
        values[0] = new String(arrayOfChar1).intern();

        arrayOfChar1 = "".toCharArray();
        len = arrayOfChar1.length;
        k = 0;
        while (k < len) {
            int i;
            switch (k % 5) {
                case 0:
                    i = 57;
                    break;
                case 1:
                    i = 57;
                    break;
                case 2:
                    i = 102;
                    break;
                case 3:
                    i = 53;
                    break;
                default:
                    i = 94;
            }
            arrayOfChar1[k] ^= i;
            k++;
        }
        values[1] = new String(arrayOfChar1).intern();

        arrayOfChar1 = "".toCharArray();
        len = arrayOfChar1.length;
        k = 0;
        while (k < len) {
            int i;
            switch (k % 5) {
                case 0:
                    i = 57;
                    break;
                case 1:
                    i = 57;
                    break;
                case 2:
                    i = 102;
                    break;
                case 3:
                    i = 53;
                    break;
                default:
                    i = 94;
            }
            arrayOfChar1[k] ^= i;
            k++;
        }
        values[2] = new String(arrayOfChar1).intern();

        arrayOfChar1 = "".toCharArray();
        len = arrayOfChar1.length;
        k = 0;
        while (k < len) {
            int i;
            switch (k % 5) {
                case 0:
                    i = 57;
                    break;
                case 1:
                    i = 57;
                    break;
                case 2:
                    i = 102;
                    break;
                case 3:
                    i = 53;
                    break;
                default:
                    i = 94;
            }
            arrayOfChar1[k] ^= i;
            k++;
        }
        values[3] = new String(arrayOfChar1).intern();

        // The static final array must be assigned before the block ends; setKey then runs once the
        // labels are ready.
        fieldNames = values;
        setKey(KeyHolder.DecodeKey);
    }
}
