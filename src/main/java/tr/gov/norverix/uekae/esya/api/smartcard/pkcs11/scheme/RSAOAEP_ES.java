/*
 * Applies RSA OAEP padding with MGF1 for a PKCS #11 token, either letting the token do OAEP itself
 * or padding in software around raw RSA. The constructor turns an OAEPParameterSpec into digest,
 * mask-generation and label fields that encode and decode share. getMechanism picks a token
 * mechanism from the supported list, and getResult uses that choice and the direction set by init
 * to pass data through or to call encode or decode. Error texts come from a string table the
 * static initializer fills once, when the class loads.
 */
package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.scheme;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.util.Arrays;

import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import sun.security.pkcs11.wrapper.CK_MECHANISM;
import sun.security.pkcs11.wrapper.CK_RSA_PKCS_OAEP_PARAMS;
import sun.security.pkcs11.wrapper.PKCS11Constants;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.crypto.Algorithms;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartCardException;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartOp;
import tr.gov.norverix.uekae.esya.api.smartcard.util.ConstantsUtil;

/**
 * RSA OAEP encryption scheme based on MGF1, as defined in PKCS #1.
 *
 */
public class RSAOAEP_ES implements IEncryptionScheme {

    /**
     * Kept as given; initParams derives the fields below from it, while getMechanism reads its
     * digest name directly.
     */
    OAEPParameterSpec params;
    int modulusBytes;
    boolean encryption;

    String digestAlgorithm;
    String mgfAlgorithm;
    String mgfDigestAlgorithm;
    byte[] label;

    long[] supportedMechanisms;

    public RSAOAEP_ES(OAEPParameterSpec aParams, int aModulusBits, long[] supportedMechs) throws SmartCardException {
        this.params = aParams;
        // Rounds the key size up to whole bytes, e.g. 2048 bits give 256 and 2047 bits also give
        // 256.
        modulusBytes = (aModulusBits + 7) / 8;
        // Mechanism codes the token supports; getMechanism searches them and its error texts print
        // them.
        this.supportedMechanisms = supportedMechs;

        // Must run here, because encode, decode and the label-hash helpers all read the fields it
        // sets.
        initParams();
    }

    //
    // RSA OAEP specific functions
    //
    public byte[] encode(byte[] aMessage) throws SmartCardException {
        // Builds EM = 0x00 || maskedSeed || maskedDB, exactly modulusBytes long, where DB = lHash
        // || zero padding || 0x01 || message.
        int l = aMessage.length;
        int h = Algorithms.getLengthofDigestAlg(digestAlgorithm);

        // The message must leave room for two digests and two marker bytes; with a 256-byte
        // modulus and SHA-1 (h = 20), at most 256 - 40 - 2 = 214 bytes fit.
        if (l > modulusBytes - 2 * h - 2){
            throw new SmartCardException(messages[16]);
        }

        byte[] lHash = computeLabelHash();

        byte[] db = new byte[modulusBytes - h - 1];

        System.arraycopy(lHash, 0, db, 0, h);
        // Example: 256-byte modulus, h = 20 and a 10-byte message give a 235-byte DB with 0x01 at
        // index 224 and the message at 225..234; bytes 20..223 keep the array's zero fill as
        // padding.
        db[modulusBytes - h - l - 2] = 0x01;
        System.arraycopy(aMessage, 0, db, modulusBytes - h - 1 - l, l);

        byte[] seed = new byte[h];

        // A fresh random seed per call makes two encodings of the same message differ.
        SecureRandom rand = new SecureRandom();
        rand.nextBytes(seed);

        // Now construct the encoded data
        MessageDigest mgfDigest = null;
        MGF1 mgf;
        byte[] maskedDB;
        byte[] maskedSeed;
        try {
            mgfDigest = MessageDigest.getInstance(mgfDigestAlgorithm);
            mgf = new MGF1(mgfDigest);
            // The seed masks all of DB first, then the masked DB masks the seed; decode depends on
            // this order to undo them.
            maskedDB = mgf.generateMask(seed, modulusBytes - h - 1);

            for (int i = 0; i < modulusBytes - h - 1; i++) {
                maskedDB[i] = (byte) (db[i] ^ maskedDB[i]);
            }
            mgfDigest.reset();

            maskedSeed = mgf.generateMask(maskedDB, h);
            for (int i = 0; i < h; i++) {
                maskedSeed[i] = (byte) (seed[i] ^ maskedSeed[i]);
            }
        } catch (Exception e) {
            throw new SmartCardException(messages[17], e);
        }

        // The leading zero byte keeps the encoded value, read as a big-endian integer, below the
        // modulus.
        byte[] em = new byte[modulusBytes];

        // place all parts together
        em[0] = 0;
        System.arraycopy(maskedSeed, 0, em, 1, maskedSeed.length);
        System.arraycopy(maskedDB, 0, em, 1 + maskedSeed.length, maskedDB.length);

        return em;
    }

