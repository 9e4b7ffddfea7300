/*
 * Represents an ENUMERATED status code with members 0, 1, 2, 3, 5 and 6, and 4 is not one of them.
 * The static initializer builds one shared instance per member, and valueOf, the named accessors
 * and the nested Decoder hand out those instances. encode checks the value against the same set
 * before passing it to the base class. toString maps each member to a label from the string table.
 */
package tr.gov.norverix.uekae.esya.asn.ocsp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecoder;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidEnumException;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class OCSPResponseStatus extends Asn1Enumerated {
    /**
     * Code 4 is skipped, so valueOf and encode reject it and toString gives it the fallback label.
     */
    public static final int _SUCCESSFUL = 0;
    public static final int _MALFORMEDREQUEST = 1;
    public static final int _INTERNALERROR = 2;
    public static final int _TRYLATER = 3;
    public static final int _SIGREQUIRED = 5;
    public static final int _UNAUTHORIZED = 6;
    private static final long serialVersionUID = 0x37L;
    protected static final OCSPResponseStatus _successful;
    protected static final OCSPResponseStatus _malformedRequest;
    protected static final OCSPResponseStatus _internalError;
    protected static final OCSPResponseStatus _tryLater;
    protected static final OCSPResponseStatus _sigRequired;
    protected static final OCSPResponseStatus _unauthorized;
    public static final Decoder DECODER;
    private static final String[] strings;

    static {
        String table[] = { "", "", "", "", "", "", "", "" };
        for (int index = 0; index < table.length; index++) {
            char chars[] = table[index].toCharArray();
            int pos = 0;
            // XOR-decodes each character with a cycling five-character key
            while (pos < chars.length) {
                chars[pos] = (char) (chars[pos] ^ "){R\004\024".charAt(pos % 5));
                pos++;
            }
            table[index] = new String(chars).intern();
        }
        strings = table;
        setKey(KeyHolder.DecodeKey);
        // Each member is created once here, and valueOf returns these instances, so statuses
        // obtained through it can be compared with ==.
        _successful = new OCSPResponseStatus(0);
        _malformedRequest = new OCSPResponseStatus(1);
        _internalError = new OCSPResponseStatus(2);
        _tryLater = new OCSPResponseStatus(3);
        _sigRequired = new OCSPResponseStatus(5);
        _unauthorized = new OCSPResponseStatus(6);
        DECODER = new Decoder();
    }

    /**
     * Protected, so code outside the package and its subclasses gets instances only from valueOf
     * or the accessors.
     */
    protected OCSPResponseStatus(int value_)
    {
        super(value_);
    }

    public static OCSPResponseStatus successful()
    {
        return _successful;
    }

    public static OCSPResponseStatus malformedRequest()
    {
        return _malformedRequest;
    }

    public static OCSPResponseStatus internalError()
    {
        return _internalError;
    }

    public static OCSPResponseStatus tryLater()
    {
        return _tryLater;
    }

    public static OCSPResponseStatus sigRequired()
    {
        return _sigRequired;
    }

    public static OCSPResponseStatus unauthorized()
    {
        return _unauthorized;
    }

    /**
     * Maps a decoded integer to its shared instance. For example, valueOf(5) returns
     * sigRequired(), while valueOf(4), negative values and anything above 6 throw
     * Asn1InvalidEnumException.
     */
    public static OCSPResponseStatus valueOf(int _value)
            throws Asn1InvalidEnumException
    {
    try {
      switch(_value) {
      case 0:
        return successful();
  
      case 1:
        return malformedRequest();
  
      case 2:
        return internalError();
  
      case 3:
        return tryLater();
  
      case 5:
        return sigRequired();
  
      case 6:
        return unauthorized();
      }
      throw new Asn1InvalidEnumException(_value);
    }
    catch (Asn1InvalidEnumException asn1invalidenumexception) {
        throw asn1invalidenumexception;
    }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception
    {
    try {
      // The value is checked again because a subclass can call the protected constructor with any
      // int, and only the six members reach super.encode.
      if(value != 0 && value != 1 && value != 2 && value != 3 && value != 5 && value != 6)
      throw new Asn1InvalidEnumException(value);
      else
      return super.encode(buffer, explicit);
    }
    catch (Asn1Exception asn1exception) {
        throw asn1exception;
    }
    }

    @Override
    public int getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
      // Values outside the set fall through to strings[4] instead of throwing.
      switch(value) {
      case 0:
        return strings[6];
  
      case 1:
        return strings[5];
  
      case 2:
        return strings[1];
  
      case 3:
        return strings[3];
  
      case 5:
        return strings[2];
  
      case 6:
        return strings[7];
      }
      return strings[4];
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level)
    {
        indent(_out, _level);
        // Name, separator and label go on one indented line.
        _out.println(_varName + strings[0] + toString());
    }

    public static class Decoder
            implements Asn1BerDecoder
    {

        @Override
        public Asn1Type decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
                throws Asn1Exception, IOException
        {
            // Reads the raw ENUMERATED value with the caller's tagging, then passes it through
            // valueOf, so an unknown code fails during decode rather than later.
            return OCSPResponseStatus.valueOf(buffer.decodeEnumValue(explicit, implicitLength));
        }
    }

}
