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

public class SecretBag extends Asn1Type {

  private static final long serialVersionUID = 55L;

  public Asn1ObjectIdentifier secretTypeId;
  public Asn1OpenType secretValue;

  public SecretBag() { 
    init();
  }

  public SecretBag(Asn1ObjectIdentifier secretTypeId_,
                   Asn1OpenType secretValue_) {
    secretTypeId = secretTypeId_;
    secretValue = secretValue_;

  }

  public SecretBag(int[] secretTypeId_,
                   Asn1OpenType secretValue_) {
    secretTypeId = new Asn1ObjectIdentifier (secretTypeId_);
    secretValue = secretValue_;

  }

  public void init() {
    secretTypeId = null;
    secretValue = null;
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

      // Decode secretTypeId of type Asn1ObjectIdentifier.
      if (context.matchElemTag ((short)0, (short)0, 6, dlen, false)) {
       {
        secretTypeId = new Asn1ObjectIdentifier ();
        secretTypeId.decode (__b, true, dlen.value);
      if (bypass) throw new Asn1MissingRequiredException (__b, labels[5]);
      }
      } else throw new Asn1MissingRequiredException (__b, labels[5]);

      // Decode secretValue of type Asn1OpenType.
      if (context.matchElemTag ((short)128, (short)32, 0, dlen, true)) {
       {
        secretValue = new Asn1OpenType ();
        secretValue.decode (__b, true, 0);
        // -9999 marks an indefinite length
        if (dlen.value == -9999) {
          matchTag (__b, Asn1Tag.EOC);
          if (bypass) throw new Asn1MissingRequiredException (__b);
        }
      }
      } else throw new Asn1MissingRequiredException (__b);

      if (!context.expired ()) {
        Asn1Tag __t = __b.peekTag ();
        if (__t.equals ((short)0, (short)0, 6)) {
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
      if (secretValue != null) {
        dlen = secretValue.encode (__b, true);

        dlen += __b.encodeTagAndLength ((short)128, (short)32, 0, dlen);
        __r += dlen - 0;
      } else
        throw new Asn1MissingRequiredException (labels[0]);
      if (bypass) throw new Asn1MissingRequiredException (labels[0]);

      if (secretTypeId != null) {
        dlen = secretTypeId.encode (__b, true);
        __r += dlen;

      } else
        throw new Asn1MissingRequiredException (labels[1]);
      if (bypass) throw new Asn1MissingRequiredException (labels[1]);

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
      strm.println (varName + labels[3]);

   {
      if (secretTypeId != null)
        secretTypeId.print (strm, labels[2], indent + 1);
    }


   {
      if (secretValue != null)
        secretValue.print (strm, labels[4], indent + 1);
    }

      indent (strm, indent);
      strm.println ("");
  }

  private static final String[] labels;
  static {
    // Labels are stored XOR-encoded with a repeating five-char key.
    String[] encoded = { "", "", "", "", "", "" };
    char[] key = { 104, 56, 78, 33, 78 };
    String[] labelarr = new String[6];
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
