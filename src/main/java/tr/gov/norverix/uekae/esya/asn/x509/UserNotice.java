/*
 * Holds the UserNotice SEQUENCE, whose two components, noticeRef and explicitText, are both
 * optional and stay null when absent. decode clears both fields, reads noticeRef if the next tag
 * is a constructed universal SEQUENCE, and then reads explicitText if the next tag is one of four
 * universal string tags. encode writes explicitText before noticeRef and adds the SEQUENCE header
 * last, and print writes a heading and each present component using labels set by the static
 * initializer.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.cms.NoticeReference;

/**
 * Represents the UserNotice ASN.1 type.
 */
public class UserNotice extends Asn1Type {

  public NoticeReference noticeRef;
  public DisplayText explicitText;

  public UserNotice() {
    init();
  }

  public UserNotice(NoticeReference noticeRef_,
                    DisplayText explicitText_) {
    noticeRef = noticeRef_;
    explicitText = explicitText_;
  }

  /**
   * decode calls this first so that a reused object does not keep a component from an earlier
   * value.
   */
  public void init() {
    noticeRef = null;
    explicitText = null;
  }


  /**
   * Compares the two fields in turn, treating two nulls as equal.
   */
  public boolean equals(Object obj) {

    if (this == obj)
      return true;

    if (!(obj instanceof UserNotice))
      return false;

    UserNotice val = (UserNotice)obj;

    if (noticeRef == null) {
      if (val.noticeRef != null)
        return false;
    } else {
      if (!noticeRef.equals(val.noticeRef))
        return false;
    }
    if (explicitText == null) {
      if (val.explicitText != null)
        return false;
    } else {
      if (!explicitText.equals(val.explicitText))
        return false;
    }
    return true;
  }



  /**
   * Both fields null gives 1, and only noticeRef present gives 31+hash.
   */
  public int hashCode() {

    int _result = 1;

    if (noticeRef !=null)
      _result = 31 * _result + noticeRef.hashCode();

    if (explicitText !=null)
      _result = 31 * _result + explicitText.hashCode();

    return _result;
  }



  public void decode(Asn1BerDecodeBuffer _decodeBuffer, boolean _explicit, int _implicitLength)
    throws Asn1Exception, IOException {

    int seqLength;

    if (_explicit) {
      seqLength = matchTag(_decodeBuffer, Asn1Tag.SEQUENCE);
    } else {
      seqLength = _implicitLength;
    }

    init();
    Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(_decodeBuffer, seqLength);
    IntHolder elmtLen0 = new IntHolder();
    // Tag class 0, form 32 and number 16 make a constructed universal SEQUENCE, which is the only
    // form noticeRef can take.
    if (ctxt.matchElemTag((short)0,(short)32,16,elmtLen0, false)) {
      noticeRef = new NoticeReference();
      noticeRef.decode(_decodeBuffer, true, elmtLen0.value);
    }

    if(!ctxt.expired()){
    Asn1Tag tag = _decodeBuffer.peekTag();
    // Universal tags 12, 22, 26 and 30 are UTF8String, IA5String, VisibleString and BMPString, so
    // any other tag leaves explicitText null.
    if (tag.equals((short)0,(short)0,12)
    ||tag.equals((short)0,(short)0,22)
    ||tag.equals((short)0,(short)0,26)
    ||tag.equals((short)0,(short)0,30))
    {
      explicitText = new DisplayText();
      explicitText.decode(_decodeBuffer, true, elmtLen0.value);
    }
    }

    // A SEQUENCE still left after both optional fields means noticeRef came after explicitText or
    // appeared twice, so this throws an order error; other leftover content is not rejected here.
    if (!ctxt.expired()) {
    Asn1Tag tag = _decodeBuffer.peekTag();
        if(tag.equals((short)0,(short)32,16))throw new Asn1SeqOrderException();
    }
  }


  public int encode(Asn1BerEncodeBuffer _encodeBuffer, boolean _explicit) throws Asn1Exception {
    int seq0len = 0;


    // The buffer fills backwards, so the later component is written first to come out after
    // noticeRef.
    if (explicitText != null)
      seq0len += explicitText.encode(_encodeBuffer, true);

    if (noticeRef != null)
      seq0len += noticeRef.encode(_encodeBuffer, true);

    if (_explicit) {
      seq0len += _encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, seq0len);
    }

    return seq0len;
  }


  public void print(PrintStream _out, String _varName, int _level) {

      indent(_out, _level);
      // Label 2 follows the variable name as the heading, label 1 names noticeRef and label 0
      // names explicitText.
      _out.println(_varName + printLabels[2]);

      if (noticeRef != null)
        noticeRef.print(_out, printLabels[1], _level + 1);


      if (explicitText != null)
        explicitText.print(_out, printLabels[0], _level + 1);

      indent(_out, _level);
      _out.println("");
  }


  private static final long serialVersionUID = 55L;

  /**
   * Three labels, read only by print.
   */
  private static final String [] printLabels=new String[3];
  // XOR-decodes the print labels, then sets the key
  static {
    String keyStr="",decodedStr="";
    char [] decodeBuf=null;
    int decodeLen,xlen;
    String strs[]=printLabels;
    int strIndex,bufIndex;

    strIndex=0;

    while(strIndex<3)
    {
      decodedStr=keyStr;
      decodeBuf=decodedStr.toCharArray();
      decodeLen=decodeBuf.length;bufIndex=0;
      if(decodeLen>0)
      {
        do
        {
          // The mask depends on the position modulo 5, with a different set of five constants from
          // the ones the other type uses.
          xlen=bufIndex%5;
          switch(xlen){
          case 0:xlen=10;break;
          case 1:xlen=38;break;
          case 2:xlen=22;break;
          case 3:xlen=8^89;break;
          default:xlen=100;
          }
          decodeBuf[bufIndex]^=xlen;
          bufIndex++;
        }
        while(bufIndex<decodeLen);
      }
      // The result goes into slot strIndex, and only after that is keyStr chosen for the next
      // slot.
      strs[strIndex]=new String(decodeBuf).intern();
      switch(strIndex)
      {
      case 0:keyStr="";break;
      case 1:keyStr="";break;
      default:keyStr="";break;
      }
      strIndex++;
    }
    // Runs once, after all three labels are set.
    setKey(KeyHolder.DecodeKey);
  }
  }
