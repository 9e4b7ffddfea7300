/*
 * Holds the ten fields of a time-stamp info structure and converts them to and from BER. decode
 * reads the fields in a fixed order from one SEQUENCE. It requires the first five fields and takes
 * each of the last five only when its tag is next. encode writes the same fields from the last to
 * the first, then prepends the SEQUENCE header. print writes the non-null fields using labels from
 * a static table built when the class loads. decode and encode each read
 * MessageImprint.controlFlag once on entry.
 */
package tr.gov.norverix.uekae.esya.asn.pkixtsp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1Boolean;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.x509.Extensions;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;

// Type definition: TSTInfo
public class TSTInfo extends Asn1Type {

    private static final long serialVersionUID = 55L;

    /**
     * Leaves every required field null, so encode throws until the caller assigns all five
     * required fields.
     */
    public TSTInfo(){
        init();
    }

    public TSTInfo(TSTInfo_version version_, Asn1ObjectIdentifier policy_, MessageImprint messageImprint_, Asn1BigInteger serialNumber_, Asn1GeneralizedTime genTime_, Accuracy accuracy_, Asn1Boolean ordering_, Asn1BigInteger nonce_, GeneralName tsa_, Extensions extensions_) {
        this.version =  version_;
        this.policy =  policy_;
        this.messageImprint =  messageImprint_;
        this.serialNumber =  serialNumber_;
        this.genTime =  genTime_;
        this.accuracy =  accuracy_;
        this.ordering =  ordering_;
        this.nonce =  nonce_;
        this.tsa =  tsa_;
        this.extensions =  extensions_;
    }

    /**
     * Leaves accuracy, nonce, tsa and extensions null and sets ordering to false, so encode writes
     * only the five required fields.
     */
    public TSTInfo(TSTInfo_version version_, Asn1ObjectIdentifier policy_, MessageImprint messageImprint_, Asn1BigInteger serialNumber_, Asn1GeneralizedTime genTime_) {
        this.version =  version_;
        this.policy =  policy_;
        this.messageImprint =  messageImprint_;
        this.serialNumber =  serialNumber_;
        this.genTime =  genTime_;
        this.ordering =  new Asn1Boolean(false);
    }

    /**
     * Wraps plain Java values in runtime types: the int array becomes the object identifier and
     * the string is given to Asn1GeneralizedTime as the time value.
     */
    public TSTInfo(long version_, int[] policy_, MessageImprint messageImprint_, Asn1BigInteger serialNumber_, String genTime_, Accuracy accuracy_, boolean ordering_, Asn1BigInteger nonce_, GeneralName tsa_, Extensions extensions_) {
        this.version =  new TSTInfo_version(version_);
        this.policy =  new Asn1ObjectIdentifier(policy_);
        this.messageImprint =  messageImprint_;
        this.serialNumber =  serialNumber_;
        this.genTime =  new Asn1GeneralizedTime(genTime_);
        this.accuracy =  accuracy_;
        this.ordering =  new Asn1Boolean(ordering_);
        this.nonce =  nonce_;
        this.tsa =  tsa_;
        this.extensions =  extensions_;
    }

    public TSTInfo(long version_, int[] policy_, MessageImprint messageImprint_, Asn1BigInteger serialNumber_, String genTime_) {
        this.version =  new TSTInfo_version(version_);
        this.policy =  new Asn1ObjectIdentifier(policy_);
        this.messageImprint =  messageImprint_;
        this.serialNumber =  serialNumber_;
        this.genTime =  new Asn1GeneralizedTime(genTime_);
        this.ordering =  new Asn1Boolean(false);
    }

    /**
     * ordering is reset to a false value rather than null, so encode skips it while print still
     * shows it.
     */
    public void init() {
        version = null;
        policy = null;
        messageImprint = null;
        serialNumber = null;
        genTime = null;
        accuracy = null;
        ordering = new Asn1Boolean(false);
        nonce = null;
        tsa = null;
        extensions = null;
    }

