/*
 * Reads and writes a BER SEQUENCE of four values: a biometric-data type, a hash
 * AlgorithmIdentifier, an OCTET STRING hash and an optional IA5String URI, and can also print them
 * indented. decode fills the four public fields in sequence order and throws if a required element
 * is missing. encode writes the fields in reverse order into the buffer and then puts the SEQUENCE
 * header in front. Exception and print labels come from elementNames, which the static initializer
 * unmasks once when the class loads, so every method depends on that block having run.
 */
package tr.gov.norverix.uekae.esya.asn.PKIXqualified;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1IA5String;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class BiometricData extends Asn1Type {
	/**
	 * Filled by the static block; decode, encode and print index into it for exception and print
	 * labels.
	 */
	private static final String[] elementNames;

	public BiometricData() {
		init();
	}

	/**
	 * sdU fills the optional URI; the three-argument constructors leave it null, so encode omits
	 * it.
	 */
	public BiometricData(TypeOfBiometricData tobd, AlgorithmIdentifier hA,
			Asn1OctetString bdH, Asn1IA5String sdU) {
		this.typeOfBiometricData = tobd;
		this.hashAlgorithm = hA;
		this.biometricDataHash = bdH;
		this.sourceDataUri = sdU;
	}

	public BiometricData(TypeOfBiometricData tobd, AlgorithmIdentifier hA,
			Asn1OctetString bdH) {
		this.typeOfBiometricData = tobd;
		this.hashAlgorithm = hA;
		this.biometricDataHash = bdH;
	}

	/**
	 * Wraps the raw hash bytes and the URI text in their ASN.1 string types.
	 */
	public BiometricData(TypeOfBiometricData tobd, AlgorithmIdentifier hA,
			byte[] bdH, String sdU) {
		this.typeOfBiometricData = tobd;
		this.hashAlgorithm = hA;
		this.biometricDataHash = new Asn1OctetString(bdH);
		this.sourceDataUri = new Asn1IA5String(sdU);
	}

	public BiometricData(TypeOfBiometricData tobd, AlgorithmIdentifier hA,
			byte[] bdH) {
		this.typeOfBiometricData = tobd;
		this.hashAlgorithm = hA;
		this.biometricDataHash = new Asn1OctetString(bdH);
	}

	/**
	 * Clearing every field lets decode reuse an instance without keeping values from an earlier
	 * decode.
	 */
	public void init() {
		this.typeOfBiometricData = null;
		this.hashAlgorithm = null;
		this.biometricDataHash = null;
		this.sourceDataUri = null;
	}

	/**
	 * When b is true the outer SEQUENCE tag is matched and its length replaces i. The context then
	 * limits reading to those i bytes, and the elements are taken strictly in order, with
	 * sourceDataUri read only if its tag comes next.
	 */
	@Override
	public void decode(Asn1BerDecodeBuffer asn1BerDecodeBuffer, boolean b, int i) throws Asn1Exception, IOException {
        IntHolder tlvByteCount = new IntHolder();

        if ( b )
            i = matchTag(asn1BerDecodeBuffer, Asn1Tag.SEQUENCE);
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(asn1BerDecodeBuffer, i);
        init();
        // An empty SEQUENCE body fails here, before any tag is looked at.
        if (context.expired())
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer, elementNames[0]);
        Asn1Tag t = asn1BerDecodeBuffer.peekTag();
        // INTEGER or OBJECT IDENTIFIER
        if (t.equals((short) 0, (short) 0, 2) || t.equals((short) 0, (short) 0, 6)) {
            typeOfBiometricData = new TypeOfBiometricData();
            typeOfBiometricData.decode(asn1BerDecodeBuffer, true, tlvByteCount.value);
        } else {
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer, elementNames[3]);
        }
        // constructed SEQUENCE
        if (context.matchElemTag((short) 0, (short) 32, 16,
                tlvByteCount, false)) {
            hashAlgorithm = new AlgorithmIdentifier();
            hashAlgorithm.decode(asn1BerDecodeBuffer, true, tlvByteCount.value);
        } else {
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer, elementNames[1]);
        }
        // OCTET STRING
        if (context.matchElemTag((short) 0, (short) 0,
                4, tlvByteCount,
                false)) {
            biometricDataHash = new Asn1OctetString();
            biometricDataHash.decode(asn1BerDecodeBuffer, true,
                    tlvByteCount.value);
        } else {
            throw new Asn1MissingRequiredException(asn1BerDecodeBuffer, elementNames[2]);
        }
        // optional IA5String
        if (context.matchElemTag((short) 0, (short) 0,
                22, tlvByteCount,
                false))
            (sourceDataUri = new Asn1IA5String()).decode(asn1BerDecodeBuffer, true, tlvByteCount.value);
        // Reaching the end of the SEQUENCE here is the normal finish.
        if (context.expired())
            return;
        Asn1Tag tASN1Tag1 = asn1BerDecodeBuffer.peekTag();
        // A leftover tag of an earlier element's type means the elements came out of order; any
        // other trailing tag is left unread and decode returns.
        if (tASN1Tag1.equals((short) 0, (short) 32, 16) || tASN1Tag1.equals((short) 0, (short) 0, 4)
                || tASN1Tag1.equals((short) 0, (short) 0, 22))
            throw new Asn1SeqOrderException();
        else
            return;
    }
	
	
	/**
	 * The buffer fills from the end backward, so the URI is written first and the type last, and i
	 * sums the bytes written. For example, 10 content bytes lead to encodeTagAndLength(SEQUENCE,
	 * 10) when b is true. A null required field throws before any header is written.
	 */
	@Override
	public int encode(Asn1BerEncodeBuffer asn1ber, boolean b)
			throws Asn1Exception {
		int i = 0;
		if (sourceDataUri != null) {
			i += sourceDataUri.encode(asn1ber, true);
		}
		if (biometricDataHash != null) {
			i += biometricDataHash.encode(asn1ber, true);
		} else {
			throw new Asn1MissingRequiredException(elementNames[9]);
		}
		if (hashAlgorithm != null) {
			i += hashAlgorithm.encode(asn1ber, true);
		} else {
			throw new Asn1MissingRequiredException(elementNames[10]);
		}
		if (typeOfBiometricData != null) {
			i += typeOfBiometricData.encode(asn1ber, true);
		} else {
			throw new Asn1MissingRequiredException(elementNames[11]);
		}
		// With b false, only the content bytes are written, and the caller supplies the tag and
		// length.
		if (b) {
			i += asn1ber.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
		}
		return i;
	}

	/**
	 * Prints a header line, then each non-null field one indent level deeper, then a blank line.
	 */
	@Override
	public void print(PrintStream printstream, String s, int i) {
		indent(printstream, i);
		printstream.println(s + elementNames[4]);
		if (typeOfBiometricData != null) {
			typeOfBiometricData.print(printstream, elementNames[5], i + 1);
		}
		if (hashAlgorithm != null) {
			hashAlgorithm.print(printstream, elementNames[7], i + 1);
		}
		if (biometricDataHash != null) {
			biometricDataHash.print(printstream, elementNames[8], i + 1);
		}
		if (sourceDataUri != null) {
			sourceDataUri.print(printstream, elementNames[6], i + 1);
		}
		indent(printstream, i);
		printstream.println("");
	}

	private static final long serialVersionUID = 55L;
	/**
	 * Required; decode accepts it with either an INTEGER or an OBJECT IDENTIFIER tag.
	 */
	public TypeOfBiometricData typeOfBiometricData;
	public AlgorithmIdentifier hashAlgorithm;
	public Asn1OctetString biometricDataHash;
	/**
	 * Optional; null means absent on both encode and print.
	 */
	public Asn1IA5String sourceDataUri;

	// the string table is stored masked and unmasked once at class load
	static {
		// Each char is XORed with a mask chosen by its position mod 5; for example, position 7
		// gives 7 % 5 = 2 and mask 95. Applying the same XOR twice gives back the input.
		String[] masked = { "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] names = new String[masked.length];
		for (int n = 0; n < masked.length; n++) {
			char[] chars = masked[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 5) {
				case 0:
					mask = 15;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 95;
					break;
				default:
					mask = 39;
					break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			names[n] = new String(chars).intern();
		}
		elementNames = names;
		setKey(KeyHolder.DecodeKey);
	}
}
