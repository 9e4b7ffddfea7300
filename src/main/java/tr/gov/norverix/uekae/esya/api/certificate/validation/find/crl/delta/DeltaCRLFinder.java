/*
 * Declares the two lookups a delta CRL finder implements: the delta CRLs that go with a given base
 * CRL, and those for a given certificate.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.find.crl.delta;

import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.BaseFinder;

/** Base of the finders that find delta CRLs (RFC 5280 5.2.4). */
public abstract class DeltaCRLFinder extends BaseFinder {

    protected abstract List<ECRL> _findDeltaCRL(ECRL aBaseCRL);

    protected abstract List<ECRL> _findDeltaCRL(ECertificate aCertificate);
}
