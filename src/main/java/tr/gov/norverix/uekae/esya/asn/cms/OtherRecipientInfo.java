/*
 * Holds a BER-encodable SEQUENCE of a required object identifier and a required value of any ASN.1
 * type, and converts it to and from bytes. decode reads the SEQUENCE header, then oriType and then
 * oriValue, and fails if either is missing. encode writes oriValue, then oriType, then the header,
 * because the buffer is filled back to front. print writes an indented dump. Labels and error
 * names all come from the static _strs table, which the static initializer fills when the class
 * loads, and decode and encode also check the shared CMSVersion.flag.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class OtherRecipientInfo extends Asn1Type {
   /**
    * Required identifier, read first by decode and written last, just before the header, by
    * encode.
    */
   public Asn1ObjectIdentifier oriType;
   /**
    * Required value of any type; unlike an optional field, its absence makes both decode and
    * encode throw.
    */
   public Asn1OpenType oriValue;

   /* ------------------------------------------------------------------
   Constructors
    ------------------------------------------------------------------     */

   public OtherRecipientInfo() {
      // Leaves both fields null, so encode throws until both are set.
      init();
   }

   public OtherRecipientInfo(Asn1ObjectIdentifier oriType_, Asn1OpenType oriValue_) {
      oriType = oriType_;
      oriValue = oriValue_;
   }

   public OtherRecipientInfo(int[] oriType_, Asn1OpenType oriValue_) {
      // Wraps the arc numbers in a new identifier, so for example {1, 2, 840} becomes the OID
      // 1.2.840.
      oriType = new Asn1ObjectIdentifier(oriType_);
      oriValue = oriValue_;
   }

   /**
    * Clears both fields; decode calls it first so that a failed decode leaves no values from
    * earlier input in this instance.
    */
   public void init() {
      oriType = null;
      oriValue = null;
   }

   /* ------------------------------------------------------------------
   Decode
    ------------------------------------------------------------------     */
   @Override
   public void decode(Asn1BerDecodeBuffer _bd, boolean _expt, int _elemLen)
         throws Asn1Exception, IOException {
      int _lenByteCnt;
      IntHolder _implLen = new IntHolder();

      try {
         if (_expt) {
            // With an explicit tag, the SEQUENCE header is consumed here and its content length is
            // returned; otherwise the caller has already read the header and supplies that length.
            _lenByteCnt = matchTag(_bd, Asn1Tag.SEQUENCE);
         } else {
            _lenByteCnt = _elemLen;
         }
      } catch (Asn1Exception ex) {
         throw ex;
      }

      init();
      // The context counts down the _lenByteCnt content bytes, so expired() below reports whether
      // any field is left in this SEQUENCE.
      Asn1BerDecodeContext _c2 = new Asn1BerDecodeContext(_bd, _lenByteCnt);

      try {
         // Tag (universal, primitive, 6) is OBJECT IDENTIFIER; _implLen receives its content
         // length, which is passed on as the element length.
         if (_c2.matchElemTag((short) 0, (short) 0, 6, _implLen, false)) {
            oriType = new Asn1ObjectIdentifier();
            oriType.decode(_bd, true, _implLen.value);
         } else {
            throw new Asn1MissingRequiredException(_bd, _strs[5]);
         }
         // the element is rejected unless CMSVersion.flag is zero
         if (CMSVersion.flag != 0) {
            throw new Asn1MissingRequiredException(_bd, _strs[5]);
         }

         if (!_c2.expired()) {
            // The next element, whatever its tag, is stored whole as the open-type value.
            oriValue = new Asn1OpenType();
            oriValue.decode(_bd, true, 0);
         } else {
            // The SEQUENCE ended right after oriType, so the required value is missing; this
            // exception carries no field name, unlike the one for oriType.
            throw new Asn1MissingRequiredException(_bd);
         }
         if (CMSVersion.flag != 0) {
            throw new Asn1MissingRequiredException(_bd);
         }
         if (!_c2.expired()) {
            // A further OBJECT IDENTIFIER after the value means the fields are out of order, so
            // decoding stops with an order error.
            Asn1Tag _peekTag = _bd.peekTag();
            if (_peekTag.equals((short) 0, (short) 0, 6)) {
               throw new Asn1SeqOrderException();
            }
         }
         // -9999 marks an indefinite length
         if (_expt && _lenByteCnt == -9999) {
            // An indefinite-length SEQUENCE must be closed by consuming its end-of-contents
            // marker, so the buffer is left just past this element.
            matchTag(_bd, Asn1Tag.EOC);
         }
      } catch (Asn1Exception _ex) {
         throw _ex;
      }
   }

   /* ------------------------------------------------------------------
   Encode
    ------------------------------------------------------------------     */
   @Override
   public int encode(Asn1BerEncodeBuffer _bb, boolean _explTag) throws Asn1Exception {
      int _totalLen = 0;

      try {
         int _len;
         if (oriValue != null) {
            // The buffer fills from its end backward, so oriValue is written first to make it come
            // after oriType in the output.
            _len = oriValue.encode(_bb, true);
            _totalLen += _len;
         } else {
            // Each required field reports its own _strs entry, so the error names which field was
            // null.
            throw new Asn1MissingRequiredException(_strs[3]);
         }
         // the element is rejected unless CMSVersion.flag is zero
         if (CMSVersion.flag != 0) {
            throw new Asn1MissingRequiredException(_strs[3]);
         }
         if (oriType != null) {
            // The failure check for oriType comes after oriValue has already been written, so a
            // null oriType leaves those bytes in the buffer when it throws.
            _len = oriType.encode(_bb, true);
            _totalLen += _len;
         } else {
            throw new Asn1MissingRequiredException(_strs[4]);
         }
         if (CMSVersion.flag != 0) {
            throw new Asn1MissingRequiredException(_strs[4]);
         }

         if (_explTag) {
            // The SEQUENCE tag and length go in front of both fields; for example, 20 content
            // bytes give a 2-byte header and a return value of 22.
            _totalLen += _bb.encodeTagAndLength(Asn1Tag.SEQUENCE, _totalLen);
         }
      } catch (Asn1Exception _ex) {
         throw _ex;
      }
      // The header is counted only when _explTag is true; a caller that writes its own implicit
      // tag must add its own header length.
      return _totalLen;
   }

   /* ------------------------------------------------------------------
   print
    ------------------------------------------------------------------     */
   @Override
   public void print(PrintStream _out, String _varName, int _level) {
      try {
         indent(_out, _level);
         // Prints the name with a label from _strs, then prints each non-null field one indent
         // level deeper.
         _out.println(_varName + _strs[2]);

         if (oriType != null) {
            oriType.print(_out, _strs[0], _level + 1);
         }
      } catch (Asn1MissingRequiredException _ex) {
         throw _ex;
      }
      try {

         if (oriValue != null) {
            oriValue.print(_out, _strs[1], _level + 1);
         }
      } catch (Asn1MissingRequiredException _ex) {
         throw _ex;
      }
      indent(_out, _level);
      _out.println("");
   }

   /* ------------------------------------------------------------------
      Serialization version number.
------------------------------------------------------------------     */
   private static final long serialVersionUID = 55L;
   /* ------------------------------------------------------------------
      Array of strings.
------------------------------------------------------------------     */
   private static final String[] _strs;

   static {
      // Builds the six-entry _strs table. On each pass the current character array is XORed
      // character by character with a mask chosen by position modulo 5, and the result is interned
      // and stored at tempIdx.
      String[] tempData = new String[6];
      String[] tempArr = tempData;
      int tempIdx = 0;
      String temp = "";
      int nextStep = -1;
      decodeLoop:
      while (true) {
         int step = nextStep;
         char[] tempString = temp.toCharArray();
         int endIndex = tempString.length;
         int i = 0;
         char[] tempString2 = tempString;
         boolean enterVal = endIndex != 1 ? true : false;
         for (;;) {
            if (!enterVal) {
               char[] tempString3 = tempString2;
               int u = i;
               for (;;) {
                  char c = tempString3[u];
                  int mask;
                  switch (i % 5) {
                     case 0:
                        mask = 107;
                        break;
                     case 1:
                        mask = 29;
                        break;
                     case 2:
                        mask = 94;
                        break;
                     case 3:
                        mask = 54;
                        break;
                     default:
                        mask = 55;
                        break;
                  }
                  tempString3[u] = (char) (c ^ mask);
                  i++;
                  if (endIndex == 0) {
                     tempString3 = tempString2;
                     u = endIndex;
                     continue;
                  }
                  enterVal = true;
                  break;
               }
            }
            if (endIndex <= i) {
               String tempString5 = new String(tempString2);
               tempString5 = tempString5.intern();
               int suspectedStep = endIndex;
               // step starts at -1, so the default branch fills slot 0; steps 0 to 4 then fill
               // slots 1 to 5, and only step 4 assigns _strs and calls setKey before leaving the
               // loop.
               switch (step) {
                  case 0:
                     tempArr[tempIdx] = tempString5;
                     tempArr = tempData;
                     tempIdx = 2;
                     temp = "";
                     nextStep = 1;
                     continue decodeLoop;
                  case 1:
                     tempArr[tempIdx] = tempString5;
                     tempArr = tempData;
                     tempIdx = 3;
                     temp = "";
                     nextStep = 2;
                     continue decodeLoop;
                  case 2:
                     tempArr[tempIdx] = tempString5;
                     tempArr = tempData;
                     tempIdx = 4;
                     temp = "";
                     nextStep = 3;
                     continue decodeLoop;
                  case 3:
                     tempArr[tempIdx] = tempString5;
                     tempArr = tempData;
                     tempIdx = 5;
                     temp = "";
                     nextStep = 4;
                     continue decodeLoop;
                  case 4:
                     tempArr[tempIdx] = tempString5;
                     _strs = tempData;
                     setKey(KeyHolder.DecodeKey);
                     break decodeLoop;
                  default:
                     tempArr[tempIdx] = tempString5;
                     tempArr = tempData;
                     tempIdx = 1;
                     temp = "";
                     nextStep = 0;
                     continue decodeLoop;
               }
            }
            enterVal = false;
         }
      }
   }
}
