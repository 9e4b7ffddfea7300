/*
 * Represents a three-valued ASN.1 ENUMERATED with the constants 1 to 3 and one shared instance per
 * value. valueOf and the nested Decoder map an integer onto those instances and reject any other
 * value. encode refuses to write a value outside 1..3 before handing off to Asn1Enumerated.
 * toString and print take their text from the valueNames table.
 */
package tr.gov.norverix.uekae.esya.asn.depo;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecoder;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidEnumException;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

/**
<pre>
KOKGuvenSeviyesi ::= ENUMERATED {
  kanuni(1),
  kurumsal(2),
  kisisel(3) }
</pre>
 */
public class KOKGuvenSeviyesi extends Asn1Enumerated {
    private static final long serialVersionUID = 0x37L;

   public static final int _KANUNI = 1;
   public static final int _KURUMSAL = 2;
   public static final int _KISISEL = 3;

   static {
      setKey (KeyHolder.DecodeKey);
   }

   /**
    * Shared instances returned by the factory methods and by valueOf, so decoded values with the
    * same number are the same object.
    */
   protected static final KOKGuvenSeviyesi _kanuni = new KOKGuvenSeviyesi (_KANUNI);
   protected static final KOKGuvenSeviyesi _kurumsal = new KOKGuvenSeviyesi (_KURUMSAL);
   protected static final KOKGuvenSeviyesi _kisisel = new KOKGuvenSeviyesi (_KISISEL);

   /**
    * Protected so that outside code gets instances through the factory methods or valueOf; the
    * constructor does no range check itself.
    */
   protected KOKGuvenSeviyesi (int value_) {
      super (value_);
   }

   public static KOKGuvenSeviyesi kanuni () {
      return _kanuni;
   }

   public static KOKGuvenSeviyesi kurumsal () {
      return _kurumsal;
   }

   public static KOKGuvenSeviyesi kisisel () {
      return _kisisel;
   }

   /**
    * For example, valueOf(2) returns the kurumsal() instance, while valueOf(0) or valueOf(4)
    * throws Asn1InvalidEnumException.
    */
   public static KOKGuvenSeviyesi valueOf (int value_) throws Asn1InvalidEnumException {

      switch (value_) {
         case _KANUNI : {
            return kanuni ();
         }
         case _KURUMSAL : {
            return kurumsal ();
         }
         case _KISISEL : {
            return kisisel ();
         }
         default : {
            throw new Asn1InvalidEnumException (value_);
         }
      }
   }

   @Override
   public int encode (Asn1BerEncodeBuffer berBuf, boolean explicit)
   		throws Asn1Exception
   {
   		// A value set through the constructor or a subclass has not been range-checked, so it is
   		// tested here before the base class writes it.
   		switch (value) {
	   		case _KANUNI : break;
	   		case _KURUMSAL : break;
	   		case _KISISEL : break;
	   		default:
	   			throw new Asn1InvalidEnumException (value);
	   	}
	   	
	   	return super.encode(berBuf, explicit);
   }
   
   /**
    * Retrieves the integer value of this object.
    *
    * @return the integer value of this object
    */
   @Override
   public int getValue () {
      return value;
   }

   @Override
   public String toString () {

      // The value-to-index mapping is not in numeric order: 1 uses entry 1, 2 uses entry 3, 3 uses
      // entry 0, and any other value falls back to entry 2.
      switch (value) {
         case _KANUNI : 
            return valueNames[1]; 
         case _KURUMSAL : 
            return valueNames[3]; 
         case _KISISEL : 
            return valueNames[0]; 
         default :
            return valueNames[2];
      }

   }

   @Override
   public void print (PrintStream _out, String _varName, int _level) {
      indent (_out, _level);
      // Entry 4 of valueNames is printed between the variable name and the value text.
      _out.println (_varName + valueNames[4] + toString ());
   }

   public static class Decoder implements Asn1BerDecoder {
      @Override
      public Asn1Type decode (Asn1BerDecodeBuffer berBuf, boolean explicit, int implicitLength)
         throws Asn1Exception, IOException {

         // decodeEnumValue reads the integer with the given tagging, and valueOf turns it into a
         // shared instance or throws for a value outside 1..3.
         return KOKGuvenSeviyesi.valueOf (berBuf.decodeEnumValue (explicit, implicitLength));
      }
   }

   /**
    * The decoder holds no state, so one shared instance serves every caller.
    */
   public static final Decoder DECODER = new Decoder ();

   private static final String[] valueNames = new String [] {
 decodeString (""),
 decodeString (""),
 decodeString (""),
 decodeString (""),
 decodeString ("")
   };

   // value names are stored XOR-masked with a repeating five-value key
   private static String decodeString (String encoded) {
      // XORs each character with a mask chosen by its position mod 5, so position 3 uses 107, and
      // interns the result.
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 5) {
            case 0: mask = 10; break;
            case 1: mask = 34; break;
            case 2: mask = 65; break;
            case 3: mask = 107; break;
            default: mask = 21; break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }
      return new String (chars).intern();
   }

}
