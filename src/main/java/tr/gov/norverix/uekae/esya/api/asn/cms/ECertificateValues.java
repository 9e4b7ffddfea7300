/*
 * Wraps an already built CertificateValues object so BaseASNWrapper can give its DER encoding and
 * compare wrappers by it.
 */
package tr.gov.norverix.uekae.esya.api.asn.cms;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.cms.CertificateValues;

/** The value of a certificate-values (RFC 5126 6.3.3) attribute. */
public class ECertificateValues extends BaseASNWrapper<CertificateValues> {

    public ECertificateValues(CertificateValues aObject) {
        super(aObject);
    }
}
