/*
 * Adds nothing to BES; the constructor passes the context and signature through BES on to XMLDSig
 * and inherits everything unchanged.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.formats;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;

/**
 * XAdES-EPES: XAdES-BES with a signature policy.
 */
public class EPES extends BES {

    public EPES(Context aContext, XMLSignature aSignature) {
        super(aContext, aSignature);
    }
}
