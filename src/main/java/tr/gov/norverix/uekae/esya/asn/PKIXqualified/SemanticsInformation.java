/*
 * Models an ASN.1 SEQUENCE of two optional members, an object identifier and a
 * NameRegistrationAuthorities value, and converts it to and from BER. decode first clears both
 * fields. It then reads each member only when the next tag matches it, in the fixed order
 * identifier then authorities. encode writes the members in the opposite order and sums their
 * lengths before adding the SEQUENCE header. print writes an indented tree using the static labels
 * table, which is built once in the class initializer.
 */
package tr.gov.norverix.uekae.esya.asn.PKIXqualified;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

public class SemanticsInformation extends Asn1Type {
  public Asn1ObjectIdentifier semanticsIndentifier;
  public NameRegistrationAuthorities nameRegistrationAuthorities;
  private static final long serialVersionUID = 55L;

  private static final String[] labels;

  // label strings are stored masked; each character is XORed with a repeating five-value key
  static {
    String[] encoded = { "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      char[] chars = encoded[i].toCharArray ();
      for (int j = 0; j < chars.length; j++) {
        int mask;
        // The key position cycles with j % 5, so the sixth character (j = 5) reuses the mask of
        // the first.
        switch (j % 5) {
          case 0: mask = 89; break;
          case 1: mask = 10; break;
          case 2: mask = 5; break;
          case 3: mask = 27; break;
          default: mask = 119; break;
        }
        chars[j] = (char) (chars[j] ^ mask);
      }
      decoded[i] = new String (chars).intern ();
    }
    labels = decoded;
    setKey (KeyHolder.DecodeKey);
  }

  /**
   * Leaves both members null, the same state decode starts from.
   */
  public SemanticsInformation () {
    init ();
  }

  public SemanticsInformation
    (Asn1ObjectIdentifier semanticsIndentifier_,
     NameRegistrationAuthorities nameRegistrationAuthorities_) {
    semanticsIndentifier = semanticsIndentifier_;
    nameRegistrationAuthorities = nameRegistrationAuthorities_;
  }

  /**
   * Builds the identifier from its arc numbers, which are passed straight to the
   * Asn1ObjectIdentifier constructor.
   */
  public SemanticsInformation
    (int [] semanticsIndentifier_,
     NameRegistrationAuthorities nameRegistrationAuthorities_) {
    semanticsIndentifier = new Asn1ObjectIdentifier (semanticsIndentifier_);
    nameRegistrationAuthorities = nameRegistrationAuthorities_;
  }

  public void init () {

    semanticsIndentifier = null;
    nameRegistrationAuthorities = null;

  }

	

  public void decode (Asn1BerDecodeBuffer _bBuf, boolean explicit, int implicitLen)
    throws Asn1Exception, java.io.IOException {

    int seqLen = 0;
    // With explicit set, the SEQUENCE tag and length are read from the buffer; otherwise the
    // caller has already consumed the header and passes the content length in implicitLen.
    if (explicit)
      seqLen = matchTag (_bBuf, Asn1Tag.SEQUENCE);
    else seqLen = implicitLen;

    // Clearing first means a member absent from the input ends up null instead of keeping a value
    // from an earlier decode of this object.
    init ();

    Asn1BerDecodeContext context = new Asn1BerDecodeContext (_bBuf, seqLen);
    IntHolder lenHolder = new IntHolder ();



    try {
      // Tag class 0, form 0, number 6 is the universal primitive OBJECT IDENTIFIER; when it does
      // not match, the member stays null and decoding moves on.
      if (context.matchElemTag ((short)0, (short)0, 6, lenHolder, false)) {
        this.semanticsIndentifier = new Asn1ObjectIdentifier ();
        this.semanticsIndentifier.decode (_bBuf, true, lenHolder.value);
      }
    } catch (Asn1Exception e) { throw e; }

    try {
      // Universal constructed tag 16 is SEQUENCE, the outer tag of the authorities value.
      if (context.matchElemTag ((short)0, (short)32, 16, lenHolder, false)) {
        this.nameRegistrationAuthorities = new NameRegistrationAuthorities ();
        this.nameRegistrationAuthorities.decode (_bBuf, true, lenHolder.value);
      }
    } catch (Asn1Exception e) { throw e; }

    // If content remains and the next tag repeats the identifier or authorities tag, the members
    // arrived out of order and Asn1SeqOrderException is raised; any other tag makes the method
    // return without reading it.
    if (!context.expired ()) {
      Asn1Tag tag = _bBuf.peekTag ();
      try {
        if (!(tag.equals((short)0, (short)0, 6) || tag.equals((short)0, (short)32, 16))) return; 
        throw new Asn1SeqOrderException ();
      } catch (Asn1Exception e) { throw e; }
    }

  }





  public int encode (Asn1BerEncodeBuffer _bBuf, boolean explicit)
    throws Asn1Exception {
    int seqLen = 0;

    // Members are encoded in reverse of their decode order, authorities first, and each call
    // returns the number of bytes it wrote.
    if (nameRegistrationAuthorities != null)
      seqLen += nameRegistrationAuthorities.encode(_bBuf, true); 

    if (semanticsIndentifier != null)
      seqLen += semanticsIndentifier.encode(_bBuf, true); 

    // Example: a 5-byte identifier and 20-byte authorities give seqLen 25; with explicit set, a
    // 2-byte header is added and 27 is returned. With both members null and explicit false, the
    // result is 0.
    if (explicit)
      seqLen += _bBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, seqLen);

    return seqLen;
  }
	

  public void print(java.io.PrintStream _out, String _varName, int _level) {

    try {
      indent(_out, _level);
      // labels[0] is appended to the caller's name as the heading; members print one level deeper
      // under labels[2] and labels[1], and absent members are skipped.
      _out.println(_varName + labels[0]);

      if (this.semanticsIndentifier != null) 
        this.semanticsIndentifier.print(_out, this.labels[2], _level + 1);
    } catch (Asn1SeqOrderException e) { throw e; }

    try {
      if (this.nameRegistrationAuthorities != null) 
        this.nameRegistrationAuthorities.print(_out, this.labels[1], _level + 1);
    } catch (Asn1SeqOrderException e) { throw e; }

    indent(_out, _level);
    _out.println("");
  }

}
