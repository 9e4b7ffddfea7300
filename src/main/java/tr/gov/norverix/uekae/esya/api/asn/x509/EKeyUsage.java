/*
 * Wraps a decoded KeyUsage bit string and answers whether its keyEncipherment or dataEncipherment
 * bit is set.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.x509.KeyUsage;

public class EKeyUsage extends BaseASNWrapper<KeyUsage> {

    public EKeyUsage(KeyUsage aObject) {
        super(aObject);
    }

    public boolean isKeyEncipherment() {
        return mObject.isBitSet(KeyUsage.keyEncipherment);
    }

    public boolean isDataEncipherment() {
        return mObject.isBitSet(KeyUsage.dataEncipherment);
    }
}
