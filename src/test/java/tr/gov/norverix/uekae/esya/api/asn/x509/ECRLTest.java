/*
 * Checks ECRL and EStreamedCRL against the JDK's X509CRL. The first test builds a signed CRL with
 * BouncyCastle, parses it with both ECRL and the JDK, and compares the issuer, thisUpdate and CRL
 * number. The second test writes a CRL through EStreamedCRL with no revoked entries and one
 * extension, so its TBS part is short enough for a one-byte DER length. It then has the JDK parse
 * that CRL, verify its signature and read its issuer.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.Calendar;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

import com.objsys.asn1j.runtime.Asn1DerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1OpenType;

import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.asn.util.UtilName;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.asn.x509.Extensions;
import tr.gov.norverix.uekae.esya.asn.x509.Version;
import tr.gov.norverix.uekae.esya.testutil.TestCA;

class ECRLTest {

    @Test
    void readsIssuerThisUpdateAndNumberAsTheJdk() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        Date thisUpdate = new Date(System.currentTimeMillis() / 1000 * 1000);
        X509v2CRLBuilder builder = new X509v2CRLBuilder(
                new X500Name("CN=Test SİL Üreticisi, O=Deneme, C=TR"), thisUpdate);
        builder.setNextUpdate(new Date(thisUpdate.getTime() + 86400000L));
        builder.addCRLEntry(BigInteger.valueOf(77), thisUpdate, CRLReason.keyCompromise);
        builder.addExtension(Extension.cRLNumber, false, new CRLNumber(BigInteger.valueOf(123456789L)));
        byte[] encoded = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();

        X509CRL jdk = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(encoded));
        ECRL crl = new ECRL(encoded);

        // Compared as DER bytes, so any change to the string types or the order of attributes
        // shows up.
        assertArrayEquals(jdk.getIssuerX500Principal().getEncoded(), crl.getIssuer().getEncoded());
        assertEquals(jdk.getThisUpdate(), crl.getThisUpdate().getTime());
        // The JDK returns the extension value still wrapped in an OCTET STRING; this unwraps it to
        // reach the INTEGER.
        BigInteger jdkNumber = ASN1Integer.getInstance(
                ASN1OctetString.getInstance(jdk.getExtensionValue(Extension.cRLNumber.getId())).getOctets()).getValue();
        assertEquals(jdkNumber, crl.getCRLNumber());
    }

    @Test
    void streamedCrlUnder128BytesParsesAndVerifiesInTheJdk() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // NONEwithRSA does not hash its input, so the SHA-256 digest named in the EStreamedCRL
        // call has to be worked into the data before the signer sees it.
        BaseSigner signer = TestCA.signer(keys.getPrivate(), "NONEwithRSA");
        // kısa yayıncı, iptal yok, tek uzantı (cRLNumber): TBS 128 bayttan kısa, uzunluğu DER'in kısa biçiminde
        Extensions extensions = new Extensions();
        // The Extensions are obtained by decoding BouncyCastle's DER of a SEQUENCE holding one
        // non-critical cRLNumber extension with value 1.
        extensions.decode(new Asn1DerDecodeBuffer(new DERSequence(
                new Extension(Extension.cRLNumber, false, new CRLNumber(BigInteger.ONE).getEncoded())).getEncoded()));
        // The DER NULL (tag 5, length 0), used as the parameters of both algorithm identifiers.
        byte[] asn1Null = {0x05, 0x00};
        Calendar thisUpdate = Calendar.getInstance();
        Calendar nextUpdate = (Calendar) thisUpdate.clone();
        nextUpdate.add(Calendar.DAY_OF_MONTH, 1);
        // getNext answers null at once, so the list has no revoked entries and no
        // revokedCertificates field is written.
        EStreamedCRL.RevokedListFetcher noRevoked = new EStreamedCRL.RevokedListFetcher() {
            public ERevokedCertificateElement getNext() {
                return null;
            }

            public void reset() {
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The algorithm identifiers are those of SHA-256 and sha256WithRSAEncryption, both with
        // NULL parameters; the whole CRL is written to out.
        new EStreamedCRL(new EVersion(new Version(Version.v2)), new EName(UtilName.string2Name("CN=A", true)),
                thisUpdate, nextUpdate, new EExtensions(extensions), noRevoked, signer, "SHA-256",
                new EAlgorithmIdentifier(new AlgorithmIdentifier(new int[]{2, 16, 840, 1, 101, 3, 4, 2, 1}, new Asn1OpenType(asn1Null))),
                new EAlgorithmIdentifier(new AlgorithmIdentifier(new int[]{1, 2, 840, 113549, 1, 1, 11}, new Asn1OpenType(asn1Null))))
                .streameYaz(out);

        X509CRL jdk = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(out.toByteArray()));
        // A short-form length covers at most 127 content bytes, so with its tag byte the TBS is at
        // most 129 bytes long. For example, 120 content bytes give 122 in all, which passes the
        // check.
        assertTrue(jdk.getTBSCertList().length < 2 + 128);
        // verify throws if the streamed signature does not match the TBS bytes the JDK parsed.
        jdk.verify(keys.getPublic());
        assertEquals("CN=A", jdk.getIssuerX500Principal().getName());
    }
}
