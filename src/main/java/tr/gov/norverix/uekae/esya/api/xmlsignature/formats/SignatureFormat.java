package tr.gov.norverix.uekae.esya.api.xmlsignature.formats;

import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;

/**
 * A signature in one of its forms, and the steps to the later forms (ETSI TS 101 903 v1.3.2):
 * each adds the properties of the form and gives the signature in it.
 */
public interface SignatureFormat {

    /**
     * Each step returns the signature in its new form, and further steps are called on the
     * returned object.
     */
    SignatureFormat evolveToT() throws XMLSignatureException;

    SignatureFormat evolveToC() throws XMLSignatureException;

    /** To XAdES-X with a SigAndRefsTimeStamp. */
    SignatureFormat evolveToX1() throws XMLSignatureException;

    /** To XAdES-X with a RefsOnlyTimeStamp. */
    SignatureFormat evolveToX2() throws XMLSignatureException;

    SignatureFormat evolveToXL() throws XMLSignatureException;

    SignatureFormat evolveToA() throws XMLSignatureException;
}