    public byte[] decode(byte[] aEncodedMessage) throws SmartCardException {
        // Token output may have lost leading zero bytes or carry extra ones, so it is brought to
        // exactly modulusBytes before splitting.
        byte[] em = normalizeLength(aEncodedMessage);
        int h = Algorithms.getLengthofDigestAlg(digestAlgorithm);
        if (modulusBytes < 2 * h + 2){
            throw new SmartCardException(messages[10]);
        }

        if (em[0] != 0){
            throw new SmartCardException(messages[9]);
        }

        // Splits em the way encode joined it: byte 0, then h masked-seed bytes, then the masked
        // DB.
        byte[] seed = new byte[h];
        byte[] maskedDB = new byte[modulusBytes - h - 1];
        System.arraycopy(em, 1, seed, 0, seed.length);
        System.arraycopy(em, 1 + seed.length, maskedDB, 0, maskedDB.length);

        // Compute SEED
        MessageDigest mgfDigest = null;
        MGF1 mgf;

        try {
            mgfDigest = MessageDigest.getInstance(mgfDigestAlgorithm);
            mgf = new MGF1(mgfDigest);

            // Unmasks in the reverse of encode's order: the seed from maskedDB first, then DB from
            // the recovered seed.
            byte[] seedMask = mgf.generateMask(maskedDB, h);

            for (int i = 0; i < h; i++) {
                seed[i] ^= seedMask[i];
            }
            mgfDigest.reset();

            byte[] dbMask = mgf.generateMask(seed, modulusBytes - h - 1);

            for (int i = 0; i < modulusBytes - h - 1; i++) {
                maskedDB[i] ^= dbMask[i];
            }
        } catch (Exception e) {
            throw new SmartCardException(messages[8], e);
        }

        byte[] lHash = new byte[h];

        // After unmasking, maskedDB holds the plain DB, whose first h bytes must equal the label
        // hash.
        System.arraycopy(maskedDB, 0, lHash, 0, h);

        if (!checkLabelHash(lHash)){
            throw new SmartCardException(messages[12]);
        }

        // extract M
        int index = h;

        // Searches from just after lHash for the first 0x01 byte; everything after it is the
        // message.
        for (; index < maskedDB.length; index++) {
            if (maskedDB[index] == 0x01) {
                break;
            }
        }

        // If no 0x01 is found, index ends equal to maskedDB.length and decoding fails.
        if (index >= maskedDB.length || maskedDB[index] != 0x01){
            throw new SmartCardException(messages[11]);
        }

        int mStart = index + 1;

        // In the 235-byte DB example with 0x01 at index 224, mStart is 225 and out receives 10
        // bytes.
        byte[] out = new byte[maskedDB.length - mStart];

        System.arraycopy(maskedDB, mStart, out, 0, out.length);

        return out;
    }

