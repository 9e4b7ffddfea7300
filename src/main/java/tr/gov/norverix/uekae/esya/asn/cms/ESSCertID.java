/*
 * Encodes and decodes, with BER, a SEQUENCE holding a required universal OCTET STRING certHash
 * followed by an optional IssuerSerial SEQUENCE. decode clears the fields with init, then reads
 * both elements in order inside a length-bounded context and rejects repeated or misordered tags.
 * encode writes issuerSerial before certHash into the buffer, then the outer header. Both
 * directions also check the shared static CMSVersion.flag. Messages and print labels come from
 * decodedStrings, built once at class load.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class ESSCertID extends Asn1Type
{
  public ESSCertID () 
  {
    init();
  }

  public ESSCertID (Asn1OctetString certHash_, IssuerSerial issuerSerial_)
  {
    certHash = certHash_;
    issuerSerial = issuerSerial_;
  }

  public ESSCertID (Asn1OctetString certHash_)
  {
    certHash = certHash_;
  }

  /**
   * Wraps the hash bytes in a new Asn1OctetString; issuerSerial_ may be null, and encode then
   * omits it.
   */
  public ESSCertID (byte[] certHash_, IssuerSerial issuerSerial_)
  {
    certHash = new Asn1OctetString(certHash_);
    issuerSerial = issuerSerial_;
  }

  public ESSCertID (byte[] certHash_)
  {
    certHash = new Asn1OctetString(certHash_);
  }

  public void init ()
  {
    certHash = null;
    issuerSerial = null;
  }

  @Override
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
    throws Asn1Exception, IOException
  {
    int decodeLength;

    // With explicit set, the SEQUENCE tag is read here and its length bounds the context;
    // otherwise the caller supplies the length it already read.
    if (explicit) {
      try {
        decodeLength = matchTag(buffer, Asn1Tag.SEQUENCE);
      } catch (Asn1Exception ae) {
        throw ae;
      }
    } else {
      decodeLength = implicitLength;
    }

    init();

    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, decodeLength);

    IntHolder intHolder = new IntHolder();
    Asn1Tag tag;

    try {

      /* decode OctetString */

      if (context.matchElemTag((short)0x00,
                               (short)0x00,
                               4,
                               intHolder,
                               false)) {
        // Neither element has a context wrapper, so the tag tests only peek and each nested decode
        // reads its own universal tag.
        certHash = new Asn1OctetString();
        certHash.decode(buffer, true, intHolder.value);
      } else {
        throw new Asn1MissingRequiredException(buffer, decodedStrings[0]);
      }

      /* a non-zero CMSVersion.flag makes the element count as missing */
      if (CMSVersion.flag != 0)
        throw new Asn1MissingRequiredException(buffer, decodedStrings[0]);

      /* decode IssuerSerial */

      if (context.matchElemTag((short)0x00,
                               (short)0x20,
                               16,
                               intHolder,
                               false)) {
        issuerSerial = new IssuerSerial();
        issuerSerial.decode(buffer, true, intHolder.value);
      }

      // Leftover bytes starting with another OCTET STRING or SEQUENCE tag mean an element came out
      // of order; other tags are left unread.
      if (!context.expired()) {
        tag = buffer.peekTag();
        if ((tag.equals((short)0x00, (short)0x00, 4)) ||
            (tag.equals((short)0x00, (short)0x20, 16)))
          throw new Asn1SeqOrderException();
      }

      // When the outer length is -9999, an end-of-contents marker follows the elements and is
      // consumed here, so the buffer ends after this SEQUENCE.
      if ((explicit) && (decodeLength == -9999))
        matchTag(buffer, Asn1Tag.EOC);
    } catch (Asn1Exception ae) {
      throw ae;
    }
  }

  @Override
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    int elemLength = 0;
    int seqLength = 0;

    // Each element's encode includes its own tag, so seqLength is just their sum. A 20-byte hash
    // alone adds 22 bytes (tag, length, content); with explicit true the 2-byte SEQUENCE header
    // makes 24.
    if (issuerSerial != null) {
      elemLength = issuerSerial.
        encode(buffer, true);

      seqLength += elemLength;
    }

    if (certHash != null) {
      elemLength = certHash.
        encode(buffer, true);

      seqLength += elemLength;

      /* a non-zero CMSVersion.flag makes the element count as missing */
      if (CMSVersion.flag != 0)
        throw new Asn1MissingRequiredException(decodedStrings[1]);
    } else {
      throw new Asn1MissingRequiredException(decodedStrings[1]);
    }

    if (explicit)
      seqLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, seqLength);

    return seqLength;
  }

  /* (non-Javadoc)
   * @see com.objsys.asn1j.runtime.Asn1Type#print(java.io.PrintStream, java.lang.String, int)
   */
  @Override
  public void print(PrintStream _out, String _varName, int _level)
  {
    // Prints a header line, then certHash and issuerSerial one level deeper when non-null, then an
    // empty line at the original level.
    try
      {
        indent(_out, _level);
        _out.println(_varName + decodedStrings[3]);

        if (certHash != null) {
          certHash.print(_out, decodedStrings[2], _level + 1);
        }

        if (issuerSerial != null) {
          issuerSerial.print(_out, decodedStrings[4], _level + 1);
        }

        indent(_out, _level);
        _out.println("");
      }
    catch (Asn1MissingRequiredException e)
      {
        throw e;
      }

  }

  /**
   * encode requires certHash to be non-null; issuerSerial may stay null.
   */
  public Asn1OctetString certHash;
  public IssuerSerial issuerSerial ;

  private static final long serialVersionUID = 55L;
  private static final String [] decodedStrings;
  static {
    final String [] initStrings = 
    	{
			"FK~guxk+}oqh~m*q's|fzpc`i.\u007fQPtbn$tguxlir", 
			"_`kSU{il&rz\'v~P{~aafySh9pfqWIpzp{{t", 
			"_u~jje6][PUW",
			"BUnfu{t&RWS\'\u007fskekp}~:TQRM\u007f\u007fP~ooy`Rsxf|`", 
			" UkrujtSudsr !(ci~ibg(PfzaZ&_`kU!(lq.vtu~*YS$_OIFhF\"Dkz"
		};
    String [] strings = initStrings;
    	{
			// Each character is XORed with one of five masks chosen by its position modulo 5, and
			// the result is interned back into the same array.
			for(int i = 0; i< strings.length; i++)
			{
				char[] tmp = strings[i].toCharArray();
				for(int j = 0; j < tmp.length; j++)
				{
					int mask = 0;
					switch(j%5)
					{
					 case 0: mask = 56; break;
					 case 1: mask = 2; break;
					 case 2: mask = 37; break;
					 case 3: mask = 35; break;
					 default: mask = 9;
					}
					tmp[j] ^= mask;
				}
				strings[i] = new String(tmp).intern();
			}
	
		setKey(KeyHolder.DecodeKey);
	}
    	
    decodedStrings = strings;
  }
}
