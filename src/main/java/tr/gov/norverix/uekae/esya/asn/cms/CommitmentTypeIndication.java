/*
 * Represents an ASN.1 SEQUENCE holding a required object identifier followed by an optional list
 * of qualifiers, and converts it to and from BER. decode reads the identifier, then an optional
 * constructed SEQUENCE that it hands to CommitmentTypeIndication_commitmentTypeQualifier, and
 * rejects an element that repeats after them. encode works back to front: it writes the qualifier
 * list first, then the identifier, then the outer SEQUENCE header. print writes a nested text dump
 * using labels from the static table.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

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

import java.io.IOException;
import java.io.PrintStream;

public class CommitmentTypeIndication extends Asn1Type
{
  private static final long serialVersionUID = 0x37;
  /**
   * Required: encode throws Asn1MissingRequiredException when it is null, and decode fails when
   * the first element is not an OBJECT IDENTIFIER.
   */
  public Asn1ObjectIdentifier commitmentTypeId;
  /**
   * Optional; null means the qualifier list is left out of the encoding.
   */
  public CommitmentTypeIndication_commitmentTypeQualifier commitmentTypeQualifier;
  
  /**
   * Leaves both fields null, so the object must be filled in, or decoded into, before encode is
   * called.
   */
  public CommitmentTypeIndication()
  {
    init();
  }

  public CommitmentTypeIndication(Asn1ObjectIdentifier commitmentTypeId, CommitmentTypeIndication_commitmentTypeQualifier commitmentTypeQualifier)
  {
    this.commitmentTypeId = commitmentTypeId;
    this.commitmentTypeQualifier = commitmentTypeQualifier;
  }

  /**
   * Builds an indication without a qualifier list.
   */
  public CommitmentTypeIndication(Asn1ObjectIdentifier commitmentTypeId)
  {
    this.commitmentTypeId = commitmentTypeId;
    this.commitmentTypeQualifier = null;
  }

  /**
   *  Constructs a CommitmentTypeIndication from a set of values by converting them into sub-objects using the given parameters
   */
  public CommitmentTypeIndication(int[] commitmentTypeId, CommitmentTypeIndication_commitmentTypeQualifier commitmentTypeQualifier)
  {
    // The int array gives the identifier's arcs in order.
    this.commitmentTypeId = new Asn1ObjectIdentifier(commitmentTypeId);
    this.commitmentTypeQualifier = commitmentTypeQualifier;
  }

  /**
   *  Constructs a CommitmentTypeIndication from a set of values by converting them into sub-objects using the given parameters
   */
  public CommitmentTypeIndication(int[] commitmentTypeId)
  {
    this.commitmentTypeId = new Asn1ObjectIdentifier(commitmentTypeId);
    this.commitmentTypeQualifier = null;
  }

  /**
   *  Initializes the sub-objects of this object to null
   */
  public void init()
  {
    // decode calls this first, so fields from an earlier decode cannot leak into the new result.
    commitmentTypeId = null;
    commitmentTypeQualifier = null;
  }

  @Override
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
    throws Asn1Exception, IOException
  {
    int len = implicitLength;

    // When explicit is true, the outer SEQUENCE tag is read here and its length replaces
    // implicitLength; otherwise the caller has already consumed the tag and passes the content
    // length.
    if (explicit) {
      len = matchTag(buf, Asn1Tag.SEQUENCE);
    }

    init();

    // The context limits reading to len content bytes, so expired() reports when the sequence is
    // used up.
    Asn1BerDecodeContext con = new Asn1BerDecodeContext(buf, len);
    IntHolder diff = new IntHolder();

    // Class 0 (universal), form 0 (primitive) and id 6 is the OBJECT IDENTIFIER tag. The final
    // false leaves the tag in the buffer, so the element's decode is called with explicit true to
    // read the tag itself.
    if (con.matchElemTag((short)0, (short)0, 6, diff, false))
    {
      commitmentTypeId = new Asn1ObjectIdentifier();
      commitmentTypeId.decode(buf, true, diff.value);
    }
    else
    {
      throw new Asn1MissingRequiredException(buf, decodedStrings[4]);
    }

    if (CMSVersion.controlFlag != 0)
    {
      throw new Asn1MissingRequiredException(buf, decodedStrings[4]);
    }

    // Form 32 (constructed) with id 16 is a universal SEQUENCE, taken as the optional qualifier
    // list; when it is absent the field stays null from init.
    if (con.matchElemTag((short)0, (short)32, 16, diff, false))
    {
      commitmentTypeQualifier = new CommitmentTypeIndication_commitmentTypeQualifier();
      commitmentTypeQualifier.decode(buf, true, diff.value);
    }

    // Leftover content that starts with either known tag means an element is repeated or out of
    // order, so Asn1SeqOrderException is raised. Leftover bytes with any other tag are not checked
    // here.
    if (!con.expired())
    {
      Asn1Tag lookahead = buf.peekTag();
      if (lookahead.equals((short)0, (short)0, 6)) {
        throw new Asn1SeqOrderException();
      }
      if (lookahead.equals((short)0, (short)32, 16)) {
        throw new Asn1SeqOrderException();
      }
    }
  }

  @Override
  public int encode(Asn1BerEncodeBuffer reverseBuf, boolean explicit)
    throws Asn1Exception
  {
    int totalLength = 0;

    // The buffer fills from the end, so the last component is encoded first and the identifier
    // lands in front of it. Each encode returns its byte count, which is added to totalLength.
    if (commitmentTypeQualifier != null)
    {
      totalLength += commitmentTypeQualifier.encode(reverseBuf, true);
    }

    if (commitmentTypeId != null)
    {
      totalLength += commitmentTypeId.encode(reverseBuf, true);
      if (CMSVersion.controlFlag != 0)
      {
        throw new Asn1MissingRequiredException(decodedStrings[0]);
      }
    }
    else
    {
      // A null identifier always fails encoding, even when a qualifier list is set.
      throw new Asn1MissingRequiredException(decodedStrings[0]);
    }

    if (explicit)
    {
      // Wraps totalLength content bytes in a SEQUENCE header and adds the header size. For
      // example, 20 content bytes take a one-byte tag and a one-byte length, so 22 is returned.
      totalLength += reverseBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLength);
    }

    return totalLength;
  }

  @Override
  public void print(PrintStream out, String varName, int level)
  {
    // Prints the name line, then each non-null field one level deeper, then a closing line at the
    // starting indent.
    indent(out, level);
    out.println(varName + decodedStrings[2]);

    if (commitmentTypeId != null)
    {
      commitmentTypeId.print(out, decodedStrings[1], level + 1);
    }

    if (commitmentTypeQualifier != null)
    {
      commitmentTypeQualifier.print(out, decodedStrings[3], level + 1);
    }

    indent(out, level);
    out.println("");
  }
  /**
   * Labels for exception messages and print output, filled once by the static block below.
   */
  private static final String[] decodedStrings;
  static
  {
    // Each string is stored XOR-ed with a five-value key cycled by character index
    String[] encodedStrings = { "", "", "", "", "" };
    String[] strings = new String[encodedStrings.length];

    for (int i = 0; i < encodedStrings.length; i++)
    {
      char[] tmpCharArray = encodedStrings[i].toCharArray();
      for (int temp = 0; temp < tmpCharArray.length; temp++)
      {
        int mod = temp % 5;
        tmpCharArray[temp] = (char)(tmpCharArray[temp] ^ (mod == 0 ? 22 : mod == 1 ? 23 : mod == 2 ? 83 : mod == 3 ? 62 : 89));
      }
      // intern() makes equal labels share one String instance.
      strings[i] = new String(tmpCharArray).intern();
    }

    decodedStrings = strings;
    setKey(KeyHolder.DecodeKey);
  }
}