    //
    // other private functions
    //
    private void initParams() throws SmartCardException {

        digestAlgorithm = params.getDigestAlgorithm();
        // A spec without a digest name falls back to SHA-1.
        digestAlgorithm = (digestAlgorithm != null) ? digestAlgorithm : Algorithms.DIGEST_SHA1;

        mgfAlgorithm = params.getMGFAlgorithm();
        // Only a null MGF name or one equal, ignoring case, to a stored table entry is accepted,
        // and it is replaced by another stored entry; any other name fails.
        if (mgfAlgorithm == null
                || mgfAlgorithm.equalsIgnoreCase(messages[2])) {
            mgfAlgorithm = messages[3];
        } else {
            throw new SmartCardException(messages[4]);
        }

        AlgorithmParameterSpec algSpec = params.getMGFParameters();
        if (algSpec == null) {
            // The MGF digest defaults to SHA-1 separately from the main digest chosen above.
            mgfDigestAlgorithm = Algorithms.DIGEST_SHA1;
        } else if (algSpec instanceof MGF1ParameterSpec) {
            mgfDigestAlgorithm = ((MGF1ParameterSpec) algSpec).getDigestAlgorithm();
        } else {
            throw new SmartCardException(messages[6]);
        }

        PSource psrc = params.getPSource();
        if (psrc == null) {
            // With no PSource the label is empty, so the label hash is the digest of zero bytes.
            label = new byte[0];
        } else if (psrc instanceof PSource.PSpecified) {
            label = ((PSource.PSpecified) psrc).getValue();
        } else {
            throw new SmartCardException(messages[5]);
        }
    }

