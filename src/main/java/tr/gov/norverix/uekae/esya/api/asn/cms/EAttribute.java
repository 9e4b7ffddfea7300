package tr.gov.norverix.uekae.esya.api.asn.cms;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.x509.Attribute;

public class EAttribute extends BaseASNWrapper<Attribute> {

    public EAttribute(Attribute aObject) {
        super(aObject);
    }

    /** The complete encoding (tag, length and content) of the value at aIndex. */
    public byte[] getValue(int aIndex) {
        return mObject.values.elements[aIndex].value;
    }
}
