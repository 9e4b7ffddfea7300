/*
 * Wraps an X.501 Name and reads it two ways: single attribute values such as commonName and
 * serialNumber by walking its RDN sequence, and the whole name as a canonical string made by
 * X500Principal from its encoding. ECertificate compares these canonical strings for isSelfIssued
 * and prints them in toString.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import com.objsys.asn1j.runtime.Asn1CharString;
import com.objsys.asn1j.runtime.Asn1DerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.io.IOException;

import javax.security.auth.x500.X500Principal;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYARuntimeException;
import tr.gov.norverix.uekae.esya.asn.x509.AttributeTypeAndValue;
import tr.gov.norverix.uekae.esya.asn.x509.DirectoryString;
import tr.gov.norverix.uekae.esya.asn.x509.Name;
import tr.gov.norverix.uekae.esya.asn.x509.RDNSequence;
import tr.gov.norverix.uekae.esya.asn.x509.RelativeDistinguishedName;

public class EName extends BaseASNWrapper<Name> {

    // id-at-commonName, id-at-serialNumber (RFC 5280 Appendix A.1)
    private static final Asn1ObjectIdentifier oid_at_commonName = new Asn1ObjectIdentifier(new int[]{2, 5, 4, 3});
    private static final Asn1ObjectIdentifier oid_at_serialNumber = new Asn1ObjectIdentifier(new int[]{2, 5, 4, 5});

    public EName(Name aObject) {
        super(aObject);
    }

    /** The serialNumber attribute (2.5.4.5), null if the name has none. */
    public String getSerialNumberAttribute() {
        return getAttribute(oid_at_serialNumber);
    }

    /** The commonName attribute (2.5.4.3), null if the name has none. */
    public String getCommonNameAttribute() {
        return getAttribute(oid_at_commonName);
    }

    /** The name in the form LDAPDNUtil.normalize gives (X500Principal CANONICAL). */
    public String stringValue() {
        // The CANONICAL form lower-cases values and normalises whitespace, so two names that
        // differ only in letter case or extra spaces give the same string.
        return new X500Principal(getEncoded()).getName(X500Principal.CANONICAL);
    }

    // The first value of the type in encoding order, read as any DirectoryString choice.
    private String getAttribute(Asn1ObjectIdentifier aType) {
        // The Name's choice element is taken as its RDN sequence. A missing sequence or missing
        // element array is treated as a name with no attributes.
        RDNSequence rdns = (RDNSequence) mObject.getElement();
        if (rdns == null || rdns.elements == null)
            return null;
        // Walks every RDN and every value inside a multi-valued RDN in encoding order, and returns
        // the first match. Example: a name with two commonName values gives the earlier one.
        for (RelativeDistinguishedName rdn : rdns.elements) {
            for (AttributeTypeAndValue atv : rdn.elements) {
                if (!aType.equals(atv.type))
                    continue;
                DirectoryString value = new DirectoryString();
                try {
                    // atv.value holds the value still encoded, so it is decoded here as a
                    // DirectoryString. An encoding that does not decode throws unchecked instead
                    // of returning null.
                    value.decode(new Asn1DerDecodeBuffer(atv.value.value));
                } catch (IOException e) {
                    throw new ESYARuntimeException("İsim özniteliği çözülemedi: " + aType, e);
                }
                // Whichever DirectoryString choice was used, such as UTF8String or
                // PrintableString, its characters are returned as a plain String.
                return ((Asn1CharString) value.getElement()).value;
            }
        }
        return null;
    }
}
