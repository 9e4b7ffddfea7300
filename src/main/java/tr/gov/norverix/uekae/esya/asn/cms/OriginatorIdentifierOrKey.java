/*
 * Represents a CHOICE among three ways to name an originator: an IssuerAndSerialNumber, a subject
 * key identifier octet string under context tag [0], or an OriginatorPublicKey under context tag
 * [1]. The inherited choiceID and element hold the selected alternative, set through setElement by
 * the constructor, the typed setters or decode. decode dispatches on the first tag it reads,
 * encode switches on choiceID and writes the matching tag, and print labels the element via
 * getElemName. CMSVersion.flag decides whether control stops after the matching alternative, and
 * labels come from a static table built at class load.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class OriginatorIdentifierOrKey extends Asn1Choice {
   /**
    * Choice identifiers stored in choiceID by setElement; encode, decode and getElemName all
    * switch on these values.
    */
   public static final byte _ISSUERANDSERIALNUMBER = 1;
   public static final byte _SUBJECTKEYIDENTIFIER = 2;
   public static final byte _ORIGINATORKEY = 3;
   private static final String[] originatorIdentifierStrings;
   private static final long serialVersionUID = 55L;

   public OriginatorIdentifierOrKey() {
   }

   /**
    * The element's runtime type must match the id, because encode casts the element according to
    * the id.
    */
   public OriginatorIdentifierOrKey(byte choiceIdValue, Asn1Type elementValue) {
      this.setElement(choiceIdValue, elementValue);
   }

   @Override
   public String getElemName() {
      try {
         switch(this.choiceID) {
         case _ISSUERANDSERIALNUMBER:
            return originatorIdentifierStrings[3];
         case _SUBJECTKEYIDENTIFIER:
            return originatorIdentifierStrings[4];
         case _ORIGINATORKEY:
            return originatorIdentifierStrings[1];
         default:
            return originatorIdentifierStrings[2];
         }
      } catch (Asn1InvalidChoiceOptionException e) {
         throw e;
      }
   }

   public void set_issuerAndSerialNumber(IssuerAndSerialNumber value) {
      this.setElement(_ISSUERANDSERIALNUMBER, value);
   }

   public void set_subjectKeyIdentifier(Asn1OctetString value) {
      this.setElement(_SUBJECTKEYIDENTIFIER, value);
   }

   public void set_originatorKey(OriginatorPublicKey value) {
      this.setElement(_ORIGINATORKEY, value);
   }

   @Override
   public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _elemLen) throws Asn1Exception, IOException {
      // Reads the shared flag once, so a single decode sees one value throughout.
      int flag = CMSVersion.flag;
      Asn1Tag _tag = new Asn1Tag();
      // Marks the buffer before reading the tag, so the SEQUENCE alternative can rewind and let
      // IssuerAndSerialNumber read its own header.
      _b.mark(8);
      int _len = _b.decodeTagAndLength(_tag);
      // Byte count right after the header; subtracting it later gives the bytes the chosen
      // alternative consumed.
      int _byteCount = _b.getByteCount();

      decoded:
      {
         // A universal constructed tag 16 is the issuer-and-serial alternative, decoded explicitly
         // after the reset.
         if(_tag.equals((short)0, (short)32, 16)) {
            _b.reset();
            IssuerAndSerialNumber _issuerAndSerialNumber = new IssuerAndSerialNumber();
            _issuerAndSerialNumber.decode(_b, true, _len);
            this.setElement(_ISSUERANDSERIALNUMBER, _issuerAndSerialNumber);
            if(flag == 0) {
               break decoded;
            }
         }

         // Context-specific primitive [0] is the subject key identifier. Its header is already
         // consumed, so the contents are read implicitly using _len.
         if(_tag.equals((short)128, (short)0, 0)) {
            Asn1OctetString _subjectKeyIdentifier = new Asn1OctetString();
            _subjectKeyIdentifier.decode(_b, false, _len);
            this.setElement(_SUBJECTKEYIDENTIFIER, _subjectKeyIdentifier);
            if(flag == 0) {
               break decoded;
            }
         }

         // Context-specific constructed [1] carries the originator key, also implicitly tagged.
         if(_tag.equals((short)128, (short)32, 1)) {
            OriginatorPublicKey _originatorKey = new OriginatorPublicKey();
            _originatorKey.decode(_b, false, _len);
            this.setElement(_ORIGINATORKEY, _originatorKey);
            // The code treats a length of -9999 as indefinite form: it matches the end-of-contents
            // octets here and skips the length check below.
            if(_len == -9999) {
               this.matchTag(_b, Asn1Tag.EOC);
            }

            if(flag == 0) {
               break decoded;
            }
         }

         // Reached when no alternative matched the tag, or when the flag is nonzero and control
         // passes through every test.
         throw new Asn1InvalidChoiceOptionException(_b, _tag);
      }

      // For a definite length, the bytes consumed must equal the header length. For example, a [0]
      // header of length 20 followed by 20 read bytes passes, while 18 raises an invalid-length
      // error.
      int _consumed = _b.getByteCount() - _byteCount;
      if(_len != -9999 && _len != _consumed) {
         throw new Asn1InvalidLengthException();
      }
   }

   @Override
   public int encode(Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception {
      int _dataLen = 0;
      int flag = CMSVersion.flag;

      try {
         // Each alternative's contents are written before its header because the buffer fills from
         // the end. With flag zero, each case stops after its own element; otherwise control runs
         // into the later cases and on to the default.
         switch(this.choiceID) {
         case _ISSUERANDSERIALNUMBER:
            _dataLen += ((IssuerAndSerialNumber)this.getElement()).encode(_b, true);
            if(flag == 0) {
               break;
            }
         case _SUBJECTKEYIDENTIFIER:
            // The [0] alternative writes the octet string without its universal tag, then prepends
            // a context tag and length. For example, 20 key-id bytes plus a two-byte header give
            // 22.
            int _octetLen = ((Asn1OctetString)this.getElement()).encode(_b, false);
            _dataLen += _octetLen + _b.encodeTagAndLength((short)128, (short)0, 0, _octetLen);
            if(flag == 0) {
               break;
            }
         case _ORIGINATORKEY:
            // [1] is constructed, so the key's fields are wrapped in a constructed context tag
            // instead of a SEQUENCE header.
            int _keyLen = ((OriginatorPublicKey)this.getElement()).encode(_b, false);
            _dataLen += _keyLen + _b.encodeTagAndLength((short)128, (short)32, 1, _keyLen);
            if(flag == 0) {
               break;
            }
         default:
            // Covers an unset or unknown choiceID, so an empty choice never encodes without an
            // error.
            throw new Asn1InvalidChoiceOptionException();
         }
      } catch (Asn1Exception e) {
         throw e;
      }

      return _dataLen;
   }

   @Override
   public void print(PrintStream _out, String _varName, int _level) {
      try {
         // Prints the name line, then the selected element one level deeper under the label from
         // getElemName, skipping the element when none is set.
         indent(_out, _level);
         _out.println(_varName + originatorIdentifierStrings[0]);
         if(this.element != null) {
            this.element.print(_out, this.getElemName(), _level + 1);
         }
      } catch (Asn1InvalidChoiceOptionException e) {
         throw e;
      }

      indent(_out, _level);
      _out.println("");
   }

   static {
      // Unmasks each table entry with a repeating five-value XOR key
      String[] _in = new String[]{"", "", "", "", ""};

      for(int _index = 0; _index < _in.length; _index++) {
         char[] _chars = _in[_index].toCharArray();

         for(int _i = 0; _i < _chars.length; _i++) {
            int _mask;
            switch(_i % 5) {
            case 0:
               _mask = 127;
               break;
            case 1:
               _mask = 23;
               break;
            case 2:
               _mask = 48;
               break;
            case 3:
               _mask = 53;
               break;
            default:
               _mask = 59;
            }

            _chars[_i] = (char)(_chars[_i] ^ _mask);
         }

         _in[_index] = new String(_chars).intern();
      }

      // The table is published only after every entry is unmasked and interned, so getElemName and
      // print read finished labels.
      originatorIdentifierStrings = _in;
      setKey(KeyHolder.DecodeKey);
   }
}
