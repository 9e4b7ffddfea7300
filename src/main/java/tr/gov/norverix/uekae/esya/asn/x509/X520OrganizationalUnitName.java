/*
 * Holds one of five ASN.1 string alternatives (UTF8String, PrintableString, TeletexString,
 * UniversalString or BMPString) as a BER choice keyed by the byte constants below. Decoding reads
 * the leading tag and length, rewinds, and lets the alternative whose universal tag matches decode
 * itself. Encoding casts the stored element according to choiceID and has it write its own tag.
 * Both directions reject values whose getLength is below 1 or above 256, and decoding also
 * compares the consumed bytes with the declared length. Element labels and exception messages come
 * from the texts table, which the static initializer builds once before any instance method can
 * run.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BMPString;
import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1T61String;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTF8String;
import com.objsys.asn1j.runtime.Asn1UniversalString;

import java.io.IOException;
import java.io.PrintStream;

/**
 * The selected alternative lives in the inherited choiceID and element fields, which are set only
 * through setElement.
 */
public class X520OrganizationalUnitName extends Asn1Choice {


  private static final long serialVersionUID = 55;

  
  /**
   * These are the choice identifiers that decode, encode and getElemName switch on; encode rejects
   * any other choiceID with Asn1InvalidChoiceOptionException.
   */
  public static final byte _UTF8STRING = 1;
  public static final byte _PRINTABLESTRING = 2;
  public static final byte _TELETEXSTRING = 3;
  public static final byte _UNIVERSALSTRING = 4;
  public static final byte _BMPSTRING = 5;
  

  /**
   * Selects no alternative, so call a setter or decode before encode or print.
   */
  public X520OrganizationalUnitName() {
  }







  /**
   * identifier should be one of the constants above and val an instance of the matching string
   * class, because encode casts the element by choiceID.
   */
  public X520OrganizationalUnitName(byte identifier, Asn1Type val) {
    setElement(identifier, val);
  }







  /**
   * Maps choiceID to a label in texts for print. The indices do not follow the constant order, and
   * an unknown choiceID gets texts[3].
   */
  public String getElemName() {

    switch (choiceID) {
      case X520OrganizationalUnitName._UTF8STRING:
      	return texts[1];

      case X520OrganizationalUnitName._PRINTABLESTRING:
      	return texts[0];

      case X520OrganizationalUnitName._TELETEXSTRING:
      	return texts[5];

      case X520OrganizationalUnitName._UNIVERSALSTRING:
      	return texts[4];

      case X520OrganizationalUnitName._BMPSTRING:
      	return texts[2];

    } // switch
    return texts[3];
  }



  /**
   * Each setter pairs its string class with the matching identifier, so the cast in encode
   * succeeds. The 1..256 length bound is checked only in encode, not here.
   */
  public void set_utf8String(Asn1UTF8String val) {
    setElement(X520OrganizationalUnitName._UTF8STRING, val);
  }



  public void set_printableString(Asn1PrintableString val) {
    setElement(X520OrganizationalUnitName._PRINTABLESTRING, val);
  }



  public void set_teletexString(Asn1T61String val) {
    setElement(X520OrganizationalUnitName._TELETEXSTRING, val);
  }



  public void set_universalString(Asn1UniversalString val) {
    setElement(X520OrganizationalUnitName._UNIVERSALSTRING, val);
  }



  public void set_bmpString(Asn1BMPString val) {
    setElement(X520OrganizationalUnitName._BMPSTRING, val);
  }







