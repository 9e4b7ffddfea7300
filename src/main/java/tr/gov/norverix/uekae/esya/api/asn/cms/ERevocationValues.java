/*
 * Wraps an already built RevocationValues object so BaseASNWrapper can give its DER encoding and
 * compare wrappers by it.
 */
package tr.gov.norverix.uekae.esya.api.asn.cms;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.cms.RevocationValues;

/** The value of a revocation-values (RFC 5126 6.3.4) attribute. */
public class ERevocationValues extends BaseASNWrapper<RevocationValues> {

    public ERevocationValues(RevocationValues aObject) {
        super(aObject);
    }
}
