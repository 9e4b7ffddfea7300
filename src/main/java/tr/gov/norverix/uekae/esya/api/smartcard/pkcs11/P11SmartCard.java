/*
 * Drives a card through its PKCS#11 library. The constructor loads and initialises the library,
 * getSlotList picks the slots with an initialised token, and openSession stores the session handle
 * and slot that every later call uses. Certificates are found with findObjects and read with
 * getValue, then filtered by key usage. getSigner finds a certificate's CKA_ID, looks up the
 * private key with that ID, and returns a P11Signer that signs on the current session through
 * Rsa_SS. Under PKCS#11, private-key objects are normally visible only after a user login, so
 * login usually has to come before getSigner.
 */
package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11;

import static sun.security.pkcs11.wrapper.PKCS11Constants.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.security.pkcs11.wrapper.CK_ATTRIBUTE;
import sun.security.pkcs11.wrapper.CK_C_INITIALIZE_ARGS;
import sun.security.pkcs11.wrapper.PKCS11;
import sun.security.pkcs11.wrapper.PKCS11Exception;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.bundle.I18nSettings;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.scheme.Rsa_SS;

/**
 * A card reached through its PKCS#11 library (the JDK's PKCS#11 wrapper).
 */
public class P11SmartCard implements BaseSmartCard
{
    private static final Logger logger = LoggerFactory.getLogger(P11SmartCard.class);

    // PKCS#11 v2.40 return values, by number: not every JDK's wrapper names them
    private static final long CKR_PIN_INCORRECT = 0xA0;
    private static final long CKR_PIN_INVALID = 0xA1;
    private static final long CKR_PIN_LEN_RANGE = 0xA2;
    private static final long CKR_PIN_EXPIRED = 0xA3;
    private static final long CKR_PIN_LOCKED = 0xA4;
    /**
     * login treats this code as success, and logout ignores CKR_USER_NOT_LOGGED_IN, so calling
     * either of them twice does no harm.
     */
    private static final long CKR_USER_ALREADY_LOGGED_IN = 0x100;
    private static final long CKR_USER_NOT_LOGGED_IN = 0x101;

    private final PKCS11 mPKCS11;
    /**
     * Set only by openSession; getSigner uses it to ask for the slot's mechanism list.
     */
    private long mSlotId;
    /**
     * Zero means no session, because 0 is never a valid PKCS#11 session handle. isSessionActive
     * checks for it, closeSession resets to it, and every object search and signature runs on this
     * handle.
     */
    private long mSession;

    /**
     * Loads and initialises the card type's library; the JDK keeps one instance per library.
     */
    public P11SmartCard(CardType aCardType) throws SmartCardException
    {
        CK_C_INITIALIZE_ARGS initArgs = new CK_C_INITIALIZE_ARGS();
        // Lets the library use the operating system's locking, so it can be called from several
        // threads.
        initArgs.flags = CKF_OS_LOCKING_OK;
        try {
            // The final false means C_Initialize is run as part of loading.
            mPKCS11 = PKCS11.getInstance(aCardType.getLibName(), "C_GetFunctionList", initArgs, false);
        } catch (IOException e) {
            throw new SmartCardException("PKCS#11 kütüphanesi yüklenemedi: " + aCardType.getLibName(), e);
        } catch (PKCS11Exception e) {
            // The wrapper's text is kept unchanged, because callers match on SmartCardException
            // messages.
            throw new SmartCardException(e.getMessage(), e);
        }
        logger.debug("PKCS#11 kütüphanesi yüklendi: {}", aCardType.getLibName());
    }

    /**
     * @return the slots that hold an initialised token
     */
    public long[] getSlotList() throws SmartCardException
    {
        try {
            List<Long> slots = new ArrayList<Long>();
            // The true argument asks only for slots with a token present; the check below also
            // drops tokens that are not initialised. Example: slots 1 and 3 hold tokens, and only
            // token 3 is initialised, so the result is [3].
            for (long slot : mPKCS11.C_GetSlotList(true)) {
                if ((mPKCS11.C_GetTokenInfo(slot).flags & CKF_TOKEN_INITIALIZED) != 0)
                    slots.add(slot);
            }
            return slots.stream().mapToLong(Long::longValue).toArray();
        } catch (PKCS11Exception e) {
            throw new SmartCardException(e.getMessage(), e);
        }
    }

    @Override
    public void openSession(long aSlotId) throws SmartCardException
    {
        try {
            // Only CKF_SERIAL_SESSION is passed, without CKF_RW_SESSION, so the session is
            // read-only. mSlotId is assigned only after the open succeeds.
            mSession = mPKCS11.C_OpenSession(aSlotId, CKF_SERIAL_SESSION, null, null);
            mSlotId = aSlotId;
        } catch (PKCS11Exception e) {
            throw new SmartCardException(e.getMessage(), e);
        }
    }

