/*
 * Decodes a complete-certificate-references value from its bytes, throwing ESYAException when they
 * do not parse; the decoded object is then reached through getObject and getEncoded.
 */
package tr.gov.norverix.uekae.esya.api.asn.cms;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.cms.CompleteCertificateRefs;

/** The value of a complete-certificate-references (RFC 5126 6.2.1) attribute. */
public class ECompleteCertificateReferences extends BaseASNWrapper<CompleteCertificateRefs> {

    public ECompleteCertificateReferences(byte[] aBytes) throws ESYAException {
        super(aBytes, new CompleteCertificateRefs());
    }
}
