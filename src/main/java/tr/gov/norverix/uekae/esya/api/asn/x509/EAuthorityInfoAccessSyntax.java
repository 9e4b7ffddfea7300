/*
 * Reads the access descriptions of an authority information access extension. getURIs picks the
 * URI locations for one access method, in order. getCaIssuers narrows the caIssuers URIs by a
 * case-insensitive scheme prefix, and the HTTP and LDAP address lists are built on it. The method
 * OIDs and getURIs are package-visible, so ECertificate can ask for the OCSP locations the same
 * way.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import com.objsys.asn1j.runtime.Asn1IA5String;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.x509.AccessDescription;
import tr.gov.norverix.uekae.esya.asn.x509.AuthorityInfoAccessSyntax;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;

public class EAuthorityInfoAccessSyntax extends BaseASNWrapper<AuthorityInfoAccessSyntax> {

    // id-ad-ocsp, id-ad-caIssuers (RFC 5280 4.2.2.1)
    static final Asn1ObjectIdentifier oid_ad_ocsp = new Asn1ObjectIdentifier(new int[]{1, 3, 6, 1, 5, 5, 7, 48, 1});
    static final Asn1ObjectIdentifier oid_ad_caIssuers = new Asn1ObjectIdentifier(new int[]{1, 3, 6, 1, 5, 5, 7, 48, 2});

    public EAuthorityInfoAccessSyntax(AuthorityInfoAccessSyntax aObject) {
        super(aObject);
    }

    /** caIssuers URIs with the http or https scheme. */
    public List<String> getHttpAddresses() {
        return getCaIssuers("http:", "https:");
    }

    /** caIssuers URIs with the ldap scheme. */
    public List<String> getLdapAddresses() {
        return getCaIssuers("ldap:");
    }

    private List<String> getCaIssuers(String... aSchemes) {
        List<String> addresses = new ArrayList<String>();
        for (String uri : getURIs(oid_ad_caIssuers)) {
            for (String scheme : aSchemes) {
                if (uri.toLowerCase(Locale.US).startsWith(scheme)) {
                    addresses.add(uri);
                    // Stops at the first matching scheme so that each URI is added at most once.
                    break;
                }
            }
        }
        return addresses;
    }

    /** The uniformResourceIdentifier locations of the access descriptions with method aMethod, in order. */
    List<String> getURIs(Asn1ObjectIdentifier aMethod) {
        List<String> uris = new ArrayList<String>();
        for (AccessDescription description : mObject.elements) {
            GeneralName location = description.accessLocation;
            // Both the method and the location choice must match. A description with the right
            // method but a non-URI location, such as a directoryName, is skipped.
            if (aMethod.equals(description.accessMethod)
                    && location.getChoiceID() == GeneralName._UNIFORMRESOURCEIDENTIFIER)
                uris.add(((Asn1IA5String) location.getElement()).value);
        }
        return uris;
    }
}
