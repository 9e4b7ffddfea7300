/*
 * Represents a certificate request message as a BER SEQUENCE of three parts: a required
 * certificate request, an optional proof-of-possession value and an optional list of registration
 * attributes. decode reads the parts in that order from a bounded context, hands each to the
 * nested type's own decode, and treats a further SEQUENCE tag after them as an ordering error.
 * encode works back to front, writing the last part first and the outer tag and length last, so
 * the parts come out in order. print walks the same parts for an indented dump. A static label
 * table supplies the element names used in errors and output.
 */
package tr.gov.norverix.uekae.esya.asn.crmf;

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

public class CertReqMsg
    extends Asn1Type
{
    private static final long serialVersionUID = 55L;
    /**
     * Required part. decode fails when its SEQUENCE tag does not come first, and encode fails when
     * it is null.
     */
    public CertRequest certReq;
    /**
     * Optional. decode fills it only when the next tag is context-specific constructed [0] to [3];
     * otherwise it stays null.
     */
    public ProofOfPossession pop;
    /**
     * Optional. Null means the attribute list is left out of the encoding.
     */
    public CertReqMsg_regInfo regInfo;

    /**
     * Starts with every part null, which is the state decode expects to fill.
     */
    public CertReqMsg () {
        init();
    }

    /**
     * Stores the given references without checks. A null request is reported only when encode
     * runs.
     */
    public CertReqMsg (CertRequest certReq_, ProofOfPossession pop_,
                       CertReqMsg_regInfo regInfo_)
    {
        certReq = certReq_;
        pop = pop_;
        regInfo = regInfo_;
    }

    /**
     * Leaves the two optional parts null, so encode omits them.
     */
    public CertReqMsg (CertRequest certReq_)
    {
        this.certReq = certReq_;
    }


    /**
     * decode calls this before reading. Optional parts missing from the input therefore do not
     * keep values from an earlier decode of the same object.
     */
    public void init () {

        certReq = null;
        pop = null;
        regInfo = null;
    }

    /**
     * With explicit true, the SEQUENCE tag is matched here and its length bounds the content. With
     * explicit false, the caller has already consumed the tag and expTagNum is taken as the
     * content length.
     */
    public void decode (Asn1BerDecodeBuffer __b, boolean explicit,
        int expTagNum)
        throws Asn1Exception, IOException
    {
        Asn1Tag __tag;
        Asn1BerDecodeContext __c;
        int __tlen = -1;

        if (explicit) {
            try {
                __tlen = matchTag (__b, Asn1Tag.SEQUENCE);
            } catch (Asn1Exception __e) {
                throw __e;
            }
        }
        else {
            __tlen = expTagNum;
        }

        init ();
        // The context limits reading to __tlen bytes, so expired() reports the end of this
        // sequence rather than the end of the whole buffer.
        __c = new Asn1BerDecodeContext (__b, __tlen);

        IntHolder __ih = new IntHolder();

        // Class 0 with form 32 and number 16 is the universal constructed SEQUENCE tag that opens
        // the request.
        if (__c.matchElemTag (
            (short) 0, (short) 32, 
            16, __ih, false)) {
            certReq = new CertRequest();
            certReq.decode (__b, true, __ih.value);
            // when the shared flag is set, the element is treated as missing
            if (CertId.skip) {
                throw new Asn1MissingRequiredException (
                    __b, labels[1]);
            }
        }
        else {
            throw new Asn1MissingRequiredException (
                __b, labels[1]);
        }

        // The tag is only peeked, so when it is not [0] to [3] the bytes stay in place for the
        // regInfo check below. Class 128 is context-specific and 32 marks a constructed encoding.
        if (! __c.expired()) {
            __tag = __b.peekTag ();

            if (__tag.equals (
                (short) 128, (short) 32, 0) ||
                __tag.equals (
                (short) 128, (short) 32, 1) ||
                __tag.equals (
                (short) 128, (short) 32, 2) ||
                __tag.equals (
                (short) 128, (short) 32, 3) ) {
                pop = new ProofOfPossession();
                pop.decode (__b, true, __ih.value);
            }
        }

        // regInfo also opens with a universal SEQUENCE tag. Since the request has already been
        // consumed, a SEQUENCE here is taken as the attribute list.
        if (__c.matchElemTag (
            (short) 0, (short) 32, 
            16, __ih, false)) {
            regInfo = new CertReqMsg_regInfo();
            regInfo.decode (__b, true, __ih.value);
        }

        // Once all parts are read, a remaining SEQUENCE tag can only be a repeated or misplaced
        // part, so it raises Asn1SeqOrderException. Other trailing tags are not examined.
        if (! __c.expired()) {
            __tag = __b.peekTag ();

            if (__tag.equals (
                (short) 0, (short) 32, 16)) {
                throw new Asn1SeqOrderException ();
            }
        }

    } // decode

    /**
     * Returns the number of bytes added to the buffer, children included.
     */
    public int encode (Asn1BerEncodeBuffer __b, boolean explicit)
        throws Asn1Exception
    {
        int __r = 0;

        // Optional parts that are null add nothing and leave __r unchanged.
        if (regInfo != null) {
            __r += regInfo.encode (__b, true);
        }

        if (pop != null) {
            __r += pop.encode (__b, true);
        }

        if (certReq != null) {
            __r += certReq.encode (__b, true);
            // when the shared flag is set, the element is treated as missing
            if (CertId.skip) {
                throw new Asn1MissingRequiredException (
                    labels[0]);
            }
        }
        else {
            throw new Asn1MissingRequiredException (
                labels[0]);
        }

        // The outer tag and length go in after the content because __l must be known first. For
        // example, 40 content bytes take one tag byte and one short-form length byte, so 42 is
        // returned.
        if (explicit) {
            int __l = __r;
            __r += __b.encodeTagAndLength (Asn1Tag.SEQUENCE, __l);
        }

        return __r;
    } // encode

    /**
     * Prints the name header, then each non-null part one level deeper, then an indented blank
     * line. Null optional parts are skipped without output.
     */
    public void print (PrintStream _out, String _varName, int _level)
    {
        try {
            indent (_out, _level);
            _out.println (_varName + labels[5]);

            if (certReq != null) {
                certReq.print (_out, labels[4], _level + 1);
            }
        }
        catch (Asn1MissingRequiredException e) {
            throw e;
        }

        try {
            if (pop != null) {
                pop.print (_out, labels[2], _level + 1);
            }
        }
        catch (Asn1MissingRequiredException e) {
            throw e;
        }

        try {
            if (regInfo != null) {
                regInfo.print (_out, labels[3], _level + 1);
            }
        }
        catch (Asn1MissingRequiredException e) {
            throw e;
        }

        indent (_out, _level);
        _out.println ("");
    } // print

    /**
     * Element names indexed by position, used in exception messages and print headers. They are
     * built once when the class loads.
     */
    private static final String[] labels;
    // decodes the obfuscated label strings
    static {
        // Each of the six entries is built the same way: every character is XORed with one of five
        // constants chosen by its index modulo 5, and the resulting string is interned.
        String[] x = new String[6];

        {
        String t = "";
        char[] b = t.toCharArray();

        for (int i = 0; i < b.length; i++) {
            int c = b[i];
            int k = (i % 5);
            switch (k) {
              case 0:  c ^= 124; break;
              case 1:  c ^= 120; break;
              case 2:  c ^= 114; break;
              case 3:  c ^= 65; break;
              default: c ^= 6; break;
            }
            b[i] = (char)c;
        }
        x[0] = (new String(b)).intern();
        }
        {
        String t = "";
        char[] b = t.toCharArray();

        for (int i = 0; i < b.length; i++) {
            int c = b[i];
            int k = (i % 5);
            switch (k) {
              case 0:  c ^= 124; break;
              case 1:  c ^= 120; break;
              case 2:  c ^= 114; break;
              case 3:  c ^= 65; break;
              default: c ^= 6; break;
            }
            b[i] = (char)c;
        }
        x[1] = (new String(b)).intern();
        }
        {
        String t = "";
        char[] b = t.toCharArray();

        for (int i = 0; i < b.length; i++) {
            int c = b[i];
            int k = (i % 5);
            switch (k) {
              case 0:  c ^= 124; break;
              case 1:  c ^= 120; break;
              case 2:  c ^= 114; break;
              case 3:  c ^= 65; break;
              default: c ^= 6; break;
            }
            b[i] = (char)c;
        }
        x[2] = (new String(b)).intern();
        }
        {
        String t = "";
        char[] b = t.toCharArray();

        for (int i = 0; i < b.length; i++) {
            int c = b[i];
            int k = (i % 5);
            switch (k) {
              case 0:  c ^= 124; break;
              case 1:  c ^= 120; break;
              case 2:  c ^= 114; break;
              case 3:  c ^= 65; break;
              default: c ^= 6; break;
            }
            b[i] = (char)c;
        }
        x[3] = (new String(b)).intern();
        }
        {
        String t = "";
        char[] b = t.toCharArray();

        for (int i = 0; i < b.length; i++) {
            int c = b[i];
            int k = (i % 5);
            switch (k) {
              case 0:  c ^= 124; break;
              case 1:  c ^= 120; break;
              case 2:  c ^= 114; break;
              case 3:  c ^= 65; break;
              default: c ^= 6; break;
            }
            b[i] = (char)c;
        }
        x[4] = (new String(b)).intern();
        }
        {
        String t = "";
        char[] b = t.toCharArray();

        for (int i = 0; i < b.length; i++) {
            int c = b[i];
            int k = (i % 5);
            switch (k) {
              case 0:  c ^= 124; break;
              case 1:  c ^= 120; break;
              case 2:  c ^= 114; break;
              case 3:  c ^= 65; break;
              default: c ^= 6; break;
            }
            b[i] = (char)c;
        }
        x[5] = (new String(b)).intern();
        }

        // Published to the static field only after all six entries are built.
        labels = x;

        setKey (KeyHolder.DecodeKey);
    }

}
