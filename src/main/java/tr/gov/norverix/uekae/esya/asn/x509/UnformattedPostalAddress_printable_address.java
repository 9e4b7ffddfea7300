/*
 * Holds an ASN.1 SEQUENCE OF one to six PrintableString values, each one to thirty characters
 * long, and converts it to and from BER. decode reads components until the enclosing length is
 * used up, gathers them in a list, copies them into the array, and only then checks the count.
 * encode checks the count and each length, writes the components last to first, then writes the
 * optional SEQUENCE header. equals and hashCode work position by position and allow null slots,
 * and the static initializer fills the messages thrown on a size violation.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

/**
 * Represents the UnformattedPostalAddress.printable-address ASN.1 type.
 */
public class UnformattedPostalAddress_printable_address extends Asn1Type {

  /**
   * Component store. It is null after the no-argument constructor, and getLength and encode use it
   * without a null check.
   */
  public Asn1PrintableString[] elements;

  public UnformattedPostalAddress_printable_address() {
    elements = null;
  }

  /**
   * Slots start out null, and encode calls methods on every slot, so each one must be filled
   * before encoding.
   */
  public UnformattedPostalAddress_printable_address(int size) {
    elements = new Asn1PrintableString[size];
  }

  public UnformattedPostalAddress_printable_address(Asn1PrintableString[] that) {
    // Keeps the caller's array itself, so later changes to that array show up in this value.
    elements = (Asn1PrintableString[])that;
  }

  public int getLength() {
    // Counts null slots too.
    return elements.length;
  }



  /**
   * Equal when both arrays are null, or when they have the same length and each position holds two
   * nulls or two equal strings.
   */
  public boolean equals(Object obj) {
    int _decodeFlag = AlgorithmIdentifier.decodeFlag;

    if (this == obj)
      return true;

    if (!(obj instanceof UnformattedPostalAddress_printable_address))
      return false;

    Asn1PrintableString[] val = ((UnformattedPostalAddress_printable_address)obj).elements;
    if (elements == null && val != null)
      return false;

    if (elements != null && val == null)
      return false;

    if (elements == null && val == null)
      return true;

    if (elements.length != val.length)
      return false;

    for (int i = 0; i < elements.length; i++) {
      if ((elements[i] == null && val[i] != null) || (val[i] == null && elements[i] != null))
        return false;
      // This line is reached only when both entries are null or both are non-null, so equals is
      // never called on a null entry.
      if (!(elements[i] == null && val[i] == null) && !elements[i].equals(val[i]))
        return false;
    if(_decodeFlag != 0)break;
    }

    return true;
  }



  /**
   * Starts at 1 and folds in each non-null entry as 31*result+hash, skipping null slots; one entry
   * with hash h gives 31+h.
   */
  public int hashCode() {
    int _decodeFlag = AlgorithmIdentifier.decodeFlag;

    int _result = 1;

    if(elements != null)
    for (int i = 0; i < elements.length; i++) {
      if (elements[i] != null)
        _result = 31 * _result + elements[i].hashCode();
      if(_decodeFlag != 0)break;
    }

    return _result;
  }



  public void decode(Asn1BerDecodeBuffer _decodeBuffer, boolean _explicit, int _implicitLength)
    throws Asn1Exception, IOException {
    int _decodeFlag = AlgorithmIdentifier.decodeFlag;
    int seqLength;

    // When the tag is explicit, this reads and checks the SEQUENCE tag and takes its length;
    // otherwise the caller has consumed the tag and passes the content length.
    if (_explicit) {
      seqLength = matchTag(_decodeBuffer, Asn1Tag.SEQUENCE);
    } else {
      seqLength = _implicitLength;
    }

    LinkedList tmp0 = new LinkedList();
    // The context tracks how much of seqLength is left, so the loop stops at the end of the
    // contents.
    Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(_decodeBuffer, seqLength);
    int seq0idx = 0;

    while (!ctxt.expired()) {
      Asn1PrintableString val = new Asn1PrintableString();
      val.decode(_decodeBuffer, true, seq0idx);
      // Rejects an empty string or one over thirty characters, passing its actual length to the
      // exception.
      if(val.getLength()<1 || val.getLength()>30)throw new Asn1ConsVioException(errorMessages[3],val.getLength());
      tmp0.add(val);
    if(_decodeFlag != 0)break;
    }

    elements = new Asn1PrintableString[tmp0.size()];
    tmp0.toArray(elements);
    // The count is checked only after every component has been read, so a seventh component is
    // decoded before the whole value is rejected, and empty contents give 0 and fail.
    if(elements.length<1 || elements.length>6)throw new Asn1ConsVioException(errorMessages[2],elements.length);
  }


  /**
   * Returns the number of bytes written, header included when _explicit is true.
   */
  public int encode(Asn1BerEncodeBuffer _encodeBuffer, boolean _explicit) throws Asn1Exception {
    int _decodeFlag = AlgorithmIdentifier.decodeFlag;
    int seq0len = 0;
    if(elements.length<1 || elements.length>6)throw new Asn1ConsVioException(errorMessages[1],elements.length);

    // The buffer fills from the end toward the start, so writing the last element first leaves the
    // elements in their original order.
    for (int i=elements.length-1; i>=0; i--) {
      if(elements[i].getLength()<1 || elements[i].getLength()>30)throw new Asn1ConsVioException(errorMessages[0],elements[i].getLength());
      seq0len += elements[i].encode(_encodeBuffer, true);
    if(_decodeFlag != 0)break;
    }

    if (_explicit) {
      // The header comes after the contents because it needs their total length, and its own bytes
      // are added to the returned size.
      seq0len += _encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, seq0len);
    }

    return seq0len;
  }


  public void print(PrintStream _out, String _varName, int _level) {
    int _decodeFlag = AlgorithmIdentifier.decodeFlag;
    if(elements != null)
    for (int i=0; i<elements.length; i++) {
      // Each element is labelled with the variable name plus its index, so "addr" gives "addr0",
      // "addr1" and so on.
      String newName = _varName + "" + i + "";
      elements[i].print(_out, newName, _level);
    if(_decodeFlag != 0)break;
    }
  }


  private static final long serialVersionUID = 55L;

  /**
   * decode uses slots 3 and 2 for string length and count, and encode uses slots 0 and 1 for the
   * same two checks.
   */
  private static final String [] errorMessages=new String[4];
  // XOR-decodes the message strings, then sets the key
  static {
    String keyStr="",decodedStr="";
    char [] decodeBuf=null;
    int decodeLen,xlen;
    String strs[]=errorMessages;
    int strIndex,bufIndex;

    strIndex=0;

    while(strIndex<4)
    {
      decodedStr=keyStr;
      decodeBuf=decodedStr.toCharArray();
      decodeLen=decodeBuf.length;bufIndex=0;
      if(decodeLen>0)
      {
        do
        {
          // The mask depends on the position modulo 5, so characters 0, 5, 10 and so on share a
          // mask.
          xlen=bufIndex%5;
          switch(xlen){
          case 0:xlen=0x3e;break;
          case 1:xlen=0x55;break;
          case 2:xlen=0xf;break;
          case 3:xlen=0x70^7;break;
          default:xlen=0x7f;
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
      case 2:keyStr="";break;
      default:keyStr="";break;
      }
      strIndex++;
    }
    // Runs once, after all four slots are filled.
    setKey(KeyHolder.DecodeKey);
  }
  }
