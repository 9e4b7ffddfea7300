package tr.gov.norverix.uekae.esya.api.asn.x509;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.Iso4217CurrencyCode;
import org.bouncycastle.asn1.x509.qualified.MonetaryValue;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

class ECertificateTest {

    private static final String OCSP = "http://ocsp.example.test/ocsp";
    private static final String CA_ISSUERS = "http://ca.example.test/ca.crt";

    @Test
    void qualifiedCertificateGivesWhatTheJdkGives() throws Exception {
        // QcLimitValue 5 x 10^3 TRY: the panel shows "<label>: 5000 TL"
        DERSequence qcStatements = new DERSequence(new ASN1Encodable[]{
                new QCStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance),
                new QCStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_LimiteValue,
                        new MonetaryValue(new Iso4217CurrencyCode("TRY"), 5, 3))});
        // caIssuers comes first and OCSP second; jdkAia[1] below relies on this order.
        AuthorityInformationAccess aia = new AuthorityInformationAccess(new AccessDescription[]{
                new AccessDescription(AccessDescription.id_ad_caIssuers, uri(CA_ISSUERS)),
                new AccessDescription(AccessDescription.id_ad_ocsp, uri(OCSP))});
        CRLDistPoint crlDp = new CRLDistPoint(new DistributionPoint[]{new DistributionPoint(
                new DistributionPointName(new GeneralNames(uri("http://crl.example.test/ca.crl"))), null, null)});
        // The serial's leading zero nibble (0a…) checks that getSerialNumberHex leaves leading
        // zeros out.
        byte[] encoded = certificate(new X500Name("CN=Çağrı Öztürk, SERIALNUMBER=12345678901, O=Deneme, C=TR"),
                new BigInteger("0a1b2c3d4e5f", 16),
                new Extension(Extension.keyUsage, true, new KeyUsage(KeyUsage.nonRepudiation).getEncoded()),
                new Extension(Extension.qCStatements, false, qcStatements.getEncoded()),
                new Extension(Extension.authorityInfoAccess, false, aia.getEncoded()),
                new Extension(Extension.cRLDistributionPoints, false, crlDp.getEncoded()));

        X509Certificate jdk = jdk(encoded);
        ECertificate cert = new ECertificate(encoded);

        assertEquals(jdk.getSerialNumber(), cert.getSerialNumber());
        // Hex without leading zeros: 0x0a1b2c3d4e5f gives "a1b2c3d4e5f".
        assertEquals("a1b2c3d4e5f", cert.getSerialNumberHex());
        assertArrayEquals(jdk.getSubjectX500Principal().getEncoded(), cert.getSubject().getEncoded());
        assertArrayEquals(jdk.getIssuerX500Principal().getEncoded(), cert.getIssuer().getEncoded());
        // stringValue must equal the JDK's canonical form of the subject name.
        assertEquals(jdk.getSubjectX500Principal().getName(X500Principal.CANONICAL), cert.getSubject().stringValue());
        assertEquals("12345678901", cert.getSubject().getSerialNumberAttribute());
        assertEquals("Çağrı Öztürk", cert.getSubject().getCommonNameAttribute());
        assertEquals("Test Nitelikli SM", cert.getIssuer().getCommonNameAttribute());   // a BMPString
        assertEquals(jdk.getNotBefore(), cert.getNotBefore().getTime());
        assertEquals(jdk.getNotAfter(), cert.getNotAfter().getTime());
        AccessDescription[] jdkAia = AuthorityInformationAccess.getInstance(ASN1OctetString.getInstance(
                jdk.getExtensionValue(Extension.authorityInfoAccess.getId())).getOctets()).getAccessDescriptions();
        // Only the OCSP entry's URI; the caIssuers entry is left out.
        assertEquals(Collections.singletonList(jdkAia[1].getAccessLocation().getName().toString()), cert.getOCSPAdresses());
        // Only the caIssuers HTTP address; neither the OCSP entry nor the CRL distribution point
        // is counted.
        assertEquals(Collections.singletonList(CA_ISSUERS), cert.getExtensions().getAuthorityInfoAccessSyntax().getHttpAddresses());
        EKeyUsage keyUsage = cert.getExtensions().getKeyUsage();
        // In the JDK's key-usage array, index 2 is keyEncipherment and 3 is dataEncipherment; with
        // only nonRepudiation set, both are false here.
        assertEquals(jdk.getKeyUsage()[2], keyUsage.isKeyEncipherment());
        assertEquals(jdk.getKeyUsage()[3], keyUsage.isDataEncipherment());
        assertArrayEquals(jdk.getEncoded(), cert.getEncoded());
        // X509Certificate equality compares the encodings.
        assertEquals(jdk, cert.asX509Certificate());

        assertTrue(cert.isQualifiedCertificate());
        // The limit value 5 × 10^3 gives "5000", with no currency in the string.
        assertEquals("5000", cert.getExtensions().getQCStatements().getMoneyString());
        // QcCompliance without the eseal QcType does not make a seal certificate.
        assertFalse(cert.isKurumsalMuhurCertificate());
    }

    @Test
    void plainCertificateIsNotQualified() throws Exception {
        byte[] encoded = certificate(new X500Name("CN=Plain, O=Deneme, C=TR"), BigInteger.valueOf(7),
                new Extension(Extension.keyUsage, true,
                        new KeyUsage(KeyUsage.keyEncipherment | KeyUsage.dataEncipherment).getEncoded()));

        X509Certificate jdk = jdk(encoded);
        ECertificate cert = new ECertificate(encoded);

        // Serial 7 gives "7".
        assertEquals(jdk.getSerialNumber().toString(16), cert.getSerialNumberHex());
        assertNull(cert.getSubject().getSerialNumberAttribute());
        // With no authority-information-access extension the list is empty, not null.
        assertTrue(cert.getOCSPAdresses().isEmpty());
        assertEquals(jdk.getKeyUsage()[2], cert.getExtensions().getKeyUsage().isKeyEncipherment());
        assertEquals(jdk.getKeyUsage()[3], cert.getExtensions().getKeyUsage().isDataEncipherment());
        assertArrayEquals(jdk.getEncoded(), cert.getEncoded());
        // With no qcStatements extension, getQCStatements gives null.
        assertNull(cert.getExtensions().getQCStatements());
        assertFalse(cert.isQualifiedCertificate());
        assertFalse(cert.isKurumsalMuhurCertificate());
        assertFalse(cert.isMaliMuhurCertificate());
    }

    @Test
    void sealCertificateIsToldByItsQcType() throws Exception {
        ASN1Encodable[] statements = {
                new QCStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance),
                new QCStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_QcType,
                        new DERSequence(ETSIQCObjectIdentifiers.id_etsi_qct_eseal))};
        byte[] encoded = certificate(new X500Name("CN=Deneme Kurum Mühür, O=Deneme, C=TR"), BigInteger.TEN,
                new Extension(Extension.qCStatements, false, new DERSequence(statements).getEncoded()));

        ECertificate cert = new ECertificate(encoded);

        assertTrue(cert.isKurumsalMuhurCertificate());
        assertTrue(cert.isQualifiedCertificate());
        // With no limit value, the money string is empty rather than null.
        assertEquals("", cert.getExtensions().getQCStatements().getMoneyString());
    }

    private static GeneralName uri(String aUri) {
        return new GeneralName(GeneralName.uniformResourceIdentifier, aUri);
    }

    private static X509Certificate jdk(byte[] aEncoded) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(aEncoded));
    }

    /**
     * Each call makes a fresh RSA key pair and signs with the subject's own private key under the
     * fixed issuer name.
     */
    private static byte[] certificate(X500Name aSubject, BigInteger aSerial, Extension... aExtensions) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // The issuer's CN is a BMPString, so reading names is tested beyond UTF8String.
        X500Name issuer = new X500NameBuilder(BCStyle.INSTANCE)
                .addRDN(BCStyle.C, "TR").addRDN(BCStyle.O, "Deneme").addRDN(BCStyle.CN, new DERBMPString("Test Nitelikli SM"))
                .build();
        // Whole seconds, for the same reason as in the CRL test: the certificate encodes seconds
        // only.
        Date notBefore = new Date(System.currentTimeMillis() / 1000 * 1000);
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, aSerial, notBefore,
                new Date(notBefore.getTime() + 365L * 86400000L), aSubject, keys.getPublic());
        for (Extension extension : aExtensions)
            builder.addExtension(extension);
        return builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();
    }
}
