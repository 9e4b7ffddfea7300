/*
 * Holds an ASN.1 SEQUENCE of three parts and converts it to and from BER with the ASN1 runtime:
 * two required GeneralName values, service then ident, followed by an optional OCTET STRING,
 * authInfo. decode reads the fields in that order from a buffer bounded by the sequence length.
 * encode writes them in reverse into a buffer that is filled back to front, so the bytes still
 * come out as service, ident, authInfo. Both directions throw Asn1MissingRequiredException when
 * service or ident is missing, and the error and print labels come from string constants built
 * once in the static initializer.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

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

import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;

public class SvceAuthInfo extends Asn1Type {

    private static final long serialVersionUID = 55L;
    public GeneralName service;
    public GeneralName ident;
    /**
     * Optional field: null means the OCTET STRING is absent, and encode then writes nothing for
     * it.
     */
    public Asn1OctetString authInfo;

    /**
     * Starts with all three fields null through init(), so the instance cannot encode until
     * service and ident are set.
     */
    public SvceAuthInfo() {
        init();
    }

    public SvceAuthInfo(GeneralName service_, GeneralName ident_, Asn1OctetString authInfo_) {
        service = service_;
        ident = ident_;
        authInfo = authInfo_;
    }

    /**
     * authInfo stays null, so the encoded sequence carries only the two GeneralName values.
     */
    public SvceAuthInfo(GeneralName service_, GeneralName ident_) {
        service = service_;
        ident = ident_;
    }

    /**
     * Wraps the raw bytes in a new Asn1OctetString, so encode and print handle this field the same
     * way for every constructor.
     */
    public SvceAuthInfo(GeneralName service_, GeneralName ident_, byte[] authInfo_) {
        service = service_;
        ident = ident_;
        authInfo = new Asn1OctetString(authInfo_);
    }



    /**
     * decode calls this before reading, so values from an earlier decode never carry over into a
     * new result.
     */
    public void init() {
        service = null;
        ident = null;
        authInfo = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer all, boolean expl, int implicitLen) throws Asn1Exception, IOException {
        int implLen = 0;
        // With explicit tagging, the SEQUENCE tag and length are read from the buffer here;
        // otherwise the caller has already consumed the tag and passes the content length as
        // implicitLen.
        if (expl) {
            try {
                implLen = matchTag(all, Asn1Tag.SEQUENCE);
            } catch (Asn1Exception e) {
                throw e;
            }
        } else {
            implLen = implicitLen;
        }
        init();
        // The context counts bytes against implLen, so expired() reports the end of this sequence
        // rather than the end of the whole buffer.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(all, implLen);
        // l is never filled before the GeneralName decodes, so they receive zero; because they are
        // told the tag is explicit, they read their own tag and length.
        IntHolder l = new IntHolder();
        Asn1Tag nextTag;

        // An empty sequence fails at this point, because service is required.
        if (!context.expired()) {

            nextTag = all.peekTag();
            try {
                // Accepts the nine context-specific tags [0] to [8] that a GeneralName choice may
                // start with. Here 128 is the context class and 32 marks the constructed form,
                // which is used for [0], [3], [4] and [5]; the other five tags are primitive. Any
                // other tag means service is absent.
                if (nextTag.equals((short) 128, (short) 32, 0) || (nextTag.equals((short) 128, (short) 0, 1)) || (nextTag.equals((short) 128, (short) 0, 2)) || (nextTag.equals((short) 128, (short) 32, 3)) || (nextTag.equals((short) 128, (short) 32, 4)) || (nextTag.equals((short) 128, (short) 32, 5)) || (nextTag.equals((short) 128, (short) 0, 6)) || (nextTag.equals((short) 128, (short) 0, 7)) || (nextTag.equals((short) 128, (short) 0, 8))) {

                    try {
                        service = new GeneralName();
                        service.decode(all, true, l.value);
                    } catch (Asn1Exception e) {
                        throw e;
                    }
                } else {
                    try {
                        throw new Asn1MissingRequiredException(all, _MISSING_SvceAuthInfo_SEQUENCE0);
                    } catch (Asn1Exception e) {
                        throw e;
                    }
                }
            } catch (Asn1Exception e) {
                throw e;
            }
        } else {
            try {
                throw new Asn1MissingRequiredException(all, _MISSING_SvceAuthInfo_SEQUENCE1);
            } catch (Asn1Exception e) {
                throw e;
            }
        }

        // ident follows the same rule as service: the sequence must not end here, and the next tag
        // must be one of the nine GeneralName tags.
        if (!context.expired()) {

            nextTag = all.peekTag();
            try {
                if (nextTag.equals((short) 128, (short) 32, 0) || (nextTag.equals((short) 128, (short) 0, 1)) || (nextTag.equals((short) 128, (short) 0, 2)) || (nextTag.equals((short) 128, (short) 32, 3)) || (nextTag.equals((short) 128, (short) 32, 4)) || (nextTag.equals((short) 128, (short) 32, 5)) || (nextTag.equals((short) 128, (short) 0, 6)) || (nextTag.equals((short) 128, (short) 0, 7)) || (nextTag.equals((short) 128, (short) 0, 8))) {

                    try {
                        ident = new GeneralName();
                        ident.decode(all, true, l.value);
                    } catch (Asn1Exception e) {
                        throw e;
                    }
                } else {
                    try {
                        throw new Asn1MissingRequiredException(all, _MISSING_SvceAuthInfo_SEQUENCE2);
                    } catch (Asn1Exception e) {
                        throw e;
                    }
                }
            } catch (Asn1Exception e) {
                throw e;
            }
        } else {
            try {
                throw new Asn1MissingRequiredException(all, _MISSING_SvceAuthInfo_SEQUENCE3);
            } catch (Asn1Exception e) {
                throw e;
            }
        }

        try {
            // Universal class, primitive form, tag 4 is OCTET STRING. If the next element has
            // another tag, or the sequence has ended, authInfo stays null from init().
            if (context.matchElemTag((short) 0, (short) 0, 4, l, false)) {
                authInfo = new Asn1OctetString();
                authInfo.decode(all, true, l.value);
            }
        } catch (Asn1Exception e) {
            throw e;
        }

        // A second OCTET STRING after authInfo is out of order and raises Asn1SeqOrderException.
        if (!context.expired()) {

            nextTag = all.peekTag();

            try {
                if (nextTag.equals((short) 0, (short) 0, 4)) {
                    throw new Asn1SeqOrderException();
                }
            } catch (Asn1Exception e) {
                throw e;
            }
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer reverse, boolean explTag) throws Asn1Exception {
        // The buffer fills from its end backward, so fields are encoded last to first and len sums
        // the byte count of each part. For example, authInfo at 5 bytes, ident at 8 and service at
        // 10 give a len of 23 before the SEQUENCE header.
        int len = 0;

        // An absent authInfo adds zero bytes; a missing ident or service throws before any
        // SEQUENCE header is written.
        if (authInfo != null) {
            len += authInfo.encode(reverse, true);
        }

        if (ident != null) {
            len += ident.encode(reverse, true);
        } else {
            try {
                throw new Asn1MissingRequiredException(_MISSING_SvceAuthInfo_VALUE3);
            } catch (Asn1Exception e) {
                throw e;
            }
        }
        if (service != null) {
            len += service.encode(reverse, true);
        } else {
            try {
                throw new Asn1MissingRequiredException(_MISSING_SvceAuthInfo_VALUE4);
            } catch (Asn1Exception e) {
                throw e;
            }
        }

        // When explTag is false, no SEQUENCE tag or length is written and len counts only the
        // field bytes, which leaves the tag to the caller.
        if (explTag) {
            len += reverse.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        }
        return len;
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level) {

        try {
            indent(_out, _level);
            _out.println(_varName + _MISSING_SvceAuthInfo_SEQUENCE5);
            if (service != null) {
                service.print(_out, _MISSING_SvceAuthInfo_SEQUENCE6, _level + 1);
            }
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
        try {
            if (ident != null) {
                ident.print(_out, _MISSING_SvceAuthInfo_SEQUENCE4, _level + 1);
            }
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
        try {
            if (authInfo != null) {
                authInfo.print(_out, _MISSING_SvceAuthInfo_SEQUENCE7, _level + 1);
            }
        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
        indent(_out, _level);
        _out.println("");
    }

    /**
     * Holds the label and message strings built below; each named constant takes one entry by
     * index.
     */
    private static final String[] strings;

    private static final String _MISSING_SvceAuthInfo_SEQUENCE3;
    private static final String _MISSING_SvceAuthInfo_SEQUENCE4;
    private static final String _MISSING_SvceAuthInfo_SEQUENCE5;
    private static final String _MISSING_SvceAuthInfo_SEQUENCE1;
    private static final String _MISSING_SvceAuthInfo_VALUE3;
    private static final String _MISSING_SvceAuthInfo_SEQUENCE2;
    private static final String _MISSING_SvceAuthInfo_VALUE4;
    private static final String _MISSING_SvceAuthInfo_SEQUENCE7;
    private static final String _MISSING_SvceAuthInfo_SEQUENCE6;
    private static final String _MISSING_SvceAuthInfo_SEQUENCE0;

    static {

        {
            // each entry is XOR-decoded with a repeating five-value key
            String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
            // Collects the processed entries in the same order as the input array.
            String[] temp = new String[10];

            // The value used for each char depends on its position modulo 5: positions 0, 5 and 10
            // use the first value, positions 1, 6 and 11 use the second, and so on.
            for (int i = 0; i < encoded.length; i++) {
                char[] c = encoded[i].toCharArray();
                for (int j = 0; j < c.length; j++) {
                    int key;
                    switch (j % 5) {
                        case 0:
                            key = 115;
                            break;
                        case 1:
                            key = 93;
                            break;
                        case 2:
                            key = 9;
                            break;
                        case 3:
                            key = 103;
                            break;
                        default:
                            key = 58;
                            break;
                    }
                    c[j] = (char) (c[j] ^ key);
                }
                // Interning makes equal results share a single String instance.
                temp[i] = new String(c).intern();
            }

            strings = temp;
            setKey(KeyHolder.DecodeKey);
        }
        // The constants map to array slots in an order unrelated to their names; for example,
        // SEQUENCE2 reads strings[0] and SEQUENCE0 reads strings[3].
        _MISSING_SvceAuthInfo_SEQUENCE3 = strings[2];
        _MISSING_SvceAuthInfo_SEQUENCE4 = strings[4];
        _MISSING_SvceAuthInfo_SEQUENCE5 = strings[5];
        _MISSING_SvceAuthInfo_SEQUENCE1 = strings[1];
        _MISSING_SvceAuthInfo_VALUE3 = strings[8];
        _MISSING_SvceAuthInfo_SEQUENCE2 = strings[0];
        _MISSING_SvceAuthInfo_VALUE4 = strings[9];
        _MISSING_SvceAuthInfo_SEQUENCE7 = strings[7];
        _MISSING_SvceAuthInfo_SEQUENCE6 = strings[6];
        _MISSING_SvceAuthInfo_SEQUENCE0 = strings[3];
    }
}
