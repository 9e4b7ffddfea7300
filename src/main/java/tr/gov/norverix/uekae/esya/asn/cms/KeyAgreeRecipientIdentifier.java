/*
 * Models a CMS key-agreement recipient identifier as an ASN.1 choice between an
 * IssuerAndSerialNumber and a RecipientKeyIdentifier, with BER decode, encode and print. Decode
 * reads the leading tag, picks the alternative from it, has that element decode itself and stores
 * it through setElement. Encode switches on choiceID and casts getElement() to the matching type.
 * Both paths depend on a constant from CMSVersion, and printing uses labels built in the static
 * initializer.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class KeyAgreeRecipientIdentifier
      extends Asn1Choice
{
    private static final long serialVersionUID = 55L;

    /**
     * Stored as choiceID; getElemName maps 1 to labels[2], 2 to labels[3] and any other value to
     * labels[1].
     */
    public static final byte _ISSUERANDSERIALNUMBER = 1;
    public static final byte _RKEYID = 2;

    public KeyAgreeRecipientIdentifier() {}

    /**
     * The element must match the id, because encode casts getElement() according to choiceID.
     */
    public KeyAgreeRecipientIdentifier(byte choiceId_, Asn1Type element_)
    {
        setElement(choiceId_, element_);
    }

  @Override
  public String getElemName() 
  {
    switch (choiceID) {
      case _ISSUERANDSERIALNUMBER:
        return labels[2];
      case _RKEYID:
        return labels[3];
    }

    return labels[1];
  }

    public void set_issuerAndSerialNumber(IssuerAndSerialNumber value)
    {
        setElement(_ISSUERANDSERIALNUMBER, value);
    }

    public void set_rKeyId(RecipientKeyIdentifier value)
    {
        setElement(_RKEYID, value);
    }

    @Override
    public void decode(Asn1BerDecodeBuffer _decodeBuffer,
        boolean _explicit, int implicitLength)
        throws Asn1Exception, IOException
    {

      int totalLen;
      int vlen;
      int startCount;
      
         int $matchTags;
         // Each branch returns normally only when this value is zero; otherwise the element is
         // still set but the method goes on to throw.
         $matchTags = CMSVersion.SyntaxKeys;
        Asn1Tag $tmpTag0_ = new Asn1Tag();
       // The mark and the later reset let IssuerAndSerialNumber read the SEQUENCE tag again
       // itself, since it decodes with explicit set to true.
       _decodeBuffer.mark(8);  
       totalLen = _decodeBuffer.decodeTagAndLength($tmpTag0_);
       vlen = totalLen;
       startCount = _decodeBuffer.getByteCount(); 
       // Tag class 0, constructed form 32, number 16 is the universal SEQUENCE tag.
       if ($tmpTag0_.equals((short)0, (short)32, 16)) 
       {
            _decodeBuffer.reset();
            IssuerAndSerialNumber $tmpElem0_ = new IssuerAndSerialNumber();
            $tmpElem0_.decode(_decodeBuffer, true, totalLen);
            setElement(_ISSUERANDSERIALNUMBER, $tmpElem0_);
            if ($matchTags == 0)
                   {    if (totalLen != -9999) 
                   {
                          int endCount = _decodeBuffer.getByteCount();
                          if (vlen != (endCount - startCount))
                              throw new Asn1InvalidLengthException();
                    }
                           return;
                  }
       }
       else if ($tmpTag0_.equals((short)128, (short)32, 0))
      {
          // Context-specific constructed [0]: the header has already been consumed, so the element
          // decodes implicitly with totalLen and no reset.
          RecipientKeyIdentifier $tmpElem0_ = new RecipientKeyIdentifier();
           $tmpElem0_.decode(_decodeBuffer, false, totalLen);
           setElement(_RKEYID, $tmpElem0_);
          // A length of -9999 marks indefinite-length content, so the end-of-contents octets must
          // be consumed after the element.
          if (totalLen == -9999)
                matchTag(_decodeBuffer, Asn1Tag.EOC); 
          if ($matchTags == 0)
                    {    if (totalLen != -9999) 
                     {
                         int endCount = _decodeBuffer.getByteCount();
                         // The content bytes read since startCount must equal the declared length;
                         // for example, a declared length of 20 with 18 bytes read throws.
                         if (vlen != (endCount - startCount))
                             throw new Asn1InvalidLengthException();
                     }
                            return;
                   }
         }
        else  
        throw new Asn1InvalidChoiceOptionException( _decodeBuffer, $tmpTag0_);  

            // Any non-zero key leaves the choice unresolved
            throw new Asn1InvalidChoiceOptionException(_decodeBuffer, $tmpTag0_);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer _encodeBuffer, boolean _explicit)
        throws Asn1Exception
    {
      int $totalSize = CMSVersion.SyntaxKeys;
      int $encodedLen = 0;  
      switch (choiceID)
                       {  
                        case _ISSUERANDSERIALNUMBER:
                          // Encoded with explicit set to true, so IssuerAndSerialNumber writes its
                          // own SEQUENCE header.
                          $encodedLen += ((IssuerAndSerialNumber)getElement()).encode(_encodeBuffer, true);
                            if ($totalSize == 0)
                                return $encodedLen; 
                       case _RKEYID:
                        int $RKEYIDLen;
                        $RKEYIDLen = ((RecipientKeyIdentifier)getElement()).encode(_encodeBuffer, false);
                        // The [0] header is written after the content because its length is known
                        // only then; the header byte count returned is added to the total.
                        $RKEYIDLen += (_encodeBuffer.encodeTagAndLength((short)128, (short)32, 0, $RKEYIDLen));
                        $encodedLen += $RKEYIDLen;
                        if ($totalSize == 0)
                            return $encodedLen;
                   }  
              // Reached when choiceID is neither alternative, or when the CMSVersion constant is
              // nonzero.
              throw new Asn1InvalidChoiceOptionException();    
    }

    /**
     * Index 0 is the suffix printed after the variable name, and indices 1 to 3 are the element
     * names returned by getElemName.
     */
    private static final String[] labels;
    // Labels are XOR-decoded at class load time
    static
    {
        String[] temp = new String[4];
        String temp_s = "";
        int temp_i = 0;
		int temp_index = 0;
        temp_i = 0;
        for(temp_index = 0; temp_index < temp.length; temp_index++) {
          char[] temp_c = temp_s.toCharArray();
          for(int i = 0; i < temp_c.length; i++) {
            switch (i % 5) {
              case 0 :
                temp_c[i] ^= 64;
                break;
              case 1 :
                temp_c[i] ^= 98;
                break;
              case 2 :
                temp_c[i] ^= 60;
                break;
              case 3 :
                temp_c[i] ^= 55;
                break;
              default :
                temp_c[i] ^= 84;
                break;
            }
          }
          temp_s +="^";
          temp[temp_index]     = (new String(temp_c)).intern();
          temp_i = temp_s.indexOf('^', temp_i) + 1;
          temp_s = temp_s.substring(temp_i);
          temp_i = 0;    
        }

        labels = temp;
        // Runs once at class load, after labels has been assigned.
        setKey(KeyHolder.DecodeKey);
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level)
    {
               // Prints the variable name, then the chosen element one level deeper under its
               // choice label, then a blank line.
               indent(_out, _level);
               _out.println(_varName+labels[0]);
               if (element != null)
                  element.print(_out, getElemName(), _level+1);

               indent(_out, _level);
               _out.println("");
    }
}
