/*
 * Tests the pieces a CMS signature check uses, checked against the JDK's own RSA and SHA-256
 * output. It covers decoding a public key from its DER SubjectPublicKeyInfo and mapping algorithm
 * OIDs to digest and signature algorithm objects. It also covers verifying through SignUtil and
 * SUNVerifier and wrapping a symmetric key with SUNWrapper. Each signing test makes a fresh RSA
 * pair and signs with the JDK's SHA256withRSA, so the library under test only ever verifies
 * signatures it did not make itself.
 */
package tr.gov.norverix.uekae.esya.api.crypto.provider.sun;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.objsys.asn1j.runtime.Asn1DerDecodeBuffer;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

import tr.gov.norverix.uekae.esya.api.asn.x509.EAlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.api.asn.x509.ESubjectPublicKeyInfo;
import tr.gov.norverix.uekae.esya.api.common.crypto.Algorithms;
import tr.gov.norverix.uekae.esya.api.common.util.bag.Pair;
import tr.gov.norverix.uekae.esya.api.crypto.alg.CipherAlg;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.alg.SignatureAlg;
import tr.gov.norverix.uekae.esya.api.crypto.alg.WrapAlg;
import tr.gov.norverix.uekae.esya.api.crypto.params.AlgorithmParams;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;
import tr.gov.norverix.uekae.esya.api.crypto.util.KeyUtil;
import tr.gov.norverix.uekae.esya.api.crypto.util.SignUtil;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.asn.x509.SubjectPublicKeyInfo;

class SUNVerifierTest
{
    /**
     * OID arcs as int arrays. The two PKCS#1 identifiers differ only in their last arc: 11 for the
     * SHA-256 signature and 1 for the bare RSA key algorithm.
     */
    private static final int[] SHA256_WITH_RSA = {1, 2, 840, 113549, 1, 1, 11};
    private static final int[] RSA_ENCRYPTION = {1, 2, 840, 113549, 1, 1, 1};
    private static final int[] SHA256 = {2, 16, 840, 1, 101, 3, 4, 2, 1};

    /**
     * Wraps the OID in the ASN.1 AlgorithmIdentifier and then in the API's EAlgorithmIdentifier,
     * the form the fromAlgorithmIdentifier lookups take.
     */
    private static EAlgorithmIdentifier algId(int[] aOID)
    {
        return new EAlgorithmIdentifier(new AlgorithmIdentifier(aOID));
    }

    private static KeyPair rsaKeyPair() throws Exception
    {
        // Each call generates a new 2048-bit pair, so no test depends on keys made by another.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * Makes the reference signature with the JDK provider, independent of the verifiers being
     * tested.
     */
    private static byte[] sha256WithRsa(KeyPair aKeyPair, byte[] aData) throws Exception
    {
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(aKeyPair.getPrivate());
        signer.update(aData);
        return signer.sign();
    }

    /** The signature check of a CMS signer: key from the certificate's SPKI, algorithm from its identifier. */
    @Test
    void jcaSignatureVerifiesAndTamperedOnesDoNot() throws Exception
    {
        KeyPair keyPair = rsaKeyPair();
        byte[] data = "imzalanan veri".getBytes("UTF-8");
        byte[] signature = sha256WithRsa(keyPair, data);

        SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo();
        // A JDK public key's getEncoded gives X.509 SubjectPublicKeyInfo DER, so this decodes it
        // the same way a key read from a certificate would be decoded.
        spki.decode(new Asn1DerDecodeBuffer(keyPair.getPublic().getEncoded()));
        PublicKey key = KeyUtil.decodePublicKey(new ESubjectPublicKeyInfo(spki));
        Pair<SignatureAlg, AlgorithmParams> alg = SignatureAlg.fromAlgorithmIdentifier(algId(SHA256_WITH_RSA));

        assertTrue(SignUtil.verify(alg.first(), alg.second(), data, signature, key));
        byte[] badSignature = signature.clone();
        // Flips the lowest bit of byte 10. Verification must return false here rather than throw.
        badSignature[10] ^= 1;
        assertFalse(SignUtil.verify(alg.first(), alg.second(), data, badSignature, key));
        byte[] badData = data.clone();
        // Uses the original signature over data with one bit changed.
        badData[0] ^= 1;
        assertFalse(SignUtil.verify(alg.first(), alg.second(), badData, signature, key));
    }

    /** The identifiers a CMS signer info carries map to the algorithm objects the checkers compare and digest with. */
    @Test
    void cmsIdentifiersMapToAlgorithms() throws Exception
    {
        assertSame(DigestAlg.SHA256, DigestAlg.fromOID(SHA256));
        assertSame(DigestAlg.SHA256, DigestAlg.fromAlgorithmIdentifier(algId(SHA256)));
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(new byte[]{1, 2}),
                DigestUtil.digest(DigestAlg.SHA256, new byte[]{1, 2}));

        // The bare rsaEncryption OID still yields a signature algorithm, RSA_NONE, whose
        // asymmetric part is named RSA.
        assertSame(SignatureAlg.RSA_NONE, SignatureAlg.fromAlgorithmIdentifier(algId(RSA_ENCRYPTION)).first());
        assertEquals("RSA", SignatureAlg.RSA_NONE.getAsymmetricAlg().getName());

        // Lookups are kind-specific. A signature OID gives no digest, and a digest OID gives a
        // pair whose first element is null rather than throwing.
        assertNull(DigestAlg.fromOID(SHA256_WITH_RSA));
        assertNull(SignatureAlg.fromAlgorithmIdentifier(algId(SHA256)).first());
    }

    /** A verifier reset before it has checked anything starts again with the key given to init: the data before the reset does not count. */
    @Test
    void resetBeforeVerifyingDropsTheDataGivenSoFar() throws Exception
    {
        KeyPair keyPair = rsaKeyPair();
        byte[] data = "imzalanan veri".getBytes("UTF-8");
        byte[] signature = sha256WithRsa(keyPair, data);

        SUNVerifier verifier = new SUNVerifier(SignatureAlg.fromName(Algorithms.SIGNATURE_RSA_SHA256));
        verifier.init(keyPair.getPublic());
        // The call order matters: unrelated data, then reset, then the signed data. Verification
        // passes only if reset discards what was buffered while keeping the key from init.
        verifier.update("başka veri".getBytes("UTF-8"));
        verifier.reset();
        verifier.update(data);
        assertTrue(verifier.verifySignature(signature));
    }

    /** Wrappers made without a provider: one wraps a content key with the recipient's public key, the other unwraps it with the private key. */
    @Test
    void wrapperWithoutProviderWrapsAndUnwrapsAKey() throws Exception
    {
        KeyPair keyPair = rsaKeyPair();
        // 16 ASCII bytes, a 128-bit AES key.
        SecretKey contentKey = new SecretKeySpec("0123456789abcdef".getBytes("UTF-8"), "AES");
        WrapAlg alg = new WrapAlg(CipherAlg.RSA_PKCS1);

        // The boolean picks the direction. True wraps with the public key here, and false unwraps
        // with the private key below.
        SUNWrapper wrapper = new SUNWrapper(alg, true);
        wrapper.init(keyPair.getPublic());
        byte[] wrapped = wrapper.wrap(contentKey);

        SUNWrapper unwrapper = new SUNWrapper(alg, false);
        unwrapper.init(keyPair.getPrivate());
        // Compares encoded bytes, since the unwrapped key is a different object from contentKey.
        assertArrayEquals(contentKey.getEncoded(), unwrapper.unwrap(wrapped).getEncoded());
    }
}
