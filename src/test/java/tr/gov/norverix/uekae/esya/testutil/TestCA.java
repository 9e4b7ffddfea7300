package tr.gov.norverix.uekae.esya.testutil;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyPair;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import ocsp.OcspResponder;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;

/**
 * A test CA: a self-signed root, end-entity certificates under it, and the OCSP responder stand-in answering for it
 * from a revoked-serials file. Names are "CN=..., O=Test, C=TR"; keys RSA 2048, signatures SHA256withRSA; all
 * end-entity certificates of one CA share one key pair.
 */
public class TestCA implements AutoCloseable
{
    private static final AtomicLong sSerial = new AtomicLong(System.currentTimeMillis());

    private final KeyPair mKeys;
    private final KeyPair mUserKeys;
    private final ECertificate mRoot;
    private final Path mRevokedFile;
    private OcspResponder mResponder;

    public TestCA(String aName) throws Exception
    {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        mKeys = generator.generateKeyPair();
        mUserKeys = generator.generateKeyPair();
        X500Name name = name(aName);
        Instant now = Instant.now();
        JcaX509ExtensionUtils utils = new JcaX509ExtensionUtils();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, serial(),
                Date.from(now.minus(1, ChronoUnit.DAYS)), Date.from(now.plus(3650, ChronoUnit.DAYS)), name, mKeys.getPublic())
                .addExtension(Extension.basicConstraints, true, new BasicConstraints(true))
                .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign))
                .addExtension(Extension.subjectKeyIdentifier, false, utils.createSubjectKeyIdentifier(mKeys.getPublic()));
        mRoot = sign(builder);
        mRevokedFile = Files.createTempFile("revoked", ".txt");
        mRevokedFile.toFile().deleteOnExit();
    }

    public ECertificate getRoot()
    {
        return mRoot;
    }

    /** The key pair of every end-entity certificate this CA issues. */
    public KeyPair getUserKeys()
    {
        return mUserKeys;
    }

    /** Starts the OCSP responder on a free port of 127.0.0.1; certificates issued from now on name it in their AIA. */
    public void startResponder() throws Exception
    {
        mResponder = new OcspResponder(0, mRoot.asX509Certificate(), mKeys.getPrivate(), mRevokedFile);
    }

    /** "http://127.0.0.1:port/", null before startResponder. */
    public String getOCSPUrl()
    {
        return mResponder == null ? null : "http://127.0.0.1:" + mResponder.getPort() + "/";
    }

    /** An end-entity certificate valid from a day ago for a year, with aMore extensions besides. */
    public ECertificate issue(String aCommonName, Extension... aMore) throws Exception
    {
        Instant now = Instant.now();
        return issue(aCommonName, Date.from(now.minus(1, ChronoUnit.DAYS)), Date.from(now.plus(365, ChronoUnit.DAYS)), aMore);
    }

    public ECertificate issue(String aCommonName, Date aNotBefore, Date aNotAfter, Extension... aMore) throws Exception
    {
        PublicKey key = mUserKeys.getPublic();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(mRoot.asX509Certificate(), serial(),
                aNotBefore, aNotAfter, name(aCommonName), key)
                .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation))
                .addExtension(Extension.authorityKeyIdentifier, false,
                        new JcaX509ExtensionUtils().createAuthorityKeyIdentifier(mRoot.asX509Certificate()));
        if (mResponder != null)
            builder.addExtension(Extension.authorityInfoAccess, false, new AuthorityInformationAccess(
                    AccessDescription.id_ad_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier, getOCSPUrl())));
        for (Extension extension : aMore)
            builder.addExtension(extension);
        return sign(builder);
    }

    /** From the next request on, the responder says aCertificate was revoked at aTime (to the second). */
    public void revoke(ECertificate aCertificate, Date aTime) throws IOException
    {
        String line = aCertificate.getSerialNumber().toString(16) + " " + aTime.toInstant().truncatedTo(ChronoUnit.SECONDS) + "\n";
        Files.write(mRevokedFile, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    }

    /** What the card signer does, over a JCA key: aAlgorithm (a JCA signature name) over the data given. */
    public static BaseSigner signer(PrivateKey aKey, String aAlgorithm)
    {
        return aData -> {
            try {
                Signature signature = Signature.getInstance(aAlgorithm);
                signature.initSign(aKey);
                signature.update(aData);
                return signature.sign();
            } catch (GeneralSecurityException e) {
                throw new ESYAException(e);
            }
        };
    }

    @Override
    public void close()
    {
        if (mResponder != null)
            mResponder.stop();
    }

    private ECertificate sign(X509v3CertificateBuilder aBuilder) throws Exception
    {
        return new ECertificate(aBuilder.build(new JcaContentSignerBuilder("SHA256withRSA").build(mKeys.getPrivate())).getEncoded());
    }

    private static X500Name name(String aCommonName)
    {
        return new X500Name("CN=" + aCommonName + ", O=Test, C=TR");
    }

    private static BigInteger serial()
    {
        return BigInteger.valueOf(sSerial.incrementAndGet());
    }
}
