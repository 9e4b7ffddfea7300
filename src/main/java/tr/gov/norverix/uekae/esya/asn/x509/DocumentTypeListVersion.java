/*
 * Represents the version of a document type list as an ASN.1 INTEGER, inheriting encoding and
 * decoding from the runtime type and adding only a one-line print form.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class DocumentTypeListVersion extends Asn1Integer {

    public DocumentTypeListVersion() {
    }

    public DocumentTypeListVersion(long value_) {
        super(value_);
    }

    /**
     * Writes the variable name, the fixed label and the integer's text on a single line at the
     * given indentation.
     */
    public void print(PrintStream _out, String _varName, int _level) {
        indent(_out, _level);
        _out.println(_varName + label + toString());
    }

    // Undoes the XOR masking of the label string
    private static String reveal(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 35;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Named value for version zero, for use with the long constructor.
     */
    public static final int v0 = 0;
    private static final long serialVersionUID = 55L;
    /**
     * Computed once at class load; reveal cycles its XOR values every five characters.
     */
    private static final String label = reveal("");

    static {
        // Runs once at class load, passing KeyHolder.DecodeKey to the inherited setKey.
        setKey(KeyHolder.DecodeKey);
    }
} // INTEGER
