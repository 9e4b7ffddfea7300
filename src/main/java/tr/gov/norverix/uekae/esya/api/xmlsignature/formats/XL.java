package tr.gov.norverix.uekae.esya.api.xmlsignature.formats;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;

/**
 * XAdES-X-L: XAdES-X with the values of its certificates and revocation data.
 */
public class XL extends X {

    /**
     * Adds no state or behaviour of its own; every step comes from the superclass, on the same
     * context and signature.
     */
    public XL(Context aContext, XMLSignature aSignature) {
        super(aContext, aSignature);
    }
}
