/*
 * Models a six-valued ASN.1 ENUMERATED type as shared instances numbered 0 to 5. Values come from
 * the static accessors or from valueOf, which the nested Decoder calls with the number read from a
 * BER buffer. encode rejects values outside 0 to 5, and toString and print render values through a
 * label table built when the class is initialised.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecoder;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Enumerated;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidEnumException;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class EnuRevReq extends Asn1Enumerated {

	private static final long serialVersionUID = 55;

	protected EnuRevReq(int value_) {
		super(value_);
	}

        /**
        * Enumeration value: clrCheck = 0.
        */
        public static final int _CLRCHECK = 0;

        /**
        * Enumeration value: ocspCheck = 1.
        */
        public static final int _OCSPCHECK = 1;

        /**
        * Enumeration value: bothCheck = 2.
        */
        public static final int _BOTHCHECK = 2;

        /**
        * Enumeration value: eitherCheck = 3.
        */
        public static final int _EITHERCHECK = 3;

        /**
        * Enumeration value: noCheck = 4.
        */
        public static final int _NOCHECK = 4;

        /**
        * Enumeration value: other = 5.
        */
        public static final int _OTHER = 5;

        // The runtime key has to be set before any instance is created.
        static {
                setKey(KeyHolder.DecodeKey);
        }

	/**
	 * Each value has one shared instance, and both the accessors and valueOf return it, so values
	 * obtained that way can be compared by reference.
	 */
	protected static final EnuRevReq _clrCheck = new EnuRevReq(0); 

	public static EnuRevReq clrCheck() {
		return _clrCheck;
	}

	protected static final EnuRevReq _ocspCheck = new EnuRevReq(1);

	public static EnuRevReq ocspCheck() {
		return _ocspCheck;
	}

	protected static final EnuRevReq _bothCheck = new EnuRevReq(2);

	public static EnuRevReq bothCheck() {
		return _bothCheck;
	}

	protected static final EnuRevReq _eitherCheck = new EnuRevReq(3);

	public static EnuRevReq eitherCheck() {
		return _eitherCheck;
	}

	protected static final EnuRevReq _noCheck = new EnuRevReq(4);

	public static EnuRevReq noCheck() {
		return _noCheck;
	}

	protected static final EnuRevReq _other = new EnuRevReq(5);

	public static EnuRevReq other() {
		return _other;
	}

	/**
	 * Maps 0 to 5 onto the shared instances. Any other number, such as 6 or -1, raises
	 * Asn1InvalidEnumException, which reaches the caller unchanged.
	 */
	public static EnuRevReq valueOf(int _value) throws Asn1InvalidEnumException {
		try {
			switch (_value) {
			case _CLRCHECK: return clrCheck();
			case _OCSPCHECK: return ocspCheck();
			case _BOTHCHECK: return bothCheck();
			case _EITHERCHECK: return eitherCheck();
			case _NOCHECK: return noCheck();
			case _OTHER: return other();
			default: throw new Asn1InvalidEnumException(_value);
			}
		} catch (Asn1InvalidEnumException asn1InvalidEnumException) {
			throw asn1InvalidEnumException;
		}
	}

        /**
         * Checks the inherited value first, so a value outside 0 to 5, which a subclass could pass
         * to the protected constructor, fails before anything is written. Valid values go to the
         * base encoder, and its returned length is passed back.
         */
        public int encode(Asn1BerEncodeBuffer _b, boolean _explicit)
			throws Asn1Exception {
		switch (value) {
		case _CLRCHECK:
		case _OCSPCHECK:
		case _BOTHCHECK:
		case _EITHERCHECK:
		case _NOCHECK:
		case _OTHER:
			break;
		default:
			throw new Asn1InvalidEnumException(value);
		}
		return super.encode(_b, _explicit);
	}

        // Labels are stored masked and unmasked when the class is initialised.
        private static final String[] labels = {
                decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode("")};

        /**
         * Each character is XORed with a mask chosen by its position modulo 5, so the masks repeat
         * every five characters; for example, position 7 gives 7 % 5 = 2 and mask 104. The result
         * is interned.
         */
        private static String decode(String masked) {
                char[] chars = masked.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                        int mask;
                        switch (i % 5) {
                        case 0:
                                mask = 86;
                                break;
                        case 1:
                                mask = 18;
                                break;
                        case 2:
                                mask = 104;
                                break;
                        case 3:
                                mask = 1;
                                break;
                        default:
                                mask = 51;
                                break;
                        }
                        chars[i] = (char) (chars[i] ^ mask);
                }
                return new String(chars).intern();
        }

        /**
         * Returns integer value as a string.
         */
	public String toString() {
		// The label index does not follow the enum number: clrCheck (0) uses labels[4] and noCheck
		// (4) uses labels[1]. Any unexpected value falls back to labels[0].
		String s;
		switch (value) {
		case _CLRCHECK:
			s = labels[4];
			break;
                case _OCSPCHECK:
			s = labels[2];
			break;
                case _BOTHCHECK:
			s = labels[5];
			break;
                case _EITHERCHECK:
			s = labels[3];
			break;
                case _NOCHECK:
			s = labels[1];
			break;
                case _OTHER:
			s = labels[6];
			break;
		default:
			s = labels[0];
			break;
		}
		return s;
	}

        /**
         * Indents to the given level, then prints the variable name, the text in labels[7] and the
         * toString label on one line.
         */
        public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + labels[7] + toString());
	}

	public static class Decoder implements Asn1BerDecoder {
		public Asn1Type decode(Asn1BerDecodeBuffer _b, boolean _explicit, int implicitLength)
				throws Asn1Exception, IOException {
			// The number read from the buffer goes through valueOf, so an unknown value fails
			// decoding instead of producing a new instance.
			return EnuRevReq.valueOf(_b.decodeEnumValue(_explicit, implicitLength));
		}
	}

	/**
	 * Decoder holds no fields, so this single instance can serve every caller.
	 */
	public static final Decoder DECODER = new Decoder();

}
