/*
 * Adds nothing of its own; the constructor passes the context and signature to the superclass, so
 * all behaviour is inherited.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.formats;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;

/**
 * XAdES-A: XAdES-X-L with archive time-stamps.
 */
public class A extends XL {

    public A(Context aContext, XMLSignature aSignature) {
        super(aContext, aSignature);
    }
}
