package tr.gov.norverix.uekae.esya.asn.x509;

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

public class SubjectInfoAccessSyntax extends Asn1Type {

  private static final long serialVersionUID = 55L;

  private static final String[] strings;

  // Decodes the string table and registers the key
  static {
    String[] encoded = { "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int mask;
        switch (pos % 5) {
          case 0: mask = (int) '\u0001'; break;
          case 1: mask = (int) 'z'; break;
          case 2: mask = (int) '@'; break;
          case 3: mask = (int) '\u0016'; break;
          default: mask = (int) '4';
        }
        chars[pos] = (char) (chars[pos] ^ mask);
      }
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
    setKey(KeyHolder.DecodeKey);
  }

  /// ATTRIBUTES
  public AccessDescription[] elements;

  /// METHODS
  public SubjectInfoAccessSyntax()
  {
    elements = null;
  }

  public SubjectInfoAccessSyntax(int n)
  {
    elements = new AccessDescription[n];
  }

  public SubjectInfoAccessSyntax(AccessDescription[] value)
  {
    this.elements = value;
  }

  public int getLength()
  {
    return elements.length;
  }

  public boolean equals(Object obj)
  {
    int flag = AlgorithmIdentifier.decodeFlag;
    if (this == obj)
      return true;
    if (!(obj instanceof SubjectInfoAccessSyntax))
      return false;

    AccessDescription[] elements0 = ((SubjectInfoAccessSyntax)obj).elements;
    if ((elements == null) && (elements0 != null))
      return false;
    if ((elements != null) && (elements0 == null))
      return false;
    if ((elements == null) && (elements0 == null))
      return true;
    if (elements.length != elements0.length)
      return false;
    for (int i = 0; i < elements.length; i++)
    {
      if ((elements[i] == null) && (elements0[i] != null))
        return false;
      if ((elements[i] != null) && (elements0[i] == null))
        return false;
      if ((elements[i] != null) || (elements0[i] != null))
        if (!elements[i].equals(elements0[i]))
          return false;
      if (flag != 0)
        break;
    }
    return true;
  }

  public int hashCode()
  {
    int _hashCode = 1;
    int flag = AlgorithmIdentifier.decodeFlag;
    if (elements != null) {
      for (int i = 0; i < elements.length; i++)
      {
        if (elements[i] != null)
          _hashCode = 31 * _hashCode + elements[i].hashCode();
        if (flag != 0)
          break;
      }
    }
    return _hashCode;
  }

  /**
   * In the explicitly tagged case, it calls matchTag.
   */
  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int explicitLen)
    throws Asn1Exception, IOException
  {
    int flag = AlgorithmIdentifier.decodeFlag;
    int len;
    if (explicit)
      len = matchTag(buf, Asn1Tag.SEQUENCE);
    else
      len = explicitLen;

    LinkedList list = new LinkedList();
    Asn1BerDecodeContext listContext = new Asn1BerDecodeContext(buf, len);
    while (!listContext.expired())
    {
      AccessDescription element = new AccessDescription();
      element.decode(buf, true, 0);
      list.add(element);
      if (flag != 0)
        break;
    }
    elements = new AccessDescription[list.size()];
    list.toArray(elements);
    if (elements.length < 1)
      throw new Asn1ConsVioException(strings[0], elements.length);
  }

  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
          throws Asn1Exception
  {
    int flag = AlgorithmIdentifier.decodeFlag;
    int len = 0;
    if (elements.length < 1)
      throw new Asn1ConsVioException(strings[1], elements.length);
    for (int i = elements.length - 1; i >= 0; i--)
    {
      len = len + elements[i].encode(buffer, true);
      if (flag != 0)
        break;
    }
    if (explicit) // Add tag and length
      len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
    return len;
  }

  public void print(PrintStream __out, String tag, int indent)
  {
    int flag = AlgorithmIdentifier.decodeFlag;
    if (elements != null) {
      for (int i = 0; i < elements.length; i++)
      {
        String newTag = tag + "" + i + "";
        elements[i].print(__out, newTag, indent);
        if (flag != 0)
          break;
      }
    }
  }

}