    private byte[] computeLabelHash() throws SmartCardException {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(digestAlgorithm);
        } catch (NoSuchAlgorithmException nsae) {
            throw new SmartCardException(messages[1], nsae);
        }
        return md.digest(label);
    }

    /**
     * Recomputes the label digest the same way as computeLabelHash but reports a different error
     * text on failure.
     */
    private boolean checkLabelHash(byte[] aDigest) throws SmartCardException {
        MessageDigest md = null;
        byte[] digestLabel;
        try {
            md = MessageDigest.getInstance(digestAlgorithm);
            digestLabel = md.digest(label);
        } catch (Exception e) {
            throw new SmartCardException(messages[14], e);
        }
        // Compares the whole arrays, so a length mismatch also fails the check.
        return java.util.Arrays.equals(digestLabel, aDigest);
    }

    private byte[] normalizeLength(byte[] data) throws SmartCardException {
        // Shorter input is left-padded with zeros; longer input is accepted only if its surplus
        // leading bytes are all zero, e.g. 257 bytes for a 256-byte modulus needs data[0] == 0 and
        // keeps bytes 1..256.
        if (data.length < modulusBytes) {
            byte[] newData = new byte[modulusBytes];
            System.arraycopy(data, 0, newData, modulusBytes - data.length,
                    data.length);
            return newData;
        } else if (data.length > modulusBytes) {
            byte[] newData = new byte[modulusBytes];
            for (int i = 0; i < data.length - this.modulusBytes; i++) {
                if (data[i] != 0){
                    throw new SmartCardException(messages[13]);
                }
            }
            System.arraycopy(data, data.length - this.modulusBytes, newData, 0,
                    this.modulusBytes);
            return newData;
        } else {
            // Input of the right length is returned as the same array, not copied.
            return data;
        }
    }

    //
    // for interface implementation
    //
    @Override
    public void init(boolean aEncryption) {
        // encryption stays false until init(true), so getResult decodes unless told otherwise.
        this.encryption = aEncryption;
    }

    @Override
    public byte[] getResult(byte[] aData) throws SmartCardException {
        // getMechanism builds a new object on each call, so this call and the one below each make
        // their own.
        CK_MECHANISM mechanism = getMechanism();
        // raw RSA: OAEP padding is done in software
        if (mechanism.mechanism == PKCS11Constants.CKM_RSA_X_509) {
            if (encryption) {
                return encode(aData);
            } else {
                return decode(aData);
            }
        }
        if (getMechanism().mechanism == PKCS11Constants.CKM_RSA_PKCS_OAEP) {
            // With the token doing OAEP itself, no software padding is needed and data is returned
            // unchanged.
            return aData;
        }
        throw new SmartCardException(messages[7] + Arrays.toString(supportedMechanisms));
    }

    @Override
    public CK_MECHANISM getMechanism() throws SmartCardException {
        CK_MECHANISM mechanism = new CK_MECHANISM(0L);

        // Native OAEP is preferred over raw RSA when the token lists both.
        if (SmartOp._in(PKCS11Constants.CKM_RSA_PKCS_OAEP, supportedMechanisms)) {
            mechanism.mechanism = PKCS11Constants.CKM_RSA_PKCS_OAEP;
            CK_RSA_PKCS_OAEP_PARAMS param = new CK_RSA_PKCS_OAEP_PARAMS();
            try{
                param.hashAlg = ConstantsUtil.convertHashAlgToPKCS11Constant(params.getDigestAlgorithm());
                // The MGF constant is derived from the hash constant chosen on the line above.
                param.mgf = ConstantsUtil.getMGFAlgorithm(param.hashAlg);
                // Data-specified source with null data passes no label to the token.
                param.source = PKCS11Constants.CKZ_DATA_SPECIFIED;
                param.pSourceData = null;
            } catch (ESYAException ex){
                throw new SmartCardException(ex);
            }

            mechanism.pParameter = param;
            return mechanism;
        }

        if (SmartOp._in(PKCS11Constants.CKM_RSA_X_509, supportedMechanisms)) {
            mechanism.mechanism = PKCS11Constants.CKM_RSA_X_509;
            return mechanism;
        }
        throw new SmartCardException(messages[0] + Arrays.toString(supportedMechanisms));
    }

    @Override
    public byte[] finalize(byte[] aData) {
        // No post-processing step; data is returned as given.
        return aData;
    }

    /**
     * Builds the same native OAEP mechanism from a DigestAlg alone, without an instance and
     * without checking which mechanisms a token supports.
     */
    public static CK_MECHANISM getMechanism(DigestAlg digestAlg) throws ESYAException {
        CK_MECHANISM mechanism = new CK_MECHANISM(0L);
        mechanism.mechanism = PKCS11Constants.CKM_RSA_PKCS_OAEP;
        CK_RSA_PKCS_OAEP_PARAMS param = new CK_RSA_PKCS_OAEP_PARAMS();
        param.hashAlg = ConstantsUtil.convertHashAlgToPKCS11Constant(digestAlg.getName());
        param.mgf = ConstantsUtil.getMGFAlgorithm(param.hashAlg);
        param.source = PKCS11Constants.CKZ_DATA_SPECIFIED;
        param.pSourceData = null;
        mechanism.pParameter = param;
        return mechanism;
    }

    private static final String unusedConstant;

    private static final String[] messages;

    // strings are stored XOR-encoded; the first one is the unused constant, the rest are the messages
    static {
        String[] encoded = new String[]{
                "",
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "",
        };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            // Each character is XORed with one of five fixed key values, chosen by its position
            // modulo 5.
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 48;
                        break;
                    case 1:
                        key = 15;
                        break;
                    case 2:
                        key = 25;
                        break;
                    case 3:
                        key = 46;
                        break;
                    default:
                        key = 11;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            // Interned, so equal texts share one String instance.
            decoded[n] = new String(chars).intern();
        }
        unusedConstant = decoded[0];
        // Index shift: messages[i] holds decoded[i + 1].
        messages = Arrays.copyOfRange(decoded, 1, decoded.length);
    }
}
// End of RSAOAEP_ES class.
