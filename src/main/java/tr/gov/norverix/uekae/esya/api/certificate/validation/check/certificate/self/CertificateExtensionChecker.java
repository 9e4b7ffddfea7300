/*
 * Rejects a certificate that has a critical extension whose OID is not in a fixed list, or that
 * carries the same extension OID more than once. _check walks the extensions in order and stops at
 * the first failure. It records one ExtensionCheckStatus detail and returns SUCCESS or
 * CERTIFICATE_EXTENSIONS_FAILURE. isKnownExtension tests membership in the static list filled when
 * the class loads.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.self;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.EExtension;
import tr.gov.norverix.uekae.esya.api.asn.x509.EExtensions;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.ExtensionCheckStatus;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.PathValidationResult;
import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.common.bundle.cert.CertI18n;

/**
 * This class checks Certificate's Extensions to see if all critical extensions
 * are supported by this checker engine and if there is any duplicate extension.
 * If any is true then result is INVALID, otherwise it is VALID
 * 
 */
public class CertificateExtensionChecker extends CertificateSelfChecker {

    private static Logger logger = LoggerFactory.getLogger(CertificateExtensionChecker.class);
    /**
     * Only critical extensions are tested against this list, so a non-critical extension with any
     * OID passes.
     */
    private static ArrayList<Asn1ObjectIdentifier> knownExtensionOids = new ArrayList<Asn1ObjectIdentifier>();
    /**
     * Log messages as used here: 0 for a known OID, 1 on entry, 2 for an unsupported critical OID,
     * 3 for a duplicate and 4 when there are no extensions.
     */
    private static final String[] messages = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
    };

    static {
        // Adding an OID here lets a critical extension with it pass this check; this class does
        // not inspect the extension's contents.
        knownExtensionOids.add(EExtensions.oid_ce_keyUsage);
        knownExtensionOids.add(EExtensions.oid_ce_certificatePolicies);
        knownExtensionOids.add(EExtensions.oid_ce_subjectAltName);
        knownExtensionOids.add(EExtensions.oid_ce_basicConstraints);

        knownExtensionOids.add(EExtensions.oid_ce_nameConstraints);
        knownExtensionOids.add(EExtensions.oid_ce_policyConstraints);

        knownExtensionOids.add(EExtensions.oid_ce_extKeyUsage);
        knownExtensionOids.add(EExtensions.oid_ce_inhibitAnyPolicy);
        knownExtensionOids.add(EExtensions.oid_ce_authorityKeyIdentifier);
        knownExtensionOids.add(EExtensions.oid_ce_subjectKeyIdentifier);
        knownExtensionOids.add(EExtensions.oid_ce_policyMappings);
        knownExtensionOids.add(EExtensions.oid_pe_qcStatements);
    }

    // Strings are stored XOR-encoded with a five-byte repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    protected PathValidationResult _check(CertificateStatusInfo aCertStatusInfo) {

        logger.debug(messages[1]);
        EExtensions extensions = aCertStatusInfo.getCertificate().getExtensions();

        //if there is no extension it means checker should return success..
        if (extensions.getExtensionCount() == 0) {
            logger.debug(messages[4]);
            aCertStatusInfo.addDetail(this, ExtensionCheckStatus.NO_EXTENSION, true);
            return PathValidationResult.SUCCESS;
        }

        // For each extension, the criticality test runs before the duplicate scan, so the first
        // faulty position decides the status. For example, [A critical unknown, B, B] gives
        // INVALID_EXTENSION at i=0, while [B, B, A critical unknown] gives DUPLICATE_EXTENSION at
        // i=0.
        for (int i = 0; i < extensions.getExtensionCount(); i++) {
            EExtension currentEx = extensions.getExtension(i);
            if (currentEx.isCritical() && !isKnownExtension(currentEx.getIdentifier())) {
                logger.error(messages[2] + currentEx.getIdentifier());

                aCertStatusInfo.addDetail(this, ExtensionCheckStatus.INVALID_EXTENSION, false);
                return PathValidationResult.CERTIFICATE_EXTENSIONS_FAILURE;
            }
            // j covers every other position, so a duplicate pair is caught when i reaches the
            // earlier of the two. The cost grows with the square of the extension count.
            for (int j = 0; j < extensions.getExtensionCount(); j++) {
                EExtension otherEx = extensions.getExtension(j);
                if (i != j && currentEx.getIdentifier().equals(otherEx.getIdentifier())) {
                    logger.error(messages[3]);
                    aCertStatusInfo.addDetail(this, ExtensionCheckStatus.DUPLICATE_EXTENSION, false);
                    return PathValidationResult.CERTIFICATE_EXTENSIONS_FAILURE;
                }
            }
        }

        // Reached only when every extension passed both tests.
        aCertStatusInfo.addDetail(this, ExtensionCheckStatus.VALID_EXTENSIONS, true);
        return PathValidationResult.SUCCESS;
    }

    /**
     * Linear search using Asn1ObjectIdentifier.equals; it logs the matching OID at debug level on
     * a hit.
     */
    private boolean isKnownExtension(Asn1ObjectIdentifier identifier) {
        for (Asn1ObjectIdentifier  knownOid : knownExtensionOids) {
            if (identifier.equals(knownOid)) {
                logger.debug(messages[0] + identifier);
                return true;
            }
        }
        return false;
    }

    @Override
    public String getCheckText() {
        return CertI18n.message(CertI18n.SERTIFIKA_EKLENTI_KONTROLU);
    }
}
