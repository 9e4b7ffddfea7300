package tr.gov.norverix.uekae.esya.api.crypto.provider.sun;

import javax.crypto.SecretKey;
import javax.crypto.interfaces.PBEKey;

import tr.gov.norverix.uekae.esya.api.crypto.KeyFactory;
import tr.gov.norverix.uekae.esya.api.crypto.params.PBEKeySpec;

public class SUNKeyFactory
        implements KeyFactory
{
    /**
     * The JCA's own PBE keys do not carry salt and iteration count, so the key is made here. Its encoding is the
     * password, one byte per character, as JCA PBE ciphers read it; it names itself "PBE" so that they take it.
     */
    @Override
    public SecretKey generateSecretKey(PBEKeySpec aKeySpec)
    {
        // The spec's values are read once here; the anonymous key keeps these arrays, so later
        // calls return and encode them as they were captured.
        final char[] password = aKeySpec.getPassword();
        final byte[] salt = aKeySpec.getSalt();
        final int iterationCount = aKeySpec.getIterationCount();
        return new PBEKey()
        {
            private static final long serialVersionUID = 1L;

            public char[] getPassword()
            {
                // Each call returns a fresh copy, so a caller that wipes its copy leaves the key's
                // password intact.
                return password.clone();
            }

            public byte[] getSalt()
            {
                // The spec may give no salt; null is passed on as null.
                return salt == null ? null : salt.clone();
            }

            public int getIterationCount()
            {
                return iterationCount;
            }

            public String getAlgorithm()
            {
                return "PBE";
            }

            public String getFormat()
            {
                return "RAW";
            }

            public byte[] getEncoded()
            {
                // Each char keeps only its low 8 bits: 'A' (0x41) stays 0x41, but U+011F becomes
                // 0x1F.
                byte[] encoded = new byte[password.length];
                for (int i = 0; i < password.length; i++)
                    encoded[i] = (byte) password[i];
                return encoded;
            }
        };
    }
}
