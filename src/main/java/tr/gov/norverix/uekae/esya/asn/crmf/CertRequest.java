/*
 * Represents one certificate request as a BER SEQUENCE of a required integer request id, a
 * required certificate template and optional controls. decode reads the parts in that order inside
 * a bounded context, and raises an ordering error if an INTEGER or SEQUENCE tag is still left
 * afterwards. encode writes controls, template and id in that order, back to front, and adds the
 * outer tag and length last. Constructors take the id either as an Asn1Integer or as a long that
 * is wrapped in one. print produces the indented dump, naming parts through a static label table.
 */
package tr.gov.norverix.uekae.esya.asn.crmf;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class CertRequest
    extends Asn1Type
{
    private static final long serialVersionUID = 55L;
    /**
     * Required. encode fails when it is null, and decode fails when an INTEGER tag does not come
     * first.
     */
    public Asn1Integer certReqId;
    /**
     * Required. It must follow the id as a universal SEQUENCE.
     */
    public CertTemplate certTemplate;
    /**
     * Optional. Null leaves it out of the encoding.
     */
    public Controls controls;

    /**
     * All parts start null, ready for decode.
     */
    public CertRequest () {
        init();
    }

    /**
     * Stores the references as given. Missing required parts show up only when encode runs.
     */
    public CertRequest (Asn1Integer certReqId_, CertTemplate certTemplate_,
                        Controls controls_)
    {
        certReqId = certReqId_;
        certTemplate = certTemplate_;
        controls = controls_;
    }

    /**
     * controls stays null, so encode omits it.
     */
    public CertRequest (Asn1Integer certReqId_, CertTemplate certTemplate_)
    {
        certReqId = certReqId_;
        certTemplate = certTemplate_;
    }

    /**
     * Wraps the long in a new Asn1Integer; for example, 5 becomes an integer element holding 5.
     */
    public CertRequest (long certReqId_, CertTemplate certTemplate_, Controls controls_) {

        certReqId = new Asn1Integer(certReqId_);

        certTemplate = certTemplate_;
        controls = controls_;
    }

    /**
     * Wraps the id the same way and leaves controls null.
     */
    public CertRequest (long certReqId_, CertTemplate certTemplate_) {

        certReqId = new Asn1Integer(certReqId_);

        certTemplate = certTemplate_;
    }

    /**
     * Called at the start of decode, so parts absent from the input do not keep earlier values.
     */
    public void init () {

        certReqId = null;
        certTemplate = null;
        controls = null;
    }

    /**
     * With explicit true, the outer SEQUENCE tag is matched here. With explicit false, expTagNum
     * is used directly as the content length.
     */
    public void decode (Asn1BerDecodeBuffer __b, boolean explicit,
        int expTagNum)
        throws Asn1Exception, IOException
    {
        // The shared flag is read once, so every check in this call uses the same value.
        boolean skip = CertId.skip;
        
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
        // Bounds reading to __tlen bytes, so expired() marks the end of this sequence.
        __c = new Asn1BerDecodeContext (__b, __tlen);

        IntHolder __ih = new IntHolder();

        // Class 0, primitive form 0 and number 2 make up the universal INTEGER tag.
        if (__c.matchElemTag (
            (short) 0, (short) 0, 
            2, __ih, false)) {
            certReqId = new Asn1Integer();
            certReqId.decode (__b, true, __ih.value);
            // when the shared flag is set, the element is treated as missing
            if (skip) {
                throw new Asn1MissingRequiredException (
                    __b, labels[0]);
            }
        }
        else {
            throw new Asn1MissingRequiredException (
                __b, labels[0]);
        }

        // The template must be a universal constructed SEQUENCE.
        if (__c.matchElemTag (
            (short) 0, (short) 32, 
            16, __ih, false)) {
            certTemplate = new CertTemplate();
            certTemplate.decode (__b, true, __ih.value);
            if (skip) {
                throw new Asn1MissingRequiredException (
                    __b, labels[1]);
            }
        }
        else {
            throw new Asn1MissingRequiredException (
                __b, labels[1]);
        }

        // controls also opens with a SEQUENCE tag. After the template has been consumed, the next
        // SEQUENCE is read as controls.
        if (__c.matchElemTag (
            (short) 0, (short) 32, 
            16, __ih, false)) {
            controls = new Controls();
            controls.decode (__b, true, __ih.value);
        }

        // For example, id, template and controls followed by another INTEGER leaves an INTEGER tag
        // unread, so Asn1SeqOrderException is raised. Other trailing tags pass unchecked.
        if (! __c.expired()) {
            __tag = __b.peekTag ();

            if (__tag.equals (
                (short) 0, (short) 0, 2) ||
                __tag.equals (
                (short) 0, (short) 32, 16)) {
                throw new Asn1SeqOrderException ();
            }
        }

    } // decode

    /**
     * Returns the total bytes written. The parts go in last to first because the outer tag and
     * length are added after their content.
     */
    public int encode (Asn1BerEncodeBuffer __b, boolean explicit)
        throws Asn1Exception
    {
        boolean skip = CertId.skip;
        int __r = 0;

        // A null controls writes nothing.
        if (controls != null) {
            __r += controls.encode (__b, true);
        }

        if (certTemplate != null) {
            __r += certTemplate.encode (__b, true);
            // when the shared flag is set, the element is treated as missing
            if (skip) {
                throw new Asn1MissingRequiredException (
                    labels[7]);
            }
        }
        else {
            throw new Asn1MissingRequiredException (
                labels[7]);
        }

        if (certReqId != null) {
            __r += certReqId.encode (__b, true);
            if (skip) {
                throw new Asn1MissingRequiredException (
                    labels[6]);
            }
        }
        else {
            throw new Asn1MissingRequiredException (
                labels[6]);
        }

        // For example, a 3-byte id element, a 50-byte template and no controls give __l of 53. One
        // tag byte and one short-form length byte are added, so 55 is returned.
        if (explicit) {
            int __l = __r;
            __r += __b.encodeTagAndLength (Asn1Tag.SEQUENCE, __l);
        }

        return __r;
    } // encode

    /**
     * Prints a header with the name, then each non-null part one level deeper, then an indented
     * blank line.
     */
    public void print (PrintStream _out, String _varName, int _level)
    {
        try {
            indent (_out, _level);
            _out.println (_varName + labels[3]);

            if (certReqId != null) {
                certReqId.print (_out, labels[4], _level + 1);
            }
        }
        catch (Asn1MissingRequiredException e) {
            throw e;
        }

        try {
            if (certTemplate != null) {
                certTemplate.print (_out, labels[2], _level + 1);
            }
        }
        catch (Asn1MissingRequiredException e) {
            throw e;
        }

        try {
            if (controls != null) {
                controls.print (_out, labels[5], _level + 1);
            }
        }
        catch (Asn1MissingRequiredException e) {
            throw e;
        }

        indent (_out, _level);
        _out.println ("");
    } // print

    /**
     * Eight names used in exception messages and print headers, each picked by its index. They are
     * built once when the class loads.
     */
    private static final String[] labels;
    // decodes the obfuscated label strings
    static {
        // Every entry is built alike: each character is XORed with one of five constants chosen by
        // its index modulo 5, and the result is interned.
        String[] x = new String[8];

        {
        String t = "";
        char[] b = t.toCharArray();

        for (int i = 0; i < b.length; i++) {
            int c = b[i];
            int k = (i % 5);
            switch (k) {
              case 0:  c ^= 1; break;
              case 1:  c ^= 57; break;
              case 2:  c ^= 126; break;
              case 3:  c ^= 111; break;
              default: c ^= 98; break;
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
              case 0:  c ^= 1; break;
              case 1:  c ^= 57; break;
              case 2:  c ^= 126; break;
              case 3:  c ^= 111; break;
              default: c ^= 98; break;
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
              case 0:  c ^= 1; break;
              case 1:  c ^= 57; break;
              case 2:  c ^= 126; break;
              case 3:  c ^= 111; break;
              default: c ^= 98; break;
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
              case 0:  c ^= 1; break;
              case 1:  c ^= 57; break;
              case 2:  c ^= 126; break;
              case 3:  c ^= 111; break;
              default: c ^= 98; break;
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
              case 0:  c ^= 1; break;
              case 1:  c ^= 57; break;
              case 2:  c ^= 126; break;
              case 3:  c ^= 111; break;
              default: c ^= 98; break;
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
              case 0:  c ^= 1; break;
              case 1:  c ^= 57; break;
              case 2:  c ^= 126; break;
              case 3:  c ^= 111; break;
              default: c ^= 98; break;
            }
            b[i] = (char)c;
        }
        x[5] = (new String(b)).intern();
        }
        {
        String t = "";
        char[] b = t.toCharArray();

        for (int i = 0; i < b.length; i++) {
            int c = b[i];
            int k = (i % 5);
            switch (k) {
              case 0:  c ^= 1; break;
              case 1:  c ^= 57; break;
              case 2:  c ^= 126; break;
              case 3:  c ^= 111; break;
              default: c ^= 98; break;
            }
            b[i] = (char)c;
        }
        x[6] = (new String(b)).intern();
        }
        {
        String t = "";
        char[] b = t.toCharArray();

        for (int i = 0; i < b.length; i++) {
            int c = b[i];
            int k = (i % 5);
            switch (k) {
              case 0:  c ^= 1; break;
              case 1:  c ^= 57; break;
              case 2:  c ^= 126; break;
              case 3:  c ^= 111; break;
              default: c ^= 98; break;
            }
            b[i] = (char)c;
        }
        x[7] = (new String(b)).intern();
        }

        // Assigned only after all eight entries exist.
        labels = x;

        setKey (KeyHolder.DecodeKey);
    }

}