    @Override
    public boolean isSessionActive()
    {
        if (mSession == 0)
            return false;
        try {
            // Asking the card about the handle shows whether it still knows it; after the card is
            // removed, for example, the call fails and the method returns false.
            mPKCS11.C_GetSessionInfo(mSession);
            return true;
        } catch (PKCS11Exception e) {
            return false;
        }
    }

    @Override
    public void closeSession() throws SmartCardException
    {
        try {
            mPKCS11.C_CloseSession(mSession);
            // Reset only after the close succeeds; if the close fails, the old handle stays in
            // place.
            mSession = 0;
        } catch (PKCS11Exception e) {
            throw new SmartCardException(e.getMessage(), e);
        }
    }

    /**
     * A refused PIN ends in a {@link LoginException} worded for the locale of {@link I18nSettings}:
     * the programs tell a wrong PIN ("Incorrect"/"Hatal" with "PIN") from a locked one ("PIN is
     * locked"/"PIN kilitli") by this text.
     */
    @Override
    public void login(String aCardPIN) throws LoginException, SmartCardException
    {
        try {
            // A null PIN throws NullPointerException here, before the card is reached.
            mPKCS11.C_Login(mSession, CKU_USER, aCardPIN.toCharArray());
        } catch (PKCS11Exception e) {
            long code = e.getErrorCode();
            if (code == CKR_USER_ALREADY_LOGGED_IN)
                return;
            // Any locale language other than "tr" gets the English text.
            boolean tr = "tr".equals(I18nSettings.getLocale().getLanguage());
            String message;
            // CKR_PIN_LEN_RANGE is folded into "invalid". Any code not mapped here becomes a plain
            // SmartCardException, not a LoginException.
            if (code == CKR_PIN_INCORRECT)
                message = tr ? "Hatalı PIN" : "Incorrect PIN";
            else if (code == CKR_PIN_LOCKED)
                message = tr ? "PIN kilitli" : "PIN is locked";
            else if (code == CKR_PIN_INVALID || code == CKR_PIN_LEN_RANGE)
                message = tr ? "Geçersiz PIN" : "Invalid PIN";
            else if (code == CKR_PIN_EXPIRED)
                message = tr ? "PIN süresi dolmuş" : "PIN expired";
            else
                throw new SmartCardException(e.getMessage(), e);
            // The wrapper text is appended in brackets, e.g. "Incorrect PIN (CKR_PIN_INCORRECT)".
            throw new LoginException(message + " (" + e.getMessage() + ")", e);
        }
    }

    @Override
    public void logout() throws SmartCardException
    {
        try {
            mPKCS11.C_Logout(mSession);
        } catch (PKCS11Exception e) {
            if (e.getErrorCode() != CKR_USER_NOT_LOGGED_IN)
                throw new SmartCardException(e.getMessage(), e);
        }
    }

    /**
     * Certificates whose key usage allows signing (digitalSignature, nonRepudiation), or that have
     * no key usage (RFC 5280, 4.2.1.3).
     */
    @Override
    public List<byte[]> getSignatureCertificates() throws SmartCardException
    {
        // The indices follow the order of X509Certificate.getKeyUsage.
        return getCertificates(0, 1);
    }

    /**
     * Certificates whose key usage allows encryption (keyEncipherment, dataEncipherment), or that
     * have no key usage.
     */
    @Override
    public List<byte[]> getEncryptionCertificates() throws SmartCardException
    {
        // The indices follow the same order, so 2 and 3 are the encryption bits.
        return getCertificates(2, 3);
    }

