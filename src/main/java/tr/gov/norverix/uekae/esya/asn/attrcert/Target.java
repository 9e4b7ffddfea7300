/*
 * Models an ASN.1 CHOICE with three alternatives, each carried under its own context-specific
 * constructed tag. The constructor with arguments and the three setters store one alternative
 * through setElement, and decode does the same after choosing the alternative from the tag number
 * it reads. encode writes the stored element and then its tag and length, casting the element by
 * the current choice id. getElemName and print take their labels from the strings table, which the
 * static initializer fills when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

public class Target
  extends com.objsys.asn1j.runtime.Asn1Choice
{

  private static final long serialVersionUID = 55L;

  /**
   * The choice ids are paired with context tags one lower in decode and encode: _TARGETNAME with
   * [0], _TARGETGROUP with [1] and _TARGETCERT with [2].
   */
  public static final byte _TARGETNAME = (byte) 1;
  public static final byte _TARGETGROUP = (byte) 2;
  public static final byte _TARGETCERT = (byte) 3;


  public Target()
  {
    super();
  }

  /**
   * Nothing checks that element_ fits choiceId, but encode casts getElement() to the type its
   * choice id implies, so the pair must match.
   */
  public Target(byte choiceId, com.objsys.asn1j.runtime.Asn1Type element_)
  {
    setElement(choiceId, element_);
  }

  public String getElemName()
  {
    // Maps each known choice id to a label slot (1, 3 or 4); any other id, including one that was
    // never set, falls through to slot 2.
    switch (this.choiceID) {
    case _TARGETNAME:
	  return strings[1];
    case _TARGETGROUP:
	  return strings[3];
    case _TARGETCERT:
	  return strings[4];
    }
    return strings[2];
  }

  public void set_targetName(tr.gov.norverix.uekae.esya.asn.x509.GeneralName value)
  {
    setElement(_TARGETNAME, value);
  }

  public void set_targetGroup(tr.gov.norverix.uekae.esya.asn.x509.GeneralName value)
  {
    setElement(_TARGETGROUP, value);
  }

  public void set_targetCert(TargetCert value)
  {
    setElement(_TARGETCERT, value);
  }

  public void decode(com.objsys.asn1j.runtime.Asn1BerDecodeBuffer __b, boolean explicit, int implicitLength)
    throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException
  {
    int len, numdec, diff;
com.objsys.asn1j.runtime.Asn1Tag tag = new com.objsys.asn1j.runtime.Asn1Tag();
      // Marks the buffer position before the header is consumed.
      __b.mark(8);
// Reads the one header that selects the alternative. Class 128 and form 32 are the
// context-specific and constructed bits of a BER tag, so the tag number alone picks the branch.
len = __b.decodeTagAndLength(tag);
// Taken after the header is read, so the difference at the end counts content bytes only.
numdec = __b.getByteCount();
 if (tag.equals((short) 128, (short) 32, 0)) {
tr.gov.norverix.uekae.esya.asn.x509.GeneralName component = new tr.gov.norverix.uekae.esya.asn.x509.GeneralName();
// Each alternative decodes with explicit=false and is handed the length from the outer header.
component.decode(__b, false, len);
setElement(_TARGETNAME, component);
}
 else if (tag.equals((short) 128, (short) 32, 1)) {
tr.gov.norverix.uekae.esya.asn.x509.GeneralName component = new tr.gov.norverix.uekae.esya.asn.x509.GeneralName();
component.decode(__b, false, len);
setElement(_TARGETGROUP, component);
}
 else if (tag.equals((short) 128, (short) 32, 2)) {
TargetCert component = new TargetCert();
component.decode(__b, false, len);
setElement(_TARGETCERT, component);
}
 else {
  // Any tag other than [0], [1] or [2] is rejected, and no element is set.
  throw new com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException(__b,tag);
}
diff = __b.getByteCount() - numdec;
// Checks that the alternative used exactly the declared length, unless len is -9999. For example,
// a header of [1] with length 7 passes only if decoding the GeneralName advanced the byte count by
// 7.
if (len != -9999 && len != diff) {
  throw new com.objsys.asn1j.runtime.Asn1InvalidLengthException();
}
    return;
  }

  public int encode(com.objsys.asn1j.runtime.Asn1BerEncodeBuffer __b, boolean explicit)
      throws com.objsys.asn1j.runtime.Asn1Exception
  {
    int encLen = 0;
    switch (choiceID) {
    case _TARGETNAME:
int len0 = ((tr.gov.norverix.uekae.esya.asn.x509.GeneralName)getElement()).encode(__b, false);
// The content is encoded first, and its measured length then goes into the header. For example, a
// 10-byte GeneralName plus a 2-byte header gives encLen 12.
encLen += len0 + __b.encodeTagAndLength((short) 128, (short) 32, 0, len0);
      break;
    case _TARGETGROUP:
int len1 = ((tr.gov.norverix.uekae.esya.asn.x509.GeneralName)getElement()).encode(__b, false);
encLen += len1 + __b.encodeTagAndLength((short) 128, (short) 32, 1, len1);
      break;
    case _TARGETCERT:
int len2 = ((TargetCert)getElement()).encode(__b, false);
encLen += len2 + __b.encodeTagAndLength((short) 128, (short) 32, 2, len2);
      break;
    default:
      // Reached when no known alternative has been stored.
      throw new com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException();
    }
    return encLen;
  }


  public void print(java.io.PrintStream _out, String _varName, int _level)
  {
    /* This is a CHOICE, so the _varName will printed in the indent above the element in getElement() */
    indent(_out, _level);
    // Prints the caller's name with slot 0 appended; the element prints one level deeper under
    // getElemName().
    _out.println(_varName + strings[0]);

    if (element != null)
      element.print(_out, getElemName(), _level+1);

    indent(_out, _level);
    _out.println("");
  }

  private static final String strings[];
  // Unmasks the string table, then registers the runtime key.
  static {
    String tmp[] = new String[5];
    int offset = 0;
    String packed = "";
    // bits starts at -1, so the first pass takes the default branch and fills slot 0. Each later
    // state fills the next slot.
    int bits = -1;
    char chars[];
    int j, mask, length;

loop:
    while (true)
    {
      int oldOffset = offset;
      int oldBits = bits;
      j = 0;
      chars = packed.toCharArray();
      length = chars.length;
      // The check on length keeps the do-while from touching chars[0] when packed is empty.
      // Otherwise each char is XORed with one of five masks, cycling on j % 5.
      if (length > 0) do
      {
        switch (j % 5)
        {
          case 0:
            mask = 0x14;
            break;
          case 1:
            mask = 0x72;
            break;
          case 2:
            mask = 0x1e;
            break;
          case 3:
            mask = 0x45;
            break;
          default:
            mask = 0x49;
        }
        chars[j] ^= mask;
      }
      while (++j < length);
      // Interning makes equal decoded strings share one instance.
      String newstr = new String(chars).intern();
      switch (oldBits)
      {
        case 0:
          tmp[oldOffset] = newstr;
          offset = 2;
          packed = "";
          bits = 1;
          break;
        case 1:
          tmp[oldOffset] = newstr;
          offset = 3;
          packed = "";
          bits = 2;
          break;
        case 2:
          tmp[oldOffset] = newstr;
          offset = 4;
          packed = "";
          bits = 3;
          break;
        case 3:
          tmp[oldOffset] = newstr;
          // Slot 4 is the last of five, so the table is published and the loop ends only here.
          strings = tmp;
          break loop;
        default:
          tmp[oldOffset] = newstr;
          offset = 1;
          packed = "";
          bits = 0;
          break;
      }
    }

    setKey(KeyHolder.DecodeKey);
  }
}
