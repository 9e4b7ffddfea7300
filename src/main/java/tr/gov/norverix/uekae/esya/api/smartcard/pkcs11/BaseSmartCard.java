package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11;

import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;

/**
 * A card as the card managers use it: a session on one slot, PIN login, the certificates and a
 * signer for the key of a certificate.
 */
public interface BaseSmartCard
{
    /**
     * A session is opened on one slot before login; the certificate lists and signers work on that
     * session.
     */
    void openSession(long aSlotId) throws SmartCardException;

    boolean isSessionActive();

    void closeSession() throws SmartCardException;

    /**
     * LoginException extends SmartCardException, so catch it first to tell a refused PIN from
     * other card errors.
     */
    void login(String aCardPIN) throws LoginException, SmartCardException;

    void logout() throws SmartCardException;

    /**
     * @return DER encoded certificates whose key may sign
     */
    List<byte[]> getSignatureCertificates() throws SmartCardException;

    /**
     * @return DER encoded certificates whose key may encrypt
     */
    List<byte[]> getEncryptionCertificates() throws SmartCardException;

    BaseSigner getSigner(X509Certificate aCert, String aSigningAlg) throws SmartCardException;

    /**
     * aParams holds algorithm parameters for the signer; the two-argument form takes none.
     */
    BaseSigner getSigner(X509Certificate aCert, String aSigningAlg, AlgorithmParameterSpec aParams)
            throws SmartCardException;
}
