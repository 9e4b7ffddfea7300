/*
 * Holds a holder description as an ASN.1 SEQUENCE of three optional, implicitly tagged elements.
 * They are an issuer-and-serial identifier under context tag [0], general names under [1] and
 * object digest information under [2]. decode matches each context tag in turn, has the nested
 * type read its contents without its own tag, and checks that it consumed exactly the declared
 * length. encode writes the same elements in reverse, because the buffer grows toward its front,
 * and wraps each in its context tag before adding the optional outer SEQUENCE header. print dumps
 * whichever fields are set, using the static label table.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import tr.gov.norverix.uekae.esya.asn.x509.GeneralNames;

public class Holder
    extends Asn1Type
{
  private static final long serialVersionUID = 55L;
    /**
     * All three fields are optional; a Holder with none set still encodes, as an empty SEQUENCE
     * that takes two bytes when explicit is true.
     */
    public IssuerSerial baseCertificateID;
    public GeneralNames entityName;
    public ObjectDigestInfo objectDigestInfo;

    public Holder()
    {
        init();
    }

    public Holder(IssuerSerial baseCertificateID_,
                  GeneralNames entityName_,
                  ObjectDigestInfo objectDigestInfo_)
    {
        baseCertificateID = baseCertificateID_;
        entityName = entityName_;
        objectDigestInfo = objectDigestInfo_;
    }

    /**
     * Called by the no-argument constructor and at the start of decode, so fields absent from the
     * input end up null instead of keeping earlier values.
     */
    public void init()
    {
        baseCertificateID = null;
        entityName = null;
        objectDigestInfo = null;
    }

    public void decode(Asn1BerDecodeBuffer _b,
                       boolean explicit, int my_limit) throws Asn1Exception, java.io.IOException
    {
        int totalLimit;

        try {
             // With explicit set, the SEQUENCE tag is consumed here and its length bounds the
             // context; otherwise my_limit supplies that length.
             totalLimit = explicit ? matchTag (_b, Asn1Tag.SEQUENCE) : my_limit;
          }
        catch (Asn1Exception ex) {
            throw ex;
          }

        init () ;
        Asn1BerDecodeContext _bc = new Asn1BerDecodeContext (_b, totalLimit) ;
        IntHolder elmtLen = new IntHolder();

        // a length of -9999 marks an indefinite-length encoding
        try {
             // Class 128 is context-specific and form 32 is constructed, so this matches [0]; the
             // inner decode gets explicit false because the context tag replaces the element's own
             // SEQUENCE tag.
             if (_bc.matchElemTag ((short)128, (short)32, 0, elmtLen, true)) {
                 int pos = _b.getByteCount ();
                 baseCertificateID = new IssuerSerial();
                 baseCertificateID.decode (_b, false, elmtLen.value);

                 // The byte count must advance by exactly the declared length, unless that length
                 // was indefinite; for example, a declared length of 20 that consumes 18 bytes
                 // fails.
                 if (((_b.getByteCount () - pos) != elmtLen.value) &&
                      (elmtLen.value != -9999))
                      {
                        throw new Asn1InvalidLengthException ();
                      }
                }
           }
        catch (Asn1Exception ex) {
            throw ex;
          }

        try {
             // Same pattern for [1]; it is tried only after [0], so the elements are accepted only
             // in this order.
             if (_bc.matchElemTag ((short)128, (short)32, 1, elmtLen, true)) {
                 int pos = _b.getByteCount ();
                 entityName = new GeneralNames();
                 entityName.decode (_b, false, elmtLen.value);

                 if (((_b.getByteCount () - pos) != elmtLen.value) &&
                      (elmtLen.value != -9999))
                      {
                        throw new Asn1InvalidLengthException ();
                      }
                }
           }
        catch (Asn1Exception ex) {
            throw ex;
          }

        try {
             // Same pattern for [2], the last element, tried after [0] and [1].
             if (_bc.matchElemTag ((short)128, (short)32, 2, elmtLen, true)) {
                 int pos = _b.getByteCount ();
                 objectDigestInfo = new ObjectDigestInfo();
                 objectDigestInfo.decode (_b, false, elmtLen.value);

                 if (((_b.getByteCount () - pos) != elmtLen.value) &&
                      (elmtLen.value != -9999))
                      {
                        throw new Asn1InvalidLengthException ();
                      }
                }
           }
        catch (Asn1Exception ex) {
            throw ex;
          }

        // A leftover [0], [1] or [2] tag means an element came out of order or twice, so decoding
        // fails; any other trailing tag is not rejected here.
        if (!_bc.expired()) {
            Asn1Tag elmtTag = _b.peekTag ();

            try {
                 if (elmtTag.equals ((short)128, (short)32, 0) ||
                  elmtTag.equals ((short)128, (short)32, 1) ||
                  elmtTag.equals ((short)128, (short)32, 2))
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
        // Written from last to first, since each write goes in front of earlier output; each body
        // is encoded without its own tag and then prefixed with its context tag.
        if(objectDigestInfo!=null)
        {
            int pos = objectDigestInfo.encode(_b,false);
            // Example: a 10-byte digest body gets one tag byte and a one-byte length, so size
            // grows by 12.
            size += pos + _b.encodeTagAndLength((short)128, (short)32, 2, pos);
        }
        if(entityName!=null)
        {
            int pos = entityName.encode(_b,false);
            size += pos + _b.encodeTagAndLength((short)128, (short)32, 1, pos);
        }
        if(baseCertificateID!=null)
        {
            int pos = baseCertificateID.encode(_b,false);
            size+= pos +_b.encodeTagAndLength((short)128, (short)32, 0, pos);
        }
        // With explicit false, only the element bytes are counted, and the caller writes whatever
        // tag surrounds them.
        if(explicit) size += _b.encodeTagAndLength (Asn1Tag.SEQUENCE, size);
        return size;
    }

    public void print(java.io.PrintStream _out, String _varName, int _level)
    {
        indent(_out, _level);
        // labels[0] heads the dump, and labels[1] to labels[3] name the three fields, each printed
        // one level deeper.
        _out.println(_varName + labels[0]);
        if (baseCertificateID != null) {
            baseCertificateID.print (_out, labels[1] , _level+1);
        }
        if (entityName != null) {
            entityName.print (_out, labels[2] , _level+1);
        }
        if (objectDigestInfo != null) {
            objectDigestInfo.print (_out, labels[3] , _level+1);
        }
        indent(_out, _level);
        _out.println("");
    }

      /**
       * Filled once by the static block at class load; in this class only print reads it.
       */
      private static final String[] labels;

      static {
          final String[] encoded = { "", "", "", "" };
          final String[] decoded = new String[4];
          for (int index = 0; index < encoded.length; index++) {
              final char[] chars = encoded[index].toCharArray();
              int pos = 0;
              // each character is XORed with a key that repeats every five characters
              while (pos < chars.length) {
                  chars[pos] = (char)(((pos % 5 != 0) ? ((pos % 5 != 1) ? ((pos % 5 != 2) ? ((pos % 5 != 3) ? 120 : 96) : 125) : 45) : 116) ^ chars[pos]);
                  pos++;
              }
              // Interning lets equal labels share a single String instance.
              decoded[index] = new String(chars).intern();
          }
          labels = decoded;
          setKey(KeyHolder.DecodeKey);
      }


}
