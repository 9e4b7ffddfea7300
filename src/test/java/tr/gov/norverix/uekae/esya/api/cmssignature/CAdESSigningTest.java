/*
 * setUp starts a TestCA with its responder, writes the root to a temporary folder and registers
 * the test policy as DEFAULT in a CertValidationPolicies. It then issues one signer certificate
 * and keeps the CA's user private key. signAttached and signHash make the calls of the applet's
 * attached and hash-mode signing. Both build their parameters through parameters, and they sign
 * through signer, which wraps the JCA key and counts calls. Each result is parsed by BouncyCastle,
 * and verifyAll checks every signer against sCertificate.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.esf.SignaturePolicyIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tr.gov.norverix.uekae.esya.api.asn.profile.TurkishESigProfile;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.PolicyReader;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.ContentIdentifierAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.EParameters;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.IAttribute;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.SignaturePolicyIdentifierAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.BaseSignedData;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.ESignatureType;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.CertificateValidationException;
import tr.gov.norverix.uekae.esya.api.common.crypto.Algorithms;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.signature.certval.CertValidationPolicies;
import tr.gov.norverix.uekae.esya.testutil.TestCA;

/**
 * The calls AppletUtil.sign (attached) and AppletUtilHash.sign (detached, over a digest) make, with a signer over a
 * JCA key; BouncyCastle's CMS verifier checks the results. The signer's certificate is validated under the test
 * policy against the test CA and its OCSP responder stand-in.
 */
class CAdESSigningTest {

    /**
     * The content that is signed and then compared with what BouncyCastle gets back out of the
     * signature.
     */
    private static final byte[] CONTENT = "İmzalanacak belge".getBytes(StandardCharsets.UTF_8);
    // id-aa-ets-sigPolicyId (ETSI TS 101 733, 5.8.1)
    private static final ASN1ObjectIdentifier SIG_POLICY_ID = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.15");

    @TempDir
    static Path sTrustedDir;

    private static TestCA sCA;
    private static CertValidationPolicies sPolicies;
    private static ECertificate sCertificate;
    private static PrivateKey sKey;

    @BeforeAll
    static void setUp() throws Exception {
        sCA = new TestCA("CAdES Test Root");
        sCA.startResponder();
        Files.write(sTrustedDir.resolve("root.cer"), sCA.getRoot().getEncoded());
        try (InputStream in = CAdESSigningTest.class.getResourceAsStream("/certval-policy-test.xml")) {
            String policy = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("@DIZIN@", sTrustedDir.toString());
            sPolicies = new CertValidationPolicies();
            sPolicies.register(CertValidationPolicies.CertificateType.DEFAULT.toString(),
                    PolicyReader.readValidationPolicy(new ByteArrayInputStream(policy.getBytes(StandardCharsets.UTF_8))));
        }
        sCertificate = sCA.issue("CAdES Signer");
        // The user key pair signs here; verifyAll checks its signatures against sCertificate.
        sKey = sCA.getUserKeys().getPrivate();
    }

    @AfterAll
    static void tearDown() {
        sCA.close();
    }

    @Test
    void attachedBESFromRawContentVerifies() throws Exception {
        // Neither raw content nor a bare digest parses as a signature; signAttached and signHash
        // depend on this exception to take their fallback path.
        assertThrows(CMSSignatureException.class, () -> new BaseSignedData(CONTENT));
        assertThrows(CMSSignatureException.class, () -> new BaseSignedData(sha256(CONTENT)));

        // First file, so the certificate is validated; no policy identifier and no parallel signer
        // are asked for.
        CMSSignedData signed = new CMSSignedData(signAttached(CONTENT, signer(new AtomicInteger()), true, false, false));

        assertArrayEquals(CONTENT, (byte[]) signed.getSignedContent().getContent());
        SignerInformation signer = verifyAll(signed).iterator().next();
        assertNotNull(signer.getSignedAttributes().get(PKCSObjectIdentifiers.id_aa_signingCertificateV2));
        assertNotNull(signer.getSignedAttributes().get(PKCSObjectIdentifiers.id_aa_contentIdentifier));
        // The library adds signingCertificateV2 and the content identifier is asked for; signing
        // time and the policy identifier are absent because neither is requested.
        assertNull(signer.getSignedAttributes().get(PKCSObjectIdentifiers.pkcs_9_at_signingTime));
        assertNull(signer.getSignedAttributes().get(SIG_POLICY_ID));
    }

