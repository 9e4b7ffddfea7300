/*
 * Checks a signer's certificate against the SigningCertificate property in the signed properties
 * of a XAdES signature. validate compares the issuer name, then the serial number, then a digest
 * of the encoded certificate with the first CertID of that property. It returns an INVALID
 * ValidationResult at the first mismatch and a VALID one when all three agree. Result texts come
 * from the messages array, translated through I18n, with the compared values passed as arguments
 * where a mismatch is reported.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.validator;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.util.LDAPDNUtil;
import tr.gov.norverix.uekae.esya.api.xmlsignature.DigestMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResult;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResultType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.CertID;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.SignedProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.SigningCertificate;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.I18n;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.KriptoUtil;

/**
 * Checks if the signing certificate of given XML Signature
 * matches the SigningCertificate property, if there is any.
 */
public class SigningCertificateValidator
        implements Validator {

    private static Logger logger = LoggerFactory.getLogger(SigningCertificateValidator.class);

    /**
     * Entries are picked by position in validate, so inserting or reordering entries changes which
     * text each outcome reports.
     */
    private static final String[] messages = {

            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
    };

    @Override
    public ValidationResult validate(XMLSignature aSignature, ECertificate aCertificate)
                throws XMLSignatureException {

        ValidationResult result = null;

        QualifyingProperties qps = aSignature.getQualifyingProperties();
        // Without qualifying properties no check is made, and null is returned instead of a
        // ValidationResult.
        if (qps != null) {
            SignedProperties sps = qps.getSignedProperties();
            if (sps != null) {
                SigningCertificate signingCert =
                        sps.getSignedSignatureProperties().getSigningCertificate();
                if (signingCert != null) {
                    logger.debug(messages[8]);
                    // Only the first CertID is compared; any further entries in the list are not
                    // examined.
                    CertID certID = getFirstCertID(signingCert.getCertIDListCopy());
                    DigestMethod digestMethod = certID.getDigestMethod();
                    String certIDIssuerName = certID.getX509IssuerName();
                    // The certificate's issuer is normalized with LDAPDNUtil before an exact,
                    // case-sensitive String comparison with the CertID issuer name as stored.
                    String issuerName = LDAPDNUtil.normalize(aCertificate.getIssuer().stringValue());
                    if (!issuerName.equals(certIDIssuerName)) {
                        logger.warn(I18n.translate(messages[9], certIDIssuerName, issuerName));
                        result = new ValidationResult(ValidationResultType.INVALID,
                                I18n.translate(messages[1]),
                                I18n.translate(messages[9], certIDIssuerName, issuerName),
                                null, this.getClass());
                        return result;
                    }
                    BigInteger sigCertSerial = certID.getX509SerialNumber();
                    BigInteger instanceCertSerial = aCertificate.getSerialNumber();
                    // BigInteger.equals compares numeric value, not object identity.
                    if (!instanceCertSerial.equals(sigCertSerial)) {
                        logger.warn(I18n.translate(messages[0], instanceCertSerial, sigCertSerial));
                        result = new ValidationResult(ValidationResultType.INVALID,
                                I18n.translate(messages[5]),
                                I18n.translate(messages[0], instanceCertSerial, sigCertSerial),
                                null, this.getClass());
                        return result;
                    }
                    // The certificate encoding is hashed with the digest method named in the
                    // CertID, and Arrays.equals then requires the same length and the same bytes
                    // as the stored digest value.
                    byte[] instanceCertHash = KriptoUtil.digest(aCertificate.getEncoded(), digestMethod);
                    if (!Arrays.equals(instanceCertHash, certID.getDigestValue())) {
                        logger.warn(I18n.translate(messages[6]));
                        result = new ValidationResult(ValidationResultType.INVALID,
                                I18n.translate(messages[7]),
                                I18n.translate(messages[6]),
                                null, this.getClass());
                        return result;
                    }
                    result = new ValidationResult(ValidationResultType.VALID,
                            I18n.translate(messages[4]),
                            I18n.translate(messages[10]),
                            null, this.getClass());
                    return result;
                }
            }
            // Reached when qualifying properties exist but signed properties or a
            // SigningCertificate are absent; a missing SigningCertificate is reported as INVALID
            // rather than skipped.
            result = new ValidationResult(ValidationResultType.INVALID,
                    I18n.translate(messages[2]),
                    I18n.translate(messages[3]),
                    null, this.getClass());
            return result;
        }
        return result;
    }

    private CertID getFirstCertID(List<CertID> certIDList) {
        return certIDList.get(0);
    }

    @Override
    public String getName() {
        // Returns the runtime class's simple name, so a subclass reports its own name.
        return this.getClass().getSimpleName();
    }
}