    /**
     * Reads every X.509 certificate object in the session and keeps the encoded value if either
     * usage bit is set. A certificate without a key-usage extension goes into both the signature
     * and the encryption lists. A certificate that cannot be parsed is logged and skipped, but a
     * missing X.509 factory fails the whole call.
     */
    private List<byte[]> getCertificates(int aUsageBit1, int aUsageBit2) throws SmartCardException
    {
        List<byte[]> certs = new ArrayList<byte[]>();
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (long object : findObjects(certificateTemplate())) {
                byte[] value = getValue(object, CKA_VALUE);
                try {
                    boolean[] keyUsage = ((X509Certificate) factory.generateCertificate(
                            new ByteArrayInputStream(value))).getKeyUsage();
                    if (keyUsage == null || keyUsage[aUsageBit1] || keyUsage[aUsageBit2])
                        certs.add(value);
                } catch (CertificateException e) {
                    logger.warn("Karttaki sertifika çözülemedi, atlandı", e);
                }
            }
        } catch (PKCS11Exception e) {
            throw new SmartCardException(e.getMessage(), e);
        } catch (CertificateException e) {
            throw new SmartCardException("X.509 sertifika fabrikası yok", e);
        }
        return certs;
    }

    @Override
    public BaseSigner getSigner(X509Certificate aCert, String aSigningAlg) throws SmartCardException
    {
        return getSigner(aCert, aSigningAlg, null);
    }

    /**
     * A signer for the private key that has the certificate's CKA_ID. It signs the RSA PKCS#1 v1.5
     * algorithms through {@link Rsa_SS}; {@code aParams} is not used by them.
     */
    @Override
    public BaseSigner getSigner(X509Certificate aCert, String aSigningAlg, AlgorithmParameterSpec aParams)
            throws SmartCardException
    {
        try {
            byte[] encoded = aCert.getEncoded();
            byte[] id = null;
            for (long object : findObjects(certificateTemplate())) {
                // Certificates are compared by their full DER encoding, and the first match
                // supplies the CKA_ID.
                if (Arrays.equals(getValue(object, CKA_VALUE), encoded)) {
                    id = getValue(object, CKA_ID);
                    break;
                }
            }
            if (id == null)
                throw new SmartCardException("Sertifika kartta bulunamadı");

            // Looks up a private key with the same CKA_ID as the certificate. If several keys
            // match, the first one is used.
            long[] keys = findObjects(new CK_ATTRIBUTE[]{new CK_ATTRIBUTE(CKA_CLASS, CKO_PRIVATE_KEY),
                                                         new CK_ATTRIBUTE(CKA_ID, id)});
            if (keys.length == 0)
                throw new SmartCardException("Sertifikanın özel anahtarı kartta bulunamadı");
            // The mechanism list comes from the slot opened last, and the signer checks its
            // mechanism against that list.
            return new P11Signer(keys[0], aSigningAlg, mPKCS11.C_GetMechanismList(mSlotId));
        } catch (CertificateException e) {
            throw new SmartCardException("Sertifika kodlanamadı", e);
        } catch (PKCS11Exception e) {
            throw new SmartCardException(e.getMessage(), e);
        }
    }

    private static CK_ATTRIBUTE[] certificateTemplate()
    {
        return new CK_ATTRIBUTE[]{new CK_ATTRIBUTE(CKA_CLASS, CKO_CERTIFICATE),
                                  new CK_ATTRIBUTE(CKA_CERTIFICATE_TYPE, CKC_X_509)};
    }

    /**
     * Collects the handles in batches of 16 until an empty batch comes back; 20 matching objects,
     * for example, arrive as 16, then 4, then 0. The finally block always ends the search, because
     * PKCS#11 allows only one active search per session, and a later C_FindObjectsInit would fail
     * otherwise.
     */
    private long[] findObjects(CK_ATTRIBUTE[] aTemplate) throws PKCS11Exception
    {
        List<Long> objects = new ArrayList<Long>();
        mPKCS11.C_FindObjectsInit(mSession, aTemplate);
        try {
            long[] found;
            while ((found = mPKCS11.C_FindObjects(mSession, 16)).length > 0) {
                for (long object : found)
                    objects.add(object);
            }
        } finally {
            mPKCS11.C_FindObjectsFinal(mSession);
        }
        return objects.stream().mapToLong(Long::longValue).toArray();
    }

    private byte[] getValue(long aObject, long aAttribute) throws PKCS11Exception
    {
        // The attribute is built with only its type, and the library fills in the value.
        CK_ATTRIBUTE[] template = {new CK_ATTRIBUTE(aAttribute)};
        mPKCS11.C_GetAttributeValue(mSession, aObject, template);
        return template[0].getByteArray();
    }

    /**
     * An inner class, so it uses the card's current mSession at signing time, not the session that
     * existed when it was created.
     */
    private class P11Signer implements BaseSigner
    {
        private final long mKey;
        private final String mSigningAlg;
        private final long[] mMechanisms;

        P11Signer(long aKey, String aSigningAlg, long[] aMechanisms)
        {
            mKey = aKey;
            mSigningAlg = aSigningAlg;
            mMechanisms = aMechanisms;
        }

        /**
         * @param aData the whole data to be signed; the scheme hashes it
         */
        @Override
        public byte[] sign(byte[] aData) throws ESYAException
        {
            // A new scheme is built for each call. C_SignInit has to come before the single-part
            // C_Sign, and C_Sign ends the operation, so each signature needs both calls.
            Rsa_SS scheme = new Rsa_SS(mSigningAlg, mMechanisms);
            scheme.init(true);
            try {
                mPKCS11.C_SignInit(mSession, scheme.getMechanism(), mKey);
                return mPKCS11.C_Sign(mSession, scheme.getSignatureInput(aData));
            } catch (PKCS11Exception e) {
                throw new SmartCardException(e.getMessage(), e);
            }
        }
    }
}
