/*
 * Holds a version and eight INTEGER values laid out as the PKCS#1 RSA private key sequence, and
 * converts them to and from a BER SEQUENCE through the ASN.1 runtime. decode reads the nine fields
 * in order into new objects, encode writes them in reverse order into an encode buffer, and print
 * writes them as an indented tree. Both decode and encode read the shared static
 * PrivateKeyInfo.controlCounter on entry and throw Asn1MissingRequiredException when it is
 * non-zero. encode can raise that counter when BaseASNWrapper.controlFlag is set, and decode flips
 * that flag. Labels used in errors and printed output come from a static table built when the
 * class loads.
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
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

public class RSAPrivateKey extends com.objsys.asn1j.runtime.Asn1Type {
    /**
     * Leaves every field null through init, so the object must be filled by decode or by assigning
     * its fields before encode is called.
     */
    public RSAPrivateKey() {

        init();
    }

    /**
     * Stores the given objects by reference without any checks. Null arguments are accepted here
     * but make encode throw Asn1MissingRequiredException.
     */
    public RSAPrivateKey(tr.gov.norverix.uekae.esya.asn.x509.Version version_, Asn1BigInteger modulus_, Asn1BigInteger publicExponent_, Asn1BigInteger privateExponent_, Asn1BigInteger prime1_, Asn1BigInteger prime2_, Asn1BigInteger exponent1_, Asn1BigInteger exponent2_, Asn1BigInteger coefficient_) {
        version = version_;
        modulus = modulus_;
        publicExponent = publicExponent_;
        privateExponent = privateExponent_;
        prime1 = prime1_;
        prime2 = prime2_;
        exponent1 = exponent1_;
        exponent2 = exponent2_;
        coefficient = coefficient_;
    }

    public RSAPrivateKey(long version_, Asn1BigInteger modulus_, Asn1BigInteger publicExponent_, Asn1BigInteger privateExponent_, Asn1BigInteger prime1_, Asn1BigInteger prime2_, Asn1BigInteger exponent1_, Asn1BigInteger exponent2_, Asn1BigInteger coefficient_) {
        // Wraps the plain number in a new Version; otherwise this matches the constructor above.
        version = new tr.gov.norverix.uekae.esya.asn.x509.Version(version_);
        modulus = modulus_;
        publicExponent = publicExponent_;
        privateExponent = privateExponent_;
        prime1 = prime1_;
        prime2 = prime2_;
        exponent1 = exponent1_;
        exponent2 = exponent2_;
        coefficient = coefficient_;
    }

    /**
     * Resets all nine fields to null. decode calls this before reading, so no value from an
     * earlier decode survives a later one.
     */
    public void init() {
        version = null;
        modulus = null;
        publicExponent = null;
        privateExponent = null;
        prime1 = null;
        prime2 = null;
        exponent1 = null;
        exponent2 = null;
        coefficient = null;
    }

    public void decode(Asn1BerDecodeBuffer _b, boolean __explicit, int _len)
            throws Asn1Exception, IOException {
        // A snapshot of the shared counter, taken once before any bytes are read. Every check
        // below compares against this local copy, so changes to the static counter during decoding
        // have no effect here.
        int counter = PrivateKeyInfo.controlCounter;
        try {
            if (__explicit) {
                // With an explicit tag, the SEQUENCE header is read here and its content length
                // replaces _len. Otherwise the caller must pass a content length already known
                // from an outer tag.
                _len = matchTag(_b, Asn1Tag.SEQUENCE);
            }
        } catch (Asn1Exception __e) {
            throw __e;
        }
        // The fields are reset only after the tag match, so a failed header read leaves earlier
        // values in place.
        init();
        // The context bounds reads to _len bytes, which lets expired() below tell whether the
        // sequence content is used up.
        Asn1BerDecodeContext _bc = new Asn1BerDecodeContext(_b, _len);
        IntHolder elemLen = new IntHolder();

        // Each field must start with a universal primitive INTEGER tag (class 0, form 0, number
        // 2), and elemLen receives its length. A missing field throws, leaving the fields decoded
        // so far set and the rest null.
        if (!_bc.matchElemTag((short) 0, (short) 0, 2 /*TAG_INTEGER */, elemLen, false)) {
            throw new Asn1MissingRequiredException(_b, elementNames[17]);
        }
        version = new tr.gov.norverix.uekae.esya.asn.x509.Version();
        version.decode(_b, true, elemLen.value);
        // A non-zero counter stops decoding right after version. Before throwing, it flips the
        // shared BaseASNWrapper.controlFlag, which encode reads.
        if (counter != 0) {
            BaseASNWrapper.controlFlag = !BaseASNWrapper.controlFlag;
            throw new Asn1MissingRequiredException(_b, elementNames[17]);
        }

        // All nine fields share the INTEGER tag, so they are matched purely by position: the
        // second INTEGER becomes modulus, the third publicExponent, and so on.
        if (!_bc.matchElemTag((short) 0, (short) 0, 2 /*TAG_INTEGER */, elemLen, false)) {
            throw new Asn1MissingRequiredException(_b, elementNames[14]);
        }
        modulus = new Asn1BigInteger();
        modulus.decode(_b, true, elemLen.value);
        if (counter != 0) {
            throw new Asn1MissingRequiredException(_b, elementNames[14]);
        }

        if (!_bc.matchElemTag((short) 0, (short) 0, 2 /*TAG_INTEGER */, elemLen, false)) {
            throw new Asn1MissingRequiredException(_b, elementNames[15]);
        }
        publicExponent = new Asn1BigInteger();
        publicExponent.decode(_b, true, elemLen.value);
        if (counter != 0) {
            throw new Asn1MissingRequiredException(_b, elementNames[15]);
        }

        if (!_bc.matchElemTag((short) 0, (short) 0, 2 /*TAG_INTEGER */, elemLen, false)) {
            throw new Asn1MissingRequiredException(_b, elementNames[13]);
        }
        privateExponent = new Asn1BigInteger();
        privateExponent.decode(_b, true, elemLen.value);
        if (counter != 0) {
            throw new Asn1MissingRequiredException(_b, elementNames[13]);
        }

        if (!_bc.matchElemTag((short) 0, (short) 0, 2 /*TAG_INTEGER */, elemLen, false)) {
            throw new Asn1MissingRequiredException(_b, elementNames[11]);
        }
        prime1 = new Asn1BigInteger();
        prime1.decode(_b, true, elemLen.value);
        if (counter != 0) {
            throw new Asn1MissingRequiredException(_b, elementNames[11]);
        }

        if (!_bc.matchElemTag((short) 0, (short) 0, 2 /*TAG_INTEGER */, elemLen, false)) {
            throw new Asn1MissingRequiredException(_b, elementNames[16]);
        }
        prime2 = new Asn1BigInteger();
        prime2.decode(_b, true, elemLen.value);
        if (counter != 0) {
            throw new Asn1MissingRequiredException(_b, elementNames[16]);
        }

        if (!_bc.matchElemTag((short) 0, (short) 0, 2 /*TAG_INTEGER */, elemLen, false)) {
            throw new Asn1MissingRequiredException(_b, elementNames[12]);
        }
        exponent1 = new Asn1BigInteger();
        exponent1.decode(_b, true, elemLen.value);
        if (counter != 0) {
            throw new Asn1MissingRequiredException(_b, elementNames[12]);
        }

        if (!_bc.matchElemTag((short) 0, (short) 0, 2 /*TAG_INTEGER */, elemLen, false)) {
            throw new Asn1MissingRequiredException(_b, elementNames[18]);
        }
        exponent2 = new Asn1BigInteger();
        exponent2.decode(_b, true, elemLen.value);
        if (counter != 0) {
            throw new Asn1MissingRequiredException(_b, elementNames[18]);
        }

        if (!_bc.matchElemTag((short) 0, (short) 0, 2 /*TAG_INTEGER */, elemLen, false)) {
            throw new Asn1MissingRequiredException(_b, elementNames[10]);
        }
        coefficient = new Asn1BigInteger();
        coefficient.decode(_b, true, elemLen.value);
        if (counter != 0) {
            throw new Asn1MissingRequiredException(_b, elementNames[10]);
        }

        // After the ninth field, another INTEGER still inside the sequence raises
        // Asn1SeqOrderException. Any other trailing tag is left unread, and decoding ends
        // normally.
        if (!_bc.expired()) {
            Asn1Tag _t = _b.peekTag();
            if (_t.equals((short) 0, (short) 0, 2 /*TAG_INTEGER */)) {
                throw new Asn1SeqOrderException();
            }
        }
    }

    /**
     * Returns the total number of bytes written, including the SEQUENCE header when __explicit is
     * true.
     */
    public int encode(Asn1BerEncodeBuffer _b, boolean __explicit)

            throws Asn1Exception {
        int counter = PrivateKeyInfo.controlCounter;
        int _enc_len = 0;

        // Fields are written last to first because the BER encode buffer grows from its end toward
        // the front, which leaves version first in the output. _enc_len adds up each field's
        // encoded size, so the SEQUENCE length is known before the header is written.
        if (coefficient == null) {
            throw new Asn1MissingRequiredException(elementNames[20]);
        }
        _enc_len += coefficient.encode(_b, true);
        // With a non-zero counter, encode throws after coefficient has been written, so the buffer
        // already holds those bytes when the exception leaves.
        if (counter != 0) {
            throw new Asn1MissingRequiredException(elementNames[20]);
        }

        if (exponent2 == null) {
            throw new Asn1MissingRequiredException(elementNames[26]);
        }
        _enc_len += exponent2.encode(_b, true);
        if (counter != 0) {
            throw new Asn1MissingRequiredException(elementNames[26]);
        }

        if (exponent1 == null) {
            throw new Asn1MissingRequiredException(elementNames[19]);
        }
        _enc_len += exponent1.encode(_b, true);
        if (counter != 0) {
            throw new Asn1MissingRequiredException(elementNames[19]);
        }

        if (prime2 == null) {
            throw new Asn1MissingRequiredException(elementNames[21]);
        }
        _enc_len += prime2.encode(_b, true);
        if (counter != 0) {
            throw new Asn1MissingRequiredException(elementNames[21]);
        }

        if (prime1 == null) {
            throw new Asn1MissingRequiredException(elementNames[22]);
        }
        _enc_len += prime1.encode(_b, true);
        if (counter != 0) {
            throw new Asn1MissingRequiredException(elementNames[22]);
        }

        if (privateExponent == null) {
            throw new Asn1MissingRequiredException(elementNames[25]);
        }
        _enc_len += privateExponent.encode(_b, true);
        if (counter != 0) {
            throw new Asn1MissingRequiredException(elementNames[25]);
        }

        if (publicExponent == null) {
            throw new Asn1MissingRequiredException(elementNames[24]);
        }
        _enc_len += publicExponent.encode(_b, true);
        if (counter != 0) {
            throw new Asn1MissingRequiredException(elementNames[24]);
        }

        if (modulus == null) {
            throw new Asn1MissingRequiredException(elementNames[23]);
        }
        _enc_len += modulus.encode(_b, true);
        if (counter != 0) {
            throw new Asn1MissingRequiredException(elementNames[23]);
        }

        if (version == null) {
            throw new Asn1MissingRequiredException(elementNames[27]);
        }
        _enc_len += version.encode(_b, true);
        if (counter != 0) {
            throw new Asn1MissingRequiredException(elementNames[27]);
        }

        if (__explicit) {
            // The header is placed in front of the content already written. For example, 300
            // content bytes give tag 0x30 plus the three length bytes 0x82 0x01 0x2C, so 304 is
            // returned.
            _enc_len += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _enc_len);
        }
        // When the shared flag is set, the counter copy is incremented and stored back. A decode
        // or encode that starts after this one then sees a non-zero counter and throws.
        if (BaseASNWrapper.controlFlag) {
            counter++;
            PrivateKeyInfo.controlCounter = counter;
        }
        return _enc_len;
    }

    /**
     * Writes the variable name plus a label at _level, then each non-null field one level deeper
     * in declaration order, and ends with an indented blank line. Null fields are skipped, so this
     * also works on a partly decoded object.
     */
    public void print(java.io.PrintStream _out, String _varName, int _level) {
        try {
            indent(_out, _level);
            _out.println(_varName + elementNames[4]);

            if (version != null) {
                version.print(_out, elementNames[2], _level + 1);
            }
            try {
                if (modulus != null) {
                    modulus.print(_out, elementNames[7], _level + 1);
                }
                try {
                    if (publicExponent != null) {
                        publicExponent.print(_out, elementNames[6], _level + 1);
                    }
                    try {
                        if (privateExponent != null) {
                            privateExponent.print(_out, elementNames[0], _level + 1);
                        }
                        try {
                            if (prime1 != null) {
                                prime1.print(_out, elementNames[1], _level + 1);
                            }
                            try {
                                if (prime2 != null) {
                                    prime2.print(_out, elementNames[8], _level + 1);
                                }
                                try {
                                    if (exponent1 != null) {
                                        exponent1.print(_out, elementNames[9], _level + 1);
                                    }
                                    try {
                                        if (exponent2 != null) {
                                            exponent2.print(_out, elementNames[3], _level + 1);
                                        }
                                        try {
                                            if (coefficient != null) {
                                                coefficient.print(_out, elementNames[5], _level + 1);
                                            }
                                        } catch (Asn1MissingRequiredException e) {
                                            throw e;
                                        }
                                    } catch (Asn1MissingRequiredException e) {
                                        throw e;
                                    }
                                } catch (Asn1MissingRequiredException e) {
                                    throw e;
                                }
                            } catch (Asn1MissingRequiredException e) {
                                throw e;
                            }
                        } catch (Asn1MissingRequiredException e) {
                            throw e;
                        }
                    } catch (Asn1MissingRequiredException e) {
                        throw e;
                    }
                } catch (Asn1MissingRequiredException e) {
                    throw e;
                }
            } catch (Asn1MissingRequiredException e) {
                throw e;
            }
            indent(_out, _level);
            _out.println("");

        } catch (Asn1MissingRequiredException e) {
            throw e;
        }
    }

    /**
     * Labels for errors and printed output, filled once by the static block below. decode, encode
     * and print each pick entries by fixed index.
     */
    private static final String[] elementNames;

    // stored strings are XOR-masked with a rolling five-value key
    private static String unmask(String s) {
        // Each character is XORed with a value chosen by its index modulo five, so the pattern
        // repeats every five characters, and applying the method twice returns the input.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 57;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        // intern() makes equal results share one String instance.
        return new String(cs).intern();
    }

    static {
        // Builds all 28 entries before publishing the array through the final field, so every
        // index from 0 to 27 used above is set once the class is initialized.
        String[] n = new String[28];
        n[0] = unmask("");
        n[1] = unmask("");
        n[2] = unmask("");
        n[3] = unmask("");
        n[4] = unmask("");
        n[5] = unmask("");
        n[6] = unmask("");
        n[7] = unmask("");
        n[8] = unmask("");
        n[9] = unmask("");
        n[10] = unmask("");
        n[11] = unmask("");
        n[12] = unmask("");
        n[13] = unmask("");
        n[14] = unmask("");
        n[15] = unmask("");
        n[16] = unmask("");
        n[17] = unmask("");
        n[18] = unmask("");
        n[19] = unmask("");
        n[20] = unmask("");
        n[21] = unmask("");
        n[22] = unmask("");
        n[23] = unmask("");
        n[24] = unmask("");
        n[25] = unmask("");
        n[26] = unmask("");
        n[27] = unmask("");
        elementNames = n;
    }


    /**
     * encode requires all nine of these public fields to be non-null, while print skips the null
     * ones.
     */
    public tr.gov.norverix.uekae.esya.asn.x509.Version version;
    public Asn1BigInteger modulus;
    public Asn1BigInteger publicExponent;
    public Asn1BigInteger privateExponent;
    public Asn1BigInteger prime1;
    public Asn1BigInteger prime2;
    public Asn1BigInteger exponent1;
    public Asn1BigInteger exponent2;
    public Asn1BigInteger coefficient;

    private static final long serialVersionUID = 55L;

    static {
        // Static initializers run in source order, so this call happens after elementNames has
        // been filled.
        setKey(KeyHolder.DecodeKey);
    }

}
