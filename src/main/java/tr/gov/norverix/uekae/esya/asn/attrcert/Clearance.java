/*
 * Holds a clearance value as an ASN.1 SEQUENCE and converts it to and from BER. The SEQUENCE has a
 * required object identifier, an optional bit-string class list and an optional SET of security
 * categories. decode reads the three elements in that order from a decode context bounded by the
 * sequence length. encode writes them back through a buffer that grows toward its front, so it
 * visits them in reverse and adds the outer SEQUENCE header last. print walks the same fields for
 * a readable dump, and the static label table supplies the names used by print and by the
 * missing-field exceptions.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

public class Clearance
    extends Asn1Type
{
  private static final long serialVersionUID = 55L;
    /**
     * policyId is the only required member: decode throws when it is absent, and encode refuses to
     * write without it.
     */
    public Asn1ObjectIdentifier policyId;
    public ClassList classList;
    public _SetOfSecurityCategory securityCategories;

    public Clearance()
    {
        init();
    }

    public Clearance(Asn1ObjectIdentifier policyId_,
                     ClassList classList_,
                     _SetOfSecurityCategory securityCategories_)
    {
        policyId = policyId_;
        classList = classList_;
        securityCategories = securityCategories_;
    }
    /**
     * Only policyId is set here; classList and securityCategories stay null by field default, so
     * encode and print treat them as absent.
     */
    public Clearance(Asn1ObjectIdentifier policyId_) 
      {
        policyId=policyId_;
      }
    /**
     * The int array holds the object identifier arcs, which are wrapped into a new
     * Asn1ObjectIdentifier; the one-argument form below does the same and leaves the optional
     * fields null.
     */
    public Clearance(int policyId_[], ClassList classList_, _SetOfSecurityCategory securityCategories_) {
        policyId = new Asn1ObjectIdentifier(policyId_);
        classList = classList_;
        securityCategories = securityCategories_;
      }
    public Clearance(int policyId_[]) 
      {
        policyId=new Asn1ObjectIdentifier(policyId_);
      }
    /**
     * decode calls this before reading, so a reused instance keeps no fields from an earlier
     * decode.
     */
    public void init()
    {
        policyId = null;
        classList = null;
        securityCategories = null;
    }

    public void decode(Asn1BerDecodeBuffer _b,
                       boolean explicit, int my_limit) throws Asn1Exception, java.io.IOException
    {
        int totalLimit;

        try {
             // With explicit set, the SEQUENCE tag is read here and its length becomes the limit;
             // otherwise the caller has already read the tag and passes the length in my_limit.
             totalLimit = explicit ? matchTag (_b, Asn1Tag.SEQUENCE) : my_limit;
          }
        catch (Asn1Exception ex) {
            throw ex;
          }

        init () ;
        Asn1BerDecodeContext _bc = new Asn1BerDecodeContext (_b, totalLimit) ;
        IntHolder elmtLen = new IntHolder();

        try {
             // Universal primitive tag 6 is OBJECT IDENTIFIER and must come first; if it does not
             // match, the decode fails with labels[4] naming the missing field.
             if (_bc.matchElemTag ((short)0, (short)0, 6, elmtLen, false)) {
                 policyId = new Asn1ObjectIdentifier();
                 policyId.decode(_b, true, elmtLen.value);
                }
               else
                {
                  throw new Asn1MissingRequiredException(_b, labels[4]);
                }
          }
        catch (Asn1Exception ex) {
            throw ex;
          }

        try {
             // Universal primitive tag 3 is BIT STRING; when the next element is not one,
             // classList stays null and decoding moves on to the categories.
             if (_bc.matchElemTag ((short)0, (short)0, 3, elmtLen, false)) {
                 classList = new ClassList();
                 classList.decode(_b, true, elmtLen.value);
                }
          }
        catch (Asn1Exception ex) {
            throw ex;
          }

        try {
             // Universal constructed tag 17 is SET; it is tried only after the class list, so
             // fields are accepted only in schema order.
             if (_bc.matchElemTag ((short)0, (short)32, 17, elmtLen, false)) {
                 securityCategories = new _SetOfSecurityCategory();
                 securityCategories.decode(_b, true, elmtLen.value);
                }
          }
        catch (Asn1Exception ex) {
            throw ex;
          }

        // If bytes remain and the next tag is one of the three already handled, that element is
        // out of order or repeated (for example a second OBJECT IDENTIFIER), and decoding fails;
        // any other trailing tag is not rejected here.
        if (!_bc.expired()) {
            Asn1Tag elmtTag = _b.peekTag ();

            try {
                 if (elmtTag.equals ((short)0, (short)0, 6) ||
                  elmtTag.equals ((short)0, (short)0, 3) ||
                  elmtTag.equals ((short)0, (short)32, 17))
                {
                throw new Asn1SeqOrderException();
                }
              }
            catch (Asn1Exception ex) {
                throw ex;
              }
          }
    }

    public int encode(Asn1BerEncodeBuffer _b,boolean explicit) throws Asn1Exception
    {
        int size = 0;
        // Fields are written last to first because each encode places its bytes in front of what
        // the buffer already holds; the byte counts returned are summed into size.
        if(securityCategories!=null)
            size+=securityCategories.encode(_b,true);
        if(classList!=null)
            size+=classList.encode(_b,true);
        try {
            
            if (policyId != null) {
                size += policyId.encode(_b, true);
            }
            else 
            {
                throw new Asn1MissingRequiredException (labels[5]);
            }
        }
        catch (Asn1Exception ex) {
            throw ex;
        }
        // Example: a 6-byte OID element with no optional fields gives size 6, and the SEQUENCE tag
        // and one-byte length add 2, for a return value of 8.
        if(explicit) size += _b.encodeTagAndLength (Asn1Tag.SEQUENCE, size);
        return size;
    }

    public void print(java.io.PrintStream _out, String _varName, int _level)
    {
        indent(_out, _level);
        // Prints the name with labels[3], then each non-null field one level deeper under
        // labels[0] to labels[2], and closes with an empty line at the outer level.
        _out.println(_varName + labels[3]);
        if (policyId != null) {
            policyId.print (_out, labels[0] , _level+1);
        }
        if (classList != null) {
            classList.print (_out, labels[1] , _level+1);
        }
        if (securityCategories != null) {
            securityCategories.print (_out, labels[2] , _level+1);
        }
        indent(_out, _level);
        _out.println("");
    }

      /**
       * Filled once by the static block; indexes 0 to 3 are print labels, and 4 and 5 name the
       * missing field in the decode and encode exceptions.
       */
      private static final String[] labels;

      static {
          final String[] encoded = { "", "", "", "", "", "" };
          final String[] decoded = new String[6];
          for (int index = 0; index < encoded.length; index++) {
              final char[] chars = encoded[index].toCharArray();
              int pos = 0;
              // each character is XORed with a key that repeats every five characters
              while (pos < chars.length) {
                  chars[pos] = (char)(((pos % 5 != 0) ? ((pos % 5 != 1) ? ((pos % 5 != 2) ? ((pos % 5 != 3) ? 44 : 54) : 36) : 91) : 84) ^ chars[pos]);
                  pos++;
              }
              // Each label is interned, so equal labels share one String instance.
              decoded[index] = new String(chars).intern();
          }
          labels = decoded;
          setKey(KeyHolder.DecodeKey);
      }
}
