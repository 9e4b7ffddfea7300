package tr.gov.norverix.uekae.esya.api.asn.x509;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Time;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.ESYARuntimeException;
import tr.gov.norverix.uekae.esya.asn.x509.BasicConstraints;
import tr.gov.norverix.uekae.esya.asn.x509.Certificate;
import tr.gov.norverix.uekae.esya.asn.x509.Extensions;
import tr.gov.norverix.uekae.esya.asn.x509.TBSCertificate;

/**
 * Wraps a decoded X.509 certificate. Every getter reads tbsCertificate afresh, and nothing is
 * cached.
 */
public class ECertificate extends BaseASNWrapper<Certificate> {

    // id-etsi-qct-eseal (ETSI EN 319 412-5, 4.2.3)
    private static final Asn1ObjectIdentifier oid_etsi_qct_eseal = new Asn1ObjectIdentifier(new int[]{0, 4, 0, 1862, 1, 6, 2});

    public ECertificate(Certificate aObject) {
        super(aObject);
    }

    /** Decodes a DER (or BER) encoded certificate. */
    public ECertificate(byte[] aEncoded) throws ESYAException {
        super(aEncoded, new Certificate());
    }

    /** Reads a DER (or BER) encoded certificate from aFile. */
    public ECertificate(File aFile) throws ESYAException, IOException {
        this(Files.readAllBytes(aFile.toPath()));
    }

    public static ECertificate readFromFile(String aPath) throws ESYAException, IOException {
        return new ECertificate(new File(aPath));
    }

    private TBSCertificate tbs() {
        return mObject.tbsCertificate;
    }

    public EName getSubject() {
        return new EName(tbs().subject);
    }

    public EName getIssuer() {
        return new EName(tbs().issuer);
    }

    public BigInteger getSerialNumber() {
        return tbs().serialNumber.value;
    }

    /** The serial number as BigInteger.toString(16) gives it: lower case, no leading zeros, '-' if negative. */
    public String getSerialNumberHex() {
        // For example, 255 gives "ff" and 4096 gives "1000". The result is not padded to whole
        // octets.
        return getSerialNumber().toString(16);
    }

    public Calendar getNotBefore() {
        // Validity times are a Time CHOICE. Both UTCTime and GeneralizedTime are Asn1Time, so the
        // cast holds for either.
        return ((Asn1Time) tbs().validity.notBefore.getElement()).getTime();
    }

    public Calendar getNotAfter() {
        return ((Asn1Time) tbs().validity.notAfter.getElement()).getTime();
    }

    public ESubjectPublicKeyInfo getSubjectPublicKeyInfo() {
        return new ESubjectPublicKeyInfo(tbs().subjectPublicKeyInfo);
    }

    /** The extensions; an empty EExtensions (count 0) if the certificate has none, never null. */
    public EExtensions getExtensions() {
        // The empty Extensions lets callers search without a null check; every lookup in it then
        // gives null.
        return new EExtensions(tbs().extensions != null ? tbs().extensions : new Extensions());
    }

    /** The subjectKeyIdentifier (RFC 5280 4.2.1.2), null if the certificate has none. */
    public byte[] getSubjectKeyIdentifier() {
        // Gives null when the extension is absent, and an unchecked exception when its value does
        // not decode.
        Asn1OctetString ski = getExtensions().decodeValue(EExtensions.oid_ce_subjectKeyIdentifier, new Asn1OctetString());
        return ski == null ? null : ski.value;
    }

    /** The id-ad-ocsp URIs of the authority information access extension (RFC 5280 4.2.2.1); empty if none. */
    public List<String> getOCSPAdresses() {
        EAuthorityInfoAccessSyntax aia = getExtensions().getAuthorityInfoAccessSyntax();
        // Returns a fresh empty list rather than a shared one, so callers may add to it.
        return aia == null ? new ArrayList<String>() : aia.getURIs(EAuthorityInfoAccessSyntax.oid_ad_ocsp);
    }

    /** Whether the QC statements carry id-etsi-qcs-QcCompliance (ETSI EN 319 412-5, 4.2.1). */
    public boolean isQualifiedCertificate() {
        EQCStatements statements = getExtensions().getQCStatements();
        // A certificate with no QC statements extension counts as not qualified.
        return statements != null && statements.hasStatement(EQCStatements.oid_etsi_qcs_QcCompliance);
    }

    /** Whether the QcType statement names id-etsi-qct-eseal (ETSI EN 319 412-5, 4.2.3): a certificate for electronic seals. */
    public boolean isKurumsalMuhurCertificate() {
        EQCStatements statements = getExtensions().getQCStatements();
        return statements != null && statements.hasQcType(oid_etsi_qct_eseal);
    }

    /**
     * Financial-seal certificate. No policy or statement identifier that marks one is known, so no certificate
     * is recognised as one.
     */
    public boolean isMaliMuhurCertificate() {
        return false;
    }

    /** basicConstraints cA (RFC 5280 4.2.1.9). */
    public boolean isCACertificate() {
        BasicConstraints constraints = getExtensions().decodeValue(EExtensions.oid_ce_basicConstraints, new BasicConstraints());
        // cA is DEFAULT FALSE, so a missing field, like a missing extension, means not a CA.
        return constraints != null && constraints.cA != null && constraints.cA.value;
    }

    /** Subject and issuer are the same name (RFC 5280 6.1), compared in canonical form. */
    public boolean isSelfIssued() {
        // Canonical form lower-cases and normalizes spacing, so "CN=Test" and "cn=test" count as
        // the same name.
        return getSubject().stringValue().equals(getIssuer().stringValue());
    }

    public X509Certificate asX509Certificate() {
        try {
            // The bytes from getEncoded are parsed again, and a parse failure becomes an unchecked
            // exception.
            return (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(getEncoded()));
        } catch (CertificateException e) {
            throw new ESYARuntimeException("Sertifika X509Certificate'a çevrilemedi", e);
        }
    }

    public String toString() {
        return "Sertifika [subject=" + getSubject().stringValue() + ", issuer=" + getIssuer().stringValue()
                + ", serial=" + getSerialNumberHex() + "]";
    }
}
