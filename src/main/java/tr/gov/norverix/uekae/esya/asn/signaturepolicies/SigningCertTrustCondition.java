/*
 * Converts a signer's certificate trust condition to and from BER as an ASN.1 SEQUENCE of two
 * required components: the trust trees, then the revocation requirement. decode resets both fields
 * through init, reads each component in that order and fails if either is missing. encode writes
 * the components last-first and adds the outer header when asked. The shared labels table supplies
 * names for error messages and printed output.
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

public class SigningCertTrustCondition extends Asn1Type {

    private static final long serialVersionUID = 55L;
    public CertificateTrustTrees signerTrustTrees;
    public CertRevReq signerRevReq;


    /**
     * Both components start null, and encode rejects a null in either, so set them before
     * encoding.
     */
    public SigningCertTrustCondition() {
        init();
    }

    public SigningCertTrustCondition(
            CertificateTrustTrees signerTrustTrees_,
            CertRevReq signerRevReq_) {
        signerTrustTrees = signerTrustTrees_;
        signerRevReq = signerRevReq_;
    }

    public void init() {
        signerTrustTrees = null;
        signerRevReq = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer per, boolean explicit, int tlen) throws
            Asn1Exception, IOException {
        int len;


        // When explicit is false, the caller has already consumed the SEQUENCE header and passes
        // its content length in tlen.
        if (explicit) {
            len = matchTag(per, Asn1Tag.SEQUENCE);
        } else {
            len = tlen;
        }

        // Initialize any elements which need it
        init();

        Asn1BerDecodeContext context = new Asn1BerDecodeContext(per, len);
        IntHolder ih = new IntHolder();

        // Universal class, constructed form, tag 16 is SEQUENCE; both components carry this same
        // tag, so only their position tells them apart.
        if (context.matchElemTag((short) (0), (short) (32), 16, ih, false)) {
            signerTrustTrees = new CertificateTrustTrees();
            signerTrustTrees.decode(per, true, ih.value);
        } else {
            throw new Asn1MissingRequiredException(per, labels[6]);
        }

        if (context.matchElemTag((short) (0), (short) (32), 16, ih, false)) {
            signerRevReq = new CertRevReq();
            signerRevReq.decode(per, true, ih.value);
        } else {
            throw new Asn1MissingRequiredException(per, labels[5]);
        }

        // A leftover element inside len that is again a SEQUENCE means a third component and is
        // reported as an ordering error; leftovers with other tags raise nothing here.
        if (!context.expired()) {
            Asn1Tag next = per.peekTag();
            if (next.equals((short) (0), (short) (32), 16)) {
                throw new Asn1SeqOrderException();
            }
        }

    }

    @Override
    public int encode(Asn1BerEncodeBuffer per, boolean explicit) throws Asn1Exception {
        int bytes = 0;
        int len;

        // Encode each field (or component) of the sequence in reverse order
        if (signerRevReq != null) {
            // Because the last component is written first, signerTrustTrees comes out in front of
            // it; bytes gathers the content length for the outer header.
            bytes += signerRevReq.encode(per, true);
        } else {
            throw new Asn1MissingRequiredException(labels[1]);
        }
        if (signerTrustTrees != null) {
            bytes += signerTrustTrees.encode(per, true);
        } else {
            throw new Asn1MissingRequiredException(labels[0]);
        }

        len = bytes;

        // The returned count includes the header only when explicit is true.
        if (explicit) {
            bytes += per.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        }

        return bytes;
    }

    private static final String[] labels;

    static {
        // Built once at class load: decode uses indices 6 and 5, encode uses 0 and 1, and print
        // uses 3, 4 and 2.
        String[] encoded = {"", "", "", "", "", "", ""};
        labels = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            labels[i] = decodeLabel(encoded[i]);
        }
        setKey(KeyHolder.DecodeKey);
    }

    // Label strings are stored XOR-masked with a repeating five-value key
    private static String decodeLabel(String encoded) {
        // Each char is XORed with the mask for its position modulo 5, so position 7 takes the
        // third mask because 7 % 5 is 2; applying the function twice returns the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 47;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public void print(PrintStream out, String varName, int level) {
        // Null components are skipped silently here, unlike in encode.
        indent(out, level);
        out.println(varName + labels[3]);
        if (signerTrustTrees != null) {
            signerTrustTrees.print(out, labels[4], level + 1);
        }
        if (signerRevReq != null) {
            signerRevReq.print(out, labels[2], level + 1);
        }

        indent(out, level);
        out.println("");
    }
}
