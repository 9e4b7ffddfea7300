/*
 * Encodes and decodes, with BER, a SEQUENCE of three elements: a universal-tagged
 * AlgorithmIdentifier, an optional octet string inside explicit context tag [0], and a required
 * octet string inside explicit context tag [2]. decode reads the elements front to back into the
 * public fields after init clears them. encode writes those fields back to front, then the outer
 * SEQUENCE header. Both paths also read the shared static CMSVersion.flag. Error texts and print
 * labels come from the decodedStrings table, which is built once when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class ECC_CMS_SharedInfo extends Asn1Type
{
  /**
   * Leaves every element null, so keyInfo and suppPubInfo must be set before encode, which rejects
   * either being null.
   */
  public ECC_CMS_SharedInfo () 
  {
    init();
  }

  public ECC_CMS_SharedInfo (AlgorithmIdentifier keyInfo_, Asn1OctetString entityUInfo_,
                             Asn1OctetString suppPubInfo_)
  {
    keyInfo = keyInfo_;
    entityUInfo = entityUInfo_;
    suppPubInfo = suppPubInfo_;
  }

  public ECC_CMS_SharedInfo (AlgorithmIdentifier keyInfo_, Asn1OctetString suppPubInfo_)
  {
    keyInfo = keyInfo_;
    suppPubInfo = suppPubInfo_;
  }

  /**
   * Wraps both byte arrays in new Asn1OctetString objects, so unlike the two-array-free forms the
   * [0] element is always present when this constructor is used.
   */
  public ECC_CMS_SharedInfo (AlgorithmIdentifier keyInfo_, byte[] entityUInfo_,
                             byte[] suppPubInfo_)
  {
    keyInfo = keyInfo_;
    entityUInfo = new Asn1OctetString(entityUInfo_);
    suppPubInfo = new Asn1OctetString(suppPubInfo_);
  }

  public ECC_CMS_SharedInfo (AlgorithmIdentifier keyInfo_, byte[] suppPubInfo_)
  {
    keyInfo = keyInfo_;
    suppPubInfo = new Asn1OctetString(suppPubInfo_);
  }

  public void init ()
  {
    keyInfo = null;
    entityUInfo = null;
    suppPubInfo = null;
  }

  /**
   * With explicit set, a universal SEQUENCE tag must come first and its length bounds the context;
   * otherwise the caller has already read a tag and passes its length in implicitLength.
   */
  @Override
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
    throws Asn1Exception, IOException
  {
    int decodeLength;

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

      /* decode AlgorithmIdentifier */

      if (context.matchElemTag((short)0x00,
                               (short)0x20,
                               16,
                               intHolder,
                               false)) {
        // The tag test above only peeks (last argument false), so AlgorithmIdentifier.decode with
        // explicit true reads the SEQUENCE tag itself.
        keyInfo = new AlgorithmIdentifier();
        keyInfo.decode(buffer, true, intHolder.value);
      } else {
        throw new Asn1MissingRequiredException(buffer, decodedStrings[1]);
      }

      /* a non-zero CMSVersion.flag makes the element count as missing */
      if (CMSVersion.flag != 0)
        throw new Asn1MissingRequiredException(buffer, decodedStrings[1]);

      /* decode OctetString */

      if (context.matchElemTag((short)0x80,
                               (short)0x20,
                               0,
                               intHolder,
                               true)) {
        // The [0] wrapper was consumed by the match, so intHolder holds its content length. The
        // byte count before and after measures what the inner OCTET STRING used: a wrapper length
        // of 6 must equal 6 consumed bytes (2 header, 4 content), else Asn1InvalidLengthException.
        // A value of -9999 skips the check.
        int savePoint = buffer.getByteCount();

        entityUInfo = new Asn1OctetString();

        entityUInfo.decode(buffer, true, intHolder.value);

        int decodedBytes = buffer.getByteCount() - savePoint;

        if (decodedBytes != intHolder.value && intHolder.value != -9999)
          throw new Asn1InvalidLengthException();
      }

      /* decode OctetString */

      if (context.matchElemTag((short)0x80,
                               (short)0x20,
                               2,
                               intHolder,
                               true)) {
        // Same measured-length rule as for [0], but this element is required: no [2] tag here
        // throws Asn1MissingRequiredException.
        int savePoint = buffer.getByteCount();

        suppPubInfo = new Asn1OctetString();

        suppPubInfo.decode(buffer, true, intHolder.value);

        int decodedBytes = buffer.getByteCount() - savePoint;

        if (decodedBytes != intHolder.value && intHolder.value != -9999)
          throw new Asn1InvalidLengthException();
      } else {
        throw new Asn1MissingRequiredException(buffer, decodedStrings[0]);
      }

      if (CMSVersion.flag != 0)
        throw new Asn1MissingRequiredException(buffer, decodedStrings[0]);

      // Bytes left after the last element are accepted unless the next tag is one of this
      // SEQUENCE's own element tags, which marks a repeated or misordered element.
      if (!context.expired()) {
        tag = buffer.peekTag();
        if ((tag.equals((short)0x00, (short)0x20, 16)) ||
            (tag.equals((short)0x80, (short)0x20, 0)) ||
            (tag.equals((short)0x80, (short)0x20, 2)))
          throw new Asn1SeqOrderException();
      }
    } catch (Asn1Exception ae) {
      throw ae;
    }
  }

  /**
   * Returns total bytes written. Fields go in reverse order because each header is written after
   * its content, once the content length is known.
   */
  @Override
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    int elemLength = 0;
    int seqLength = 0;

    if (suppPubInfo != null) {
      elemLength = suppPubInfo.
        encode(buffer, true);

      // For 4 content bytes the inner encode returns 6, and the two-byte [2] header brings this
      // element to 8.
      seqLength += (elemLength +
                    buffer.encodeTagAndLength((short)0x80,
                                              (short)0x20,
                                              2,
                                              elemLength));

      /* a non-zero CMSVersion.flag makes the element count as missing */
      if (CMSVersion.flag != 0)
        throw new Asn1MissingRequiredException(decodedStrings[3]);
    } else {
      throw new Asn1MissingRequiredException(decodedStrings[3]);
    }

    if (entityUInfo != null) {
      elemLength = entityUInfo.
        encode(buffer, true);

      seqLength += (elemLength +
                    buffer.encodeTagAndLength((short)0x80,
                                              (short)0x20,
                                              0,
                                              elemLength));
    }

    if (keyInfo != null) {
      seqLength += keyInfo.
        encode(buffer, true);

      if (CMSVersion.flag != 0)
        throw new Asn1MissingRequiredException(decodedStrings[2]);
    } else {
      throw new Asn1MissingRequiredException(decodedStrings[2]);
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
    // Prints a header line, each non-null element one level deeper, then an empty line; absent
    // elements are skipped silently.
    try
      {
        indent(_out, _level);
        _out.println(_varName + decodedStrings[4]);

        if (keyInfo != null) {
          keyInfo.print(_out, decodedStrings[5], _level + 1);
        }

        if (entityUInfo != null) {
          entityUInfo.print(_out, decodedStrings[6], _level + 1);
        }

        if (suppPubInfo != null) {
          suppPubInfo.print(_out, decodedStrings[7], _level + 1);
        }

        indent(_out, _level);
        _out.println("");
      }
    catch (Asn1MissingRequiredException e)
      {
        throw e;
      }

  }

  public AlgorithmIdentifier keyInfo;
  public Asn1OctetString entityUInfo;
  public Asn1OctetString suppPubInfo ;

  private static final long serialVersionUID = 55L;
  private static final String [] decodedStrings;
  static {
    final String [] initStrings = 
    	{
			"xv oxzQ5", 
			" Abmhtsh` #4r1 h", 
	    	"C~pgdq@`{hfc&k$|q}fgdw|<Rtp`ck{%", 
	    	"C~pgdq@`{hfc&k$|q}fgdw|<Ps9pfqWQt~t", 
			"]y`rxq", 
			"]xv oxzQ5{", 
			"^Abmhtsh`\'4r1$", 
			"bp`#`ffBv{v};" 
		};
    String [] strings = initStrings;
    	{
			// Each character is XORed with one of five masks picked by its position modulo 5, then
			// interned. strings aliases initStrings, so the literal array is rewritten in place.
			for(int i = 0; i< strings.length; i++)
			{
				char[] tmp = strings[i].toCharArray();
				for(int j = 0; j < tmp.length; j++)
				{
					int mask = 0;
					switch(j%5)
					{
					 case 0: mask = 125; break;
					 case 1: mask = 112; break;
					 case 2: mask = 12; break;
					 case 3: mask = 125; break;
					 default: mask = 96;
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
