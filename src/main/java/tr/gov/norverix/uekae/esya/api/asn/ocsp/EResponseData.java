package tr.gov.norverix.uekae.esya.api.asn.ocsp;

import com.objsys.asn1j.runtime.Asn1OctetString;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.asn.x509.EName;
import tr.gov.norverix.uekae.esya.asn.ocsp.ResponderID;
import tr.gov.norverix.uekae.esya.asn.ocsp.ResponseData;
import tr.gov.norverix.uekae.esya.asn.x509.Name;

public class EResponseData extends BaseASNWrapper<ResponseData> {

    public EResponseData(ResponseData aObject) {
        super(aObject);
    }

    /** 1 byName, 2 byKey (ResponderID._BYNAME, _BYKEY). */
    public int getResponderIDType() {
        return mObject.responderID.getChoiceID();
    }

    /** The responder's key hash (RFC 6960 section 4.2.1), null if the responder is named by name. */
    public byte[] getResponderIdByKey() {
        // The element is an octet string only in the byKey choice. Checking first avoids a
        // ClassCastException on a byName responder.
        if (getResponderIDType() != ResponderID._BYKEY)
            return null;
        return ((Asn1OctetString) mObject.responderID.getElement()).value;
    }

    /** The responder's name, null if the responder is named by key. */
    public EName getResponderIdByName() {
        // Same guard for the byName choice, whose element is a Name.
        if (getResponderIDType() != ResponderID._BYNAME)
            return null;
        return new EName((Name) mObject.responderID.getElement());
    }
}
