/*
 * Decodes a complete-revocation-references value from its bytes, throwing ESYAException when they
 * do not parse; the decoded object is then reached through getObject and getEncoded.
 */
package tr.gov.norverix.uekae.esya.api.asn.cms;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.cms.CompleteRevocationRefs;

/** The value of a complete-revocation-references (RFC 5126 6.2.2) attribute. */
public class ECompleteRevocationReferences extends BaseASNWrapper<CompleteRevocationRefs> {

    public ECompleteRevocationReferences(byte[] aBytes) throws ESYAException {
        super(aBytes, new CompleteRevocationRefs());
    }
}
