/*
 * Looks up certificates by the criteria a certificate reference carries; ValidationInfoResolver
 * passes certificate lookups to it.
 */
package tr.gov.norverix.uekae.esya.api.signature.certval;

import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/**
 * Finds the certificates that a reference names.
 */
public interface ReferencedCertificateFinder
{
	List<ECertificate> find(CertificateSearchCriteria aCriteria) throws ESYAException;
}
