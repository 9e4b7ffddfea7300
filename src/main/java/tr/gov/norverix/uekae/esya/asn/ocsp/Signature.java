/*
 * Reads, writes and prints a BER-encoded ASN.1 SEQUENCE holding a signature algorithm identifier,
 * a BIT STRING signature and an optional list of certificates under an explicit context tag [0].
 * The decode method checks that the elements arrive in this order and fills the public fields. The
 * encode method writes from those same fields in reverse order. The print method labels each field
 * with text from a table that the static block builds once when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.ocsp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class Signature extends Asn1Type {
    private static final long serialVersionUID = 55L;
    public AlgorithmIdentifier signatureAlgorithm;
    public Asn1BitString signature;
    /**
     * Optional element: null means the [0] certificate list is absent, and encode then writes
     * nothing for it.
     */
    public _SeqOfCertificate certs;
    /**
     * Indexes 0 to 3 name the required elements in missing-element errors; indexes 4 to 7 are
     * print labels.
     */
    private static final String[] STRING_TABLE;

    public Signature() {
        init();
    }

    public Signature(AlgorithmIdentifier signatureAlgorithm, Asn1BitString signature, _SeqOfCertificate certs) {
        this.signatureAlgorithm = signatureAlgorithm;
        this.signature = signature;
        this.certs = certs;
    }

    /**
     * Leaves certs null, so an encoding made from this object has no [0] element.
     */
    public Signature(AlgorithmIdentifier signatureAlgorithm, Asn1BitString signature) {
        this.signatureAlgorithm = signatureAlgorithm;
        this.signature = signature;
    }

    public void init() {
        this.signatureAlgorithm = null;
        this.signature = null;
        this.certs = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
        int decodeFlag = _ocspValues.decodeFlag;
        // With explicit true, matchTag consumes the SEQUENCE header and returns its content
        // length; otherwise the caller supplies the length because it already read the header.
        int elemLen = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
        // Clears every field so a reused object keeps nothing from an earlier decode.
        init();

        Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, elemLen);
        IntHolder lenHolder = new IntHolder();

        // Expects class 0 (universal), the constructed bit 32 and tag number 16, which is a
        // universal SEQUENCE holding the AlgorithmIdentifier.
        boolean found = context.matchElemTag((short) 0, (short) 32, 16, lenHolder, false);
        if (found) {
            this.signatureAlgorithm = new AlgorithmIdentifier();
            this.signatureAlgorithm.decode(buffer, true, lenHolder.value);
        }
        // Throws when the tag does not match, and also whenever the shared decodeFlag in
        // _ocspValues is nonzero.
        if (!found || decodeFlag != 0) {
            throw new Asn1MissingRequiredException(buffer, STRING_TABLE[2]);
        }

        // Universal, primitive tag number 3 is BIT STRING.
        found = context.matchElemTag((short) 0, (short) 0, 3, lenHolder, false);
        if (found) {
            this.signature = new Asn1BitString();
            this.signature.decode(buffer, true, lenHolder.value);
        }
        if (!found || decodeFlag != 0) {
            throw new Asn1MissingRequiredException(buffer, STRING_TABLE[3]);
        }

        // Context-specific class 128 with the constructed bit and number 0 is the explicit [0]
        // wrapper; the inner list then reads its own SEQUENCE tag.
        if (context.matchElemTag((short) 128, (short) 32, 0, lenHolder, true)) {
            int startCount = buffer.getByteCount();
            this.certs = new _SeqOfCertificate();
            this.certs.decode(buffer, true, lenHolder.value);
            // Compares the bytes the inner decode consumed with the [0] length; the check is
            // skipped when the length holder carries -9999.
            int count = buffer.getByteCount() - startCount;
            if ((count != lenHolder.value) && (lenHolder.value != -9999)) {
                throw new Asn1InvalidLengthException();
            }
        }

        if (context.expired()) {
            return;
        }
        // When bytes remain and the next tag repeats one of the three elements above, the sequence
        // is out of order; other trailing tags are left unread.
        Asn1Tag asn1Tag = buffer.peekTag();
        if (asn1Tag.equals((short) 0, (short) 32, 16) || asn1Tag.equals((short) 0, (short) 0, 3)
                || asn1Tag.equals((short) 128, (short) 32, 0)) {
            throw new Asn1SeqOrderException();
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        int decodeFlag = _ocspValues.decodeFlag;
        int totalBytes = 0;
        int compLen;
        // The BER encode buffer fills from the end, so the last element is encoded first and the
        // SEQUENCE header last.
        if (this.certs != null) {
            compLen = this.certs.encode(buffer, true);
            // For example, a 300-byte certificate list gets a 1-byte [0] tag plus the length bytes
            // 82 01 2C, giving 304 bytes.
            totalBytes += compLen + buffer.encodeTagAndLength((short) 128, (short) 32, 0, compLen);
        }

        if (this.signature != null) {
            totalBytes += this.signature.encode(buffer, true);
        }
        if (this.signature == null || decodeFlag != 0) {
            throw new Asn1MissingRequiredException(STRING_TABLE[1]);
        }

        if (this.signatureAlgorithm != null) {
            totalBytes += this.signatureAlgorithm.encode(buffer, true);
        }
        if (this.signatureAlgorithm == null || decodeFlag != 0) {
            throw new Asn1MissingRequiredException(STRING_TABLE[0]);
        }

        if (explicit) {
            // Adds the outer SEQUENCE header only when the caller wants it; for implicit tagging
            // the caller writes its own header.
            totalBytes += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totalBytes);
        }
        return totalBytes;
    }

    @Override
    public void print(PrintStream out, String varName, int indent) {
        try {
            indent(out, indent);
            // Prints the heading line, then each present field one level deeper; null fields are
            // skipped.
            out.println(varName + STRING_TABLE[6]);
            if (this.signatureAlgorithm != null) {
                this.signatureAlgorithm.print(out, STRING_TABLE[5], indent + 1);
            }
        } catch (Asn1MissingRequiredException ex) {
            throw ex;
        }

        try {
            if (this.signature != null) {
                this.signature.print(out, STRING_TABLE[4], indent + 1);
            }
        } catch (Asn1MissingRequiredException ex) {
            throw ex;
        }

        try {
            if (this.certs != null) {
                this.certs.print(out, STRING_TABLE[7], indent + 1);
            }
        } catch (Asn1MissingRequiredException ex) {
            throw ex;
        }

        indent(out, indent);
        out.println("");
    }

    // Reverses the positional XOR applied to the class's string constants.
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The mask repeats every five characters; for example, index 7 gives 7 % 5 = 2 and
            // mask 29.
            switch (index % 5) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 50;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    static {
        String[] encoded = { "", "", "", "", "", "", "", "" };
        String[] values = new String[encoded.length];
        // Decodes each entry in place, so STRING_TABLE indexes line up with the positions in this
        // array.
        for (int index = 0; index < encoded.length; index++) {
            values[index] = decodeString(encoded[index]);
        }
        STRING_TABLE = values;
        setKey(KeyHolder.DecodeKey);
    }
}
