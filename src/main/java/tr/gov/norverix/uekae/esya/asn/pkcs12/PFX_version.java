/*
 * Integer type for the PFX version field, adding a named constant v3 for 3 and a one-line print
 * form.
 */
package tr.gov.norverix.uekae.esya.asn.pkcs12;

import com.objsys.asn1j.runtime.Asn1Integer;

import java.io.PrintStream;

public class PFX_version extends Asn1Integer {
    private static final long serialVersionUID = 55L;
    public static final int v3 = 3;

    /**
     * Text placed between the variable name and the value in print, built once at class load by
     * the loop below.
     */
    private static final String label;

    static {
        // XORs each character with a repeating five-value key
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 22;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        label = new String(chars).intern();
        setKey(KeyHolder.DecodeKey);
    }

    public PFX_version() {
        super();
    }

    public PFX_version(long v) {
        super(v);
    }

    @Override
    public void print(PrintStream out, String varName, int indent) {

        indent(out,indent);
        // Unlike the SEQUENCE types, this prints on a single line at the given indent with no
        // closing blank line, taking the value text from toString.
        out.println(varName + PFX_version.label + toString());
    }
}
