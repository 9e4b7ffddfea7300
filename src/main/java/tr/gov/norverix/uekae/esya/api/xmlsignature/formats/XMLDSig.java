/*
 * Every evolveTo step here throws an XMLSignatureException naming the signature's current type and
 * the requested target, so a plain XMLDSig signature cannot be evolved. Forms that can evolve
 * override the steps they support. The context and signature are stored as given for subclasses to
 * use.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.formats;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.SignatureType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;

/**
 * A plain XMLDSig signature, and the base of the XAdES forms. The engine adds the properties of no
 * later form here: every step refuses, except where a form below says otherwise.
 */
public class XMLDSig implements SignatureFormat {

    /**
     * Not checked for null; notSupported calls mSignature.getSignatureType(), so a null signature
     * turns each refusal into a NullPointerException.
     */
    protected Context mContext;
    protected XMLSignature mSignature;

    public XMLDSig(Context aContext, XMLSignature aSignature) {
        mContext = aContext;
        mSignature = aSignature;
    }

    @Override
    public SignatureFormat evolveToT() throws XMLSignatureException {
        throw notSupported(SignatureType.XAdES_T);
    }

    @Override
    public SignatureFormat evolveToC() throws XMLSignatureException {
        throw notSupported(SignatureType.XAdES_C);
    }

    @Override
    public SignatureFormat evolveToX1() throws XMLSignatureException {
        throw notSupported(SignatureType.XAdES_X);
    }

    /**
     * Reports the same target as evolveToX1, so the message does not tell the two X steps apart.
     */
    @Override
    public SignatureFormat evolveToX2() throws XMLSignatureException {
        throw notSupported(SignatureType.XAdES_X);
    }

    @Override
    public SignatureFormat evolveToXL() throws XMLSignatureException {
        throw notSupported(SignatureType.XAdES_X_L);
    }

    @Override
    public SignatureFormat evolveToA() throws XMLSignatureException {
        throw notSupported(SignatureType.XAdES_A);
    }

    /**
     * Returns the exception rather than throwing it, so each step can write throw
     * notSupported(...); {0} is filled with the signature's current type and {1} with aType.
     */
    private XMLSignatureException notSupported(SignatureType aType) {
        return new XMLSignatureException("{0} imza {1} türüne geliştirilemiyor", mSignature.getSignatureType(), aType);
    }
}