    @Test
    void serialSigningCounterSignsTheDeepestLastSigner() throws Exception {
        byte[] signed = signAttached(CONTENT, signer(new AtomicInteger()), true, false, false);
        // Three more runs, each a later file that is not parallel, so each counter-signs the
        // deepest last signer.
        for (int i = 0; i < 3; i++)
            signed = signAttached(signed, signer(new AtomicInteger()), false, false, false);

        // a chain of counter-signatures, three deep, each over the one above it
        SignerInformationStore level = new CMSSignedData(signed).getSignerInfos();
        // Verifies one signer per level and descends into its counter-signatures: level 0 is the
        // top signer and levels 1 to 3 are the counter-signers, after which nothing is left.
        for (int depth = 0; depth < 4; depth++)
            level = verifyAll(level).iterator().next().getCounterSignatures();
        assertEquals(0, level.size());
        // getSignerList gives only top-level signers, and counter-signatures add none.
        assertEquals(1, new BaseSignedData(signed).getSignerList().size());
    }

    @Test
    void parallelSignatureOverExternalContentInHashMode() throws Exception {
        // The input is a digest, so this signs detached over SHA-256 of CONTENT.
        byte[] first = signHash(sha256(CONTENT), false);
        // The input is now the first signature, so the second signer is added in parallel over the
        // first signer's hash.
        byte[] both = signHash(first, true);

        // The content is supplied from outside because the signature carries none, and both
        // signers must verify over it.
        CMSSignedData detached = new CMSSignedData(new CMSProcessableByteArray(CONTENT), both);
        assertNull(new CMSSignedData(both).getSignedContent());
        assertEquals(2, verifyAll(detached).size());
        // The second signer's content hash is the first signer's, which is SHA-256 of CONTENT.
        assertArrayEquals(sha256(CONTENT), new BaseSignedData(both).getSignerList().get(1).getContentHashInfo().getHash());
    }

    @Test
    void policyIdentifierIsAddedWhenAsked() throws Exception {
        byte[] signed = signAttached(CONTENT, signer(new AtomicInteger()), false, true, false);

        SignerInformation signer = verifyAll(new CMSSignedData(signed)).iterator().next();
        Attribute policy = signer.getSignedAttributes().get(SIG_POLICY_ID);
        // The signed policy OID must equal the P4_1 OID in TurkishESigProfile.
        assertEquals("2.16.792.1.61.0.1.5070.3.4.1", SignaturePolicyIdentifier.getInstance(policy.getAttrValues().getObjectAt(0))
                .getSignaturePolicyId().getSigPolicyId().getId());
        // The library maps the signed OID back to the enum constant.
        assertEquals(TurkishESigProfile.P4_1, new BaseSignedData(signed).getSignerList().get(0).getSignerInfo().getProfile());
    }

    @Test
    void revokedSignerIsRefusedBeforeAnythingIsSigned() throws Exception {
        ECertificate revoked = sCA.issue("Revoked Signer");
        sCA.revoke(revoked, Date.from(Instant.now().minus(1, ChronoUnit.HOURS)));
        AtomicInteger calls = new AtomicInteger();

        // Both the raw content and a detached signature are refused while the certificate is
        // validated as a first file.
        assertThrows(CertificateValidationException.class, () -> signAttached(CONTENT, revoked, signer(calls), true, false, false));
        assertThrows(CertificateValidationException.class, () -> signAttached(signHash(sha256(CONTENT), false), revoked, signer(calls), true, false, false));
        // Zero signer calls shows that validation failed before any data was signed.
        assertEquals(0, calls.get());
        // later files of a batch are not validated again (P_VALIDATE_CERTIFICATE_BEFORE_SIGNING = pFirstFile)
        signAttached(CONTENT, revoked, signer(calls), false, false, false);
        // With validation off, the revoked certificate signs, which takes exactly one signer call.
        assertEquals(1, calls.get());
    }

    /* ---------------------------------------------------------------------------------------------------
     *  The calls of AppletUtil.sign and AppletUtilHash.sign
     * --------------------------------------------------------------------------------------------------- */

    private static byte[] signAttached(byte[] aContent, BaseSigner aSigner, boolean aFirstFile, boolean aEYP, boolean aParallel)
            throws Exception {
        return signAttached(aContent, sCertificate, aSigner, aFirstFile, aEYP, aParallel);
    }

