/*
 * Converts a SEQUENCE made of a required certs list and an optional policies list to and from
 * ASN.1 BER buffers. Both elements use the universal constructed SEQUENCE tag (16), so decode
 * assigns them by position only: the first SEQUENCE is certs and the next is policies. encode
 * writes policies before certs, because the buffer is filled back to front, and refuses a null
 * certs. After certs is handled, both decode and encode also check the static
 * CMSVersion.controlFlag, so that shared state affects every instance.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class SigningCertificate
    extends Asn1Type
{

    private static final long serialVersionUID = 55L;

    /**
     * Required: encode throws while this is null.
     */
    public _SeqOfESSCertID certs;
    /**
     * Optional; null leaves it out of the encoding.
     */
    public _SeqOfPolicyInformation policies;

    /**
     * Index 1 follows the variable name, 3 labels certs, 2 labels policies, 4 goes with the decode
     * missing-element error and 0 with the encode one.
     */
    private static final String[] printLabels;

    static {
        printLabels = new String[] {
            unmask(""), unmask(""), unmask(""), unmask(""), unmask("")
        };
        setKey(KeyHolder.DecodeKey);
    }

    // label strings are stored XOR-masked with a repeating five-value key
    private static String unmask(String masked)
    {
        // Character i is XORed with key[i % 5], so the key repeats every five characters.
        char[] key = {86, 23, 84, 16, 73};
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    public SigningCertificate()
    {
        init();
    }

    public SigningCertificate(_SeqOfESSCertID certs_, _SeqOfPolicyInformation policies_)
    {
        certs = certs_;
        policies = policies_;
    }

    /**
     * Leaves policies at its default null, so encoding writes certs alone.
     */
    public SigningCertificate(_SeqOfESSCertID certs_)
    {
        certs = certs_;
    }

    public void init()
    {
        certs = null;
        policies = null;
    }

    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _len)
        throws Asn1Exception, IOException
    {
        try {
            if (_explicit)
                _len = matchTag(_b, Asn1Tag.SEQUENCE);
        }
        catch (Asn1Exception _e) {
            throw _e;
        }

        // Resets both fields so nothing from an earlier decode remains if policies is absent.
        init();
        Asn1BerDecodeContext _c = new Asn1BerDecodeContext(_b, _len);
        IntHolder _siz = new IntHolder();

        try {
            // Class 0 with form 0x20 and number 16 is a constructed universal SEQUENCE; the child
            // is decoded with that length, with its own header treated as explicit.
            if (_c.matchElemTag((short)0x0, (short)0x20, 16, _siz, false)) {
                certs = new _SeqOfESSCertID();
                certs.decode(_b, true, _siz.value);
                // a non-zero shared control flag also reports the element as missing
                if (CMSVersion.controlFlag != 0)
                    throw new Asn1MissingRequiredException(_b, printLabels[4]);
            }
            else {
                // Anything other than a SEQUENCE at the start means the required certs element is
                // missing.
                throw new Asn1MissingRequiredException(_b, printLabels[4]);
            }
        }
        catch (Asn1Exception _e) {
            throw _e;
        }

        try {
            // This uses the same tag as certs, so any SEQUENCE that follows certs is taken as
            // policies.
            if (_c.matchElemTag((short)0x0, (short)0x20, 16, _siz, false)) {
                policies = new _SeqOfPolicyInformation();
                policies.decode(_b, true, _siz.value);
            }
        }
        catch (Asn1Exception _e) {
            throw _e;
        }

        // a further SEQUENCE element at this point is out of order
        if (!_c.expired()) {
            Asn1Tag _t = _b.peekTag();
            // A third SEQUENCE has no slot left, so it is reported as an ordering error instead of
            // being skipped.
            if (_t.equals((short)0x0, (short)0x20, 16))
                throw new Asn1SeqOrderException();
        }

        try {
            if (_explicit) {
                // A length of -9999 from the outer matchTag means the content is closed by an
                // end-of-contents tag, which is consumed here so the buffer ends up after this
                // value.
                if (_len == -9999)
                    matchTag(_b, Asn1Tag.EOC);
            }
        }
        catch (Asn1Exception _e) {
            throw _e;
        }
    }

    //------------------------------------
    // encoder
    //------------------------------------
    /**
     Encode data to stream
     */
    public int encode(Asn1BerEncodeBuffer _b, boolean explicit)
        throws Asn1Exception
    {
        // Sums content bytes only, until the optional SEQUENCE header is added below.
        int _enclen = 0;

        if (policies != null) {
            _enclen += policies.encode(_b, true);
        }

        if (certs != null) {
            // certs is written after policies, so in the reversed buffer it comes first, matching
            // the order that decode expects.
            _enclen += certs.encode(_b, true);
            // a non-zero shared control flag also reports the element as missing
            if (CMSVersion.controlFlag != 0)
                throw new Asn1MissingRequiredException(printLabels[0]);
        }
        else {
            throw new Asn1MissingRequiredException(printLabels[0]);
        }

        if (explicit) {
            // The header length covers both lists; for example 40 bytes of certs and 20 of
            // policies give a length of 60.
            _enclen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _enclen);
        }

        return _enclen;
    }

    /**
     * Prints the header at _level and each non-null list at _level + 1, then a closing line.
     */
    public void print(PrintStream _out, String _varName, int _level)
    {
        try {
            indent(_out, _level);
            _out.println(_varName + printLabels[1]);
            if (this.certs != null) {
                this.certs.print(_out, printLabels[3], _level + 1);
            }
        }
        catch (Asn1MissingRequiredException _e) {
            throw _e;
        }
        try {
            if (this.policies != null) {
                this.policies.print(_out, printLabels[2], _level + 1);
            }
        }
        catch (Asn1MissingRequiredException _e) {
            throw _e;
        }
        indent(_out, _level);
        _out.println("");
    }
}