  /**
   * explicit and explicitTagLen are not read; each alternative is decoded with its own universal
   * tag. A tag that matches none of them ends in Asn1InvalidChoiceOptionException.
   */
  public  void decode(Asn1BerDecodeBuffer _bb, boolean explicit, int explicitTagLen)
    throws Asn1Exception, IOException
  {
    // a non-zero flag skips the length check and falls through to the next alternative
    int decodeFlag = AlgorithmIdentifier.controlFlag;

    Asn1Tag tmpTag = new Asn1Tag();

    // The mark lets reset() rewind past the tag and length just read, so the element's decode,
    // called with explicit=true, reads its own tag again.
    _bb.mark(8);
    int tmpLen = _bb.decodeTagAndLength(tmpTag);
    // This is the byte count right after the header. The length check subtracts it from the count
    // taken after the element has decoded.
    int initOffset = _bb.getByteCount();


    int decodeTagLen = tmpLen;
    // UTF8String has universal tag 12. The later branches test 19, 20, 28 and 30, which are
    // PrintableString, TeletexString, UniversalString and BMPString.
    if (tmpTag.equals(Asn1Tag.UNIV, Asn1Tag.PRIM, 12)) {
      _bb.reset();

      Asn1UTF8String element = new Asn1UTF8String();
      try {
        element.decode(_bb, true, decodeTagLen);
        // This is the size constraint. For example, a 300-character value fails here with 300 in
        // the exception, and setElement is never reached, so the choice keeps its previous state.
        if (element.getLength() < 1) {
          throw new Asn1ConsVioException(texts[7], element.getLength());
        }
        if (element.getLength() > 256) {
          throw new Asn1ConsVioException(texts[7], element.getLength());
        }
        setElement(X520OrganizationalUnitName._UTF8STRING, element);
      }
      catch (Asn1Exception e) {
        throw e;
      }

      if (decodeFlag == 0) {
          // These are the bytes consumed since the header. The comparison is skipped when tmpLen
          // is -9999; otherwise a declared length of 10 against 12 consumed bytes throws
          // Asn1InvalidLengthException.
          int decodedLen = _bb.getByteCount() - initOffset;
      
          try {
            if ((tmpLen != -9999) && (tmpLen != decodedLen)) {
              throw new Asn1InvalidLengthException();
            }
          }
          catch (Asn1Exception e) {
            throw e;
          }
          
          // Returning here stops the later tag tests from running once an alternative has been
          // stored.
          return;
      }
    }
    if (tmpTag.equals(Asn1Tag.UNIV, Asn1Tag.PRIM, 19)) {
      _bb.reset();

      Asn1PrintableString element = new Asn1PrintableString();
      try {
        element.decode(_bb, true, decodeTagLen);
        if (element.getLength() < 1) {
          throw new Asn1ConsVioException(texts[10], element.getLength());
        }
        if (element.getLength() > 256) {
          throw new Asn1ConsVioException(texts[10], element.getLength());
        }
        setElement(X520OrganizationalUnitName._PRINTABLESTRING, element);
      }
      catch (Asn1Exception e) {
        throw e;
      }

      if (decodeFlag == 0) {
          int decodedLen = _bb.getByteCount() - initOffset;
      
          try {
            if ((tmpLen != -9999) && (tmpLen != decodedLen)) {
              throw new Asn1InvalidLengthException();
            }
          }
          catch (Asn1Exception e) {
            throw e;
          }
          
          return;
      }
    }
    if (tmpTag.equals(Asn1Tag.UNIV, Asn1Tag.PRIM, 20)) {
      _bb.reset();

      Asn1T61String element = new Asn1T61String();
      try {
        element.decode(_bb, true, decodeTagLen);
        if (element.getLength() < 1) {
          throw new Asn1ConsVioException(texts[8], element.getLength());
        }
        if (element.getLength() > 256) {
          throw new Asn1ConsVioException(texts[8], element.getLength());
        }
        setElement(X520OrganizationalUnitName._TELETEXSTRING, element);
      }
      catch (Asn1Exception e) {
        throw e;
      }

      if (decodeFlag == 0) {
          int decodedLen = _bb.getByteCount() - initOffset;
      
          try {
            if ((tmpLen != -9999) && (tmpLen != decodedLen)) {
              throw new Asn1InvalidLengthException();
            }
          }
          catch (Asn1Exception e) {
            throw e;
          }
          
          return;
      }
    }
    if (tmpTag.equals(Asn1Tag.UNIV, Asn1Tag.PRIM, 28)) {
      _bb.reset();

      Asn1UniversalString element = new Asn1UniversalString();
      try {
        element.decode(_bb, true, decodeTagLen);
        if (element.getLength() < 1) {
          throw new Asn1ConsVioException(texts[9], element.getLength());
        }
        if (element.getLength() > 256) {
          throw new Asn1ConsVioException(texts[9], element.getLength());
        }
        setElement(X520OrganizationalUnitName._UNIVERSALSTRING, element);
      }
      catch (Asn1Exception e) {
        throw e;
      }

      if (decodeFlag == 0) {
          int decodedLen = _bb.getByteCount() - initOffset;
      
          try {
            if ((tmpLen != -9999) && (tmpLen != decodedLen)) {
              throw new Asn1InvalidLengthException();
            }
          }
          catch (Asn1Exception e) {
            throw e;
          }
          
          return;
      }
    }
    if (tmpTag.equals(Asn1Tag.UNIV, Asn1Tag.PRIM, 30)) {
      _bb.reset();

      Asn1BMPString element = new Asn1BMPString();
      try {
        element.decode(_bb, true, decodeTagLen);
        if (element.getLength() < 1) {
          throw new Asn1ConsVioException(texts[11], element.getLength());
        }
        if (element.getLength() > 256) {
          throw new Asn1ConsVioException(texts[11], element.getLength());
        }
        setElement(X520OrganizationalUnitName._BMPSTRING, element);
      }
      catch (Asn1Exception e) {
        throw e;
      }

      if (decodeFlag == 0) {
          int decodedLen = _bb.getByteCount() - initOffset;
      
          try {
            if ((tmpLen != -9999) && (tmpLen != decodedLen)) {
              throw new Asn1InvalidLengthException();
            }
          }
          catch (Asn1Exception e) {
            throw e;
          }
          
          return;
      }
    }
    // Reached when the tag is none of the five universal string tags, or when a matched branch did
    // not return.
    try {
      throw new Asn1InvalidChoiceOptionException(_bb, tmpTag);
    } catch (Asn1InvalidChoiceOptionException e) {
      throw e;
    }

  }








