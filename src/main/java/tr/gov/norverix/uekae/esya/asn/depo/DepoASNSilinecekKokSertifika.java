/*
 * Encodes and decodes, through the objsys BER runtime, a SEQUENCE of four required elements with
 * implicit context tags: certificate octets [0], serial number [1], issuer name [2] and subject
 * name [3]. decode reads them in tag order and rejects an element that is missing, has the wrong
 * size, or repeats after the four. encode writes them from last to first into a buffer that fills
 * backwards, so the output still runs from [0] to [3]. Both methods consult the shared
 * KokSertifikaTipi.abortFlag, and print writes only the fields that are set.
 */
package tr.gov.norverix.uekae.esya.asn.depo;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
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

import tr.gov.norverix.uekae.esya.asn.x509.Name;

public class DepoASNSilinecekKokSertifika extends Asn1Type {
    private static final long serialVersionUID = 0x37L;

    /**
     * Raw certificate bytes carried under context tag [0]; either set directly or wrapped from a
     * byte array by the second constructor.
     */
    public Asn1OctetString kokSertifikaValue;
    public Asn1BigInteger kokSerialNumber;
    public Name kokIssuerName;
    public Name kokSubjectName;

   /**
    * Leaves every field null, so encode throws Asn1MissingRequiredException until all four fields
    * are set.
    */
   public DepoASNSilinecekKokSertifika () {
      init ();
   }

   public DepoASNSilinecekKokSertifika (
      Asn1OctetString kokSertifikaValue_,
      Asn1BigInteger kokSerialNumber_,
      Name kokIssuerName_,
      Name kokSubjectName_
   ) {
       kokSertifikaValue = kokSertifikaValue_;
       kokSerialNumber = kokSerialNumber_;
       kokIssuerName = kokIssuerName_;
       kokSubjectName = kokSubjectName_;
   }

   /**
    * Same as the previous constructor, except that it wraps the raw certificate bytes in a new
    * Asn1OctetString.
    */
   public DepoASNSilinecekKokSertifika (
      byte[] kokSertifikaValue_,
      Asn1BigInteger kokSerialNumber_,
      Name kokIssuerName_,
      Name kokSubjectName_
   ) {
      kokSertifikaValue = new Asn1OctetString (kokSertifikaValue_);
      kokSerialNumber = kokSerialNumber_;
      kokIssuerName = kokIssuerName_;
      kokSubjectName = kokSubjectName_;
   }

   public void init () {

      kokSertifikaValue = null;
      kokSerialNumber = null;
      kokIssuerName = null;
      kokSubjectName = null;
   }

   @Override
   public void decode (Asn1BerDecodeBuffer berBuf, boolean explicit, int implicitLength)
      throws Asn1Exception, IOException {

      // a set abort flag makes every element count as missing
      boolean abort = KokSertifikaTipi.abortFlag;
      // total_len comes from the SEQUENCE header when explicit is true, otherwise from the
      // caller's implicit length; the decode context uses it to tell where the sequence contents
      // end.
      int total_len=0;
      IntHolder implLen_ = new IntHolder();
      if (explicit) {
         total_len = matchTag (berBuf, Asn1Tag.SEQUENCE);
      }
      else {
         total_len = implicitLength;
      }
      // Clears the fields first so that an object reused for decoding keeps no values from an
      // earlier run.
      init ();

      Asn1BerDecodeContext bc = new Asn1BerDecodeContext (berBuf, total_len);

      // Each matchElemTag call looks for a context-specific tag with the given number, where 0x00
      // means primitive and 0x20 means constructed, and stores that element's length in implLen_.
      if (!bc.matchElemTag ((short)0x80, (short)0x00, 0, implLen_, true)) {
         throw new Asn1MissingRequiredException (berBuf, elementNames[11]);
      }
      // The byte counter is read before and after the decode so the bytes consumed can be compared
      // with the declared length; a header declaring 20 bytes when the decode consumes 18 raises
      // Asn1InvalidLengthException. The check is skipped when implLen_ holds -9999.
      int _bytesDecoded = berBuf.getByteCount();
      kokSertifikaValue = new Asn1OctetString ();
      kokSertifikaValue.decode (berBuf, false, implLen_.value);
      _bytesDecoded = berBuf.getByteCount() - _bytesDecoded;
      if ((_bytesDecoded != implLen_.value) && (implLen_.value != -9999)) {
         throw new Asn1InvalidLengthException ();
      }
      if (abort) {
         throw new Asn1MissingRequiredException (berBuf, elementNames[11]);
      }

      if (!bc.matchElemTag ((short)0x80, (short)0x00, 1, implLen_, true)) {
         throw new Asn1MissingRequiredException (berBuf, elementNames[9]);
      }
      kokSerialNumber = new Asn1BigInteger ();
      kokSerialNumber.decode (berBuf, false, implLen_.value);
      if (abort) {
         throw new Asn1MissingRequiredException (berBuf, elementNames[9]);
      }

      if (!bc.matchElemTag ((short)0x80, (short)0x20, 2, implLen_, true)) {
         throw new Asn1MissingRequiredException (berBuf, elementNames[12]);
      }
      _bytesDecoded = berBuf.getByteCount();
      kokIssuerName = new Name ();
      kokIssuerName.decode (berBuf, false, implLen_.value);
      _bytesDecoded = berBuf.getByteCount() - _bytesDecoded;
      if ((_bytesDecoded != implLen_.value) && (implLen_.value != -9999)) {
         throw new Asn1InvalidLengthException ();
      }
      if (abort) {
         throw new Asn1MissingRequiredException (berBuf, elementNames[12]);
      }

      if (!bc.matchElemTag ((short)0x80, (short)0x20, 3, implLen_, true)) {
         throw new Asn1MissingRequiredException (berBuf, elementNames[10]);
      }
      _bytesDecoded = berBuf.getByteCount();
      kokSubjectName = new Name ();
      kokSubjectName.decode (berBuf, false, implLen_.value);
      _bytesDecoded = berBuf.getByteCount() - _bytesDecoded;
      if ((_bytesDecoded != implLen_.value) && (implLen_.value != -9999)) {
         throw new Asn1InvalidLengthException ();
      }
      if (abort) {
         throw new Asn1MissingRequiredException (berBuf, elementNames[10]);
      }

      // After the four elements are read, remaining content that starts with one of their tags is
      // an element appearing again out of order, so Asn1SeqOrderException is thrown; remaining
      // content with any other tag is left unread.
      if (!bc.expired ()) {
         Asn1Tag nextTag = berBuf.peekTag();
         if (nextTag.equals ((short)0x80, (short)0x00, 0) ||
             nextTag.equals ((short)0x80, (short)0x00, 1) ||
             nextTag.equals ((short)0x80, (short)0x20, 2) ||
             nextTag.equals ((short)0x80, (short)0x20, 3))
            throw new Asn1SeqOrderException();
      }
   }

