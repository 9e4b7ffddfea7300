/*
 * Holds an X.509 subject public key as an algorithm identifier plus a bit string, and converts it
 * to and from BER as a SEQUENCE of those two fields in that order. Decoding resets both fields,
 * then reads each one in turn within the sequence's length and rejects a missing field. Encoding
 * needs both fields set and writes them back to front. A static string table supplies the error
 * messages and print labels.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class SubjectPublicKeyInfo extends Asn1Type {

  private static final long serialVersionUID = 55L;

  private static final String[] strings;

  // Decodes the string table and registers the key
  static {
    // Each entry is XORed character by character with one of five mask characters picked by
    // position modulo five, then interned; the class key is set only after the table is built.
    String[] encoded = { "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int mask;
        switch (pos % 5) {
          case 0: mask = (int) 'M'; break;
          case 1: mask = (int) 'e'; break;
          case 2: mask = (int) '?'; break;
          case 3: mask = (int) 'I'; break;
          default: mask = (int) '`';
        }
        chars[pos] = (char) (chars[pos] ^ mask);
      }
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
    setKey(KeyHolder.DecodeKey);
  }

  /// ATTRIBUTES
  public AlgorithmIdentifier algorithm;
  public Asn1BitString subjectPublicKey;

  /// METHODS

  public SubjectPublicKeyInfo()
  {
    // Both fields start null, so encode throws until each has been assigned.
    init();
  }

  public SubjectPublicKeyInfo(AlgorithmIdentifier algorithm_,
                              Asn1BitString subjectPublicKey_)
  {
    algorithm = algorithm_;
    subjectPublicKey = subjectPublicKey_;
  }

  public void init()
  {
    algorithm = null;
    subjectPublicKey = null;
  }

  /**
   * Fields are compared one by one, and two null fields count as equal.
   */
  public boolean equals(Object obj)
  {
    if (this == obj) return true;
    if (!(obj instanceof SubjectPublicKeyInfo))
    {
      return false;
    }
    SubjectPublicKeyInfo obj_ = (SubjectPublicKeyInfo)obj;
    if (algorithm == null) {
      if (obj_.algorithm != null)
        return false;
    } else if (!algorithm.equals(obj_.algorithm))
      return false;
    if (subjectPublicKey == null) {
      if (obj_.subjectPublicKey != null)
        return false;
    } else if (!subjectPublicKey.equals(obj_.subjectPublicKey))
      return false;
    return true;
  }

  public int hashCode()
  {
    // Null fields add nothing. With both set the result is 961 + 31·algorithm.hashCode() +
    // subjectPublicKey.hashCode().
    int _hashCode = 1;
    if (algorithm != null) {
      _hashCode = 31 * _hashCode + algorithm.hashCode();
    }
    if (subjectPublicKey != null) {
      _hashCode = 31 * _hashCode + subjectPublicKey.hashCode();
    }
    return _hashCode;
  }

  public void decode(Asn1BerDecodeBuffer __buf, boolean expl, int csLen) throws Asn1Exception, IOException
  {
    int flag = AlgorithmIdentifier.decodeFlag;
    int len;
    // An implicit caller has already consumed the tag and passes the content length in csLen.
    if (expl)
      len = matchTag(__buf, Asn1Tag.SEQUENCE);
    else
      len = csLen;


    // Clearing first means a decode that throws partway leaves no field from an earlier decode
    // behind.
    this.init();

    Asn1BerDecodeContext context = new Asn1BerDecodeContext(__buf, len);
    IntHolder l = new IntHolder();

    // Universal class (0), constructed form (32), tag number 16 is SEQUENCE, the form
    // AlgorithmIdentifier takes; l receives the element length.
    if (context.matchElemTag((short)0,(short)32,16, l , false)) {
      algorithm = new AlgorithmIdentifier();
      algorithm.decode(__buf,true ,l.value);
      if (flag != 0)
        throw new Asn1MissingRequiredException( __buf, strings[5] );
    } else throw new Asn1MissingRequiredException( __buf, strings[5] );
    // Universal primitive tag number 3 is BIT STRING.
    if (context.matchElemTag((short)0,(short)0,3, l , false)) {
      subjectPublicKey = new Asn1BitString();
      subjectPublicKey.decode(__buf,true ,l.value);
      if (flag != 0)
        throw new Asn1MissingRequiredException( __buf, strings[6] );
    } else throw new Asn1MissingRequiredException( __buf, strings[6] );

    // Leftover content that repeats either field's tag is treated as an ordering error. Any other
    // trailing tag passes without complaint.
    if (!context.expired())
    {
      Asn1Tag tag;
      tag = __buf.peekTag();
      if (tag.equals((short)0,(short)32,16))
        throw new Asn1SeqOrderException();
      if (tag.equals((short)0,(short)0,3))
        throw new Asn1SeqOrderException();
    }
  }

  public int encode(Asn1BerEncodeBuffer __buf, boolean expl)
          throws Asn1Exception
  {
    int flag = AlgorithmIdentifier.decodeFlag;
    int len = 0;


    // The public key is encoded before the algorithm because the encode buffer is filled from its
    // end, so the algorithm comes out first.
    if (subjectPublicKey != null)
    {
      len = len + subjectPublicKey.encode(__buf, true);
      if (flag != 0)
        throw new Asn1MissingRequiredException(strings[4]);
    }
        else throw new Asn1MissingRequiredException(strings[4]);
    if (algorithm != null)
    {
      len = len + algorithm.encode(__buf, true);
      if (flag != 0)
        throw new Asn1MissingRequiredException(strings[3]);
    }
        else throw new Asn1MissingRequiredException(strings[3]);
    // The outer SEQUENCE header wraps the summed length of both fields.
    if (expl)
      len += __buf.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
    return len;
  }

  /**
   * Prints a header line, then each non-null field one level deeper, then a blank line at the
   * original indent.
   */
  public void print(PrintStream __out, String tag, int indent)
  {
    indent(__out, indent);
    __out.println(tag+strings[0]);
    if (algorithm != null)
      algorithm.print(__out, strings[1], indent + 1);
    if (subjectPublicKey != null)
      subjectPublicKey.print(__out, strings[2], indent + 1);
    indent(__out, indent);
    __out.println("");
  }

}
