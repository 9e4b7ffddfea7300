/*
 * Holds an RSA public key as an ASN.1 SEQUENCE of two INTEGERs, modulus then publicExponent, and
 * converts it to and from BER through the runtime's Asn1Type contract. decode clears both fields
 * with init, reads them in that fixed order from a context bounded by the sequence length, and
 * rejects a missing member. encode writes them back last-first because the encode buffer fills
 * from its end. Both methods read the static PrivateKeyInfo.flowFlag, and a non-zero value makes
 * them throw as if a member were missing. print and the exception messages take their labels from
 * lookupStrings, which the static initializer builds when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.pkcs1pkcs8;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class RSAPublicKey extends Asn1Type {
    private static final long serialVersionUID = 0x37L;

    /**
     * Both members are required by encode, and a null one makes it throw; the no-argument
     * constructor leaves both null until decode or the caller sets them.
     */
    public Asn1BigInteger modulus;
    public Asn1BigInteger publicExponent;


    public RSAPublicKey() {
        init();
    }

    /**
     * Stores the given references as they are, with no null check, so a null only surfaces when
     * encode runs.
     */
    public RSAPublicKey(Asn1BigInteger modulus_, Asn1BigInteger publicExponent_) {
        modulus = modulus_;
        publicExponent = publicExponent_;
    }

    public void init() {
        modulus = null;
        publicExponent = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer decBuf,
                       boolean elemDef, int explicitLength) throws Asn1Exception, IOException {
        int flowFlag = PrivateKeyInfo.flowFlag;
        int emdl = 0;
        // With elemDef true the SEQUENCE tag is read from the buffer and its content length taken
        // from it; otherwise the caller has already consumed the tag and passes the length in
        // explicitLength.
        if (elemDef) {
            try {
                emdl = this.matchTag(decBuf, Asn1Tag.SEQUENCE);
            } catch (Asn1Exception ex) {
                throw ex;
            }
        } else {
            emdl = explicitLength;
        }

        // Clearing first means a failed decode cannot leave a member from an earlier call mixed
        // with new data.
        init();

        // The context stops element matching at the end of the sequence content, so a short
        // sequence reports a member as absent rather than reading past it.
        Asn1BerDecodeContext dcontext = new Asn1BerDecodeContext(decBuf, emdl);

        boolean flag;
        IntHolder elmLen = new IntHolder();
        try {
            // Matches a universal primitive tag 2 (INTEGER); when it matches, the value is decoded
            // using the length already held in elmLen.
            flag = dcontext.matchElemTag((short) 0, (short) 0, 2, elmLen, false);
            if (flag) {
                modulus = new Asn1BigInteger();
                modulus.decode(decBuf, true, elmLen.value);
            }
            // Absence is an error here, and the same exception is raised when flowFlag is
            // non-zero, even after the value decoded.
            if (!flag || flowFlag != 0) {
                throw new Asn1MissingRequiredException(decBuf, lookupStrings[3]);
            }
        } catch (Asn1Exception ex) {
            throw ex;
        }
        try {
            // Second INTEGER with the same rules; the order is fixed, so a sequence holding only
            // one INTEGER fails here with the exponent reported missing.
            flag = dcontext.matchElemTag((short) 0, (short) 0, 2, elmLen, false);
            if (flag) {
                publicExponent = new Asn1BigInteger();
                publicExponent.decode(decBuf, true, elmLen.value);
            }
            if (!flag || flowFlag != 0) {
                throw new Asn1MissingRequiredException(decBuf, lookupStrings[2]);
            }
        } catch (Asn1Exception ex) {
            throw ex;
        }

        // A third INTEGER left in the content means more members than this type has and is
        // reported as an order error; any other trailing tag is not rejected here.
        if (!dcontext.expired()) {
            Asn1Tag next = decBuf.peekTag();
            try {
                if (next.equals((short) 0, (short) 0, 2)) {
                    throw new Asn1SeqOrderException();
                }
            } catch (Asn1Exception ex) {
                throw ex;
            }
        }

    }

    @Override
    public int encode(Asn1BerEncodeBuffer encBuf, boolean xEncode) throws Asn1Exception {
        int flowFlag = PrivateKeyInfo.flowFlag;
        int __l = 0;

        // The buffer grows toward its start, so the last member is written first; __l sums the
        // bytes each part adds.
        if (publicExponent != null) {
            __l += publicExponent.encode(encBuf, true);
        }
        if (publicExponent == null || flowFlag != 0) {
            try {
                throw new Asn1MissingRequiredException(lookupStrings[0]);
            } catch (Asn1Exception ex) {
                throw ex;
            }
        }
        if (modulus != null) {
            __l += modulus.encode(encBuf, true);
        }
        if (modulus == null || flowFlag != 0) {
            try {
                throw new Asn1MissingRequiredException(lookupStrings[1]);
            } catch (Asn1Exception ex) {
                throw ex;
            }
        }

        // xEncode adds the SEQUENCE tag and total content length; a caller that applies its own
        // implicit tag passes false and gets only the contents.
        if (xEncode) {
            __l += encBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, __l);
        }

        return __l;
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        try {
            indent(_out, _level);
            // Prints a header line, then each non-null member one level deeper, then an indented
            // closing line.
            _out.println(_varName + lookupStrings[6]);
            if (modulus != null) {
                modulus.print(_out, lookupStrings[4], _level + 1);
            }
        } catch (Asn1MissingRequiredException ex) {
            throw ex;
        }

        try {
            if (publicExponent != null) {
                publicExponent.print(_out, lookupStrings[5], _level + 1);
            }
        } catch (Asn1MissingRequiredException ex) {
            throw ex;
        }

        indent(_out, _level);
        _out.println("");
    }

    /**
     * Seven labels: slots 0 to 3 name members in the missing-member errors, and slots 4 to 6 are
     * used by print.
     */
    private static final String[] lookupStrings;

    // Decodes the string table, then hands the runtime its key
    static {
        // Each pass XORs value's characters with a mask chosen by position mod 5, interns the
        // result, stores it at index, then advances step and index by one; step starts at -1 so
        // the default case fills slot 0, and the pass with step 5 fills slot 6 and ends the loop.
        String[] strings = new String[7];
        int index = 0;
        String value = "";
        int step = -1;
        do {
            int current = step;
            char[] chars = value.toCharArray();
            int length = chars.length;
            int pos = 0;
            while (pos < length) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 56;
                        break;

                    case 1:
                        mask = 62;
                        break;

                    case 2:
                        mask = 20;
                        break;

                    case 3:
                        mask = 14;
                        break;

                    default:
                        mask = 125;
                        break;
                }

                chars[pos] = (char) (chars[pos] ^ mask);
                pos++;
            }
            value = new String(chars).intern();
            switch (current) {
                default:
                    strings[index] = value;
                    index = 1;
                    value = "";
                    step = 0;
                    break;

                case 0:
                    strings[index] = value;
                    index = 2;
                    value = "";
                    step = 1;
                    break;

                case 1:
                    strings[index] = value;
                    index = 3;
                    value = "";
                    step = 2;
                    break;

                case 2:
                    strings[index] = value;
                    index = 4;
                    value = "";
                    step = 3;
                    break;

                case 3:
                    strings[index] = value;
                    index = 5;
                    value = "";
                    step = 4;
                    break;

                case 4:
                    strings[index] = value;
                    index = 6;
                    value = "";
                    step = 5;
                    break;

                case 5:
                    strings[index] = value;
                    break;
            }
            if (current == 5) {
                break;
            }
        } while (true);
        lookupStrings = strings;
        // Runs only after lookupStrings is assigned, so the table is complete before
        // KeyHolder.DecodeKey is passed to Asn1Type.setKey.
        Asn1Type.setKey(KeyHolder.DecodeKey);
    }
}
