/*
 * Turns a certificate's issuer addresses into certificates. Subclasses supply the address list and
 * fetch one certificate per address, and _findCertificate collects each certificate fetched. The
 * class holds no certificates of its own, so a request for all of them gets an empty list.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate;

import java.util.ArrayList;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;

/** Finds the issuer of a certificate at the id-ad-caIssuers addresses of its AIA extension (RFC 5280 4.2.2.1). */
public abstract class CertificateFinderFromAIA extends CertificateFinder {

    protected abstract List<String> _getAddresses(ECertificate aCertificate);

    protected abstract ECertificate _getCertificate(String aAddress);

    @Override
    protected List<ECertificate> _findCertificate() {
        return new ArrayList<ECertificate>();
    }

    @Override
    protected List<ECertificate> _findCertificate(ECertificate aCertificate) {
        List<ECertificate> found = new ArrayList<ECertificate>();
        List<String> addresses = _getAddresses(aCertificate);
        // A null address list gives an empty result, never null.
        if (addresses == null)
            return found;
        for (String address : addresses) {
            ECertificate certificate = _getCertificate(address);
            // An address that yields no certificate is skipped, so the others still count.
            if (certificate != null)
                found.add(certificate);
        }
        return found;
    }
}