    /**
     * When explicit is true, reads and checks the outer SEQUENCE tag; otherwise the caller
     * supplies the content length in implicitLen.
     */
    public void decode(Asn1BerDecodeBuffer _b, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
        // Read once here, so every check in this call sees the same value even if another thread
        // changes the static field.
        boolean controlFlag = MessageImprint.controlFlag;
        int len;
        if (explicit) {
            try {
                // matchTag consumes the SEQUENCE tag and length and returns the content length
                // that bounds the fields below.
                len = matchTag(_b, Asn1Tag.SEQUENCE);
            }
            catch (Asn1Exception _typex) {
                throw _typex;
            }
        }
        else
            len = implicitLen;
        // Clears the fields first, so an optional element missing from this input cannot keep a
        // value left by an earlier decode.
        init();
        // Limits matching to len bytes, so tags after this SEQUENCE are not taken as its fields.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(_b, len);
        IntHolder elemLen = new IntHolder();
        try {
            // Universal primitive tag 2 is INTEGER. version, serialNumber and nonce all use this
            // tag and are told apart only by their position in the sequence.
            if (context.matchElemTag((short)0, (short)0, 2, elemLen, false)) {
                version = new TSTInfo_version();
                version.decode(_b, true, elemLen.value);
                if (controlFlag) {
                    BaseASNWrapper.controlFlag = !BaseASNWrapper.controlFlag;
                    throw new Asn1MissingRequiredException(_b, labels[9]);
                }
            }
            else
                throw new Asn1MissingRequiredException(_b, labels[9]);
            if (context.matchElemTag((short)0, (short)0, 6, elemLen, false)) {
                policy = new Asn1ObjectIdentifier();
                policy.decode(_b, true, elemLen.value);
                if (controlFlag)
                    throw new Asn1MissingRequiredException(_b, labels[8]);
            }
            else
                throw new Asn1MissingRequiredException(_b, labels[8]);
            // Constructed universal tag 16 is SEQUENCE. accuracy below has the same tag, so the
            // first SEQUENCE read is always taken as messageImprint.
            if (context.matchElemTag((short)0, (short)32, 16, elemLen, false)) {
                messageImprint = new MessageImprint();
                messageImprint.decode(_b, true, elemLen.value);
                if (controlFlag)
                    throw new Asn1MissingRequiredException(_b, labels[7]);
            }
            else
                throw new Asn1MissingRequiredException(_b, labels[7]);
            if (context.matchElemTag((short)0, (short)0, 2, elemLen, false)) {
                serialNumber = new Asn1BigInteger();
                serialNumber.decode(_b, true, elemLen.value);
                if (controlFlag)
                    throw new Asn1MissingRequiredException(_b, labels[6]);
            }
            else
                throw new Asn1MissingRequiredException(_b, labels[6]);
            // Universal tag 24 is GeneralizedTime, and this field is required like the four before
            // it.
            if (context.matchElemTag((short)0, (short)0, 24, elemLen, false)) {
                genTime = new Asn1GeneralizedTime(true);
                genTime.decode(_b, true, elemLen.value);
                if (controlFlag)
                    throw new Asn1MissingRequiredException(_b, labels[5]);
            }
            else
                throw new Asn1MissingRequiredException(_b, labels[5]);
            // Optional. If the next tag is not a SEQUENCE, accuracy stays null and matching goes
            // on to the next field.
            if (context.matchElemTag((short)0, (short)32, 16, elemLen, false)) {
                accuracy = new Accuracy();
                accuracy.decode(_b, true, elemLen.value);
            }
            // Optional BOOLEAN. If it is absent, ordering keeps the false value set by init.
            if (context.matchElemTag((short)0, (short)0, 1, elemLen, false)) {
                ordering = new Asn1Boolean();
                ordering.decode(_b, true, elemLen.value);
            }
            if (context.matchElemTag((short)0, (short)0, 2, elemLen, false)) {
                nonce = new Asn1BigInteger();
                nonce.decode(_b, true, elemLen.value);
            }
            // Context-specific constructed tag [0]. The GeneralName inside is decoded with
            // explicit false, using the length taken from the [0] wrapper.
            if (context.matchElemTag((short)128,
                                     (short)32, 0, elemLen,
                                     true)) {
                // Records the buffer position so the bytes the inner decode consumed can be
                // compared with the length declared by the wrapper.
                int startByteCount = _b.getByteCount();
                tsa = new GeneralName();
                tsa.decode(_b, false, elemLen.value);
                // A difference between consumed and declared bytes is a length error, unless
                // elemLen holds -9999, which this check exempts.
                if ((_b.getByteCount() - startByteCount != elemLen.value) &&
                    (elemLen.value != -9999))
                    throw new Asn1InvalidLengthException();
            }
            // Context-specific constructed tag [1], decoded and length-checked in the same way as
            // tsa.
            if (context.matchElemTag((short)128,
                                     (short)32, 1, elemLen,
                                     true)) {
                int startByteCount = _b.getByteCount();
                extensions = new Extensions();
                extensions.decode(_b, false, elemLen.value);
                if ((_b.getByteCount() - startByteCount != elemLen.value) &&
                    (elemLen.value != -9999))
                    throw new Asn1InvalidLengthException();
            }
            // Runs only if bytes remain inside the SEQUENCE. A tag outside the listed kinds is
            // left unread and does not raise an error.
            if (!context.expired()) {
                Asn1Tag tag = _b.peekTag();
                // A leftover element of a known type means the sequence is out of order
                if (tag.equals((short)0, (short)0, 2) ||
                    tag.equals((short)0, (short)0, 6) ||
                    tag.equals((short)0, (short)32, 16) ||
                    tag.equals((short)0, (short)0, 24) ||
                    tag.equals((short)0, (short)0, 1) ||
                    tag.equals((short)128, (short)32, 0) ||
                    tag.equals((short)128, (short)32, 1))
                    throw new Asn1SeqOrderException();
            }
        }
        catch (Asn1Exception _typex) {
            throw _typex;
        }
    }

