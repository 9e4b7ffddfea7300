/*
 * Holds a three-part BER SEQUENCE and converts it to and from bytes through the asn1j runtime: two
 * UTF-8 strings followed by an octet string. decode reads the components in the fixed order
 * anahtarKarti, anahtarID, anahtar. encode writes them in reverse and adds the SEQUENCE header
 * only for explicit tagging. Both methods read the shared _esyaValues.rejectComponents flag and
 * stop with a missing-component error whenever it is set. The static fieldNames table is built
 * once at class load and supplies the names used in those errors and in print.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTF8String;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Represents the <code>ESYAKartAnahtar</code> type.
 */
public class ESYAKartAnahtar extends Asn1Type {

	private static final long serialVersionUID = 55L;

	/** Represents component <code>anahtarKarti</code> in <code>ESYAKartAnahtar</code>. */
	public Asn1UTF8String anahtarKarti;

	/** Represents component <code>anahtarID</code> in <code>ESYAKartAnahtar</code>. */
	public Asn1UTF8String anahtarID;

	/** Represents component <code>anahtar</code> in <code>ESYAKartAnahtar</code>. */
	public Asn1OctetString anahtar;
	/**
	 * Indexes 0 to 5 are used in the missing-component exceptions of decode and encode, and
	 * indexes 6 to 9 label the lines written by print.
	 */
	private static final String[] fieldNames;

    static {
        // Ten entries, enough for every index read elsewhere in the class, the highest being 9 in
        // print.
        String[] names = new String[10];
        for (int index = 0; index < names.length; index++) {
            // Each name is stored XOR-ed with a repeating five-value key
            char[] chars = "".toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The position modulo 5 picks one of five values; for example, position 7 gives 7
                // % 5 = 2 and uses the case-2 value.
                switch (pos % 5) {
                    case 0:
                        key = 86;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 45;
                        break;
                    default:
                        key = 20;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes equal names share a single String instance.
            names[index] = new String(chars).intern();
        }
        fieldNames = names;
        // Runs only after fieldNames is assigned, so the table is complete before setKey is
        // called.
        setKey(KeyHolder.DecodeKey);
    }

    /**
     * Leaves all three components null, so encode throws until each one has been set.
     */
    public ESYAKartAnahtar() {
        this.init();
    }


    public ESYAKartAnahtar(Asn1UTF8String anahtarKarti_, Asn1UTF8String anahtarID_, Asn1OctetString anahtar_) {
        this.anahtarKarti = anahtarKarti_;
        this.anahtarID = anahtarID_;
        this.anahtar = anahtar_;
    }
    /**
     * Wraps plain Java values in the runtime types that encode and print expect.
     */
    public ESYAKartAnahtar(String anahtarKarti_, String anahtarID_, byte[] anahtar_) {
        this.anahtarKarti = new Asn1UTF8String(anahtarKarti_);
        this.anahtarID = new Asn1UTF8String(anahtarID_);
        this.anahtar = new Asn1OctetString(anahtar_);
    }

    public void init() {
        this.anahtarKarti = null;
        this.anahtarID = null;
        this.anahtar = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int len) throws Asn1Exception, IOException {
        boolean rejectComponents = _esyaValues.rejectComponents;
        // With explicit tagging, matchTag consumes the SEQUENCE tag and length and returns the
        // content length. Otherwise the caller has already read the header and passes the length
        // in len.
        int length = explicit ? this.matchTag(decodeBuffer, Asn1Tag.SEQUENCE) : len;
        // Clearing first means a decode that fails part way keeps no components from an earlier
        // decode.
        this.init();
        // The context limits element matching to the content bytes; for example, a length of 20
        // bounds all three components to those 20 bytes.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(decodeBuffer, length);
        IntHolder elemLength = new IntHolder();

        // Matches universal class, primitive form, tag 12 (UTF8String). A missing or different tag
        // raises an error naming fieldNames[2].
        if (!context.matchElemTag((short) 0, (short) 0, 12, elemLength, false)) {
            throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[2]);
        }
        this.anahtarKarti = new Asn1UTF8String();
        this.anahtarKarti.decode(decodeBuffer, true, elemLength.value);
        // When the flag is set, decoding stops right after the first component, even though that
        // component decoded successfully.
        if (rejectComponents) {
            throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[2]);
        }

