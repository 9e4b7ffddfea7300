/*
 * Represents an ASN.1 SEQUENCE of an optional algorithm identifier followed by three required
 * hash-index parts, and moves it between objects and BER. Decoding clears the fields with init,
 * then reads the parts in order from a context bounded by the outer length. Encoding writes them
 * in reverse order and then adds the outer SEQUENCE tag. A missing required part raises
 * Asn1MissingRequiredException in both directions. The static field-name table supplies the names
 * used in those exceptions and in print output.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class ATSHashIndex extends Asn1Type {

	private static final long serialVersionUID = 55L;
	public AlgorithmIdentifier hashIndAlgorithm;
	public ATSHashIndex_certificatesHashIndex certificatesHashIndex;
	public ATSHashIndex_crlsHashIndex crlsHashIndex;
	public ATSHashIndex_unsignedAttrsHashIndex unsignedAttrsHashIndex;
	/**
	 * Eleven entries built once in the static block: indexes 0 to 2 and 8 to 10 name fields in
	 * exceptions, and 3 to 7 label print output.
	 */
	static private final String[] fieldNames;
	
	public ATSHashIndex() {
		init();
	}
	
	public ATSHashIndex(AlgorithmIdentifier hashIndAlgorithm_, ATSHashIndex_certificatesHashIndex certificatesHashIndex_, ATSHashIndex_crlsHashIndex crlsHashIndex_, ATSHashIndex_unsignedAttrsHashIndex unsignedAttrsHashIndex_) {
		this.hashIndAlgorithm = hashIndAlgorithm_;
		this.certificatesHashIndex = certificatesHashIndex_;
		this.crlsHashIndex = crlsHashIndex_;
		this.unsignedAttrsHashIndex = unsignedAttrsHashIndex_;
	}
	
	/**
	 * Leaves hashIndAlgorithm null, so encode omits that optional part.
	 */
	public ATSHashIndex(ATSHashIndex_certificatesHashIndex certificatesHashIndex_, ATSHashIndex_crlsHashIndex crlsHashIndex_, ATSHashIndex_unsignedAttrsHashIndex unsignedAttrsHashIndex_) {
		this.certificatesHashIndex = certificatesHashIndex_;
		this.crlsHashIndex = crlsHashIndex_;
		this.unsignedAttrsHashIndex = unsignedAttrsHashIndex_;
	}
	
	public void init() {
		this.hashIndAlgorithm = null;
		this.certificatesHashIndex = null;
		this.crlsHashIndex = null;
		this.unsignedAttrsHashIndex = null;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
		int suppressDecode = (CMSVersion.guard);
		if(explicit) {
			try {
				implicitLength = this.matchTag(buffer, Asn1Tag.SEQUENCE);
			}
			catch(Asn1Exception ase) {
				throw ase;
			}
		}
		// Clears earlier values so that an object reused for a second decode cannot keep a part
		// the new input lacks.
		this.init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, implicitLength);
		IntHolder lenHolder = new IntHolder();
		
		try {
			// Every part uses the same universal constructed tag 16, SEQUENCE, so the optional
			// first part is recognised only by position. If the input holds just three SEQUENCEs,
			// the first becomes hashIndAlgorithm, the next two shift up, and
			// unsignedAttrsHashIndex is reported missing.
			boolean isMatchedTag = context.matchElemTag((short)0, (short)32, 16, lenHolder, false);
			if(isMatchedTag) {
				this.hashIndAlgorithm = new AlgorithmIdentifier();
				this.hashIndAlgorithm.decode(buffer, true, lenHolder.value);
			}
		}
		catch(Asn1Exception ase) {
			throw ase;
		}
		
		try {
			// This part is required: no matching tag throws with fieldNames[9], and a nonzero
			// CMSVersion.guard also throws after a successful decode; the next two blocks follow
			// the same pattern.
			boolean isMatchedTag = context.matchElemTag((short)0, (short)32, 16, lenHolder, false);
			if(isMatchedTag) {
				this.certificatesHashIndex = new ATSHashIndex_certificatesHashIndex();
				this.certificatesHashIndex.decode(buffer, true, lenHolder.value);
				if(suppressDecode != 0) {
					throw new Asn1MissingRequiredException(buffer, fieldNames[9]);
				}
			}
			else {
				throw new Asn1MissingRequiredException(buffer, fieldNames[9]);
			}
		}
		catch(Asn1Exception ase) {
			throw ase;
		}	

		
		try {
			boolean isMatchedTag = context.matchElemTag((short)0, (short)32, 16, lenHolder, false);
			if(isMatchedTag) {
				this.crlsHashIndex = new ATSHashIndex_crlsHashIndex();
				this.crlsHashIndex.decode(buffer, true, lenHolder.value);
				if(suppressDecode != 0) {
					throw new Asn1MissingRequiredException(buffer, fieldNames[10]);
				}
			}
			else {
				throw new Asn1MissingRequiredException(buffer, fieldNames[10]);
			}
		}
		catch(Asn1Exception ase) {
			throw ase;
		}	
		
		try {
			boolean isMatchedTag = context.matchElemTag((short)0, (short)32, 16, lenHolder, false);
			if(isMatchedTag) {
				this.unsignedAttrsHashIndex = new ATSHashIndex_unsignedAttrsHashIndex();
				this.unsignedAttrsHashIndex.decode(buffer, true, lenHolder.value);
				if(suppressDecode != 0) {
					throw new Asn1MissingRequiredException(buffer, fieldNames[8]);
				}
			}
			else {
				throw new Asn1MissingRequiredException(buffer, fieldNames[8]);
			}
		}
		catch(Asn1Exception ase) {
			throw ase;
		}	
		
		// Only a further SEQUENCE left inside the outer length is rejected as out of order; any
		// other trailing tag is not examined here.
		if(!context.expired()) {
			Asn1Tag tag = buffer.peekTag();
			try {
				if(tag.equals((short)0, (short)32, 16)) {
					throw new Asn1SeqOrderException();
				}
			}
			catch(Asn1Exception ase) {
				throw ase;
			}
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int encodeLength = 0;
		int suppressDecode = (CMSVersion.guard);
		// Parts are encoded last to first because the buffer is filled from the back, so
		// unsignedAttrsHashIndex goes in before crlsHashIndex and certificatesHashIndex. A null
		// required part throws with fieldNames[0], [1] or [2].
		if(this.unsignedAttrsHashIndex != null) {
			encodeLength += this.unsignedAttrsHashIndex.encode(buffer, true);
			if(suppressDecode != 0) {
				throw new Asn1MissingRequiredException(fieldNames[0]);
			}
		}
		else {
			try {
				throw new Asn1MissingRequiredException(fieldNames[0]);
			}
			catch(Asn1Exception ase) {
				throw ase;
			}
		}
		
		if(crlsHashIndex != null) {
			encodeLength += crlsHashIndex.encode(buffer, true);
			if(suppressDecode != 0) {
				throw new Asn1MissingRequiredException(fieldNames[1]);
			}
		}
		else {
			try {
				throw new Asn1MissingRequiredException(fieldNames[1]);
			}
			catch(Asn1Exception ase) {
				throw ase;
			}
		}
		
		if(certificatesHashIndex != null) {
			encodeLength += certificatesHashIndex.encode(buffer, true);
			if(suppressDecode != 0) {
				throw new Asn1MissingRequiredException(fieldNames[2]);
			}
		}
		else {
			try {
				throw new Asn1MissingRequiredException(fieldNames[2]);
			}
			catch(Asn1Exception ase) {
				throw ase;
			}
		}
		
		// The optional algorithm identifier is written last, which places it first in the output;
		// it is skipped when null.
		if(this.hashIndAlgorithm != null) {
			encodeLength += this.hashIndAlgorithm.encode(buffer, true);
		}
		// The returned length covers the contents plus, when explicit, the outer tag and length
		// bytes.
		if(explicit) {
			encodeLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, encodeLength);
			return encodeLength;
		}
		else {
			return encodeLength;
		}
	}
	
	/**
	 * Prints a header line, then each non-null part one level deeper, then a closing blank line at
	 * the original level. Null parts are skipped, whether required or not.
	 */
	public void print(PrintStream out, String fieldName, int indentCnt) {
		try {
			indent(out, indentCnt);
			out.println(fieldName + fieldNames[3]);
			if(this.hashIndAlgorithm != null) {
				this.hashIndAlgorithm.print(out, fieldNames[7], indentCnt + 1);
			}
		}
		catch(Asn1MissingRequiredException ex) {
			throw ex;
		}
		
		try {
			if(this.certificatesHashIndex != null) {
				this.certificatesHashIndex.print(out, fieldNames[4], indentCnt + 1);
			}
		}
		catch(Asn1MissingRequiredException ex) {
			throw ex;
		}
		try {
			if(this.crlsHashIndex != null) {
				this.crlsHashIndex.print(out, fieldNames[6], indentCnt + 1);
			}
		}
		catch(Asn1MissingRequiredException ex) {
			throw ex;
		}
		try {
			if(this.unsignedAttrsHashIndex != null) {
				this.unsignedAttrsHashIndex.print(out, fieldNames[5], indentCnt + 1);
			}
		}
		catch(Asn1MissingRequiredException ex) {
			throw ex;
		}
		indent(out, indentCnt);
		out.println("");
		
	}
	
	static {
		String[] encodedNames = { "", "", "", "", "", "", "", "", "", "", "" };
		String[] names = new String[11];
		for (int n = 0; n < encodedNames.length; n++) {
			char[] chars = encodedNames[n].toCharArray();
			int pos = 0;
			// each character is XORed with a repeating five-value mask
			while (pos < chars.length) {
				int mask;
				switch (pos % 5) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 20;
					break;
				case 3:
					mask = 47;
					break;
				default:
					mask = 109;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
				pos++;
			}
			// Interned copies are stored, and the table is assigned to fieldNames only after all
			// eleven entries are built.
			names[n] = new String(chars).intern();
		}
		fieldNames = names;
		// Registers with Asn1Type.setKey when the class loads, as _SeqOfCertResponse does.
		setKey(KeyHolder.DecodeKey);
	}
}
