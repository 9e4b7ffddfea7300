/*
 * Holds a SEQUENCE OF CommitmentTypeQualifier as a plain array and converts it to and from BER.
 * decode reads qualifiers one after another until the enclosing length is used up, collecting them
 * in a list and then copying them into the array. encode walks the array from last to first
 * because the buffer grows backward, so the output keeps the array's order. Both directions
 * require at least one element and throw Asn1ConsVioException otherwise.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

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

public class CommitmentTypeIndication_commitmentTypeQualifier extends Asn1Type
{
  private static final long serialVersionUID = 0x37;
  /**
   * Null after the no-argument constructor; getLength and encode read its length, so it must be
   * set before either is called.
   */
  public CommitmentTypeQualifier[] elements;

  public CommitmentTypeIndication_commitmentTypeQualifier()
  {
    elements = null;
  }

  /**
   *  Constructs a CommitmentTypeIndication_commitmentTypeQualifier of numRecords number of CommitmentTypeQualifier.
   */
  public CommitmentTypeIndication_commitmentTypeQualifier(int numRecords)
  {
    // The slots start null; each must be filled before encode, which calls encode on every
    // element.
    elements = new CommitmentTypeQualifier[numRecords];
  }

  public CommitmentTypeIndication_commitmentTypeQualifier(CommitmentTypeQualifier[] elements)
  {
    this.elements = elements;
  }

  @Override
  public int getLength()
  {
    // Gives the element count, not a byte length.
    return elements.length;
  }

  @Override
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLength)
    throws Asn1Exception, IOException
  {
    int flag = CMSVersion.controlFlag;
    int len = implicitLength;

    if (explicit) {
      len = matchTag(buf, Asn1Tag.SEQUENCE);
    }

    LinkedList list = new LinkedList();
    Asn1BerDecodeContext con = new Asn1BerDecodeContext(buf, len);

    while (!con.expired()) {
      CommitmentTypeQualifier element = new CommitmentTypeQualifier();
      // With explicit true each element reads its own SEQUENCE tag, so the 0 length goes unused.
      element.decode(buf, true, 0);
      list.add(element);
      if (flag != 0)
        break;
    }

    // The array size equals the number of decoded elements; empty content gives 0 and fails the
    // size check below.
    elements = new CommitmentTypeQualifier[list.size()];
    list.toArray(elements);
    if (elements.length < 1)
      throw new Asn1ConsVioException(decodedStrings[0], elements.length);
  }

  @Override
  public int encode(Asn1BerEncodeBuffer reverseBuf, boolean explicit)
    throws Asn1Exception
  {
    int totalLength = 0;
    boolean temp = CMSVersion.controlFlag != 0;

    if (elements.length < 1)
      throw new Asn1ConsVioException(decodedStrings[1], elements.length);

    // Starts at the last index. For example, three elements are written as 2, 1, 0, so their bytes
    // come out in the order 0, 1, 2.
    int elementCount = elements.length - 1;

    do
    {
      if (elementCount < 0)
        break;
      totalLength += elements[elementCount].encode(reverseBuf, true);
      --elementCount;
    }
    while (!temp);

    if (explicit) {
      // Prepends the SEQUENCE tag and the length of all element bytes, and adds the header's size
      // to the result.
      totalLength += reverseBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, totalLength);
    }

    return totalLength;
  }

  @Override
  public void print(PrintStream out, String varName, int level)
  {
    boolean temp = CMSVersion.controlFlag != 0;

    if (elements != null)
    {
      int i = 0;

      do
      {
        if (i >= elements.length) break;
        // Every element is printed at the same level, under a name built from varName and its
        // index.
        elements[i].print(out, new StringBuilder().append(varName).append("").append(i).append("").toString(), level);
        ++i;
      }
      while (!temp);
    }
  }
  private static final String[] decodedStrings;
  static
  {
    // Each string is stored XOR-ed with a five-value key cycled by character index
    String[] encodedStrings = { "", "" };
    String[] strings = new String[encodedStrings.length];

    for (int i = 0; i < encodedStrings.length; i++)
    {
      char[] tmpCharArray = encodedStrings[i].toCharArray();
      for (int temp = 0; temp < tmpCharArray.length; temp++)
      {
        int mod = temp % 5;
        tmpCharArray[temp] = (char)(tmpCharArray[temp] ^ (mod == 0 ? 28 : mod == 1 ? 81 : mod == 2 ? 53 : mod == 3 ? 106 : 42));
      }
      strings[i] = new String(tmpCharArray).intern();
    }

    decodedStrings = strings;
    setKey(KeyHolder.DecodeKey);
  }
}
