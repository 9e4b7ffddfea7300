package tr.gov.norverix.uekae.esya.api.xmlsignature.validator;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResult;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;

/**
 * One check of a signature whose signer's certificate is known.
 */
public interface Validator {

    /** @return null if the signature has nothing this validator checks */
    ValidationResult validate(XMLSignature aSignature, ECertificate aCertificate) throws XMLSignatureException;

    String getName();
}
