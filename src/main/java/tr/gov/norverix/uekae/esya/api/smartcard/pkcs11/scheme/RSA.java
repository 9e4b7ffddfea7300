package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.scheme;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RSA {
    private RSA() {

    }

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode("")
    };

    protected static Logger logger = LoggerFactory.getLogger(RSA.class);

    // Messages are stored XOR-ed with a rotating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    /**
     * Performs RSA encryption primitive operation and returns the resulting value.
     * @param aRecoveredMessagePart : message representative between 0 and (publicModulus - 1), aRecoveredMessagePart!=null
     * @param aPublicKey  : RSA public key
     * @return ciphertext representative
     */
    public final static BigInteger encrypt(PublicKey aPublicKey, BigInteger aRecoveredMessagePart)
    {
        try {
            return publicExponentiate((RSAPublicKey)aPublicKey,aRecoveredMessagePart);
        }
        catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(STRINGS[2],e);
        }

    }

    /**
     * Performs the RSA verification primitive operation and returns the resulting value.
     *
     * @param aPublicKey  Public Key, not null
     * @param aSignature     Signature representative between 0 and (publicModulus - 1), aSignature!=null
     * @return  Message Representative between 0 and (publicModulus - 1)
     */
    public final static BigInteger verify(PublicKey aPublicKey, BigInteger aSignature)
    {
        try {
        return publicExponentiate((RSAPublicKey)aPublicKey,aSignature);
        }
        catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(STRINGS[0],e);
        }
    }


    /**
     * Converts BigInteger Object to the Octet String of specified length(Integer to Octet String Representation)
     * @param aInput BigInteger with value greater than zero
     * @return OctetString representation of aInput of length aSpecifiedLength
     * @throws IllegalArgumentException  aInput does not fit in aSpecifiedLength octets
     */
    public static final byte[]	 I2OSP(BigInteger aInput, int aSpecifiedLength)
    {
        byte[] bytes=aInput.toByteArray();
        if(bytes.length<aSpecifiedLength){
            byte[] result = new byte[aSpecifiedLength];
            System.arraycopy(bytes, 0, result, aSpecifiedLength - bytes.length, bytes.length);
            return result;
        }

        if(bytes.length>aSpecifiedLength){
            int numberOfzeros=bytes.length-aSpecifiedLength;
            for(int i=0;i<numberOfzeros;i++){
                if(bytes[i]!=0)
                    throw new IllegalArgumentException(STRINGS[1]);
            }
            byte[] result  = new byte[aSpecifiedLength];
            System.arraycopy(bytes, numberOfzeros, result, 0, aSpecifiedLength);
            return result;
        }
        return bytes;
    }


    /************************************Internal Methods***********************************************/
    private  static final  BigInteger publicExponentiate(RSAPublicKey aPublicKey,BigInteger aValue)
    {
        BigInteger exponent=aPublicKey.getPublicExponent();
        BigInteger modulus=aPublicKey.getModulus();
        if(aValue.compareTo(zero)<0 || aValue.compareTo(modulus.subtract(one))>0)
            throw new IllegalArgumentException();
        return aValue.modPow(exponent,modulus);
    }

    private final static BigInteger  zero=BigInteger.ZERO;
    private final static BigInteger  one=BigInteger.ONE;

}
