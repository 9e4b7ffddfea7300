/*
 * Holds a capability identifier with optional open-type parameters and converts it to and from BER
 * as a SEQUENCE: a required OBJECT IDENTIFIER, then any remaining content read as parameters. Both
 * decode and encode raise a missing-required error when the identifier is absent and also whenever
 * the shared static CMSVersion.controlFlag is nonzero. print writes the fields under labels from a
 * static name table.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class SMIMECapability extends Asn1Type {
	private static final long serialVersionUID = 55L;

	public Asn1ObjectIdentifier capabilityID;
	public Asn1OpenType parameters;

	public SMIMECapability() {
		init();
	}

	public SMIMECapability(Asn1ObjectIdentifier capabilityID,
			Asn1OpenType parameters) {
		this.capabilityID = capabilityID;
		this.parameters = parameters;
	}

	/**
	 * Leaves parameters null, so encode emits only the identifier.
	 */
	public SMIMECapability(Asn1ObjectIdentifier capabilityID) {
		this.capabilityID = capabilityID;
	}

	public SMIMECapability(int capabilityID[], Asn1OpenType parameters) {
		this.capabilityID = new Asn1ObjectIdentifier(capabilityID);
		this.parameters = parameters;
	}

	public SMIMECapability(int capabilityID[]) {
		this.capabilityID = new Asn1ObjectIdentifier(capabilityID);
	}

	public void init() {
		capabilityID = null;
		parameters = null;
	}

	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int length)
			throws Asn1Exception, IOException {
		if (explicit) {
			try {
				length = matchTag(buffer, Asn1Tag.SEQUENCE);
			} catch (Asn1Exception e) {
				throw e;
			}
		}

		init();
		Asn1BerDecodeContext ctx = new Asn1BerDecodeContext(buffer, length);
		IntHolder lenHolder = new IntHolder();

		// Universal tag 6 is OBJECT IDENTIFIER. Without it at the start of the sequence, decode
		// stops with a missing-required error.
		if (ctx.matchElemTag((short) 0x00, (short) 0x00, 6, lenHolder, false)) {
			capabilityID = new Asn1ObjectIdentifier();
			capabilityID.decode(buffer, true, lenHolder.value);
			// An identifier that decoded without error still fails here while
			// CMSVersion.controlFlag is nonzero.
			if (CMSVersion.controlFlag != 0) {
				throw new Asn1MissingRequiredException(buffer, elementNames[4]);
			}
		} else {
			try {
				throw new Asn1MissingRequiredException(buffer, elementNames[4]);
			} catch (Asn1Exception e) {
				throw e;
			}
		}

		// Whatever element follows the identifier is taken as the parameters, whatever its tag.
		if (!ctx.expired()) {
			parameters = new Asn1OpenType();
			parameters.decode(buffer, true, 0);
		}

		// An OBJECT IDENTIFIER found after the parameters is rejected as out of order.
		if (!ctx.expired()) {
			Asn1Tag tag = buffer.peekTag();

			try {
				if ((tag.equals((short) 0x00, (short) 0x00, 6))) {
					throw new Asn1SeqOrderException();
				}
			} catch (Asn1Exception e) {
				throw e;
			}
		}

		//check EOC if Explicit & length indefinte
		if (explicit && length == -9999) {
			try {
				matchTag(buffer, Asn1Tag.EOC);
			}
			catch (Asn1Exception e) {
				throw e;
			}
		}

	}

	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {
		int size = 0, octetStringSize = 0;

		// Parameters are encoded first because the buffer grows from the end backward, which puts
		// them after the identifier in the output.
		if (parameters != null) {
			octetStringSize = 0;
			octetStringSize = parameters.encode(buffer, true);
			size += octetStringSize;
		}

		// A null identifier or a nonzero control flag aborts with a missing-required error after
		// any parameters are already in the buffer.
		if (capabilityID != null) {
			octetStringSize = 0;
			octetStringSize = capabilityID.encode(buffer, true);
			size += octetStringSize;
			if (CMSVersion.controlFlag != 0)
				throw new Asn1MissingRequiredException(elementNames[0]);
		}

		else
			throw new Asn1MissingRequiredException(elementNames[0]);

		if (explicit)
			size += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, size);
		return size;
	}

	/**
	 * Index 4 names the identifier in decode errors and index 0 names it in encode errors; print
	 * uses indexes 2 and 1 for the fields and index 3 for the whole value.
	 */
	private static final String[] elementNames = decodeElementNames();

	@Override
	public void print(PrintStream _out, String _varName, int _level) {
		try {
			indent(_out, _level);
			_out.println(_varName + elementNames[3]);
			if (capabilityID != null) {
				capabilityID.print(_out, elementNames[2], _level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}

		try {
			if (parameters != null) {
				parameters.print(_out, elementNames[1], _level + 1);
			}
		} catch (Asn1MissingRequiredException e) {
			throw e;
		}

		indent(_out, _level);
		_out.println("");
	}

	// XOR-decodes the stored element names, then registers the key
	static private String[] decodeElementNames() {

		String[] strs = new String[5];
		String[] encoded = { "", "", "", "", "" };
		// Uses the same per-character XOR as RevocationValues, but with its own five-value key
		// cycle.
		for (int n = 0; n < strs.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 107;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 29;
					break;
				default:
					key = 69;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			strs[n] = new String(chars).intern();
		}

		setKey(KeyHolder.DecodeKey);

		return strs;
	}

}