        // The second component also has tag 12, so only its position separates anahtarID from
        // anahtarKarti.
        if (!context.matchElemTag((short) 0, (short) 0, 12, elemLength, false)) {
            throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[0]);
        }
        this.anahtarID = new Asn1UTF8String();
        this.anahtarID.decode(decodeBuffer, true, elemLength.value);
        if (rejectComponents) {
            throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[0]);
        }

        // Tag 4 is OCTET STRING, the last required component.
        if (!context.matchElemTag((short) 0, (short) 0, 4, elemLength, false)) {
            throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[1]);
        }
        this.anahtar = new Asn1OctetString();
        this.anahtar.decode(decodeBuffer, true, elemLength.value);
        if (rejectComponents) {
            throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[1]);
        }

        // Leftover content is rejected only when the next tag is 12 or 4. Any other trailing
        // element is left unread without an error.
        if (!context.expired()) {
            Asn1Tag tag = decodeBuffer.peekTag();
            // A further known component after the last one means the elements are out of order
            if (tag.equals((short) 0, (short) 0, 12) || tag.equals((short) 0, (short) 0, 4)) {
                throw new Asn1SeqOrderException();
            }
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) throws Asn1Exception {
        boolean rejectComponents = _esyaValues.rejectComponents;
        int length = 0;
        // Components are encoded last to first, and length adds up each part. For example, if
        // anahtar takes 10 bytes, anahtarID 6 and anahtarKarti 5, the content is 21 bytes.
        if (this.anahtar != null) {
            length += this.anahtar.encode(encodeBuffer, true);

            if (!rejectComponents) {
                if (this.anahtarID != null) {
                    length += this.anahtarID.encode(encodeBuffer, true);

                    if (!rejectComponents) {
                        if (this.anahtarKarti != null) {
                            length += this.anahtarKarti.encode(encodeBuffer, true);

                            if (!rejectComponents) {
                                int tagLength;
                                // Only explicit tagging prepends the SEQUENCE tag and length. In
                                // the example, a 2-byte header makes the total 23.
                                if (explicit) {
                                    tagLength = encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);
                                    length += tagLength;
                                }
                                return length;
                            }
                        }

                        // Reached when anahtarKarti is null or the flag is set after it was
                        // encoded.
                        throw new Asn1MissingRequiredException(fieldNames[4]);
                    }
                }
                // Reached when anahtarID is null or the flag is set after it was encoded.
                throw new Asn1MissingRequiredException(fieldNames[3]);
            }
        }

        // Reached when anahtar is null or the flag is set after it was encoded.
        throw new Asn1MissingRequiredException(fieldNames[5]);
    }

    /**
     * Print <code>ESYAKartAnahtar</code> type to <code>ps</code>
     * print stream.
     *
     * @param ps The print stream to write to
     * @param fieldName field name
     * @param indentLevel indentation level
     */
    @Override
    public void print(PrintStream ps, String fieldName, int indentLevel) {
        // Writes a header line at indentLevel, then each non-null component one level deeper, then
        // a closing line back at indentLevel. Null components are skipped without a placeholder.
        this.indent(ps, indentLevel);
        ps.println(fieldName + fieldNames[6]);

        if (this.anahtarKarti != null) {
            anahtarKarti.print(ps, fieldNames[7], indentLevel + 1);
        }

        if (this.anahtarID != null) {
            anahtarID.print(ps, fieldNames[8], indentLevel + 1);
        }

        if (this.anahtar != null) {
            anahtar.print(ps, fieldNames[9], indentLevel + 1);
        }

        this.indent(ps, indentLevel);
        ps.println("");
    }

}
