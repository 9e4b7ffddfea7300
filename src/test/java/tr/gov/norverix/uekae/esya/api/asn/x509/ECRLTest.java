package tr.gov.norverix.uekae.esya.api.asn.x509;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

class ECRLTest {

    @Test
    void readsIssuerThisUpdateAndNumberAsTheJdk() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // Truncated to whole seconds because the CRL encodes its times in seconds; 1234 ms becomes
        // 1000 ms, and otherwise the parsed dates would not equal this one.
        Date thisUpdate = new Date(System.currentTimeMillis() / 1000 * 1000);
        X509v2CRLBuilder builder = new X509v2CRLBuilder(
                new X500Name("CN=Test SİL Üreticisi, O=Deneme, C=TR"), thisUpdate);
        // nextUpdate one day (86400000 ms) later.
        builder.setNextUpdate(new Date(thisUpdate.getTime() + 86400000L));
        builder.addCRLEntry(BigInteger.valueOf(77), thisUpdate, CRLReason.keyCompromise);
        builder.addExtension(Extension.cRLNumber, false, new CRLNumber(BigInteger.valueOf(123456789L)));
        byte[] encoded = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();

        X509CRL jdk = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(encoded));
        ECRL crl = new ECRL(encoded);

        // Encoded bytes are compared, not strings, so attribute order and string types count too.
        assertArrayEquals(jdk.getIssuerX500Principal().getEncoded(), crl.getIssuer().getEncoded());
        assertEquals(jdk.getThisUpdate(), crl.getThisUpdate().getTime());
        // getExtensionValue returns the extnValue wrapped in a DER OCTET STRING, so it is
        // unwrapped twice to reach the INTEGER.
        BigInteger jdkNumber = ASN1Integer.getInstance(
                ASN1OctetString.getInstance(jdk.getExtensionValue(Extension.cRLNumber.getId())).getOctets()).getValue();
        assertEquals(jdkNumber, crl.getCRLNumber());
    }
}