  /**
   * Returns the number of bytes the chosen element wrote, starting from a size of 0. explicit is
   * ignored because each element writes its own universal tag.
   */
  public  int encode(Asn1BerEncodeBuffer _bb, boolean explicit)
    throws Asn1Exception
  {
    // a non-zero flag makes each alternative fall through to the next one
    int encodeFlag = AlgorithmIdentifier.controlFlag;
    int size = 0;
    try {
      switch (choiceID) {
        case X520OrganizationalUnitName._UTF8STRING:
        {
          // If setElement was given a class that does not match choiceID, this cast throws
          // ClassCastException.
          Asn1UTF8String element = (Asn1UTF8String)getElement();

          try {
            // This is the same 1..256 bound that decode applies, so an empty value throws here
            // before any byte is written to the buffer.
            if (element.getLength() < 1) {
              throw new Asn1ConsVioException(texts[15], element.getLength());
            }
            if (element.getLength() > 256) {
              throw new Asn1ConsVioException(texts[15], element.getLength());
            }
            size += element.encode(_bb, true);
          }
          catch (Asn1Exception e) {
            throw e;
          }

          if (encodeFlag == 0) return size;
        }

        case X520OrganizationalUnitName._PRINTABLESTRING:
        {
          Asn1PrintableString element = (Asn1PrintableString)getElement();

          try {
            if (element.getLength() < 1) {
              throw new Asn1ConsVioException(texts[13], element.getLength());
            }
            if (element.getLength() > 256) {
              throw new Asn1ConsVioException(texts[13], element.getLength());
            }
            size += element.encode(_bb, true);
          }
          catch (Asn1Exception e) {
            throw e;
          }

          if (encodeFlag == 0) return size;
        }

        case X520OrganizationalUnitName._TELETEXSTRING:
        {
          Asn1T61String element = (Asn1T61String)getElement();

          try {
            if (element.getLength() < 1) {
              throw new Asn1ConsVioException(texts[14], element.getLength());
            }
            if (element.getLength() > 256) {
              throw new Asn1ConsVioException(texts[14], element.getLength());
            }
            size += element.encode(_bb, true);
          }
          catch (Asn1Exception e) {
            throw e;
          }

          if (encodeFlag == 0) return size;
        }

        case X520OrganizationalUnitName._UNIVERSALSTRING:
        {
          Asn1UniversalString element = (Asn1UniversalString)getElement();

          try {
            if (element.getLength() < 1) {
              throw new Asn1ConsVioException(texts[12], element.getLength());
            }
            if (element.getLength() > 256) {
              throw new Asn1ConsVioException(texts[12], element.getLength());
            }
            size += element.encode(_bb, true);
          }
          catch (Asn1Exception e) {
            throw e;
          }

          if (encodeFlag == 0) return size;
        }

        case X520OrganizationalUnitName._BMPSTRING:
        {
          Asn1BMPString element = (Asn1BMPString)getElement();

          try {
            if (element.getLength() < 1) {
              throw new Asn1ConsVioException(texts[16], element.getLength());
            }
            if (element.getLength() > 256) {
              throw new Asn1ConsVioException(texts[16], element.getLength());
            }
            size += element.encode(_bb, true);
          }
          catch (Asn1Exception e) {
            throw e;
          }

          if (encodeFlag == 0) return size;
        }

        // Reached for a choiceID outside 1..5, or after the last alternative falls through.
        default:
          // invalid choiceID
          throw new Asn1InvalidChoiceOptionException();
      } // switch
    } catch (Asn1Exception e) {
      throw e;
    }
  }



