/*
 * For XAdES-X-L and XAdES-A signatures, and only when the validation config forces strict
 * references, checks that the complete revocation refs line up with the embedded revocation
 * values. The CRL and OCSP counts must match first. Then, for each reference, the reference's own
 * digest algorithm is applied to the encoded form of each value until one result equals the stored
 * digest. The first unmatched reference returns INVALID with that reference's text as detail. A
 * digest failure becomes an XMLSignatureException. Every other path, including a skipped check,
 * returns VALID.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.validator;

import java.util.Arrays;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;
import tr.gov.norverix.uekae.esya.api.xmlsignature.SignatureType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResult;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResultType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.CRLReference;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.CompleteRevocationRefs;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.OCSPReference;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.RevocationValues;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.I18n;

public class RevocationValuesValidator implements Validator {
    @Override
    public ValidationResult validate(XMLSignature aSignature, ECertificate aCertificate) throws XMLSignatureException {

        // If this flag is off, or the type is anything other than X-L or A, the method goes
        // straight to the VALID result at the end.
        boolean bCheckMeta = aSignature.getContext().getConfig().getValidationConfig().isForceStrictReferences();
        SignatureType sigType = aSignature.getSignatureType();

        if( bCheckMeta )
            if (sigType == SignatureType.XAdES_X_L || sigType == SignatureType.XAdES_A) {
                RevocationValues rvals = aSignature.getQualifyingProperties().getUnsignedSignatureProperties().getRevocationValues();
                CompleteRevocationRefs revrefs = aSignature.getQualifyingProperties().getUnsignedSignatureProperties().getCompleteRevocationRefs();
                // A count mismatch alone is enough for INVALID, before any digest is computed. For
                // example, 2 CRL values against 3 CRL references fails here.
                if( rvals.getCRLValueCount() != revrefs.getCRLReferenceCount() )
                    return new ValidationResult(ValidationResultType.INVALID,
                            I18n.translate(messageTable[7]),
                            I18n.translate(messageTable[8],
                                    messageTable[10]),
                            null, getClass());
                if( rvals.getOCSPValueCount() != revrefs.getOCSPReferenceCount() )
                    return new ValidationResult(ValidationResultType.INVALID, I18n.translate(messageTable[0]),
                            I18n.translate(messageTable[15],
                                    messageTable[2]),
                            null, getClass());

                List<ECRL> allCRLs = rvals.getAllCRLs();

                // Matching only asks whether some value has the same digest, so two references can
                // both match one CRL. The count check above is the only size constraint.
                for( int i = 0; i < revrefs.getCRLReferenceCount(); i++ ) {
                    CRLReference cref = revrefs.getCRLReference(i);
                    boolean thisValid = false;
                    for (ECRL crl : allCRLs) {
                        try {
                            // Digests are recomputed for every reference and value pair, so r
                            // references and v CRLs can cost up to r×v digest operations.
                            byte[] digest = DigestUtil.digest(cref.getDigestMethod().getAlgorithm(), crl.getEncoded());
                            if (Arrays.equals(cref.getDigestValue(), digest)) {
                                thisValid = true;
                                break;
                            }
                        } catch (CryptoException e) {
                            // A CryptoException while digesting aborts the whole validation with
                            // an exception instead of an INVALID result.
                            throw new XMLSignatureException(messageTable[3], e);
                        }
                    }

                    // No embedded CRL produced this reference's digest. The reference's string
                    // form is passed as the detail of the result.
                    if( thisValid == false )
                        return new ValidationResult(ValidationResultType.INVALID,
                                I18n.translate(messageTable[5]),
                                I18n.translate(messageTable[9],
                                        messageTable[13]),
                                cref.toString(), getClass());
                }

                List<EOCSPResponse> allOCSPs = rvals.getAllOCSPResponses();

                for( int i = 0; i < revrefs.getOCSPReferenceCount(); i++ ) {
                    OCSPReference oref = revrefs.getOCSPReference(i);
                    boolean thisValid = false;
                    for (EOCSPResponse ocsp : allOCSPs) {
                        try {
                            // OCSP references keep their algorithm and expected digest inside a
                            // DigestAlgAndValue, unlike CRL references, which hold them directly.
                            byte[] digest = DigestUtil.digest(oref.getDigestAlgAndValue().getDigestMethod().getAlgorithm(), ocsp.getEncoded());
                            if (Arrays.equals(oref.getDigestAlgAndValue().getDigestValue(), digest)) {
                                thisValid = true;
                                break;
                            }
                        } catch (CryptoException e) {
                            throw new XMLSignatureException(messageTable[11], e);
                        }
                    }

                    // No embedded OCSP response matched this reference's digest, so it is reported
                    // the same way as a CRL miss.
                    if( thisValid == false )
                        return new ValidationResult(ValidationResultType.INVALID,
                                I18n.translate(messageTable[14]),
                                I18n.translate(messageTable[4],
                                        messageTable[6]),
                                oref.toString(), getClass());

                }
            }
        // Reached when every reference matched, or when the strict check did not apply.
        return new ValidationResult(ValidationResultType.VALID, I18n.translate(messageTable[1]), I18n.translate(messageTable[12]), null, getClass());
    }

    @Override
    public String getName() {
        // Reports the runtime class's fully qualified name, so a subclass reports its own name.
        return getClass().getName();
    }
	/**
	 * Indexes into this table are hard-coded above, so the order of entries must not change. Each
	 * entry is decoded separately: its characters are XORed with keys 69, 63, 27, 4 and 49 by
	 * position mod 5, restarting at position 0 for every entry.
	 */
	private static final String[] messageTable;

	static {
		// each entry is XOR-decoded with a five-byte repeating key
		String[] encoded = {
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 69;
					break;
				case 1:
					key = 63;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 4;
					break;
				default:
					key = 49;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			// Each decoded entry is interned and stored at the same index as its encoded source.
			decoded[index] = new String(chars).intern();
		}
		messageTable = decoded;
	}
}
