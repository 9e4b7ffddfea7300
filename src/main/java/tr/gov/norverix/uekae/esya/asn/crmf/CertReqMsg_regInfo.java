/*
 * Holds a SEQUENCE OF AttributeTypeAndValue as a public array that must contain at least one
 * element. decode collects entries into a list until the enclosing length is used up, copies them
 * into a sized array and rejects an empty result. encode checks the same lower bound, writes the
 * entries from last to first so they come out in array order, and can wrap them in a SEQUENCE tag
 * and length. print dumps each entry under the variable name followed by its index.
 */
package tr.gov.norverix.uekae.esya.asn.crmf;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

import tr.gov.norverix.uekae.esya.asn.x509.AttributeTypeAndValue;

public class CertReqMsg_regInfo
    extends Asn1Type
{
    private static final long serialVersionUID = 55L;

    /**
     * Null after the no-argument constructor, so it must be assigned before getLength or encode is
     * called.
     */
    public AttributeTypeAndValue elements[];

    public CertReqMsg_regInfo () {
        elements = null;
    }

    /**
     * Creates numRecords empty slots. Each slot must be filled before encode, which calls encode
     * on every entry.
     */
    public CertReqMsg_regInfo (int numRecords)
    {
        elements = new AttributeTypeAndValue[numRecords];
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show up here.
     */
    public CertReqMsg_regInfo (AttributeTypeAndValue elements_[])
    {
        elements = elements_;
    }

    public int getLength () {
        return elements.length;
    }

    public void decode (Asn1BerDecodeBuffer __b, boolean explicit,
        int expTagNum)
        throws Asn1Exception, IOException
    {
        // The shared flag is read once, so every check in this call sees the same value.
        boolean skip = CertId.skip;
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

        // A list is used because the number of entries is known only when the context expires.
        LinkedList  l = new LinkedList ();
        __c = new Asn1BerDecodeContext (__b, __tlen);

        while (!__c.expired()) {
            AttributeTypeAndValue element = new AttributeTypeAndValue();
            // Each entry matches its own tag and length, since explicit is true.
            element.decode (__b, true, 0);
            l.add (element);
            // the shared flag stops after the first element
            if (skip) {
                break;
            }
        }
        // toArray fills an array sized exactly to the list.
        elements = new AttributeTypeAndValue[l.size()];
        l.toArray (elements);

        // An empty SEQUENCE OF violates the size constraint. The exception carries the count,
        // which is 0 here.
        if (elements.length < 1) {
            throw new Asn1ConsVioException (labels[0],
                elements.length);
        }

    } // decode

    public int encode (Asn1BerEncodeBuffer __b, boolean explicit)
        throws Asn1Exception
    {
        boolean skip = CertId.skip;
        int __r = 0;

        // The bound is checked before anything is written, so a failing call leaves the buffer
        // unchanged.
        if (elements.length < 1) {
            throw new Asn1ConsVioException (labels[1],
                elements.length);
        }
        // Writing back to front keeps array order in the output. With three entries, the loop
        // writes 2, 1, 0 and the encoding reads 0, 1, 2.
        for (int i = (elements.length - 1); i >= 0; i--) {
            __r += elements[i].encode (__b, true);
            if (skip) {
                break;
            }
        }

        if (explicit) {
            int __l = __r;
            __r += __b.encodeTagAndLength (Asn1Tag.SEQUENCE, __l);
        }

        return __r;
    } // encode

    public void print (PrintStream _out, String _varName, int _level)
    {
        boolean skip = CertId.skip;
        if (elements != null) {
            for (int i = 0; i < elements.length; i++) {
                String n = _varName + "" + i + "";
                // Entries print at the caller's level, without the extra indent used for SEQUENCE
                // parts.
                elements[i].print (_out, n, _level);
                if (skip) {
                    break;
                }
            }
        }
    } // print

    /**
     * Two names: index 0 goes with the decode size error and index 1 with the encode one.
     */
    private static final String[] labels;
    // decodes the obfuscated label strings
    static {
        String[] x = new String[2];

        {
        String t = "";
        char[] b = t.toCharArray();

        for (int i = 0; i < b.length; i++) {
            int c = b[i];
            int k = (i % 5);
            switch (k) {
              case 0:  c ^= 14; break;
              case 1:  c ^= 52; break;
              case 2:  c ^= 82; break;
              case 3:  c ^= 69; break;
              default: c ^= 73; break;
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
              case 0:  c ^= 14; break;
              case 1:  c ^= 52; break;
              case 2:  c ^= 82; break;
              case 3:  c ^= 69; break;
              default: c ^= 73; break;
            }
            b[i] = (char)c;
        }
        x[1] = (new String(b)).intern();
        }

        labels = x;

        setKey (KeyHolder.DecodeKey);
    }

}
