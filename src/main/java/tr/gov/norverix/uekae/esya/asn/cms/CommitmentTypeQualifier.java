/*
 * Represents a SEQUENCE of an object identifier followed by a value whose type is not fixed, kept
 * as an Asn1OpenType, and converts it to and from BER. decode needs both parts in that order and
 * rejects a second identifier in leftover content. encode writes the open type first and the
 * identifier second, because the buffer is filled from the end, then adds the SEQUENCE header. The
 * list class decodes these one after another, each reading its own tag.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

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

public class CommitmentTypeQualifier extends Asn1Type
{
  private static final long serialVersionUID = 0x37;
  /**
   * Required; encode throws Asn1MissingRequiredException when it is null.
   */
  public Asn1ObjectIdentifier commitmentTypeIdentifier;
  /**
   * Required; holds the raw encoding of whatever element follows the identifier, so any tag is
   * accepted for it.
   */
  public Asn1OpenType qualifier;
  
  public CommitmentTypeQualifier()
  {
    init();
  }

  public CommitmentTypeQualifier(Asn1ObjectIdentifier commitmentTypeIdentifier, Asn1OpenType qualifier)
  {
    this.commitmentTypeIdentifier = commitmentTypeIdentifier;
    this.qualifier = qualifier;
  }

  /**
   *  Constructs a CommitmentTypeQualifier from a set of values by converting them into sub-objects using the given parameters
   */
  public CommitmentTypeQualifier(int[] commitmentTypeIdentifier, Asn1OpenType qualifier)
  {
    this.commitmentTypeIdentifier = new Asn1ObjectIdentifier(commitmentTypeIdentifier);
    this.qualifier = qualifier;
  }

  /**
   * decode calls this before reading, so no field from a previous decode survives.
   */
  public void init()
  {
    commitmentTypeIdentifier = null;
    qualifier = null;
  }

  @Override
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
    throws Asn1Exception, IOException
  {
    boolean temp = CMSVersion.controlFlag != 0;
    int len = implicitLength;

    if (explicit) {
      len = matchTag(buf, Asn1Tag.SEQUENCE);
    }
    init();

    Asn1BerDecodeContext con = new Asn1BerDecodeContext(buf, len);
    IntHolder diff = new IntHolder();

    // Universal primitive tag 6 is OBJECT IDENTIFIER; the tag is only peeked, so the element's
    // decode reads it again with explicit true.
    if (con.matchElemTag((short)0, (short)0, 6, diff, false))
    {
      commitmentTypeIdentifier = new Asn1ObjectIdentifier();
      commitmentTypeIdentifier.decode(buf, true, diff.value);
    }
    else
    {
      throw new Asn1MissingRequiredException(buf, decodedStrings[2]);
    }

    if (temp)
    {
      throw new Asn1MissingRequiredException(buf, decodedStrings[2]);
    }

    // Any remaining content counts as the qualifier, whatever its tag. If the sequence ends right
    // after the identifier, the required qualifier is missing and decoding fails.
    if (!con.expired())
    {
      qualifier = new Asn1OpenType();
      // The open type takes one complete element, tag and length included, as its value.
      qualifier.decode(buf, true, 0);
    }
    else
    {
      throw new Asn1MissingRequiredException(buf);
    }

    if (temp)
    {
      throw new Asn1MissingRequiredException(buf);
    }

    // Only a second OBJECT IDENTIFIER tag is reported as out of order; other trailing elements are
    // left unread.
    if (!con.expired())
    {
      Asn1Tag lookahead = buf.peekTag();
      if (lookahead.equals((short)0, (short)0, 6))
        throw new Asn1SeqOrderException();
    }
  }

  @Override
  public int encode(Asn1BerEncodeBuffer reverseBuf, boolean explicit)
    throws Asn1Exception
  {
    int totalLength = 0;

    // Encoded first so that, in the back-to-front buffer, it lands after the identifier.
    if (qualifier != null)
      totalLength += qualifier.encode(reverseBuf, true);
    else
      throw
        new Asn1MissingRequiredException(decodedStrings[1]);
    if (CMSVersion.controlFlag != 0)
      throw
        new Asn1MissingRequiredException(decodedStrings[1]);
    // The only normal exit is the return inside this branch; a null identifier falls through to
    // the throw at the end.
    if (commitmentTypeIdentifier != null)
    {
      totalLength += commitmentTypeIdentifier.encode(reverseBuf, true);
      if (!(CMSVersion.controlFlag != 0))
      {
        if (explicit)
        {
          // Prepends the SEQUENCE tag and the combined length, and adds the header's size to the
          // result.
          totalLength += reverseBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLength);
        }

        return totalLength;
      }
    }

    throw new Asn1MissingRequiredException(decodedStrings[0]);
  }

  @Override
  public void print(PrintStream out, String varName, int level)
  {
    // Prints the name line, then each non-null field one level deeper, then a closing line.
    indent(out, level);
    out.println(varName + decodedStrings[4]);

    if (commitmentTypeIdentifier != null)
    {
      commitmentTypeIdentifier.print(out, decodedStrings[5], level + 1);
    }

    if (qualifier != null)
    {
      qualifier.print(out, decodedStrings[3], level + 1);
    }

    indent(out, level);
    out.println("");
  }
  /**
   * Labels for exception messages and print output, built once when the class loads.
   */
  private static final String[] decodedStrings;
  static
  {
    // Each string is stored XOR-ed with a five-value key cycled by character index
    String[] encodedStrings = { "", "", "", "", "", "" };
    String[] strings = new String[encodedStrings.length];

    for (int i = 0; i < encodedStrings.length; i++)
    {
      char[] tmpCharArray = encodedStrings[i].toCharArray();
      for (int temp = 0; temp < tmpCharArray.length; temp++)
      {
        int mod = temp % 5;
        tmpCharArray[temp] = (char)(tmpCharArray[temp] ^ (mod == 0 ? 1 : mod == 1 ? 67 : mod == 2 ? 14 : mod == 3 ? 32 : 86));
      }
      strings[i] = new String(tmpCharArray).intern();
    }

    decodedStrings = strings;
    setKey(KeyHolder.DecodeKey);
  }
}
