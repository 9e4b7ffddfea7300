/*
 * Models the CMS DigestedData structure as an ASN.1 SEQUENCE of four required fields: version,
 * digest algorithm, encapsulated content and digest octets. decode reads the fields in that order,
 * checks each element's tag and throws Asn1MissingRequiredException at the first one that is
 * absent. encode writes the fields back in reverse so the SEQUENCE header can go in front with the
 * summed length. print dumps the non-null fields as an indented tree. All three take their error
 * texts and labels from the messages array built in the static initializer, and decode and encode
 * both read the shared CMSVersion.decodeFlag.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class DigestedData extends Asn1Type {

    private static final long serialVersionUID = 0x37L;

    /**
     * All four fields are required by both encode and decode, and null means not set, so encode
     * throws while any of them is still null.
     */
    public CMSVersion version;
    public AlgorithmIdentifier digestAlgorithm;
    public EncapsulatedContentInfo encapContentInfo;
    public Asn1OctetString digest;
        /**
         * Holds the exception texts and print labels, addressed by fixed indexes that differ per
         * method; for the version field, decode uses 7, encode uses 3 and print uses 11.
         */
        private static final String[] messages;
    static {
                String[] encoded = {
                        "", "", "", "", "", "", "", "", "", "", "", "", ""
                };
                messages = new String[13];
                // Each character of an encoded string is XOR-ed with one of five values chosen by
                // its index mod 5, so positions 0, 5 and 10 share a value; the resulting string is
                // interned and stored at the same index.
                for (int n = 0; n < encoded.length; n++) {
                    char[] tempChar = encoded[n].toCharArray();
                    for (int tempCounter = 0; tempCounter < tempChar.length; tempCounter++) {
                        int tempCharKey;
                        switch (tempCounter % 5)
                        {
                        case 0:
                            tempCharKey = '|';
                            break;

                        case 1:
                            tempCharKey = 31;
                            break;

                        case 2:
                            tempCharKey = 35;
                            break;

                        case 3:
                            tempCharKey = 30;
                            break;

                        default:
                            tempCharKey = 115;
                            break;
                        }
                        tempChar[tempCounter] ^= tempCharKey;
                    }
                    messages[n] = new String(tempChar).intern();
                }
                setKey(KeyHolder.DecodeKey);
    }
    /**
     * Leaves every field null, so the object must be filled in or decoded before encode will
     * succeed.
     */
    public DigestedData() {
        init();
    }
    public DigestedData(tr.gov.norverix.uekae.esya.asn.cms.CMSVersion version, AlgorithmIdentifier digestAlgorithm, EncapsulatedContentInfo encapContentInfo, Asn1OctetString digest) {
        this.version = version;
        this.digestAlgorithm = digestAlgorithm;
        this.encapContentInfo = encapContentInfo;
        this.digest = digest;
    }
    /**
     * Wraps a raw version number and raw digest bytes in their ASN.1 types, while the other two
     * arguments are stored as given.
     */
    public DigestedData(long version, AlgorithmIdentifier digestAlgorithm, EncapsulatedContentInfo encapContentInfo, byte[] digest) {
        this.version = new CMSVersion(version);
        this.digestAlgorithm = digestAlgorithm;
        this.encapContentInfo = encapContentInfo;
        this.digest = new Asn1OctetString(digest);
    }
    public void init() {
        version = null;
        digestAlgorithm = null;
        encapContentInfo = null;
        digest = null;
    }
    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
                // a nonzero flag makes each decoded field count as missing
                int flag = tr.gov.norverix.uekae.esya.asn.cms.CMSVersion.decodeFlag;
                int aLen, decodeLen;
                // When explicit is set, the outer SEQUENCE tag is read here and its length is
                // used; otherwise the caller has already consumed the tag and passes the content
                // length in.
                if (explicit) {
                        try {
aLen = matchTag(buffer, Asn1Tag.SEQUENCE);
                        } catch (Asn1Exception _ex) {
                                throw _ex;
                        }
                } else aLen = implicitLen;
                decodeLen = aLen;
                // Clearing first means no value from an earlier decode survives; after a failure,
                // fields before the missing one stay set and later ones stay null.
                init();
                // The context tracks the aLen bytes of this SEQUENCE, so that expired() can later
                // report whether content remains.
                Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, aLen);
                IntHolder lenHolder = new IntHolder();
                try {
                        // Tag triples are class, form and number, and universal primitive 2 is
                        // INTEGER; a match fills lenHolder with the element length that the field
                        // decoder then uses.
                        if (context.matchElemTag(
                                (short)0, (short)0, 2, lenHolder, false)) {
                                version = new CMSVersion();
                                version.decode(buffer, true, lenHolder.value);
                                if (flag != 0) throw new Asn1MissingRequiredException(
                                        buffer, messages[7]);
                        } else throw new Asn1MissingRequiredException(
                                buffer, messages[7]);
                        // Form 32 marks a constructed encoding, so this accepts universal SEQUENCE
                        // 16, and encapContentInfo below matches the same tag.
                        if (context.matchElemTag(
                                (short)0, (short)32, 16, lenHolder, false)) {
                                digestAlgorithm = new AlgorithmIdentifier();
                                digestAlgorithm.decode(buffer, true, lenHolder.value);
                                if (flag != 0) throw new Asn1MissingRequiredException(
                                        buffer, messages[6]);
                        } else throw new Asn1MissingRequiredException(
                                buffer, messages[6]);
                        if (context.matchElemTag(
                                (short)0, (short)32, 16, lenHolder, false)) {
                                encapContentInfo = new EncapsulatedContentInfo();
                                encapContentInfo.decode(buffer, true, lenHolder.value);
                                if (flag != 0) throw new Asn1MissingRequiredException(
                                        buffer, messages[5]);
                        } else throw new Asn1MissingRequiredException(
                                buffer, messages[5]);
                        // Universal primitive 4 is OCTET STRING.
                        if (context.matchElemTag(
                                (short)0, (short)0, 4, lenHolder, false)) {
                                digest = new Asn1OctetString();
                                digest.decode(buffer, true, lenHolder.value);
                                if (flag != 0) throw new Asn1MissingRequiredException(
                                        buffer, messages[4]);
                        } else throw new Asn1MissingRequiredException(
                                buffer, messages[4]);
                } catch (Asn1Exception _ex) {
                        throw _ex;
                }
                // Leftover content that starts with one of the four field tags is treated as a
                // repeated or misplaced field and rejected, while any other tag passes this check.
                if (context.expired() == false) {
                        try {
                                Asn1Tag tag = buffer.peekTag();
                                if ((tag.equals((short)0, (short)0, 2)) || 
                                        (tag.equals((short)0, (short)32, 16)) || 
                                        (tag.equals((short)0, (short)0, 4)) || 
                                        false) throw new Asn1SeqOrderException();
                        } catch (Asn1Exception _ex) {
                                throw _ex;
                        }
                }
                try {
                // A length of -9999 is handled as an indefinite-length encoding, which ends with
                // end-of-contents octets; these are consumed here so the buffer is left just past
                // this value.
                if (explicit == true && decodeLen == -9999)
                matchTag(buffer, Asn1Tag.EOC); } catch (Asn1Exception _ex) {
                throw _ex;
                }
    }
    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
                // a nonzero flag makes each encoded field count as missing
                int flag = tr.gov.norverix.uekae.esya.asn.cms.CMSVersion.decodeFlag;
                int aLen = 0;
                try {
                // Fields are written last to first, digest first and version last, because the
                // encode buffer fills from its end; changing this order would put the fields out
                // of sequence in the output.
                if (digest != null) {
                aLen += digest.encode(buffer, true);
                if (flag != 0) throw new Asn1MissingRequiredException(messages[0]);
                } else throw new Asn1MissingRequiredException(messages[0]);
                } catch (Asn1Exception _ex) {
                throw _ex;
                }
                try {
                if (encapContentInfo != null) {
                aLen += encapContentInfo.encode(buffer, true);
                if (flag != 0) throw new Asn1MissingRequiredException(messages[2]);
                } else throw new Asn1MissingRequiredException(messages[2]);
                } catch (Asn1Exception _ex) {
                throw _ex;
                }
                try {
                if (digestAlgorithm != null) {
                aLen += digestAlgorithm.encode(buffer, true);
                if (flag != 0) throw new Asn1MissingRequiredException(messages[1]);
                } else throw new Asn1MissingRequiredException(messages[1]);
                } catch (Asn1Exception _ex) {
                throw _ex;
                }
                try {
                if (version != null) {
                aLen += version.encode(buffer, true);
                if (flag != 0) throw new Asn1MissingRequiredException(messages[3]);
                } else throw new Asn1MissingRequiredException(messages[3]);
                } catch (Asn1Exception _ex) {
                throw _ex;
                }
                // For example, fields of 3, 15, 40 and 22 bytes give an aLen of 80, and the two
                // header bytes for that length raise the returned total to 82.
                if (explicit) {
aLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, aLen);
                }
                return aLen;
    }
    @Override
    public void print(PrintStream out, String varName, int level){
                // The header line is varName followed by messages[10], and each non-null field is
                // printed one level deeper under its own label.
                try {
                indent(out, level);
              out.println(varName + messages[10]);
                if (version != null)
                version.print(out, messages[11], level + 1);
                } catch (Asn1MissingRequiredException _ex) {
                throw _ex;
                }
                try {
                if (digestAlgorithm != null)
                digestAlgorithm.print(out, messages[12], level + 1);
                } catch (Asn1MissingRequiredException _ex) {
                throw _ex;
                }
                try {
                if (encapContentInfo != null)
                encapContentInfo.print(out, messages[9], level + 1);
                } catch (Asn1MissingRequiredException _ex) {
                throw _ex;
                }
                try {
                if (digest != null)
                digest.print(out, messages[8], level + 1);
                } catch (Asn1MissingRequiredException _ex) {
                throw _ex;
                }
                // Closes the block with an empty line indented to the caller's level.
                indent(out, level);
                out.println("");
    }
}
