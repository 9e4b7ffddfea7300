/*
 * Models an OCSP response reference as an ASN.1 SEQUENCE of a required OcspIdentifier followed by
 * an optional OtherHash, converting it to and from BER. decode reads the identifier, takes the
 * hash only if the next tag fits one of its two accepted forms, then rejects a surplus SEQUENCE.
 * encode writes the same fields in reverse order because the buffer fills from the end. Both paths
 * consult the shared CMSVersion.flag, and error and print labels come from a static table built at
 * class load.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class OcspResponsesID extends Asn1Type {
   /**
    * Required; encode raises the missing-required error while it is null.
    */
   public OcspIdentifier ocspIdentifier;
   /**
    * Optional; null means the hash is absent, and nothing is written for it.
    */
   public OtherHash ocspRepHash;
   private static final String[] ocspResponsesIdStrings;
   private static final long serialVersionUID = 55L;

   public OcspResponsesID() {
      this.init();
   }

   public OcspResponsesID(OcspIdentifier ocspIdentifierValue, OtherHash ocspRepHashValue) {
      this.ocspIdentifier = ocspIdentifierValue;
      this.ocspRepHash = ocspRepHashValue;
   }

   /**
    * Leaves ocspRepHash null, which encodes with the optional hash omitted.
    */
   public OcspResponsesID(OcspIdentifier ocspIdentifierValue) {
      this.ocspIdentifier = ocspIdentifierValue;
   }

   public void init() {
      this.ocspIdentifier = null;
      this.ocspRepHash = null;
   }

   @Override
   public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _tlvByteCount) throws Asn1Exception, IOException {
      int _bytesDecoded = 0;
      // With _explicit set, the SEQUENCE header is consumed here and its length bounds the
      // context. Otherwise _tlvByteCount is the content length the caller already read.
      if(_explicit) {
         try {
            _bytesDecoded = this.matchTag(_b, Asn1Tag.SEQUENCE);
         } catch (Asn1Exception e) {
            throw e;
         }
      } else {
         _bytesDecoded = _tlvByteCount;
      }

      // Resets both fields so a reused instance cannot carry an old hash into a message that omits
      // one.
      this.init();
      Asn1BerDecodeContext _context = new Asn1BerDecodeContext(_b, _bytesDecoded);
      // Receives the element length reported by the tag match below.
      IntHolder _parts000 = new IntHolder();

      try {
         // The identifier must open the contents as a constructed universal SEQUENCE (tag 16); any
         // other first tag is reported as a missing required element.
         if(_context.matchElemTag((short)0, (short)32, 16, _parts000, false)) {
            this.ocspIdentifier = new OcspIdentifier();
            this.ocspIdentifier.decode(_b, true, _parts000.value);
            if(CMSVersion.flag != 0) {
               throw new Asn1MissingRequiredException(_b, ocspResponsesIdStrings[0]);
            }
         } else {
            throw new Asn1MissingRequiredException(_b, ocspResponsesIdStrings[0]);
         }
      } catch (Asn1Exception e) {
         throw e;
      }

      // The hash is accepted in either of two leading forms: a primitive universal OCTET STRING
      // (tag 4) or a constructed SEQUENCE (tag 16). Any other tag leaves ocspRepHash null and
      // falls through to the surplus check.
      if(!_context.expired()) {
         Asn1Tag _parts00 = _b.peekTag();

         try {
            if(_parts00.equals((short)0, (short)0, 4) || _parts00.equals((short)0, (short)32, 16)) {
               this.ocspRepHash = new OtherHash();
               this.ocspRepHash.decode(_b, true, _parts000.value);
            }
         } catch (Asn1Exception e) {
            throw e;
         }
      }

      // A SEQUENCE still waiting after the optional slot is a surplus component and raises a
      // sequence-order error.
      if(!_context.expired()) {
         Asn1Tag _parts01 = _b.peekTag();

         try {
            if(_parts01.equals((short)0, (short)32, 16)) {
               throw new Asn1SeqOrderException();
            }
         } catch (Asn1Exception e) {
            throw e;
         }
      }

   }

   @Override
   public int encode(Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception {
      int _dataLen = 0;
      // Because the buffer fills from the end, the optional hash is written first, so it ends up
      // after the identifier in the output.
      if(this.ocspRepHash != null) {
         _dataLen += this.ocspRepHash.encode(_b, true);
      }

      try {
         // A null identifier raises the missing-required error after any hash bytes have already
         // gone into the buffer.
         if(this.ocspIdentifier != null) {
            _dataLen += this.ocspIdentifier.encode(_b, true);
            if(CMSVersion.flag != 0) {
               throw new Asn1MissingRequiredException(ocspResponsesIdStrings[1]);
            }
         } else {
            throw new Asn1MissingRequiredException(ocspResponsesIdStrings[1]);
         }
      } catch (Asn1Exception e) {
         throw e;
      }

      if(_explicit) {
         _dataLen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _dataLen);
      }

      // Sum of both components, plus the header when _explicit is set. For example, a 30-byte
      // identifier and a 25-byte hash give 55 content bytes, and 57 with a two-byte header.
      return _dataLen;
   }

   @Override
   public void print(PrintStream _out, String _varName, int _level) {
      try {
         // Each present field prints one level deeper under the name line. Absent fields are
         // skipped, and the closing line returns to the original indent.
         indent(_out, _level);
         _out.println(_varName + ocspResponsesIdStrings[3]);
         if(this.ocspIdentifier != null) {
            this.ocspIdentifier.print(_out, ocspResponsesIdStrings[4], _level + 1);
         }
      } catch (Asn1MissingRequiredException e) {
         throw e;
      }

      try {
         if(this.ocspRepHash != null) {
            this.ocspRepHash.print(_out, ocspResponsesIdStrings[2], _level + 1);
         }
      } catch (Asn1MissingRequiredException e) {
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
               _mask = 23;
               break;
            case 1:
               _mask = 25;
               break;
            case 2:
               _mask = 47;
               break;
            case 3:
               _mask = 7;
               break;
            default:
               _mask = 58;
            }

            _chars[_i] = (char)(_chars[_i] ^ _mask);
         }

         _in[_index] = new String(_chars).intern();
      }

      // The table is published only after every entry is unmasked and interned, so print and the
      // error paths read finished labels.
      ocspResponsesIdStrings = _in;
      setKey(KeyHolder.DecodeKey);
   }
}
