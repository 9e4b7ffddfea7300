/*
 * Wraps an X.509 private key usage period value: its two optional bounds are set from Calendar
 * values as ASN.1 GeneralizedTime and read back as Calendar, with null meaning absent. The object
 * can be built empty, from an existing value, or decoded from bytes. toExtension packs it into a
 * certificate extension under the private key usage period OID. The main method round-trips a
 * sample period through encoding and decoding.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;

import java.util.Calendar;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.ESYARuntimeException;
import tr.gov.norverix.uekae.esya.asn.x509.PrivateKeyUsagePeriod;

public class EPrivateKeyUsagePeriodExtension extends BaseASNWrapper<PrivateKeyUsagePeriod> implements ExtensionType {
    /**
     * Error texts for conversion failures: index 0 is used by setNotBefore and index 1 by
     * setNotAfter.
     */
    private static final String messages[] = {decode(""),
                                              decode("")};

    // Message texts are stored XOR-masked with a repeating five-value key.
    private static String decode(String masked) {
        int[] key = {68, 36, 49, 96, 42};
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    public
    EPrivateKeyUsagePeriodExtension () {
        super(new PrivateKeyUsagePeriod());
    }

    /**
     * Wraps the given object as is; the getters return null if it is null.
     */
    public
    EPrivateKeyUsagePeriodExtension (PrivateKeyUsagePeriod aObject) {
        super(aObject);
    }

    /**
     * Decodes the bytes into a fresh PrivateKeyUsagePeriod through the base wrapper.
     */
    public
    EPrivateKeyUsagePeriodExtension (byte[] aEncoded) throws ESYAException {
        super(aEncoded, new PrivateKeyUsagePeriod());
    }

    @Override
    public EExtension toExtension(boolean isCritical) throws ESYAException {
        // The isCritical flag is passed straight to the extension.
        return new EExtension(EExtensions.oid_ce_privateKeyUsagePeriod, isCritical, this);
    }

    public void
    setNotBefore(Calendar aNotBefore) {

        // The time is built in a local object and assigned only after conversion succeeds, so a
        // failed call leaves the earlier notBefore in place.
        Asn1GeneralizedTime notBefore = new Asn1GeneralizedTime();
        try {
            notBefore.setTime(aNotBefore);
            notBefore.setFraction("");
        } catch (Asn1Exception e) {
            // Conversion failures become the unchecked ESYARuntimeException, so callers need no
            // throws clause.
            throw new ESYARuntimeException(messages[0], e);
        }
        mObject.notBefore = notBefore;

    }   

    public void
    setNotAfter(Calendar aNotAfter) {
        Asn1GeneralizedTime date = new Asn1GeneralizedTime();
        try {
            date.setTime(aNotAfter);
            date.setFraction("");
        } catch (Asn1Exception e) {
            throw new ESYARuntimeException(messages[1], e);
        }
        // Same as setNotBefore: the field changes only if conversion succeeded.
        mObject.notAfter = date;

    }

    public Calendar
    getNotAfter() {
        try {
            // Returns null when there is no wrapped object or no bound, so callers can tell an
            // absent bound from a set one.
            if (mObject == null) return null;

            if(mObject.notAfter == null)
                return null;
            else
                return mObject.notAfter.getTime();

        } catch (Asn1Exception e) {
            throw e;
        }
    }

    public Calendar
    getNotBefore() {

        try {
            if (mObject == null) return null;

            if(mObject.notBefore == null)
                return null;
            else
                return mObject.notBefore.getTime();

        } catch (Asn1Exception e) {
            throw e;
        }

    }

    public static
    void main(String[] args) throws ESYAException {
        // Sets notBefore to now and notAfter to three years later, encodes the value, decodes the
        // bytes into a new wrapper and prints both bounds so they can be compared with the input.
        EPrivateKeyUsagePeriodExtension privKey = new EPrivateKeyUsagePeriodExtension();
        Calendar startDate = Calendar.getInstance();

        Calendar endDate = Calendar.getInstance();
        privKey.setNotBefore(startDate);
        endDate.add(Calendar.YEAR, 3);
        System.out.println(startDate.getTime());
        System.out.println(endDate.getTime());
        privKey.setNotAfter(endDate);

        byte[] encoded = privKey.getEncoded();

        EPrivateKeyUsagePeriodExtension privateKeyUsagePeriod = new EPrivateKeyUsagePeriodExtension(encoded);
        System.out.println(privateKeyUsagePeriod.getNotBefore().getTime());
        System.out.println(privateKeyUsagePeriod.getNotAfter().getTime());


    }
}
