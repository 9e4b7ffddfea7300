/*
 * Wraps one X.509 extension, either as decoded or built from an OID, a criticality flag and a
 * wrapped value whose DER encoding becomes the extnValue octets.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.x509.Extension;

public class EExtension extends BaseASNWrapper<Extension> {

    public EExtension(Extension aObject) {
        super(aObject);
    }

    /** extnID = aOid, critical = aCritical, extnValue = the DER of aValue (RFC 5280 4.1). */
    public EExtension(Asn1ObjectIdentifier aOid, boolean aCritical, BaseASNWrapper<?> aValue) throws ESYAException {
        super(new Extension());
        byte[] value = aValue.getEncoded();
        // A null encoding means the value could not be encoded. Failing here stops an extension
        // from being built with no extnValue content.
        if (value == null)
            throw new ESYAException("Eklenti değeri kodlanamadı: " + aOid);
        mObject.extnID = aOid;
        mObject.critical = new Asn1Boolean(aCritical);
        mObject.extnValue = new Asn1OctetString(value);
    }

    public boolean isCritical() {
        // critical is optional and defaults to FALSE, so an absent field reads as not critical.
        return mObject.critical != null && mObject.critical.value;
    }

    public Asn1ObjectIdentifier getIdentifier() {
        return mObject.extnID;
    }
}
