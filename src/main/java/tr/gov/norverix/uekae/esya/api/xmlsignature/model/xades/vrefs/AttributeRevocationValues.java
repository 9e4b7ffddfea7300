/*
 * Reuses RevocationValuesType for the revocation values that belong to attribute certificates,
 * changing only the element name. As an unsigned signature property, it can appear among the
 * UnsignedSignatureProperties that archive timestamps cover. The name is a constant decoded once
 * when the class loads.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignaturePropertyElement;

public class AttributeRevocationValues extends RevocationValuesType implements UnsignedSignaturePropertyElement {
    /**
     * Set once by the static initializer and shared by all instances.
     */
    private static final String LOCAL_NAME;

    // Decodes the XOR-masked string constant.
    static {
        // Single-string decoder: state 0 XORs characters in place and state 1 interns the buffer
        // once pos reaches the length.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        int end = length;
        char[] buffer = chars;
        int state;
        if (length == 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                char[] work = buffer;
                int index = pos;
                while (true) {
                    char ch = work[index];
                    int key;
                    // The key repeats every five positions. For example, position 3 gives 3 % 5 =
                    // 3 and so key 71, the same key as position 8.
                    switch (pos % 5) {
                        case 0:
                            key = 53;
                            break;
                        case 1:
                            key = 67;
                            break;
                        case 2:
                            key = 11;
                            break;
                        case 3:
                            key = 71;
                            break;
                        default:
                            key = 94;
                            break;
                    }
                    work[index] = (char) (ch ^ key);
                    pos++;
                    if ((end = end) != 0) {
                        break;
                    }
                    work = buffer;
                    index = end;
                }
                state = 1;
                continue;
            }
            if ((end = end) <= pos) {
                String value = new String(buffer).intern();
                int last = end;
                LOCAL_NAME = value;
                break;
            }
            state = 0;
        }
    }

    /**
     * Creates a new, empty element; its values are added through RevocationValuesType.
     */
    public AttributeRevocationValues(Context aContext) {
        super(aContext);
    }

    /**
     * Reads an existing element, parsing it through the superclass.
     */
    public AttributeRevocationValues(Element aElement, Context aContext) throws XMLSignatureException {
        super(aElement, aContext);
    }

    @Override
    public String getLocalName() {
        return LOCAL_NAME;
    }
}
