package tr.gov.norverix.uekae.esya.api.xmlsignature.formats;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;

/**
 * XAdES-X: XAdES-C with a time-stamp on its references (SigAndRefsTimeStamp or RefsOnlyTimeStamp).
 */
public class X extends C {

    /**
     * X adds nothing of its own; all its behaviour is inherited.
     */
    public X(Context aContext, XMLSignature aSignature) {
        super(aContext, aSignature);
    }
}
