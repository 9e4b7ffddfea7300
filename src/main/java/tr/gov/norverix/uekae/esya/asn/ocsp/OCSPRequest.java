/*
 * OCSPRequest reads and writes a BER SEQUENCE holding a required tbsRequest followed by an
 * optional optionalSignature. tbsRequest appears untagged as its own SEQUENCE, and
 * optionalSignature sits inside a context-specific constructed [0] wrapper. decode clears both
 * fields, requires the SEQUENCE tag for tbsRequest, accepts [0] if present and rejects member tags
 * left after that. encode writes optionalSignature first and then tbsRequest, and it throws
 * Asn1MissingRequiredException when tbsRequest is null. fieldNames supplies the labels for print
 * and for those exceptions.
 */
package tr.gov.norverix.uekae.esya.asn.ocsp;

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

public class OCSPRequest extends Asn1Type {

    private static final long serialVersionUID = 55L;

    /**
     * tbsRequest must be non-null for encode to succeed; optionalSignature may be null, meaning no
     * [0] element.
     */
    public TBSRequest tbsRequest;
    public Signature optionalSignature;

    public OCSPRequest() {
        init();
    }

    /**
     * Neither argument is checked here; a null tbsRequest only fails later, in encode.
     */
    public OCSPRequest(TBSRequest tbsRequest_,
                       Signature optionalSignature_) {
        this.tbsRequest = tbsRequest_;
        this.optionalSignature = optionalSignature_;
    }

