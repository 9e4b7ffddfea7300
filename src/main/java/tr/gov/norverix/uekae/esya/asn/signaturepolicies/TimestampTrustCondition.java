/*
 * Models a timestamp trust condition as five optional components, each wrapped in its own explicit
 * context tag from [0] to [4], and converts it to and from BER. decode reads a SEQUENCE's
 * components in tag order and checks that each one used exactly as many bytes as its wrapper
 * declared. It also rejects a known tag that turns up after its slot has passed. encode writes the
 * fields from last to first, content before tag, so the back-filled buffer ends in tag order.
 * print writes an indented dump of the fields that are present.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class TimestampTrustCondition extends Asn1Type {
    private static final long serialVersionUID = 55L;

    /**
     * Context tag [0]; null means absent, here and for every other field of this class.
     */
    public CertificateTrustTrees ttsCertificateTrustTrees;

    public CertRevReq ttsRevReq;

    public NameConstraints ttsNameConstraints;

    /**
     * Context tag [3]; the timestamp delay below is [4] and shares the DeltaTime type.
     */
    public DeltaTime cautionPeriod;

    public DeltaTime signatureTimestampDelay;

    /**
     * Labels for print, indexed apart from field order: index 1 is the header, then 2, 4, 0, 3 and
     * 5 label the fields in declaration order.
     */
    private static final String[] lookupStrings;

    static {
        lookupStrings = new String[] {
                unmask(""),
                unmask(""),
                unmask(""),
                unmask(""),
                unmask(""),
                unmask("")
        };
        setKey(KeyHolder.DecodeKey);
    }

    // Reverses the XOR masking applied to the lookup strings
    private static String unmask(String masked) {
        // XORs each char with a key that cycles every five positions through 121, 85, 119, 122 and
        // 109; index 7 gives 7 % 5 = 2, so key 119. XOR undoes itself, so applying it twice
        // returns the input. The result is interned, so equal strings share one instance.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TimestampTrustCondition() {
        // Leaves every component absent, so encoding at once gives an empty SEQUENCE.
        init();
    }

    public TimestampTrustCondition(CertificateTrustTrees ttsCertificateTrustTrees_,
            CertRevReq ttsRevReq_,
            NameConstraints ttsNameConstraints_,
            DeltaTime cautionPeriod_, DeltaTime signatureTimestampDelay_) {
        // Keeps the given references as they are; any argument may be null to leave that component
        // out.
        this.ttsCertificateTrustTrees = ttsCertificateTrustTrees_;
        this.ttsRevReq = ttsRevReq_;
        this.ttsNameConstraints = ttsNameConstraints_;
        this.cautionPeriod = cautionPeriod_;
        this.signatureTimestampDelay = signatureTimestampDelay_;
    }

    public void init() {
        // decode calls this first so that values from an earlier decode into the same object do
        // not survive.
        ttsCertificateTrustTrees = null;
        ttsRevReq = null;
        ttsNameConstraints = null;
        cautionPeriod = null;
        signatureTimestampDelay = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer _bb, boolean _explicit,
                       int _len) throws Asn1Exception, IOException {
        int _seqLen, _seqBytes;
        Asn1Tag _tag;

        try {
            if (_explicit) {
                // When explicit, the universal SEQUENCE tag must come next and its length is read;
                // otherwise the caller has already consumed the tag and passes the length in _len.
                _seqLen = matchTag(_bb, Asn1Tag.SEQUENCE);
            } else {
                _seqLen = _len;
            }
        } catch (Asn1Exception ex) {
            throw ex;
        }

        init();

        // Keeps the optional-tag matches below within the _seqLen bytes of this SEQUENCE, so a tag
        // beyond its end is not taken as a component.
        Asn1BerDecodeContext _tctx_1 = new Asn1BerDecodeContext(_bb, _seqLen);

        IntHolder _holder = new IntHolder();

        //contextual tag:0
        if (_tctx_1.matchElemTag((short) 128, (short) 32, 0, _holder, true)) {
            // The byte count before the inner decode, so the bytes it used can be measured
            // afterwards.
            _seqBytes = _bb.getByteCount();
            ttsCertificateTrustTrees = new CertificateTrustTrees();
            // Decoded as explicit, because the inner value carries its own tag inside the [0]
            // wrapper.
            ttsCertificateTrustTrees.decode(_bb, true, _holder.value);

            //compare expected length with actual; -9999 marks an indefinite length
            int dummy1 = (_bb.getByteCount() - _seqBytes);
            try {
                // If the wrapper declared 20 bytes but the inner decode used 18, this throws; an
                // indefinite length (-9999) has no fixed size, so it is not checked.
                if (dummy1 != _holder.value && _holder.value != -9999) {
                    throw new Asn1InvalidLengthException();
                }
            } catch (Asn1Exception ex) {
                throw ex;
            }
        }

        //contextual tag:1
        if (_tctx_1.matchElemTag((short) 128, (short) 32, 1, _holder, true)) {
            _seqBytes = _bb.getByteCount();
            ttsRevReq = new CertRevReq();
            ttsRevReq.decode(_bb, true, _holder.value);

            //compare expected length with actual
            int dummy2 = (_bb.getByteCount() - _seqBytes);
            try {
                if (dummy2 != _holder.value && _holder.value != -9999) {
                    throw new Asn1InvalidLengthException();
                }
            } catch (Asn1Exception ex) {
                throw ex;
            }
        }

        //contextual tag:2
        if (_tctx_1.matchElemTag((short) 128, (short) 32, 2, _holder, true)) {
            _seqBytes = _bb.getByteCount();
            ttsNameConstraints = new NameConstraints();
            ttsNameConstraints.decode(_bb, true, _holder.value);

            //compare expected length with actual
            int dummy3 = (_bb.getByteCount() - _seqBytes);
            try {
                if (dummy3 != _holder.value && _holder.value != -9999) {
                    throw new Asn1InvalidLengthException();
                }
            } catch (Asn1Exception ex) {
                throw ex;
            }
        }

        //contextual tag:3
        if (_tctx_1.matchElemTag((short) 128, (short) 32, 3, _holder, true)) {
            _seqBytes = _bb.getByteCount();
            cautionPeriod = new DeltaTime();
            cautionPeriod.decode(_bb, true, _holder.value);

            //compare expected length with actual
            int dummy4 = (_bb.getByteCount() - _seqBytes);
            try {
                if (dummy4 != _holder.value && _holder.value != -9999) {
                    throw new Asn1InvalidLengthException();
                }
            } catch (Asn1Exception ex) {
                throw ex;
            }
        }

        //contextual tag:4
        if (_tctx_1.matchElemTag((short) 128, (short) 32, 4, _holder, true)) {
            _seqBytes = _bb.getByteCount();
            signatureTimestampDelay = new DeltaTime();
            signatureTimestampDelay.decode(_bb, true, _holder.value);

            //compare expected length with actual
            int dummy5 = (_bb.getByteCount() - _seqBytes);
            try {
                if (dummy5 != _holder.value && _holder.value != -9999) {
                    throw new Asn1InvalidLengthException();
                }
            } catch (Asn1Exception ex) {
                throw ex;
            }
        }

        // Once all five slots have been tried, a leftover tag [0] to [4] is out of order or
        // repeated. For example, with [3] followed by [1], [3] is read, [4] does not match, and
        // [1] is left over and rejected here. Any other tag is left unread without an error.
        if (!_tctx_1.expired()) {
            //peek at next tag to determine what comes next.
            _tag = _bb.peekTag();
            try {
                if (_tag.equals((short) 128, (short) 32, 0)) {
                    throw new Asn1SeqOrderException();
                } else if (_tag.equals((short) 128, (short) 32, 1)) {
                    throw new Asn1SeqOrderException();
                } else if (_tag.equals((short) 128, (short) 32, 2)) {
                    throw new Asn1SeqOrderException();
                } else if (_tag.equals((short) 128, (short) 32, 3)) {
                    throw new Asn1SeqOrderException();
                } else if (_tag.equals((short) 128, (short) 32, 4)) {
                    throw new Asn1SeqOrderException();
                }
            } catch (Asn1Exception ex) {
                throw ex;
            }
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer _bb, boolean _explicit)
            throws Asn1Exception {
        int _encodeLength = 0, _encodeLength_4 = 0, _encodeLength_3 = 0, _encodeLength_2 = 0, _encodeLength_1 = 0;

        if (signatureTimestampDelay != null) {

            // Content is written first and its length then feeds the [4] tag-and-length written in
            // front of it; the sum of both is added to the total.
            _encodeLength_4 = signatureTimestampDelay.encode(_bb, true);
            _encodeLength += _encodeLength_4;

            _encodeLength += _bb.encodeTagAndLength((short) 128, (short) 32, 4, _encodeLength_4);

        }

        if (cautionPeriod != null) {

            _encodeLength_3 = cautionPeriod.encode(_bb, true);
            _encodeLength += _encodeLength_3;

            _encodeLength += _bb.encodeTagAndLength((short) 128, (short) 32, 3, _encodeLength_3);

        }

        if (ttsNameConstraints != null) {

            _encodeLength_2 = ttsNameConstraints.encode(_bb, true);
            _encodeLength += _encodeLength_2;

            _encodeLength += _bb.encodeTagAndLength((short) 128, (short) 32, 2, _encodeLength_2);

        }

        if (ttsRevReq != null) {

            _encodeLength_1 = ttsRevReq.encode(_bb, true);
            _encodeLength += _encodeLength_1;

            _encodeLength += _bb.encodeTagAndLength((short) 128, (short) 32, 1, _encodeLength_1);

        }

        if (ttsCertificateTrustTrees != null) {

            // _encodeLength_1 is used again here; its value for [1] has already been added to the
            // total.
            _encodeLength_1 = ttsCertificateTrustTrees.encode(_bb, true);
            _encodeLength += _encodeLength_1;

            _encodeLength += _bb.encodeTagAndLength((short) 128, (short) 32, 0, _encodeLength_1);

        }

        // The outer SEQUENCE header is added only when explicit; for implicit use the caller
        // writes its own tag around the returned length.
        if (_explicit) {
            _encodeLength += _bb.encodeTagAndLength(Asn1Tag.SEQUENCE, _encodeLength);
        }
        // Total bytes written, outer header included when explicit.
        return _encodeLength;
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        indent(_out, _level);
        _out.println(_varName + lookupStrings[1]);

        // Absent components are skipped, and each present one is printed one indent level deeper.
        if (ttsCertificateTrustTrees != null) {
            ttsCertificateTrustTrees.print(_out, lookupStrings[2], _level + 1);
        }
        if (ttsRevReq != null) {
            ttsRevReq.print(_out, lookupStrings[4], _level + 1);
        }
        if (ttsNameConstraints != null) {
            ttsNameConstraints.print(_out, lookupStrings[0], _level + 1);
        }
        if (cautionPeriod != null) {
            cautionPeriod.print(_out, lookupStrings[3], _level + 1);
        }
        if (signatureTimestampDelay != null) {
            signatureTimestampDelay.print(_out, lookupStrings[5], _level + 1);
        }
        indent(_out, _level);
        _out.println("");
    }

}
