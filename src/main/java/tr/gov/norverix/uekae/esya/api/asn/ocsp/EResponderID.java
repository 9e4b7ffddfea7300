/*
 * Wraps an OCSP ResponderID, either around an existing decoded object or built new as the byName
 * choice from the Name inside an EName.
 */
package tr.gov.norverix.uekae.esya.api.asn.ocsp;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.asn.x509.EName;
import tr.gov.norverix.uekae.esya.asn.ocsp.ResponderID;

public class EResponderID extends BaseASNWrapper<ResponderID> {

    public EResponderID(ResponderID aObject) {
        super(aObject);
    }

    /** The byName choice. */
    public EResponderID(EName aName) {
        super(new ResponderID());
        // Selects the byName choice of ResponderID; the byKey choice is not built here.
        mObject.set_byName(aName.getObject());
    }
}
