package tr.gov.norverix.uekae.esya.api.asn.cms;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.cms.SignedAttributes;

/** The signed attributes; getEncoded gives the DER of the SET OF with its own SET tag, as signed (RFC 5652 5.4). */
public class ESignedAttributes extends BaseASNWrapper<SignedAttributes> {

    public ESignedAttributes(SignedAttributes aObject) {
        // Wraps aObject itself, so later changes to it change what getEncoded gives.
        super(aObject);
    }
}
