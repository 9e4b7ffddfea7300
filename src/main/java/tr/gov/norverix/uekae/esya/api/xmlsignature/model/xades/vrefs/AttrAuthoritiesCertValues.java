/*
 * Gives the certificate-values element built from attribute certificates its own local name, taken
 * from a string decoded once when the class loads. All building and reading of the content is left
 * to CertificateValuesType. Because it is an unsigned signature property, it can sit in the
 * UnsignedSignatureProperties list next to archive timestamps.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignaturePropertyElement;
import tr.gov.norverix.uekae.esya.asn.attrcert.AttributeCertificate;

public class AttrAuthoritiesCertValues extends CertificateValuesType implements UnsignedSignaturePropertyElement {
    /**
     * Set exactly once by the static initializer and returned by every getLocalName call.
     */
    private static final String LOCAL_NAME;

    // Decodes the XOR-masked string constant.
    static {
        // Handles a single string, so there is no slot chain. State 0 XORs characters and state 1
        // checks whether the end is reached.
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
                    // The key repeats every five positions. For example, position 6 gives 6 % 5 =
                    // 1 and so key 37.
                    switch (pos % 5) {
                        case 0:
                            key = 106;
                            break;
                        case 1:
                            key = 37;
                            break;
                        case 2:
                            key = 81;
                            break;
                        case 3:
                            key = 125;
                            break;
                        default:
                            key = 10;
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
     * Passes the attribute certificates unchanged to the superclass, which builds the element
     * content.
     */
    public AttrAuthoritiesCertValues(Context aContext, AttributeCertificate[] aCertificates) throws XMLSignatureException {
        super(aContext, aCertificates);
    }
    /**
     * Wraps an element already present in a parsed signature.
     */
    public AttrAuthoritiesCertValues(Element aElement, Context aContext) throws XMLSignatureException {
        super(aElement, aContext);
    }

    @Override
    public String getLocalName() {
        return LOCAL_NAME;
    }
}
