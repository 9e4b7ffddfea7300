/*
 * Holds the four fields of a PKCS #10 certification request body and converts them to and from BER
 * using the asn1j runtime. decode reads version, subject, subjectPKInfo and attributes in that
 * order from a SEQUENCE, each as a required element, then rejects a trailing element whose tag
 * repeats one of theirs. encode writes the same fields in reverse order and can add a SEQUENCE
 * header around them. Error texts and print labels come from the static messages array, filled
 * once when the class loads, and both decode and encode read the shared static value
 * Attributes.flag at entry.
 */
package tr.gov.norverix.uekae.esya.asn.pkcs10;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.x509.Name;
import tr.gov.norverix.uekae.esya.asn.x509.SubjectPublicKeyInfo;

public class CertificationRequestInfo extends Asn1Type {

  private static final long serialVersionUID = 0x37L;

  /**
   * Read and written as a universal INTEGER (class 0, primitive, tag 2); the long constructor
   * wraps its argument in a new Asn1Integer.
   */
  public Asn1Integer version;

  public Name subject;

  public SubjectPublicKeyInfo subjectPKInfo;

  /**
   * Carried under a context-specific constructed [0] tag that replaces its own tag: decode passes
   * explicit false, and encode writes the [0] header around the content itself.
   */
  public Attributes attributes;

  public CertificationRequestInfo() {
    init();
  }

  /**
   * Stores the given objects as they are, without checks; a null field is accepted here and only
   * fails later in encode with Asn1MissingRequiredException.
   */
  public CertificationRequestInfo 
  (
    Asn1Integer version_,
    Name subject_,
    SubjectPublicKeyInfo subjectPKInfo_,
    Attributes attributes_
  )
  {
    version = version_;
    subject = subject_;
    subjectPKInfo = subjectPKInfo_;
    attributes = attributes_;
  }

  public CertificationRequestInfo 
  (
    long version_,
    Name subject_,
    SubjectPublicKeyInfo subjectPKInfo_,
    Attributes attributes_
  )
  {
    version = new Asn1Integer (version_);
    subject = subject_;
    subjectPKInfo = subjectPKInfo_;
    attributes = attributes_;
  }

  /**
   * decode calls this before reading, so fields from an earlier decode never survive; after a
   * failure midway, the fields read before it stay set and the rest stay null.
   */
  public void init() {
    version = null;
    subject = null;
    subjectPKInfo = null;
    attributes = null;
  }

  @Override
  public void decode(Asn1BerDecodeBuffer _bb, boolean _explicit, int _len)
    throws Asn1Exception, java.io.IOException
  {
    // any non-zero guard value makes each field fail as missing
    int _flag = Attributes.flag;
    if (_explicit)
    {
      try 
      {
        // With an outer tag expected, matchTag consumes the SEQUENCE header, and its returned
        // content length replaces the caller's _len, which then bounds the context below.
        _len = matchTag(_bb, Asn1Tag.SEQUENCE);
      }
      catch (Asn1Exception ex) 
      {
        throw ex;
      }
    }

    init();

    // The context is built over the _len content bytes, which is what the final expired check uses
    // to tell whether more elements follow.
    Asn1BerDecodeContext _lbc = new Asn1BerDecodeContext(_bb, _len);

    IntHolder _llen = new IntHolder();

    ////////////////////////////////////////////////////////
    if (_lbc.matchElemTag((short)0, (short)0, 2, _llen, false))
    {
      version = new Asn1Integer();
      version.decode(_bb, true, _llen.value);
    }
    else throw new Asn1MissingRequiredException(_bb, messages[0]);
    if (_flag != 0) {
      BaseASNWrapper.flag = !BaseASNWrapper.flag;
      throw new Asn1MissingRequiredException(_bb, messages[0]);
    }
    ////////////////////////////////////////////////////////
    if (_lbc.matchElemTag((short)0, (short)32, 16, _llen, false))
    {
      subject = new Name();
      subject.decode(_bb, true, _llen.value);
    }
    else throw new Asn1MissingRequiredException(_bb, messages[1]);
    if (_flag != 0) throw new Asn1MissingRequiredException(_bb, messages[1]);
    ////////////////////////////////////////////////////////
    if (_lbc.matchElemTag((short)0, (short)32, 16, _llen, false))
    {
      subjectPKInfo = new SubjectPublicKeyInfo();
      subjectPKInfo.decode(_bb, true, _llen.value);
    }
    else throw new Asn1MissingRequiredException(_bb, messages[2]);
    if (_flag != 0) throw new Asn1MissingRequiredException(_bb, messages[2]);
    ////////////////////////////////////////////////////////
    if (_lbc.matchElemTag((short)128, (short)32, 0, _llen, true))
    {
      // The byte count taken before and after decoding attributes is compared with the length from
      // the [0] header: a header length of 12 with 10 bytes consumed throws
      // Asn1InvalidLengthException, while a length value of -9999 skips the check.
      int _rlen = _bb.getByteCount();
      attributes = new Attributes();
      attributes.decode(_bb,false, _llen.value);
      if (((_bb.getByteCount()-_rlen)!=_llen.value) && (_llen.value != -9999)){ 
        throw new Asn1InvalidLengthException();
      } 
    }
    else throw new Asn1MissingRequiredException(_bb, messages[3]);
    if (_flag != 0) throw new Asn1MissingRequiredException(_bb, messages[3]);
    ////////////////////////////////////////////////////////
    if (_lbc.expired()) { return; }
    {
      Asn1Tag _t = _bb.peekTag();
      if (_t.equals((short)0, (short)0, 2))
      {
        throw new Asn1SeqOrderException();
      }
      if (_t.equals((short)0, (short)32, 16))
      {
        throw new Asn1SeqOrderException();
      }
      if (_t.equals((short)128, (short)32, 0))
      {
        throw new Asn1SeqOrderException();
      }
    }
    return;
  }

