package tr.gov.norverix.uekae.esya.asn.pkcs12;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

public class SafeBag extends Asn1Type {

  private static final long serialVersionUID = 55L;

  public Asn1ObjectIdentifier bagId;
  public Asn1OpenType bagValue;
  public _SetOfPKCS12Attribute bagAttributes;

  public SafeBag() { 
    init();
  }

  public SafeBag(Asn1ObjectIdentifier bagId_,
                 Asn1OpenType bagValue_,
                 _SetOfPKCS12Attribute bagAttributes_) {
    bagId = bagId_;
    bagValue = bagValue_;
    bagAttributes = bagAttributes_;
  }

  public SafeBag(Asn1ObjectIdentifier bagId_,
                 Asn1OpenType bagValue_) {
    bagId = bagId_;
    bagValue = bagValue_;

  }

  public SafeBag(int[] bagId_,
                 Asn1OpenType bagValue_,
                 _SetOfPKCS12Attribute bagAttributes_) {
    bagId = new Asn1ObjectIdentifier (bagId_);
    bagValue = bagValue_;
    bagAttributes = bagAttributes_;
  }

  public SafeBag(int[] bagId_,
                 Asn1OpenType bagValue_) {
    bagId = new Asn1ObjectIdentifier (bagId_);
    bagValue = bagValue_;

  }

  public void init() {
    bagId = null;
    bagValue = null;
    bagAttributes = null;
  }

  /**
   * Decode this SEQUENCE from a BER decode buffer.
   * @param __b Buffer to decode from.
   * @param __explicit Whether the outer SEQUENCE tag is present.
   * @param __len Length used when the tag is implicit.
   * @return Nothing.
   */
  @Override
  public void 
  decode(Asn1BerDecodeBuffer __b, boolean __explicit, int __len)

    throws Asn1Exception, IOException
  {
    boolean bypass = (PKCS12Attribute.bypassFlag != 0);
    int tlen;

    if (__explicit) {
      tlen = matchTag (__b, Asn1Tag.SEQUENCE);
    } else tlen = __len;
    {
      init ();

      Asn1BerDecodeContext context = new Asn1BerDecodeContext (__b, tlen);
      IntHolder dlen = new IntHolder ();

      // Decode bagId of type Asn1ObjectIdentifier.
      if (context.matchElemTag ((short)0, (short)0, 6, dlen, false)) {
       {
        bagId = new Asn1ObjectIdentifier ();
        bagId.decode (__b, true, dlen.value);
      // With the flag set, toggle the wrapper flag and fail as missing.
      if (bypass) {
        BaseASNWrapper.flag = !BaseASNWrapper.flag;
        throw new Asn1MissingRequiredException (__b, labels[6]);
      }
      }
      } else throw new Asn1MissingRequiredException (__b, labels[6]);

      // Decode bagValue of type Asn1OpenType.
      if (context.matchElemTag ((short)128, (short)32, 0, dlen, true)) {
       {
        bagValue = new Asn1OpenType ();
        bagValue.decode (__b, true, 0);
        // -9999 marks an indefinite length
        if (dlen.value == -9999) {
          matchTag (__b, Asn1Tag.EOC);
          if (bypass) throw new Asn1MissingRequiredException (__b);
        }
      }
      } else throw new Asn1MissingRequiredException (__b);

      // Decode bagAttributes of type _SetOfPKCS12Attribute.
      if (context.matchElemTag ((short)0, (short)32, 17, dlen, false)) {
       {
        bagAttributes = new _SetOfPKCS12Attribute ();
        bagAttributes.decode (__b, true, dlen.value);
      }
      } 

      if (!context.expired ()) {
        Asn1Tag __t = __b.peekTag ();
        if (__t.equals ((short)0, (short)0, 6) ||
            __t.equals ((short)0, (short)32, 17)) {
          throw new Asn1SeqOrderException ();
        }
      }
      if (__explicit && tlen == -9999) 
        matchTag (__b, Asn1Tag.EOC);
    }
  }

  /**
   * Encode this SEQUENCE into a BER encode buffer.
   * @return Number of bytes written.
   */
  @Override
  public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
    throws Asn1Exception {
    boolean bypass = (PKCS12Attribute.bypassFlag != 0);
    int __r = 0;
    int __l, dlen;

    {
      if (bagAttributes != null) {
        __r += bagAttributes.encode(__b, true);
      }

      if (bagValue != null) {
        dlen = bagValue.encode (__b, true);

        dlen += __b.encodeTagAndLength ((short)128, (short)32, 0, dlen);
        __r += dlen - 0;
      } else
        throw new Asn1MissingRequiredException (labels[4]);
      if (bypass) throw new Asn1MissingRequiredException (labels[4]);

      if (bagId != null) {
        dlen = bagId.encode (__b, true);
        __r += dlen;

      } else
        throw new Asn1MissingRequiredException (labels[5]);
      if (bypass) throw new Asn1MissingRequiredException (labels[5]);

      if (__explicit) {
        __l = __b.encodeTagAndLength (Asn1Tag.SEQUENCE, __r);
        __r += __l;
      }

      return __r;
    }
  }

  /**
   * Internal utility method for printing/display primitive field information.
   * @param strm PrintStream to write (print) to.
   * @param varName Name of the variable for this primitive instance.
   * @param indent Indentation value for primitive field level (used for
   *        nested types).
   * @return Nothing.
   */
  @Override
  public void print (PrintStream strm, String varName, int indent)
  {
      indent (strm, indent);
      strm.println (varName + labels[2]);

   {
      if (bagId != null)
        bagId.print (strm, labels[0], indent + 1);
    }


   {
      if (bagValue != null)
        bagValue.print (strm, labels[3], indent + 1);
    }


   {
      if (bagAttributes != null)
        bagAttributes.print (strm, labels[1], indent + 1);
    }

      indent (strm, indent);
      strm.println ("");
  }

  private static final String[] labels;
  static {
    // Labels are stored XOR-encoded with a repeating five-char key.
    String[] encoded = { "", "", "", "", "", "", "" };
    char[] key = { 31, 114, 30, 109, 28 };
    String[] labelarr = new String[7];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int k = 0; k < chars.length; k++) {
        chars[k] = (char) (chars[k] ^ key[k % 5]);
      }
      labelarr[n] = new String(chars).intern();
    }
    labels = labelarr;
    setKey (KeyHolder.DecodeKey);
  }

}