    /** AppletUtil.sign: an earlier signature is counter-signed (or signed in parallel), raw content is encapsulated. */
    private static byte[] signAttached(byte[] aContent, ECertificate aCertificate, BaseSigner aSigner, boolean aFirstFile,
            boolean aEYP, boolean aParallel) throws Exception {
        BaseSignedData bs;
        try {
            // Only an earlier signature parses; any other input is taken as raw content and
            // encapsulated.
            bs = new BaseSignedData(aContent);
        } catch (Exception e) {
            bs = new BaseSignedData();
            bs.addContent(new SignableByteArray(aContent));
        }
        HashMap<String, Object> params = parameters(aFirstFile);
        List<IAttribute> optionalAttributes = new ArrayList<IAttribute>();
        // With aEYP, the P4_1 policy identifier goes in ahead of the content identifier.
        if (aEYP)
            optionalAttributes.add(new SignaturePolicyIdentifierAttr(TurkishESigProfile.P4_1));
        optionalAttributes.add(new ContentIdentifierAttr("Onay".getBytes("UTF8")));
        if (aParallel)
            bs.addSigner(ESignatureType.TYPE_BES, aCertificate, aSigner, optionalAttributes, params);
        else {
            List<Signer> signerList = bs.getSignerList();
            // Without signers, on fresh content, a plain signer is added instead.
            if (signerList.size() > 0) {
                Signer lastSigner = signerList.get(signerList.size() - 1);
                // Walks down the last counter-signer at each level. After three runs the chain is
                // top, c1, c2, c3, and the next signer goes under c3.
                while (lastSigner.getCounterSigners().size() > 0)
                    lastSigner = lastSigner.getCounterSigners().get(lastSigner.getCounterSigners().size() - 1);
                lastSigner.addCounterSigner(ESignatureType.TYPE_BES, aCertificate, aSigner, optionalAttributes, params);
            } else
                bs.addSigner(ESignatureType.TYPE_BES, aCertificate, aSigner, optionalAttributes, params);
        }
        return bs.getEncoded();
    }

    /** AppletUtilHash.sign: the input is a digest (signed detached) or an earlier detached signature. */
    private static byte[] signHash(byte[] aHashData, boolean aParallel) throws Exception {
        BaseSignedData bs;
        boolean isAlreadySigned = false;
        try {
            bs = new BaseSignedData(aHashData);
            isAlreadySigned = true;
        } catch (Exception e) {
            bs = new BaseSignedData();
            bs.addContent(new Digest(aHashData), false);
        }
        // Always true here, so hash-mode signing always validates the certificate first.
        HashMap<String, Object> params = parameters(true);
        List<IAttribute> optionalAttributes = new ArrayList<IAttribute>();
        optionalAttributes.add(new ContentIdentifierAttr("Onay".getBytes("UTF8")));
        // Only for a parallel signer over an earlier signature: the last signer's content hash is
        // passed as external content, so the new signer covers the same digest.
        if (aParallel && isAlreadySigned) {
            List<Signer> signerList = bs.getSignerList();
            byte[] digest = signerList.get(signerList.size() - 1).getContentHashInfo().getHash();
            params.put(EParameters.P_EXTERNAL_CONTENT, new Digest(digest));
        }
        bs.addSigner(ESignatureType.TYPE_BES, sCertificate, signer(new AtomicInteger()), optionalAttributes, params);
        return bs.getEncoded();
    }

    private static HashMap<String, Object> parameters(boolean aFirstFile) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // True makes signing validate the certificate under sPolicies before the signer is called.
        params.put(EParameters.P_VALIDATE_CERTIFICATE_BEFORE_SIGNING, aFirstFile);
        params.put(EParameters.P_CERT_VALIDATION_POLICIES, sPolicies);
        return params;
    }

    /** What the card signer does, over the JCA key: SHA256withRSA of the data; aCalls counts the calls. */
    private static BaseSigner signer(AtomicInteger aCalls) {
        BaseSigner signer = TestCA.signer(sKey, Algorithms.SIGNATURE_RSA_SHA256);
        // Each call is counted before the key signs, so a count of zero means the signer was never
        // reached.
        return aData -> {
            aCalls.incrementAndGet();
            return signer.sign(aData);
        };
    }

    /** As the applet's SignableOzet: a digest computed elsewhere, given back whatever algorithm is asked. */
    private static class Digest implements ISignable {
        private final byte[] mDigest;

        Digest(byte[] aDigest) {
            mDigest = aDigest;
        }

        public byte[] getContentData() {
            return mDigest;
        }

        /**
         * The stored bytes are returned whatever algorithm is asked, so they must be a digest of
         * the algorithm the signing uses, SHA-256 in these tests.
         */
        public byte[] getMessageDigest(DigestAlg aDigestAlg) {
            return mDigest;
        }

        public InputStream getAsInputStream() {
            return null;
        }
    }

    private static Collection<SignerInformation> verifyAll(CMSSignedData aSigned) throws Exception {
        return verifyAll(aSigned.getSignerInfos());
    }

    private static Collection<SignerInformation> verifyAll(SignerInformationStore aSigners) throws Exception {
        // Every signer must verify against sCertificate, which holds because all signatures here
        // use that certificate.
        for (SignerInformation signer : aSigners.getSigners())
            assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(sCertificate.asX509Certificate())));
        return aSigners.getSigners();
    }

    private static byte[] sha256(byte[] aData) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(aData);
    }
}