  @Override
  public int encode(Asn1BerEncodeBuffer _bb, boolean _explicit)
    throws Asn1Exception
  {
    // The buffer is filled from its end backward, so fields go in last-to-first and the finished
    // bytes read version, subject, subjectPKInfo, attributes; each step adds the bytes it wrote to
    // _totlen.
    int _flag = Attributes.flag;
    int _totlen = 0;
    ////////////////////////////////////////////////////////
    if (attributes != null) {
      int _seqlen = attributes.encode(_bb, false);
      // The inner encode returns only the content length, and the [0] header adds its own size: 5
      // content bytes get a one-byte tag and a one-byte short-form length, adding 7 in all.
      _totlen += _seqlen + _bb.encodeTagAndLength((short)128, (short)32, 0, _seqlen);
    }
    else {
      throw new Asn1MissingRequiredException(messages[6]);
    }
    if (_flag != 0) throw new Asn1MissingRequiredException(messages[6]);
    ////////////////////////////////////////////////////////
    if (subjectPKInfo != null) {
      _totlen += subjectPKInfo.encode(_bb, true);
    }
    else {
      throw new Asn1MissingRequiredException(messages[4]);
    }
    if (_flag != 0) throw new Asn1MissingRequiredException(messages[4]);
    ////////////////////////////////////////////////////////
    if (subject != null) {
      _totlen += subject.encode(_bb, true);
    }
    else {
      throw new Asn1MissingRequiredException(messages[5]);
    }
    if (_flag != 0) throw new Asn1MissingRequiredException(messages[5]);
    ////////////////////////////////////////////////////////
    if (version != null) {
      _totlen += version.encode(_bb, true);
    }
    else {
      throw new Asn1MissingRequiredException(messages[7]);
    }
    if (_flag != 0) throw new Asn1MissingRequiredException(messages[7]);
    ////////////////////////////////////////////////////////
    if (_explicit)
    {
      // The SEQUENCE header covers the bytes of every field; with 300 content bytes the length
      // needs long form, so the header takes 4 bytes and 304 is returned. When _explicit is false,
      // the returned total covers only the fields.
      _totlen += _bb.encodeTagAndLength(Asn1Tag.SEQUENCE, _totlen);
    }

    return _totlen;
  }

  @Override
  public void print(java.io.PrintStream _out, String _varName, int _level)
  {
    // Prints the label line, then each non-null field one level deeper; unlike encode, null fields
    // are skipped rather than reported.
    indent(_out, _level);
    _out.println(_varName + messages[11]);

    try {
      if (version != null)
        version.print(_out, messages[12], _level + 1);
    }
    catch (Asn1MissingRequiredException e) {
      throw e;
    }

    try {
      if (subject != null)
        subject.print(_out, messages[8], _level + 1);
    }
    catch (Asn1MissingRequiredException e) {
      throw e;
    }

    try {
      if (subjectPKInfo != null)
        subjectPKInfo.print(_out, messages[9], _level + 1);
    }
    catch (Asn1MissingRequiredException e) {
      throw e;
    }

    try {
      if (attributes != null)
        attributes.print(_out, messages[10], _level + 1);
    }
    catch (Asn1MissingRequiredException e) {
      throw e;
    }

    indent(_out, _level);
    _out.println("");
  }

  private static final String[] messages;

  static {
    // decode uses entries 0–3 for version, subject, subjectPKInfo and attributes; encode uses 4
    // for subjectPKInfo, 5 for subject, 6 for attributes and 7 for version; print uses 8–12 as
    // labels.
    String[] _s = new String[13];

    _s[0] = decodeString("");
    _s[1] = decodeString("");
    _s[2] = decodeString("");
    _s[3] = decodeString("");
    _s[4] = decodeString("");
    _s[5] = decodeString("");
    _s[6] = decodeString("");
    _s[7] = decodeString("");
    _s[8] = decodeString("");
    _s[9] = decodeString("");
    _s[10] = decodeString("");
    _s[11] = decodeString("");
    _s[12] = decodeString("");
    messages = _s;

    setKey(KeyHolder.DecodeKey);
  }

  // XORs each character with a repeating five-value key
  private static String decodeString(String _in) {
    // The key value is picked by index modulo 5, so index 7 uses the case 2 value; applying the
    // same XOR twice restores the input, and intern returns the pooled String instance.
    char[] _c = _in.toCharArray();
    int _i = 0;
    while (_i < _c.length) {
      int _k;
      switch (_i % 5) {
        case 0:
          _k = 25;
          break;
        case 1:
          _k = 72;
          break;
        case 2:
          _k = 92;
          break;
        case 3:
          _k = 56;
          break;
        default:
          _k = 6;
          break;
      }
      _c[_i] = (char) (_c[_i] ^ _k);
      _i++;
    }
    return new String(_c).intern();
  }
}