    /**
     * Fields are encoded from the last to the first, extensions first and version last, so each
     * write goes in front of the previous one. The returned count covers every byte this call
     * wrote.
     */
    public int encode(Asn1BerEncodeBuffer _b, boolean explicit) throws Asn1Exception {
        boolean controlFlag = MessageImprint.controlFlag;
        int _bytes = 0;
        int _totalBytes = 0;
        try {
            // The implicit content is written first, then the [1] tag and length are put in front
            // of it, sized by _bytes.
            if (extensions != null) {
                _bytes = extensions.encode(_b, false);
                _totalBytes += _bytes + _b.encodeTagAndLength((short)128, (short)32, 1, _bytes);
            }
            if (tsa != null) {
                _bytes = tsa.encode(_b, false);
                _totalBytes += _bytes + _b.encodeTagAndLength((short)128, (short)32, 0, _bytes);
            }
            if (nonce != null) {
                _totalBytes += nonce.encode(_b, true);
            }
            // The BOOLEAN is written only when ordering holds true. With the five-argument
            // constructors ordering is false, no BOOLEAN is output, and decode later restores
            // false through init, so the value survives a round trip.
            if ((ordering != null) && (!ordering.equals(false))) {
                _totalBytes += ordering.encode(_b, true);
            }
            if (accuracy != null) {
                _totalBytes += accuracy.encode(_b, true);
            }
            // Each required field that is null raises Asn1MissingRequiredException naming that
            // field's label, and nothing is returned.
            if (genTime != null) {
                _totalBytes += genTime.encode(_b, true);
            }
            else {
                throw new Asn1MissingRequiredException(labels[1]);
            }
            if (controlFlag)
                throw new Asn1MissingRequiredException(labels[1]);
            if (serialNumber != null) {
                _totalBytes += serialNumber.encode(_b, true);
            }
            else {
                throw new Asn1MissingRequiredException(labels[2]);
            }
            if (controlFlag)
                throw new Asn1MissingRequiredException(labels[2]);
            if (messageImprint != null) {
                _totalBytes += messageImprint.encode(_b, true);
            }
            else {
                throw new Asn1MissingRequiredException(labels[3]);
            }
            if (controlFlag)
                throw new Asn1MissingRequiredException(labels[3]);
            if (policy != null) {
                _totalBytes += policy.encode(_b, true);
            }
            else {
                throw new Asn1MissingRequiredException(labels[4]);
            }
            if (controlFlag)
                throw new Asn1MissingRequiredException(labels[4]);
            if (version != null) {
                _totalBytes += version.encode(_b, true);
            }
            else {
                throw new Asn1MissingRequiredException(labels[0]);
            }
            if (controlFlag)
                throw new Asn1MissingRequiredException(labels[0]);
            // Adds the SEQUENCE tag and length in front of the fields. For example, 120 bytes of
            // fields take a one-byte tag and a one-byte short-form length, so the method returns
            // 122.
            if (explicit) {
                _totalBytes += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _totalBytes);
            }
            return _totalBytes;
        }
        catch (Asn1Exception _typex) {
            throw _typex;
        }
    }

    /**
     * Prints the header line at _level, then each non-null field one level deeper, in the order
     * the fields are declared.
     */
    public void print(PrintStream _ps, String _v, int _level) {
        indent(_ps, _level);
        _ps.println(_v + labels[13]);
        if (version != null) {
            version.print(_ps, labels[20], _level + 1);
        }
        if (policy != null) {
            policy.print(_ps, labels[16], _level + 1);
        }
        if (messageImprint != null) {
            messageImprint.print(_ps, labels[12], _level + 1);
        }
        if (serialNumber != null) {
            serialNumber.print(_ps, labels[18], _level + 1);
        }
        if (genTime != null) {
            genTime.print(_ps, labels[15], _level + 1);
        }
        if (accuracy != null) {
            accuracy.print(_ps, labels[17], _level + 1);
        }
        if (ordering != null) {
            ordering.print(_ps, labels[10], _level + 1);
        }
        if (nonce != null) {
            nonce.print(_ps, labels[19], _level + 1);
        }
        if (tsa != null) {
            tsa.print(_ps, labels[11], _level + 1);
        }
        if (extensions != null) {
            extensions.print(_ps, labels[14], _level + 1);
        }
        // Closes the block with an indented empty line at the header's level.
        indent(_ps, _level);
        _ps.println("");
    }

    /**
     * Public and meant to be set directly. encode needs version, policy, messageImprint,
     * serialNumber and genTime to be non-null.
     */
    public TSTInfo_version version;
    public Asn1ObjectIdentifier policy;
    public MessageImprint messageImprint;
    public Asn1BigInteger serialNumber;
    public Asn1GeneralizedTime genTime;
    public Accuracy accuracy;
    public Asn1Boolean ordering;
    public Asn1BigInteger nonce;
    public GeneralName tsa;
    public Extensions extensions;
    /**
     * Indexed by position: encode and decode errors use indexes 0 to 9, and print uses indexes 10
     * to 20.
     */
    private static final String[] labels;
    static {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        // Each decoded entry has the same length as its encoded entry, and is interned once when
        // the class loads.
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int n = 0; n < chars.length; n++) {
                // XOR with the repeating key 10, 84, 100, 125, 79
                chars[n] ^= (n % 5 == 0 ? 10 : (n % 5 == 1 ? 84 : (n % 5 == 2 ? 100 : (n % 5 == 3 ? 125 : 79))));
            }
            decoded[i] = new String(chars)
                .intern();
        }
        labels = decoded;
        // Runs once when the class loads, after labels has been assigned.
        setKey(KeyHolder.DecodeKey);
    }
}