   @Override
   public int encode (Asn1BerEncodeBuffer berBuf, boolean explicit)
      throws Asn1Exception {

      boolean abort = KokSertifikaTipi.abortFlag;
      int seqCodeLen=0;

      // Each element's contents are written before its tag and length, so the buffer fills
      // backwards and the elements must go in from the last to the first; seqCodeLen adds up the
      // contents and header bytes of every element.
      seqCodeLen = 0;
      if (kokSubjectName == null) {
         throw new Asn1MissingRequiredException (elementNames[3]);
      }
      // Passing false encodes the Name without its own tag, because the constructed [3] tag
      // written next takes its place.
      int _contentsLen = kokSubjectName.encode (berBuf, false);
      seqCodeLen += _contentsLen;
      seqCodeLen += berBuf.encodeTagAndLength ((short)0x80, (short)0x20, 3, _contentsLen);
      if (abort) {
         throw new Asn1MissingRequiredException (elementNames[3]);
      }

      if (kokIssuerName == null) {
         throw new Asn1MissingRequiredException (elementNames[2]);
      }
      _contentsLen = kokIssuerName.encode (berBuf, false);
      seqCodeLen += _contentsLen;
      seqCodeLen += berBuf.encodeTagAndLength ((short)0x80, (short)0x20, 2, _contentsLen);
      if (abort) {
         throw new Asn1MissingRequiredException (elementNames[2]);
      }

      if (kokSerialNumber == null) {
         throw new Asn1MissingRequiredException (elementNames[1]);
      }
      _contentsLen = kokSerialNumber.encode (berBuf, false);
      seqCodeLen += _contentsLen;
      seqCodeLen += berBuf.encodeTagAndLength ((short)0x80, (short)0x00, 1, _contentsLen);
      if (abort) {
         throw new Asn1MissingRequiredException (elementNames[1]);
      }

      if (kokSertifikaValue == null) {
         throw new Asn1MissingRequiredException (elementNames[0]);
      }
      _contentsLen = kokSertifikaValue.encode (berBuf, false);
      seqCodeLen += _contentsLen;
      seqCodeLen += berBuf.encodeTagAndLength ((short)0x80, (short)0x00, 0, _contentsLen);
      if (abort) {
         throw new Asn1MissingRequiredException (elementNames[0]);
      }

      // Only explicit encoding adds the outer SEQUENCE header; the return value counts every byte
      // written, including that header when it is added.
      if (explicit) {
         seqCodeLen += berBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, seqCodeLen);
      }
      return seqCodeLen;
   }

   @Override
   public void print (PrintStream _out, String _varName, int _level) {
      // Prints the variable name with a label, then each field that is not null one level deeper,
      // and ends with an empty indented line.
      indent (_out, _level);
      _out.println (_varName + elementNames[5]);
      if (kokSertifikaValue != null)
         kokSertifikaValue.print (_out, elementNames[6], _level + 1);

      if (kokSerialNumber != null)
         kokSerialNumber.print (_out, elementNames[8], _level + 1);

      if (kokIssuerName != null)
         kokIssuerName.print (_out, elementNames[4], _level + 1);

      if (kokSubjectName != null)
         kokSubjectName.print (_out, elementNames[7], _level + 1);

      indent (_out, _level);
      _out.println ("");
   }

   private static final String[] elementNames = new String [] {
 decodeString (""),
 decodeString (""),
 decodeString (""),
 decodeString (""),
 decodeString (""),
 decodeString (""),
 decodeString (""),
 decodeString (""),
 decodeString (""),
 decodeString (""),
 decodeString (""),
 decodeString (""),
 decodeString ("")
    };

   static {
      setKey (KeyHolder.DecodeKey);
   }

   // element names are stored XOR-masked with a repeating five-value key
   private static String decodeString (String encoded) {
      // XORs each character with a mask chosen by its position mod 5, so position 7 uses 34, and
      // interns the result so that equal names share one instance.
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 5) {
            case 0: mask = 29; break;
            case 1: mask = 122; break;
            case 2: mask = 34; break;
            case 3: mask = 25; break;
            default: mask = 65; break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }
      return new String (chars).intern();
   }

}
