/*
 * Looks up the extensions of a certificate or CRL by OID and decodes their values into typed ASN.1
 * objects. decodeValue is the shared path. It scans the elements in order, decodes the first
 * extension whose extnID matches into the empty object it is given, and returns that object, or
 * null when nothing matches. The typed getters wrap that result, and the public OID constants let
 * other classes name extensions for the same lookup.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import com.objsys.asn1j.runtime.Asn1DerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYARuntimeException;
import tr.gov.norverix.uekae.esya.asn.PKIXqualified.QCStatements;
import tr.gov.norverix.uekae.esya.asn.x509.AuthorityInfoAccessSyntax;
import tr.gov.norverix.uekae.esya.asn.x509.Extension;
import tr.gov.norverix.uekae.esya.asn.x509.Extensions;
import tr.gov.norverix.uekae.esya.asn.x509.KeyUsage;

public class EExtensions extends BaseASNWrapper<Extensions> {

    // RFC 5280 4.2.1 (id-ce), 4.2.2 (id-pe); RFC 3739 3.2.6 (qcStatements)
    public static final Asn1ObjectIdentifier oid_ce_subjectDirectoryAttributes = new Asn1ObjectIdentifier(new int[]{2, 5, 29, 9});
    public static final Asn1ObjectIdentifier oid_ce_subjectKeyIdentifier = new Asn1ObjectIdentifier(new int[]{2, 5, 29, 14});
    public static final Asn1ObjectIdentifier oid_ce_keyUsage = new Asn1ObjectIdentifier(new int[]{2, 5, 29, 15});
    public static final Asn1ObjectIdentifier oid_ce_privateKeyUsagePeriod = new Asn1ObjectIdentifier(new int[]{2, 5, 29, 16});
    public static final Asn1ObjectIdentifier oid_ce_subjectAltName = new Asn1ObjectIdentifier(new int[]{2, 5, 29, 17});
    public static final Asn1ObjectIdentifier oid_ce_basicConstraints = new Asn1ObjectIdentifier(new int[]{2, 5, 29, 19});
    public static final Asn1ObjectIdentifier oid_ce_nameConstraints = new Asn1ObjectIdentifier(new int[]{2, 5, 29, 30});
    public static final Asn1ObjectIdentifier oid_ce_certificatePolicies = new Asn1ObjectIdentifier(new int[]{2, 5, 29, 32});
    public static final Asn1ObjectIdentifier oid_ce_policyMappings = new Asn1ObjectIdentifier(new int[]{2, 5, 29, 33});
    public static final Asn1ObjectIdentifier oid_ce_authorityKeyIdentifier = new Asn1ObjectIdentifier(new int[]{2, 5, 29, 35});
    public static final Asn1ObjectIdentifier oid_ce_policyConstraints = new Asn1ObjectIdentifier(new int[]{2, 5, 29, 36});
    public static final Asn1ObjectIdentifier oid_ce_extKeyUsage = new Asn1ObjectIdentifier(new int[]{2, 5, 29, 37});
    public static final Asn1ObjectIdentifier oid_ce_inhibitAnyPolicy = new Asn1ObjectIdentifier(new int[]{2, 5, 29, 54});
    public static final Asn1ObjectIdentifier oid_pe_authorityInfoAccess = new Asn1ObjectIdentifier(new int[]{1, 3, 6, 1, 5, 5, 7, 1, 1});
    public static final Asn1ObjectIdentifier oid_pe_qcStatements = new Asn1ObjectIdentifier(new int[]{1, 3, 6, 1, 5, 5, 7, 1, 3});
    public static final Asn1ObjectIdentifier oid_pe_subjectInfoAccess = new Asn1ObjectIdentifier(new int[]{1, 3, 6, 1, 5, 5, 7, 1, 11});

    public EExtensions(Extensions aObject) {
        super(aObject);
    }

    public int getExtensionCount() {
        // Null elements count as zero, so the lookup loop and callers see an empty list rather
        // than a NullPointerException.
        return mObject.elements == null ? 0 : mObject.elements.length;
    }

    public EExtension getExtension(int aIndex) {
        // aIndex must lie in 0 to getExtensionCount()-1. Any other index throws, and with null
        // elements every index throws.
        return new EExtension(mObject.elements[aIndex]);
    }

    /** null if the certificate has no key usage extension. */
    public EKeyUsage getKeyUsage() {
        // A new KeyUsage is passed on each call because decodeValue writes into the object it is
        // given and returns it.
        KeyUsage keyUsage = decodeValue(oid_ce_keyUsage, new KeyUsage());
        return keyUsage == null ? null : new EKeyUsage(keyUsage);
    }

    /** null if the certificate has no authority information access extension. */
    public EAuthorityInfoAccessSyntax getAuthorityInfoAccessSyntax() {
        AuthorityInfoAccessSyntax aia = decodeValue(oid_pe_authorityInfoAccess, new AuthorityInfoAccessSyntax());
        return aia == null ? null : new EAuthorityInfoAccessSyntax(aia);
    }

    /** null if the certificate has no QC statements extension. */
    public EQCStatements getQCStatements() {
        QCStatements statements = decodeValue(oid_pe_qcStatements, new QCStatements());
        return statements == null ? null : new EQCStatements(statements);
    }

    /** Decodes the extnValue of the extension aOid into aEmpty; null if there is no such extension. */
    <T extends Asn1Type> T decodeValue(Asn1ObjectIdentifier aOid, T aEmpty) {
        // Only the first matching extension is decoded, and later duplicates are ignored. Example:
        // with basicConstraints at indexes 1 and 3, the loop returns after decoding index 1.
        for (int i = 0; i < getExtensionCount(); i++) {
            Extension extension = mObject.elements[i];
            if (!aOid.equals(extension.extnID))
                continue;
            try {
                // extnValue holds the DER of the extension value, so its octets are decoded
                // directly into aEmpty, which is then handed back to the caller.
                aEmpty.decode(new Asn1DerDecodeBuffer(extension.extnValue.value));
            } catch (IOException e) {
                // A present but malformed extension throws unchecked instead of returning null, so
                // callers can tell a missing extension from a broken one.
                throw new ESYARuntimeException("Eklenti çözülemedi: " + aOid, e);
            }
            return aEmpty;
        }
        return null;
    }
}