  /**
   * Writes _varName plus a label from texts at the given indent, then the element one level deeper
   * under its getElemName label, then a line that holds only the indentation.
   */
  public void print(PrintStream _out, String _varName, int _level) {
    indent(_out, _level);
    _out.println(_varName + texts[6]);
    // With no element stored, only the header line and the closing line are printed.
    if (element != null) {
      element.print(_out, getElemName(), _level + 1);
    }
    indent(_out, _level);
    _out.println("");
  }


  /**
   * Filled once by the static block. getElemName, print and every exception message index into it,
   * at positions 0 through 16.
   */
  private static final String[] texts;

  static {
    // Runs once at class initialization, so texts is set before any constructor, decode or encode
    // call can read it.
    texts = Decode();
    setKey(KeyHolder.DecodeKey);
  }



  // Restores the obfuscated message strings by XOR with a repeating five-value key
  private static String[] Decode()
  {
      String[] encoded = {
          "", "", "", "", "", "", "", "", "",
          "", "", "", "", "", "", "", ""
      };
      // The output array is sized to the 17 entries of encoded, which matches the highest index,
      // 16, used elsewhere in the class.
      String[] tmp = new String[17];
      for (int index = 0; index < encoded.length; index++)
      {
          char[] chars = encoded[index].toCharArray();
          for (int i = 0; i < chars.length; i++)
          {
              int key;
              // The key cycles with character position. Positions 0 to 4 use 113, 79, 40, 126 and
              // 16, and position 7 reuses the key for 7 % 5 = 2, which is 40.
              switch (i % 5)
              {
                  case 0:
                      key = 113;
                      break;
                  case 1:
                      key = 79;
                      break;
                  case 2:
                      key = 40;
                      break;
                  case 3:
                      key = 126;
                      break;
                  default:
                      key = 16;
                      break;
              }
              // XOR is its own inverse, so applying the same key cycle twice gives back the
              // original character.
              chars[i] = (char) (chars[i] ^ key);
          }
          // intern() makes equal results share one String instance.
          tmp[index] = new String(chars).intern();
      }
      return tmp;
  }


}
