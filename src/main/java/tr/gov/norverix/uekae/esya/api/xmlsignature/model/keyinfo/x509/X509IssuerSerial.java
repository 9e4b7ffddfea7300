package tr.gov.norverix.uekae.esya.api.xmlsignature.model.keyinfo.x509;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;

/**
 * ds:X509IssuerSerial, the issuer's name and the serial number of a certificate (XMLDSig 1.0 section 4.4.4).
 */
public class X509IssuerSerial extends X509DataElement {

    public X509IssuerSerial(Element aElement, Context aBaglam) throws XMLSignatureException {
        // Wraps an element that already exists; there is no constructor here that builds a new
        // X509IssuerSerial.
        super(aElement, aBaglam);
    }

    @Override
    public String getLocalName() {
        return "X509IssuerSerial";
    }
}
