/*
 * Models an ASN.1 SEQUENCE with a required targetCertificate and two optional members, targetName
 * and certDigestInfo, where null means absent. decode reads the members in that order within the
 * bounds of the sequence, and encode writes them back in reverse so that the result reads in the
 * same order. print walks the same members, and its labels and the names in missing-member errors
 * come from a strings table that the static initializer builds.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

public class TargetCert
  extends com.objsys.asn1j.runtime.Asn1Type
{

  private static final long serialVersionUID = 55L;

  public IssuerSerial targetCertificate;
  /**
   * Optional; left null when the next tag is not one of the nine context tags decode accepts.
   */
  public tr.gov.norverix.uekae.esya.asn.x509.GeneralName targetName;
  /**
   * Optional; shares the universal SEQUENCE tag with targetCertificate, so only position tells
   * them apart.
   */
  public ObjectDigestInfo certDigestInfo;


  public TargetCert() {
    init();
  }
  
  public TargetCert(
    IssuerSerial targetCertificate_, tr.gov.norverix.uekae.esya.asn.x509.GeneralName targetName_, ObjectDigestInfo certDigestInfo_) {
    targetCertificate = targetCertificate_;
    targetName = targetName_;
    certDigestInfo = certDigestInfo_;
  }

  /**
   * The optional members stay null, so encode omits them.
   */
  public TargetCert(
    IssuerSerial targetCertificate_) {
    targetCertificate = targetCertificate_;
  }
  public void init() {
    targetCertificate = null;
    targetName = null;
    certDigestInfo = null;
  }

  public void decode(com.objsys.asn1j.runtime.Asn1BerDecodeBuffer __b, boolean explicit, int implicitLength)
    throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException
  {
    // With explicit set, the SEQUENCE header is consumed and its length used; otherwise the
    // caller's implicitLength bounds the content.
    int len = explicit ? matchTag(__b, com.objsys.asn1j.runtime.Asn1Tag.SEQUENCE) : implicitLength;
    // Clears every member so that a reused object keeps no optional values from an earlier decode.
    init();
    com.objsys.asn1j.runtime.Asn1BerDecodeContext _context =
    new com.objsys.asn1j.runtime.Asn1BerDecodeContext(__b, len);
    com.objsys.asn1j.runtime.IntHolder l = new com.objsys.asn1j.runtime.IntHolder();
// The first element must be a universal constructed tag 16 (SEQUENCE); otherwise decoding stops
// with a missing-required error.
if (_context.matchElemTag((short) 0, (short) 32, 16, l, false))
{
    targetCertificate = new IssuerSerial();
    targetCertificate.decode(__b, true, l.value);
}
else {
 throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(__b, strings[4]);
}

// peekTag does not consume the tag, so if it matches none of [0] to [8] the bytes are left for the
// next check.
if (!_context.expired())
{
com.objsys.asn1j.runtime.Asn1Tag __peekTag = __b.peekTag();  
if (__peekTag.equals((short) 128, (short) 32, 0) ||
    __peekTag.equals((short) 128, (short) 0, 1) ||
    __peekTag.equals((short) 128, (short) 0, 2) ||
    __peekTag.equals((short) 128, (short) 32, 3) ||
    __peekTag.equals((short) 128, (short) 32, 4) ||
    __peekTag.equals((short) 128, (short) 32, 5) ||
    __peekTag.equals((short) 128, (short) 0, 6) ||
    __peekTag.equals((short) 128, (short) 0, 7) ||
    __peekTag.equals((short) 128, (short) 0, 8))
 {
      targetName = new tr.gov.norverix.uekae.esya.asn.x509.GeneralName();
      targetName.decode(__b, true, l.value);
  }
}

// A second SEQUENCE goes to certDigestInfo whether or not targetName was present.
if (_context.matchElemTag((short) 0, (short) 32, 16, l, false))
{
    certDigestInfo = new ObjectDigestInfo();
    certDigestInfo.decode(__b, true, l.value);
  }

if (!_context.expired())
{
com.objsys.asn1j.runtime.Asn1Tag __peekTag = __b.peekTag();  
// A SEQUENCE still left at this point would be a member out of order or a repeat, so it is
// rejected.
if (__peekTag.equals((short) 0, (short) 32, 16))
   throw new com.objsys.asn1j.runtime.Asn1SeqOrderException();
}
    return;
  }

  public int encode(com.objsys.asn1j.runtime.Asn1BerEncodeBuffer __b, boolean explicit)
      throws com.objsys.asn1j.runtime.Asn1Exception
  {
 int encLen = 0;


// The members are written last to first because each one is placed ahead of the previous bytes;
// decode then meets targetCertificate, targetName and certDigestInfo in that order.
if(certDigestInfo != null)
{
encLen += certDigestInfo.encode(__b, true); 
 }
if(targetName != null)
{
encLen += targetName.encode(__b, true); 
 }
if(targetCertificate != null)
{
encLen += targetCertificate.encode(__b, true); 
 }
else
throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(strings[5]);
    // The header length covers every member written above. For example, members of 20, 8 and 5
    // bytes give len1 33.
    if (explicit) {
      int len1 = encLen;
      encLen += __b.encodeTagAndLength(com.objsys.asn1j.runtime.Asn1Tag.SEQUENCE, len1);
    }
    return encLen;
  }

  public void print(java.io.PrintStream _out, String _varName, int _level)
  {
    indent(_out, _level);
    _out.println(_varName + strings[2]);
// Absent optional members are skipped rather than printed as empty.
if(targetCertificate != null)
targetCertificate.print(_out, strings[3], _level+1);
if(targetName != null)
targetName.print(_out, strings[0], _level+1);
if(certDigestInfo != null)
certDigestInfo.print(_out, strings[1], _level+1);
    indent(_out, _level);
    _out.println("");
  }

  private static final String strings[];
  // Unmasks the string table, then registers the runtime key.
  static {
    String tmp[] = new String[6];
    int offset = 0;
    String packed = "";
    // This works like the five-slot table in Target, but with six slots and its own mask cycle.
    // States -1 and then 0 to 4 fill slots 0 to 5, and the strings are published at state 4.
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
      if (length > 0) do
      {
        switch (j % 5)
        {
          case 0:
            mask = 0x55;
            break;
          case 1:
            mask = 0x2e;
            break;
          case 2:
            mask = 0x65;
            break;
          case 3:
            mask = 0x21;
            break;
          default:
            mask = 0x22;
        }
        chars[j] ^= mask;
      }
      while (++j < length);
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
          offset = 5;
          packed = "";
          bits = 4;
          break;
        case 4:
          tmp[oldOffset] = newstr;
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
