package tr.gov.norverix.uekae.esya.api.asn.cms;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.x509.Attribute;
import tr.gov.norverix.uekae.esya.asn.x509._SetOfAttributeValue;

public class EAttribute extends BaseASNWrapper<Attribute> {

    public EAttribute(Attribute aObject) {
        super(aObject);
    }

    /** An attribute of type aType with no value yet. */
    public EAttribute(Asn1ObjectIdentifier aType) {
        super(new Attribute(aType, new _SetOfAttributeValue()));
        // An empty array, not null, so getValueCount gives 0 and addValue can append.
        mObject.values.elements = new Asn1OpenType[0];
    }

    public int getValueCount() {
        return mObject.values.elements.length;
    }

    /** The complete encoding (tag, length and content) of the value at aIndex. */
    public byte[] getValue(int aIndex) {
        // Gives the stored array itself, not a copy.
        return mObject.values.elements[aIndex].value;
    }

    /** Appends a value (a whole TLV). */
    public void addValue(byte[] aValue) {
        // Each call builds a new array one longer.
        mObject.values.elements = append(mObject.values.elements, new Asn1OpenType(aValue));
    }

    /** Replaces the value at aIndex (a whole TLV), in place. */
    public void setValue(int aIndex, byte[] aValue) {
        // aIndex must be below getValueCount.
        mObject.values.elements[aIndex] = new Asn1OpenType(aValue);
    }
}
