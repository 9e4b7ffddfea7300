package tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci;

/**
 * Type of a stored root certificate, the filter CertStoreRootCertificateOps.listStoreRootCertificates takes
 * beside the trust levels. Every caller passes null (all types) and nothing in the tree names a type, so
 * it has no constants.
 */
public enum KokSertifikaTipi
{
}