    /**
     * optionalSignature keeps the Java default of null, so the request is encoded without a
     * signature.
     */
    public OCSPRequest(TBSRequest tbsRequest_) {
        this.tbsRequest = tbsRequest_;
    }
    /**
     * Sets all fields to NULL.
     */
    public void init() {
        tbsRequest = null;
        optionalSignature = null;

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

        if (explicit)
            len = matchTag(binBuf, Asn1Tag.SEQUENCE);
        else
            len = implicitLength;

        // Clearing both fields ensures a signature from an earlier decode does not survive when
        // the new input has no [0] element.
        init();

        elmtLen = len;
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(binBuf, elmtLen);

        IntHolder elmtLen2 = new IntHolder();
        // Class 0, form 32, id 16 is the universal constructed SEQUENCE tag, which TBSRequest
        // carries directly instead of a context wrapper. If it is not found, the request is
        // rejected as missing a required member.
        if (context.matchElemTag((short)0, (short)32, 16,
                elmtLen2, false)) {
            {
                tbsRequest = new TBSRequest();
                tbsRequest.decode(binBuf, true, elmtLen2.value);
            }
            // A successful match is also rejected with the same exception when
            // _ocspValues.flowFlag is nonzero after the member decodes.
            if (_ocspValues.flowFlag != 0)
                throw new Asn1MissingRequiredException(binBuf,
                        fieldNames[1]);
        }
        else
            throw new Asn1MissingRequiredException(binBuf,
                    fieldNames[1]);

        // The signature is optional. When [0] is present, the bytes Signature.decode consumes must
        // equal the wrapper's length, unless the holder carries -9999.
        if (context.matchElemTag((short)128, (short)32, 0, elmtLen2, true)) {
            int startPos = binBuf.getByteCount();
            {
                optionalSignature = new Signature();
                optionalSignature.decode(binBuf, true, elmtLen2.value);
            }
            int bytesDecoded = binBuf.getByteCount() - startPos;
            if ((bytesDecoded != elmtLen2.value)
                    && (elmtLen2.value != -9999))
                throw new Asn1InvalidLengthException();
        }

        // A second SEQUENCE or [0] left within this element's length means a repeated or misplaced
        // member, so decoding throws.
        if (! context.expired()) {
            Asn1Tag peekedTag = binBuf.peekTag();
            if ((peekedTag.equals((short)0, (short)32, 16))
                    || (peekedTag.equals((short)128, (short)32, 0))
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

        // optionalSignature is written before tbsRequest because the buffer fills from the back,
        // which puts tbsRequest first on the wire.
        int totalEncodedLen = 0;

        // Encode optional member
        if (optionalSignature != null) {
            int valueLen = 0;
            valueLen = optionalSignature.encode(binBuf, true);
            // For example, a signature whose full encoding is 80 bytes gets A0 50 in front of it,
            // adding 2 bytes for 82 in all.
            totalEncodedLen += valueLen +
                    binBuf.encodeTagAndLength((short)128, (short)32, 0, valueLen);
        }

        // Encode mandatory member
        if (tbsRequest != null) {
            int valueLen = 0;
            valueLen = tbsRequest.encode(binBuf, true);
            totalEncodedLen += valueLen;
            // As in decode, a nonzero _ocspValues.flowFlag after tbsRequest is written raises
            // Asn1MissingRequiredException.
            if (_ocspValues.flowFlag != 0)
                throw new Asn1MissingRequiredException (fieldNames[0]);
        }
        else
            throw new Asn1MissingRequiredException (fieldNames[0]);



        /* Encode tag and length if required */
        if (explicit)
            totalEncodedLen =
                    totalEncodedLen + binBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, totalEncodedLen);

        // The result counts every byte this call added, including the outer SEQUENCE header when
        // explicit is true.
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
        // The header label comes from the table, then each present member is printed one level
        // deeper under its own label.
        indent(strm, level);
        strm.println(fldName + fieldNames[3]);
        if (tbsRequest != null)
            tbsRequest.print(strm, fieldNames[4], level + 1);
        if (optionalSignature != null)
            optionalSignature.print(strm, fieldNames[2], level + 1);
        indent(strm, level); strm.println("");
    }

    /**
     * Strings used for printing and error reporting.
     */
    private static final String fieldNames[];


    // Decodes the string table, then sets the key.
    static
    {
        // Five label slots, each filled by the same XOR pass with a five-value key that cycles by
        // position.
        String[] values = new String[5];

        char[] arrayOfChar1 = "".toCharArray();
        int len = arrayOfChar1.length;
        int k = 0;
        while (k < len)
        {
            int i;
            // The key value is chosen by the character's position modulo 5, so positions 0 and 5
            // use the same value.
            switch (k % 5)
            {
                case 0:
                    i = 72;
                    break;
                case 1:
                    i = 22;
                    break;
                case 2:
                    i = 8;
                    break;
                case 3:
                    i = 96;
                    break;
                default:
                    i = 74;
            }
            arrayOfChar1[k] ^= i;
            k++;
        }
        values[0] = new String(arrayOfChar1).intern();

        arrayOfChar1 = "".toCharArray();
        len = arrayOfChar1.length;
        k = 0;
        while (k < len)
        {
            int i;
            switch (k % 5)
            {
                case 0:
                    i = 72;
                    break;
                case 1:
                    i = 22;
                    break;
                case 2:
                    i = 8;
                    break;
                case 3:
                    i = 96;
                    break;
                default:
                    i = 74;
            }
            arrayOfChar1[k] ^= i;
            k++;
        }
        values[1] = new String(arrayOfChar1).intern();

        arrayOfChar1 = "".toCharArray();
        len = arrayOfChar1.length;
        k = 0;
        while (k < len)
        {
            int i;
            switch (k % 5)
            {
                case 0:
                    i = 72;
                    break;
                case 1:
                    i = 22;
                    break;
                case 2:
                    i = 8;
                    break;
                case 3:
                    i = 96;
                    break;
                default:
                    i = 74;
            }
            arrayOfChar1[k] ^= i;
            k++;
        }
        values[2] = new String(arrayOfChar1).intern();

        arrayOfChar1 = "".toCharArray();
        len = arrayOfChar1.length;
        k = 0;
        while (k < len)
        {
            int i;
            switch (k % 5)
            {
                case 0:
                    i = 72;
                    break;
                case 1:
                    i = 22;
                    break;
                case 2:
                    i = 8;
                    break;
                case 3:
                    i = 96;
                    break;
                default:
                    i = 74;
            }
            arrayOfChar1[k] ^= i;
            k++;
        }
        values[3] = new String(arrayOfChar1).intern();

        arrayOfChar1 = "".toCharArray();
        len = arrayOfChar1.length;
        k = 0;
        while (k < len)
        {
            int i;
            switch (k % 5)
            {
                case 0:
                    i = 72;
                    break;
                case 1:
                    i = 22;
                    break;
                case 2:
                    i = 8;
                    break;
                case 3:
                    i = 96;
                    break;
                default:
                    i = 74;
            }
            arrayOfChar1[k] ^= i;
            k++;
        }
        values[4] = new String(arrayOfChar1).intern();

        // The labels must be in place before any decode, encode or print can reference fieldNames.
        fieldNames = values;
        setKey(KeyHolder.DecodeKey);
    }

}
