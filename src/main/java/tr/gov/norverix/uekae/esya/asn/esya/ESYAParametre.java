/*
 * Holds a two-part BER SEQUENCE, a PrintableString name followed by an octet-string value, and
 * converts it to and from bytes through the asn1j runtime. decode reads paramName then paramValue.
 * encode writes them in reverse and adds the SEQUENCE header only for explicit tagging. Both
 * methods read the shared _esyaValues.rejectComponents flag and stop with a missing-component
 * error whenever it is set. The static fieldNames table, built at class load, supplies the names
 * for those errors and for print.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Represents the <code>ESYAParametre</code> type.
 */
public class ESYAParametre extends Asn1Type {

	private static final long serialVersionUID = 55L;

	/** Represents component <code>paramName</code> in <code>ESYAParametre</code>. */
	public Asn1PrintableString paramName;

	/** Represents component <code>paramValue</code> in <code>ESYAParametre</code>. */
	public Asn1OctetString paramValue;
	/**
	 * Indexes 0 to 3 are used in missing-component exceptions, and 4 to 6 in print output.
	 */
	private static final String[] fieldNames;

    static {
        // Seven entries, covering the highest index used, 6 in print.
        String[] names = new String[7];
        for (int index = 0; index < names.length; index++) {
            // Each name is stored XOR-ed with a repeating five-value key
            char[] chars = "".toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // Position modulo 5 chooses the value; for example, position 5 gives 5 % 5 = 0 and
                // uses the case-0 value.
                switch (pos % 5) {
                    case 0:
                        key = 126;
                        break;
                    case 1:
                        key = 28;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 85;
                        break;
                    default:
                        key = 113;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Equal names are interned to one shared instance.
            names[index] = new String(chars).intern();
        }
        fieldNames = names;
        setKey(KeyHolder.DecodeKey);
    }

    /**
     * Both components start null, so encode throws until both are assigned.
     */
    public ESYAParametre() {
        this.init();
    }


    public ESYAParametre(Asn1PrintableString paramName_, Asn1OctetString paramValue_) {
        this.paramName = paramName_;
        this.paramValue = paramValue_;
    }
    public ESYAParametre(String paramName_, byte[] paramValue_) {
        this.paramName = new Asn1PrintableString(paramName_);
        this.paramValue = new Asn1OctetString(paramValue_);
    }

    public void init() {
        this.paramName = null;
        this.paramValue = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int len) throws Asn1Exception, IOException {
        boolean rejectComponents = _esyaValues.rejectComponents;
        // Explicit tagging reads the SEQUENCE header here and takes its content length. Implicit
        // tagging trusts the len passed by the caller.
        int length = explicit ? this.matchTag(decodeBuffer, Asn1Tag.SEQUENCE) : len;
        // Clears old values so a failed decode leaves no stale component behind.
        this.init();
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(decodeBuffer, length);
        IntHolder elemLength = new IntHolder();

        // Universal class, primitive form, tag 19 is PrintableString. Anything else at this
        // position raises an error naming fieldNames[2].
        if (!context.matchElemTag((short) 0, (short) 0, 19, elemLength, false)) {
            throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[2]);
        }
        this.paramName = new Asn1PrintableString();
        this.paramName.decode(decodeBuffer, true, elemLength.value);
        // A set flag ends decoding with an error even after paramName decoded successfully.
        if (rejectComponents) {
            throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[2]);
        }

        // Tag 4, OCTET STRING, must come second; a value placed before the name fails at the first
        // match.
        if (!context.matchElemTag((short) 0, (short) 0, 4, elemLength, false)) {
            throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[3]);
        }
        this.paramValue = new Asn1OctetString();
        this.paramValue.decode(decodeBuffer, true, elemLength.value);
        if (rejectComponents) {
            throw new Asn1MissingRequiredException(decodeBuffer, fieldNames[3]);
        }

        // Only a trailing tag 19 or 4 counts as an out-of-order component. Other leftover elements
        // are ignored.
        if (!context.expired()) {
            Asn1Tag tag = decodeBuffer.peekTag();
            // A further known component after the last one means the elements are out of order
            if (tag.equals((short) 0, (short) 0, 19) || tag.equals((short) 0, (short) 0, 4)) {
                throw new Asn1SeqOrderException();
            }
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) throws Asn1Exception {
        boolean rejectComponents = _esyaValues.rejectComponents;
        int length = 0;
        // paramValue is encoded before paramName so the finished bytes read name then value. For
        // example, 8 bytes of value plus 6 of name give a length of 14.
        if (this.paramValue != null) {
            length += this.paramValue.encode(encodeBuffer, true);

            if (!rejectComponents) {
                if (this.paramName != null) {
                    length += this.paramName.encode(encodeBuffer, true);

                    if (!rejectComponents) {
                        int tagLength;
                        // With explicit tagging the SEQUENCE header is added; a 2-byte header
                        // turns 14 into 16.
                        if (explicit) {
                            tagLength = encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, length);
                            length += tagLength;
                        }
                        return length;
                    }
                }

                // Reached when paramName is null or the flag is set after paramName was encoded.
                throw new Asn1MissingRequiredException(fieldNames[0]);
            }
        }

        // Reached when paramValue is null or the flag is set right after it was encoded.
        throw new Asn1MissingRequiredException(fieldNames[1]);
    }

    /**
     * Print <code>ESYAParametre</code> type to <code>ps</code>
     * print stream.
     *
     * @param ps The print stream to write to
     * @param fieldName field name
     * @param indentLevel indentation level
     */
    @Override
    public void print(PrintStream ps, String fieldName, int indentLevel) {
        // Prints a header line, each non-null component one level deeper, then a closing line at
        // the original indent.
        this.indent(ps, indentLevel);
        ps.println(fieldName + fieldNames[6]);

        if (this.paramName != null) {
            paramName.print(ps, fieldNames[4], indentLevel + 1);
        }

        if (this.paramValue != null) {
            paramValue.print(ps, fieldNames[5], indentLevel + 1);
        }

        this.indent(ps, indentLevel);
        ps.println("");
    }

}
