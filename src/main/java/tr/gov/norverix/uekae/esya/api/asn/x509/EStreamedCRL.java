/*
 * Streams a signed X.509 CRL to an output stream without building the whole structure in memory,
 * so the revoked entries can come from a fetcher one at a time. Before any byte is written, a
 * first pass measures every part, feeds the TBS bytes to a MessageDigest and signs the DigestInfo
 * of that hash. A second pass writes the outer SEQUENCE header, the TBS, the signature algorithm
 * and the cached signature. The fields tbsLength, revokedLength, signatureEncoded and digest are
 * set by the first pass and read by the second. The revoked list is walked three times, and each
 * walk starts with reset.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerOutputStream;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1DerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.asn.cms.DigestInfo;
import tr.gov.norverix.uekae.esya.asn.util.UtilTime;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.asn.x509.Extensions;
import tr.gov.norverix.uekae.esya.asn.x509.Name;
import tr.gov.norverix.uekae.esya.asn.x509.Time;
import tr.gov.norverix.uekae.esya.asn.x509.Version;

public class EStreamedCRL {

    private static final Logger logger = LoggerFactory.getLogger(EStreamedCRL.class);

    private Asn1BerOutputStream outputStream = null;  // a stream to write the crl data as it is produced

    /**
     * Each TBS component is encoded once to measure it, once to hash it and once to write it, so
     * it must not change between streameYaz steps, or the output would no longer match its lengths
     * and signature.
     */
    private Version version;
    private Name issuer;
    private Time thisUpdate;
    private Time nextUpdate;
    private Extensions extensions;

    /**
     * Must yield the same entries in the same order after every reset; null from getNext ends a
     * pass.
     */
    private RevokedListFetcher fetcher;

    private BaseSigner signer;
    /**
     * Written twice: inside the TBS and again after it.
     */
    private AlgorithmIdentifier signatureAlgorithm;



    /**
     * Content length of the TBS without its own tag and length; set in computeTbsLength and read
     * by updateDigestWithHeader and writeTbs.
     */
    private int tbsLength = 0;
    /**
     * Sum of the encoded revoked entries; zero makes the revoked list disappear from both the
     * digest and the output.
     */
    private int revokedLength = 0;
    /**
     * Filled by computeSignature in the first pass and written unchanged by writeSignature.
     */
    private byte[] signatureEncoded = null;

    /**
     * Created anew in each streameYaz call and finished by computeSignature.
     */
    private MessageDigest digest;
    private String digestAlgorithm;
    private EAlgorithmIdentifier digestAlgorithmId;

    private static final String[] messages = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode("")
    };

    // Message texts are stored XOR-masked with a repeating five-value key.
    private static String decode(String masked) {
        int[] key = {43, 58, 41, 40, 88};
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    /**
     * Only stores and unwraps the arguments; nothing is fetched, encoded or signed until
     * streameYaz. digestAlg is the name given to MessageDigest.getInstance, while digestAlgId goes
     * into the signed DigestInfo. A null extensions object inside the wrapper leaves the [0]
     * extensions part out.
     */
    public EStreamedCRL(EVersion aVersion, EName aIssuer, Calendar aThisUpdate, Calendar aNextUpdate,
                        EExtensions aSilExtensions, RevokedListFetcher aIptalListesi,
                        BaseSigner signer, String digestAlg, EAlgorithmIdentifier digestAlgId, EAlgorithmIdentifier aSignatureAlgId) {

        digestAlgorithm = digestAlg;
        digestAlgorithmId = digestAlgId;

        signatureAlgorithm = aSignatureAlgId.getObject();
        version = aVersion.getObject();
        issuer = aIssuer.getObject();

        thisUpdate = UtilTime.calendarToTimeFor3280(aThisUpdate);
        nextUpdate = UtilTime.calendarToTimeFor3280(aNextUpdate);

        extensions = aSilExtensions.getObject();
        fetcher = aIptalListesi;
        this.signer = signer;

    }

    /**
     * Runs the steps in a fixed order; each failure is logged and rethrown as ESYAException with a
     * message of its own. The caller's stream is closed at the end, so it cannot be written to
     * afterwards.
     */
    public void streameYaz(OutputStream aOutputStream) throws ESYAException {
        outputStream = new Asn1BerOutputStream(aOutputStream);

        try {
            digest = MessageDigest.getInstance(digestAlgorithm);
        } catch (Exception e) {
            logger.error(messages[4], e);
            throw new ESYAException(messages[17], e);
        }

        logger.debug(messages[7]);
        int length;

        try {
            // The outer header needs the full content length, and that includes the signature, so
            // all measuring, hashing and signing happen here before the first byte goes out.
            length = encodedLength();
        } catch (Exception e) {
            logger.error(messages[1], e);
            throw new ESYAException(messages[2], e);
        }
        logger.debug(messages[9]);
        try {
            outputStream.encodeTagAndLength(Asn1Tag.SEQUENCE, length);
        } catch (IOException e) {
            logger.error(messages[20], e);
            throw new ESYAException(messages[3], e);
        }
        logger.debug(messages[13]);
        try {
            writeTbs();
        } catch (Exception e) {
            logger.error(messages[6], e);
            throw new ESYAException(messages[0], e);
        }
        logger.debug(messages[15]);
        try {
            writeSignatureAlgorithm();
        } catch (Exception e) {
            logger.error(messages[16], e);
            throw new ESYAException(messages[18], e);
        }
        logger.debug(messages[10]);
        try {
            writeSignature();
        } catch (Exception e) {
            logger.error(messages[5], e);
            throw new ESYAException(messages[11], e);
        }
        logger.debug(messages[12]);
        try {
            // Closing the BER stream first lets it push its own data before the caller's stream is
            // closed.
            outputStream.close();
            aOutputStream.close();
        } catch (IOException e) {
            logger.error(messages[19], e);
            throw new ESYAException(messages[14], e);
        }
        logger.debug(messages[8]);
    }

    // ---------------- length determining and/or writing methods ----------------
    private int encodedLength() throws IOException, Asn1Exception, ESYAException {
        // The order is required: updateDigestWithHeader reads tbsLength from computeTbsLength, and
        // computeSignature must run after the whole TBS is in the digest. The result is TBS with
        // header, plus the algorithm, plus the BIT STRING.
        int length = computeTbsLength();
        updateDigestWithTbs();
        length += signatureAlgorithmLength();
        length += computeSignature();
        return length;
    }
    // ---------------- tbs part ----------------------------
    private int computeTbsLength() throws Asn1Exception, ESYAException {
        // Each part is measured by encoding it to DER.
        tbsLength = encodedLengthOf(version);
        tbsLength += encodedLengthOf(signatureAlgorithm);
        tbsLength += encodedLengthOf(issuer);
        tbsLength += encodedLengthOf(thisUpdate);
        tbsLength += encodedLengthOf(nextUpdate);
        tbsLength += revokedListLength();
        tbsLength += extensionsLength();
        // The header size is found by encoding it into a scratch buffer; for 300 content bytes the
        // header is 30 82 01 2C, four bytes, so 304 is returned.
        Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
        buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, tbsLength);
        int sequenceLength = buffer.getMsgLength();
        return tbsLength + sequenceLength;
    }

    private void updateDigestWithTbs() throws Asn1Exception, ESYAException {
        // Feeds the digest in exactly the order writeTbs writes, so the signature covers the same
        // bytes that are streamed.
        updateDigestWithHeader();
        updateDigest(version);
        updateDigest(signatureAlgorithm);
        updateDigest(issuer);
        updateDigest(thisUpdate);
        updateDigest(nextUpdate);
        updateDigestWithRevoked();
        updateDigestWithExtensions();
    }

    private void updateDigestWithHeader() {
        Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
        buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, tbsLength);
        byte[] encoded = buffer.getMsgCopy();
        digest.update(encoded, 0, encoded.length);
    }

    private void writeTbs() throws IOException, Asn1Exception, ESYAException {
        outputStream.encodeTag(Asn1Tag.SEQUENCE);

        // A length from 128 to 255 is written as 0x81 followed by one byte; 200 becomes 81 C8. Any
        // other length goes through encodeLength.
        if (tbsLength > 0x7f && tbsLength <= 0xff) {
            outputStream.write(0x80+1);
            outputStream.write(tbsLength);
        } else {
            outputStream.encodeLength(tbsLength);
        }
        writeEncoded(version);
        writeEncoded(signatureAlgorithm);
        writeEncoded(issuer);
        writeEncoded(thisUpdate);
        writeEncoded(nextUpdate);

        writeRevoked();
        writeExtensions();
    }

    /**
     * Adds to the revokedLength field instead of a local, because updateDigestWithRevoked and
     * writeRevoked read it later.
     */
    private int revokedListLength() throws Asn1Exception, ESYAException {
        ERevokedCertificateElement revokedCertificate;
        fetcher.reset();
        while ((revokedCertificate = fetcher.getNext()) != null){
            {
                revokedLength += encodedLengthOf(revokedCertificate.getObject());
            }
        }
        // An empty fetcher returns zero with no SEQUENCE header, so the revoked list is left out
        // completely.
        if (revokedLength == 0) {
            return revokedLength;
        }
        Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
        buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, revokedLength);
        int sequenceLength = buffer.getMsgLength();
        return revokedLength + sequenceLength;
    }

    private void updateDigestWithRevoked() throws Asn1Exception, ESYAException {
        if (revokedLength == 0) {
            return;
        }
        Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
        buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, revokedLength);
        byte[] encoded = buffer.getMsgCopy();
        digest.update(encoded, 0, encoded.length);
        ERevokedCertificateElement revokedCertificate;
        fetcher.reset();
        // The entries are fetched again after reset, so they are never held in memory together.
        while ((revokedCertificate = fetcher.getNext()) != null) {
            updateDigest(revokedCertificate.getObject());
        }
    }
    /**
     * Encodes the extensions, wraps them in an explicit [0] tag and returns the total size;
     * updateDigestWithExtensions and writeExtensions redo the same encoding, so all three produce
     * the same bytes.
     */
    private int extensionsLength() throws Asn1Exception {
        if (extensions != null) {
            Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
            // Class 128 is context-specific and 32 marks it as constructed, with tag number 0.
            Asn1Tag tag = new Asn1Tag((short) 128, (short) 32, 0);
            int extensionsLength = extensions.encode(buffer,true);
            buffer.encodeTagAndLength(tag, extensionsLength);
            return buffer.getMsgCopy().length;
        }
        return 0;
    }

    private void writeRevoked() throws IOException, Asn1Exception, ESYAException{
        // Checks the same condition as updateDigestWithRevoked, so the written bytes match the
        // hashed ones.
        if (revokedLength == 0){
            return;
        }
        outputStream.encodeTagAndLength(Asn1Tag.SEQUENCE, revokedLength);
        ERevokedCertificateElement revokedCertificate;
        fetcher.reset();
        while ((revokedCertificate = fetcher.getNext()) != null){
            writeEncoded(revokedCertificate.getObject());
        }
    }

    private void writeExtensions() throws IOException, Asn1Exception{
        if (extensions != null){
            Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
            Asn1Tag tag = new Asn1Tag((short) 128, (short) 32, 0);
            int extensionsLength = extensions.encode(buffer,true);
            buffer.encodeTagAndLength(tag, extensionsLength);
            byte[] encoded = buffer.getMsgCopy();
            outputStream.write(encoded);
        }
    }

    private void updateDigestWithExtensions() throws Asn1Exception{
        if (extensions != null){
            Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
            Asn1Tag tag = new Asn1Tag((short) 128, (short) 32, 0);
            int extensionsLength = extensions.encode(buffer,true);
            buffer.encodeTagAndLength(tag, extensionsLength);
            byte[] encoded = buffer.getMsgCopy();
            digest.update(encoded, 0, encoded.length);
        }
    }

    private int encodedLengthOf(Asn1Type node) throws Asn1Exception{
        // The three helpers all use encodeToBytes, so measuring, hashing and writing see the same
        // DER bytes.
        byte[] encoded = encodeToBytes(node);
        return encoded.length;
    }

    private void updateDigest(Asn1Type node) throws Asn1Exception{
        byte[] encoded = encodeToBytes(node);
        digest.update(encoded, 0, encoded.length);
    }

    private void writeEncoded(Asn1Type node) throws IOException, Asn1Exception{
        byte[] encoded = encodeToBytes(node);
        outputStream.write(encoded);
    }

    private byte[] encodeToBytes(Asn1Type node) throws Asn1Exception {
        // A fresh buffer per call keeps the bytes of one node apart from another.
        Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
        node.encode(buffer);
        return buffer.getMsgCopy();
    }

 
    //------------------------------------------------SIGNING PART---------------------
    private void writeSignatureAlgorithm() throws IOException, Asn1Exception {
        Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
        // Written after the TBS; it is the same identifier already placed inside the TBS.
        signatureAlgorithm.encode(buffer) ;
        byte[] encoded = buffer.getMsgCopy();
        outputStream.write(encoded);
    }

    private int signatureAlgorithmLength() throws IOException, Asn1Exception {
        Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
        signatureAlgorithm.encode(buffer);
        byte[] encoded = buffer.getMsgCopy();
        return encoded.length;

    }

    private int computeSignature() throws IOException, Asn1Exception, ESYAException {
        // digest() ends the hash, so the TBS must already be complete; the hash goes into a
        // DigestInfo with digestAlgorithmId, and the signer signs that encoding.
        byte[] tbsDigest = digest.digest();
        byte[] plain = encodeToBytes(new DigestInfo(digestAlgorithmId.getObject(), tbsDigest));
        byte[] signed = signer.sign(plain);
        // The bit count is the byte count times eight: a 256-byte signature gives 2048 bits, with
        // no unused bits.
        Asn1BitString signatureValue = new Asn1BitString(signed.length << 3, signed);
        Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
        signatureValue.encode(buffer);
        signatureEncoded = buffer.getMsgCopy();
        // The returned size includes the BIT STRING tag and length, because it counts toward the
        // outer SEQUENCE length.
        return signatureEncoded.length;
    }

    private void writeSignature() throws Asn1Exception, IOException {
        // Needs computeSignature to have run first; streameYaz ensures this through encodedLength.
        outputStream.write(signatureEncoded);
    }

    //------------------------------------------------END SIGNING PART---------------------
    public interface RevokedListFetcher {
        /**
         * Returns the next revoked entry, or null when there are none left.
         */
        ERevokedCertificateElement getNext()throws ESYAException;
        /**
         * Rewinds so that the next getNext starts again from the first entry.
         */
        void reset()throws ESYAException;
    }
}
