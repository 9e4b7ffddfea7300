package tr.gov.norverix.uekae.esya.api.crypto.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.SecretKey;
import javax.crypto.interfaces.PBEKey;

import tr.gov.norverix.uekae.esya.api.asn.x509.EAlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.asn.x509.EKeyUsage;
import tr.gov.norverix.uekae.esya.api.common.bundle.GenelDil;
import tr.gov.norverix.uekae.esya.api.common.util.bag.Pair;
import tr.gov.norverix.uekae.esya.api.crypto.BufferedCipher;
import tr.gov.norverix.uekae.esya.api.crypto.Crypto;
import tr.gov.norverix.uekae.esya.api.crypto.Wrapper;
import tr.gov.norverix.uekae.esya.api.crypto.alg.CipherAlg;
import tr.gov.norverix.uekae.esya.api.crypto.alg.PBEAlg;
import tr.gov.norverix.uekae.esya.api.crypto.alg.WrapAlg;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.ArgErrorException;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.params.AlgorithmParams;
import tr.gov.norverix.uekae.esya.api.crypto.params.PBEKeySpec;

public class CipherUtil
{
    private static final String[] errorMessages;

    // Decodes the message table when the class is loaded
    static
    {
        String[] table = new String[2];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int step = -1;
        decode:
        while (true)
        {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int ready;
            if (length == 1)
                ready = 0;
            else
                ready = 1;

            while (true)
            {
                if (ready == 0)
                {
                    char[] work = buffer;
                    int at = pos;
                    while (true)
                    {
                        char ch = work[at];
                        int mask;
                        switch (pos % 5)
                        {
                            case 0:
                                mask = 64;
                                break;
                            case 1:
                                mask = 89;
                                break;
                            case 2:
                                mask = 102;
                                break;
                            case 3:
                                mask = 53;
                                break;
                            default:
                                mask = 23;
                                break;
                        }
                        work[at] = (char) (ch ^ mask);
                        pos++;
                        if (end != 0)
                            break;
                        work = buffer;
                        at = end;
                    }
                    ready = 1;
                    continue;
                }
                if (end <= pos)
                {
                    String decoded = new String(buffer).intern();
                    switch (currentStep)
                    {
                        case 0:
                            target[index] = decoded;
                            errorMessages = table;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = table;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                ready = 0;
            }
        }
    }

    /**
     * Encrypts given data with given cipher and key
     * @param aCipherAlg Cipher algorithm to be used
     * @param aParams Cipher algorithm params which may be null. If it is null, default initialization is used
     * @param aData Data to be encrypted
     * @param aSecretKey Key to encrypt aData with aCipherAlg
     * @return Encrypted data
     * @throws CryptoException
     */
    public static byte[] encrypt(CipherAlg aCipherAlg, AlgorithmParams aParams, byte[] aData, byte[] aSecretKey)
            throws CryptoException
    {
	    BufferedCipher encryptor = Crypto.getEncryptor(aCipherAlg);
	    encryptor.init(aSecretKey, aParams);
	    return encryptor.doFinal(aData);
    }

    /**
     * Decrypts given data with given Algorithm identifier and key. Parameters required for given algorithm are gathered from
     * EAlgorithmIdentifier by converting it to CipherAlg and AlgorithmParams
     * @param aAlgorithm Algorithm identifier used while decrypting aData
     * @param aData Data to be decrypted
     * @param aSecretKey Key to decrypt aData with given algorithm
     * @return decrypted data
     * @throws CryptoException
     */
    public static byte[] decrypt(EAlgorithmIdentifier aAlgorithm, byte[] aData, byte[] aSecretKey)
            throws CryptoException
    {
	    Pair<CipherAlg, AlgorithmParams> pair = CipherAlg.fromAlgorithmIdentifier(aAlgorithm);
	    return decrypt(pair.first(), pair.second(), aData, aSecretKey);
    }

    /**
     * Decrypts given data with given cipher and key
     * @param aCipherAlg Cipher algorithm to be used for decryption
     * @param aParams Cipher algorithm params which may be null. If it is null, default initialization is used
     * @param aData Data to be decrypted
     * @param aSecretKey Key to decrypt aData with aCipherAlg
     * @return Decrypted data
     * @throws CryptoException
     */
    public static byte[] decrypt(CipherAlg aCipherAlg, AlgorithmParams aParams, byte[] aData, byte[] aSecretKey)
            throws CryptoException
    {
	    BufferedCipher decryptor = Crypto.getDecryptor(aCipherAlg);
	    decryptor.init(aSecretKey, aParams);
	    return decryptor.doFinal(aData);
    }

    /**
     * Decrypts given data with given cipher and key. Key is expected to be a SecretKey
     * @param aCipherAlg Cipher algorithm to be used for decryption
     * @param aParams Cipher algorithm params which may be null. If it is null, default initialization is used
     * @param aData Data to be decrypted
     * @param aSecretKey Key to decrypt aData with aCipherAlg
     * @return Decrypted data
     * @throws CryptoException
     */
    public static byte[] decrypt(CipherAlg aCipherAlg, AlgorithmParams aParams, byte[] aData, SecretKey aSecretKey)
	    throws CryptoException
    {
	    BufferedCipher decryptor = Crypto.getDecryptor(aCipherAlg);
	    decryptor.init(aSecretKey, aParams);
	    return decryptor.doFinal(aData);
    }

    public static void encrypt(CipherAlg aCipherAlg, AlgorithmParams aParams, InputStream aToBeEncrypted,
            OutputStream aEncrypted, byte[] aKey)
            throws CryptoException, IOException
    {
	    BufferedCipher encryptor = Crypto.getEncryptor(aCipherAlg);
	    encryptor.init(aKey, aParams);
	    byte[] buffer;
	    boolean b = KeyUtil.singleChunk;

	    while (true)
	    {
		    buffer = new byte[8192];
		    int av = aToBeEncrypted.read(buffer);
		    if (av == -1)
			    break;

		    encryptor.process(buffer, 0, av);

		    if (b)
			    break;
	    }

	    buffer = encryptor.doFinal(null);
	    aEncrypted.write(buffer);
    }

    public static void decrypt(CipherAlg aCipherAlg, AlgorithmParams aParams, InputStream aEncrypted,
            OutputStream aDecrypted, byte[] aKey)
            throws CryptoException, IOException
    {
        BufferedCipher decryptor = Crypto.getDecryptor(aCipherAlg);
        decryptor.init(aKey, aParams);
        byte[] buffer;
	    boolean b = KeyUtil.singleChunk;

        while (true)
        {
	        buffer = new byte[8192];
	        int av = aEncrypted.read(buffer);
	        if (av == -1)
		        break;

	        decryptor.process(buffer, 0, av); 

	        if (b)
		        break;
        }

        buffer = decryptor.doFinal(null);
        aDecrypted.write(buffer);
    }

    public static byte[] encrypt(CipherAlg aCipherAlg, AlgorithmParams aParams, byte[] aData,
            PublicKey aSifPubKey)
            throws CryptoException

    {
	    BufferedCipher encryptor = Crypto.getEncryptor(aCipherAlg);
	    encryptor.init(aSifPubKey, aParams);
	    return encryptor.doFinal(aData);
    }

    public static byte[] wrap(CipherAlg cipherAlg, AlgorithmParams aParams, SecretKey aData,
            PublicKey aSifPubKey)
            throws CryptoException

    {
        WrapAlg wrapperAlg = new WrapAlg(cipherAlg);
        return wrap(wrapperAlg, aParams, aData, aSifPubKey);
    }

    public static byte[] wrap(WrapAlg wrapperAlg, AlgorithmParams aParams, SecretKey aData,
            PublicKey aSifPubKey)
            throws CryptoException

	{
        try
        {
            if (wrapperAlg == null)
            {
                 throw new CryptoException(errorMessages[1]);
            }
        }
        catch (CryptoException e)
        {
            throw e;
        }

        Wrapper wrapper = Crypto.getWrapper(wrapperAlg);
        wrapper.init(aSifPubKey, aParams);
        return wrapper.wrap(aData);
    }

    public static byte[] encrypt(EAlgorithmIdentifier aAlgorithm, byte[] aData, PublicKey aSifPubKey)
            throws CryptoException
    {
	    Pair<CipherAlg, AlgorithmParams> pair = CipherAlg.fromAlgorithmIdentifier(aAlgorithm);
	    BufferedCipher encryptor = Crypto.getEncryptor(pair.first());
	    encryptor.init(aSifPubKey, pair.second());
	    return encryptor.doFinal(aData);
    }

    public static byte[] encrypt(CipherAlg aCipherAlg, AlgorithmParams aParams, byte[] aData,
            ECertificate aCertificate)
            throws CryptoException
    {
        try
        {
            if (!isEnciphermentCertificate(aCertificate))
                throw new ArgErrorException(GenelDil.mesaj(GenelDil.CERT_HATALI));
        }
        catch (CryptoException e)
        {
            throw e;
        }

        return encrypt(aCipherAlg, aParams, aData,
            KeyUtil.decodePublicKey(aCertificate.getSubjectPublicKeyInfo()));
    }

    public static byte[] decrypt(CipherAlg aCipherAlg, AlgorithmParams aParams, byte[] aData,
            PrivateKey aSignPrivateKey)
            throws CryptoException
    {
	    BufferedCipher decryptor = Crypto.getDecryptor(aCipherAlg);
	    decryptor.init(aSignPrivateKey, aParams);
	    return decryptor.doFinal(aData);
    }
    
    /**
     * Decrypt given data with RSA algorithm, first by PKCS V1.5, if fails, by OAEP algorithm
     * @param aData Data to be decrypted
     * @param aKey Key to be decrypted with
     * @return decrypted data
     * @throws CryptoException
     */
    public static byte[] decryptRSA(byte[] aData, PrivateKey aKey)
    		throws CryptoException
    {
    	CipherAlg alg = CipherAlg.RSA_PKCS1;
    	try{
    		return decrypt(alg, null, aData, aKey);
    	}catch (CryptoException e) {
    		alg = CipherAlg.RSA_OAEP_SHA256;
    		try{
    			return decrypt(alg, null, aData, aKey);
    		} catch (CryptoException e2) {
    			throw new CryptoException(errorMessages[0]);
    		}
		}
    }

	/**
	 * Decrypts given data with specified algorithm and key.
	 * @param aData Data to be decrypted
	 * @param aKey Key to be decrypted with
	 * @param algorithmIdentifier Algorithm identifier to be used while decrypting data
	 * @return decrypted data
	 * @throws CryptoException
	 */
	public static byte[] decryptRSA(byte[] aData, PrivateKey aKey, EAlgorithmIdentifier algorithmIdentifier)
			throws CryptoException {
		Pair<CipherAlg, AlgorithmParams> pair = CipherAlg.fromAlgorithmIdentifier(algorithmIdentifier);
		return decrypt(pair.first(), pair.second(), aData, aKey);
	}

    public static byte[] decrypt(PBEAlg aCipherAlg, AlgorithmParams aParams, PBEKeySpec aKeySpec, byte[] aData)
            throws CryptoException 
    {
	    BufferedCipher decryptor = Crypto.getDecryptor(aCipherAlg.getCipherAlg());
	    decryptor.init((PBEKey) Crypto.getKeyFactory().generateSecretKey(aKeySpec), aParams);
	    return decryptor.doFinal(aData);
    }

    public static byte[] encrypt(PBEAlg aCipherAlg, AlgorithmParams aParams, PBEKeySpec aKeySpec, byte[] aData)
            throws CryptoException 
    {
	    BufferedCipher encryptor = Crypto.getEncryptor(aCipherAlg.getCipherAlg());
	    encryptor.init(Crypto.getKeyFactory().generateSecretKey(aKeySpec), aParams);
	    return encryptor.doFinal(aData);
    }

    public static boolean isEnciphermentCertificate(ECertificate aCertificate)
    {
        EKeyUsage keyUsage = aCertificate.getExtensions().getKeyUsage();

        return (keyUsage != null && (keyUsage.isDataEncipherment() || keyUsage.isKeyEncipherment()));
    }
}
