package tr.gov.norverix.uekae.esya.api.xmlsignature.formats;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;

/**
 * XAdES-BES: the signature with its signed qualifying properties.
 */
public class BES extends XMLDSig {

    /**
     * BES adds nothing to its superclass; its code is this constructor only.
     */
    public BES(Context aContext, XMLSignature aSignature) {
        super(aContext, aSignature);
    }
}
