/*
 * Holds one SEQUENCE of an object identifier and a GeneralName and converts it to and from BER
 * with the asn1j runtime. decode fills both fields in order, and encode writes them back into a
 * buffer that is filled from the end. print dumps the fields with labels from the static messages
 * table, which the static initializer fills when the class loads. equals and hashCode compare
 * field by field, and two null fields count as equal.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AccessDescription extends Asn1Type {
	/**
	 * Labels and error texts that decode, encode and print read by fixed index; the static block
	 * fills indices 0 to 7 once.
	 */
	private final static String[] messages;

	private static final long serialVersionUID = 55L;
	// Decodes the XOR-masked message strings, one per pass of the outer loop
	static { String[] result = new String[8];
		// state starts at -1, so the default branch stores index 0 first. Each later case stores
		// the current index and then points at the next one, until case 6 stores index 7.
		String[] target = result; int index = 0; String current = ""; int state = -1;
		loop1: while (true) {
			int previous = state;
			char[] chars = current.toCharArray();
			int pos = 0; int end = chars.length;
			char[] buf = chars; boolean done = end == 0;
			while (true) {
				if (done) {
					String decoded = new String(buf).intern();
					switch (previous) {
					case 0:
						target[index] = decoded;
						target = result; index = 2; current = ""; state = 1;
						continue loop1;
					case 1:
						target[index] = decoded;
						target = result; index = 3; current = ""; state = 2;
						continue loop1;
					case 2:
						target[index] = decoded;
						target = result; index = 4; current = ""; state = 3;
						continue loop1;
					case 3:
						target[index] = decoded;
						target = result; index = 5; current = ""; state = 4;
						continue loop1;
					case 4:
						target[index] = decoded;
						target = result; index = 6; current = ""; state = 5;
						continue loop1;
					case 5:
						target[index] = decoded;
						target = result; index = 7; current = ""; state = 6;
						continue loop1;
					case 6:
						target[index] = decoded;
						// The array is assigned to messages and setKey is called only after all
						// eight slots are written, which ends the outer loop.
						messages = result; setKey(KeyHolder.DecodeKey); break loop1;
						
					default:
						target[index] = decoded;
						target = result; index = 1; current = ""; state = 0;
						continue loop1;
					}
				} else {
					char ch = buf[pos]; int mask;
					// The mask repeats every five positions, so positions 0 and 5 use 18 and
					// positions 1 and 6 use 73.
					switch (pos % 5) {
					case 0:
						mask = 18;
						break;
					case 1:
						mask = 73;
						break;
					case 2:
						mask = 89;
						break;
					case 3:
						mask = 4;
						break;
					default:
						mask = 102;
					}
					buf[pos] = (char) (ch ^ mask);
					pos++;
					done = end <= pos;
				}
			}
		} }
	public Asn1ObjectIdentifier accessMethod;
	public GeneralName accessLocation;
	/**
	 * Both fields stay null, so they must be set or decoded before encode, which throws on a null
	 * field.
	 */
	public AccessDescription() {
		this.init();
	}
	public AccessDescription(Asn1ObjectIdentifier accessMethod_, GeneralName accessLocation_) {
		this.accessMethod = accessMethod_;
		this.accessLocation = accessLocation_;
	}
	/**
	 * Builds the identifier from its arc numbers.
	 */
	public AccessDescription(int[] accessMethod_, GeneralName accessLocation_) {
		this.accessMethod = new Asn1ObjectIdentifier(accessMethod_);
		this.accessLocation = accessLocation_;
	}
	public void init() {
		this.accessMethod = null;
		this.accessLocation = null;
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof AccessDescription))
			return false;
		AccessDescription other = (AccessDescription)obj;

		if (this.accessMethod == null) {
			if (other.accessMethod != null)
				return false;
		} else {
			if (!this.accessMethod.equals(other.accessMethod))
				return false;
		}
		if (this.accessLocation == null) {
			if (other.accessLocation != null)
				return false;
		} else {
			if (!this.accessLocation.equals(other.accessLocation))
				return false;
		}
		return true;
	}
	/**
	 * Starts at 1 and folds in each non-null field with factor 31. For example, if only
	 * accessMethod is set and its hash is 5, the result is 31*1+5 = 36; if both fields are null,
	 * it is 1.
	 */
	public int hashCode() {
		int result = 1;

		if (this.accessMethod != null) {
			result = 31*result + this.accessMethod.hashCode();
		}
		if (this.accessLocation != null) {
			result = 31*result + this.accessLocation.hashCode();
		}
		return result;
	}
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
		int bytesDecoded = 0;
		// When explicit is true, the outer SEQUENCE tag is read here and its result bounds the
		// body. Otherwise the caller has already read the tag and passes the length in.
		if (explicit) {
			bytesDecoded += matchTag(buffer, Asn1Tag.SEQUENCE);
		} else {
			bytesDecoded = implicitLength;
		}
		IntHolder implicitLen;
		implicitLen = new IntHolder();
		// Clearing the fields first means a decode that throws partway leaves no field from an
		// earlier value.
		this.init();
		Asn1BerDecodeContext context;
		context = new Asn1BerDecodeContext(buffer, bytesDecoded);
		// Decode SEQUENCE body
		if (context.matchElemTag((short)0, (short)0, 6, implicitLen, false)) {
			// Reached only when the next element has universal tag 6, the OBJECT IDENTIFIER tag;
			// its length comes back in implicitLen.
			this.accessMethod = new Asn1ObjectIdentifier();
			this.accessMethod.decode(buffer, true, implicitLen.value);
		} else {
			throw new Asn1MissingRequiredException(buffer, messages[7]);
		}
		// A body that ends right after the identifier is missing the required location.
		if (context.expired()) {
			throw new Asn1MissingRequiredException(buffer, messages[6]);
		}
		Asn1Tag tempTag = buffer.peekTag();
		// Class 128 is context-specific and 32 marks a constructed element. Tags 0 to 8 are the
		// accepted location forms, and tags 0, 3, 4 and 5 must be constructed.
		if (tempTag.equals((short)128, (short)32, 0) ||
		tempTag.equals((short)128, (short)0, 1) ||
		tempTag.equals((short)128, (short)0, 2) ||
		tempTag.equals((short)128, (short)32, 3) ||
		tempTag.equals((short)128, (short)32, 4) ||
		tempTag.equals((short)128, (short)32, 5) ||
		tempTag.equals((short)128, (short)0, 6) ||
		tempTag.equals((short)128, (short)0, 7) ||
		tempTag.equals((short)128, (short)0, 8) ) {
			this.accessLocation = new GeneralName();
			this.accessLocation.decode(buffer, true, implicitLen.value);
		} else {
			throw new Asn1MissingRequiredException(buffer, messages[5]);
		}
		if (context.expired()) {
			return;
		}
		// Trailing content after the location is left unread, unless it is another identifier,
		// which is reported as out of order.
		tempTag = buffer.peekTag();
		if (tempTag.equals((short)0, (short)0, 6)) {
			throw new Asn1SeqOrderException();
		} else {
			return;
		}
	}
	
	/**
	 * The buffer grows back to front, so accessLocation is written first to end up second. With
	 * explicit set, the SEQUENCE header then wraps the summed length, and the return value counts
	 * every byte written.
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int bytesEncoded = 0;
		if (this.accessLocation != null) {
			bytesEncoded += this.accessLocation.encode(buffer, true);
		} else {
			throw new Asn1MissingRequiredException(messages[1]);
		}
		if (this.accessMethod != null) {
			bytesEncoded += this.accessMethod.encode(buffer, true);
		} else {
			throw new Asn1MissingRequiredException(messages[0]);
		}
		if (explicit) {
			bytesEncoded += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
		}
		return bytesEncoded;
	}
	
	/**
	 * Prints a header line at the given level, each non-null field one level deeper, and a closing
	 * blank line.
	 */
	public void print(PrintStream out, String fname, int level) {
		indent(out, level); out.println(fname + messages[3]);
		if (this.accessMethod != null) {
			this.accessMethod.print(out, messages[2], level+1);
		 }
		if (this.accessLocation != null) {
			this.accessLocation.print(out, messages[4], level+1);
		 }
		indent(out, level); out.println("");
	}
}
