/*
 * Wraps an AlgorithmIdentifier. It gives the algorithm OID and the raw encoding of the optional
 * parameters, and toString prints the OID.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class EAlgorithmIdentifier extends BaseASNWrapper<AlgorithmIdentifier> {

    public EAlgorithmIdentifier(AlgorithmIdentifier aObject) {
        super(aObject);
    }

    public Asn1ObjectIdentifier getAlgorithm() {
        return mObject.algorithm;
    }

    /** DER of the parameters (the whole TLV), null if absent. */
    public byte[] getParameters() {
        return mObject.parameters == null ? null : mObject.parameters.value;
    }

    public String toString() {
        // String.valueOf prints "null" instead of throwing when algorithm is unset.
        return String.valueOf(mObject.algorithm);
    }
}
