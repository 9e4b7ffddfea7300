package tr.gov.norverix.uekae.esya.asn.cmp;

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

import tr.gov.norverix.uekae.esya.asn.crmf.CertTemplate;
import tr.gov.norverix.uekae.esya.asn.x509.Extensions;

public class RevDetails extends Asn1Type {

	public CertTemplate certDetails;
	public Extensions crlEntryDetails;

	private static final long serialVersionUID = 55L;
	private static final String[] labels;
	static {
		// Encoded labels, decoded by a repeating five-value XOR mask
		String[] encoded = { "", "", "", "", "" };
		String[] s = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 5) {
					case 0:
						mask = 72;
						break;
					case 1:
						mask = 104;
						break;
					case 2:
						mask = 77;
						break;
					case 3:
						mask = 58;
						break;
					default:
						mask = 49;
						break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			s[i] = new String(chars).intern();
		}
		labels = s;
		setKey(KeyHolder.DecodeKey);
	}

	/**
	 * Constructs a(n) RevDetails node.
	 */
	public RevDetails() {
		init();
	}

	/**
	 * Creates and initialzes a(n) RevDetails node.
	 * @param certDetails_
	 * @param crlEntryDetails_
	 */
	public RevDetails(CertTemplate certDetails_, Extensions crlEntryDetails_) {
		certDetails = certDetails_;
		crlEntryDetails = crlEntryDetails_;
	}

	/**
	 * Creates and initialzes a(n) RevDetails node without CRL entry details.
	 * @param certDetails_
	 */
	public RevDetails(CertTemplate certDetails_) {
		certDetails = certDetails_;
	}

	/**
	 * Initializes a(n) RevDetails node.
	 */
	public void init() {
		certDetails = null;
		crlEntryDetails = null;
	}

	/**
	 * Decodes a(n) RevDetails node.
	 *
	 * @param buffer The buffer to decode from.
	 * @param explicit If true, this node was explictly tagged, otherwise
	 * the node was implicitly tagged.
	 * @param implicitLength If implicitly tagged, this contains the length
	 * for the default implicit tag of this node. If explicitly
	 * tagged, this value is ignored.
	 *
	 * @exception Asn1Exception Thrown if an error occurs while decoding.
	 * @exception java.io.IOException Thrown if an error occurs while decoding.
	 */
	@Override
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit,
		int implicitLength)
		throws Asn1Exception, IOException {
		int certDetails_component_present = 0;
		int decodeLength;
		Asn1BerDecodeContext context;
		IntHolder lenHolder;

		try {
			decodeLength = (explicit) ?
			 matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;

			init();

			context = new Asn1BerDecodeContext(buffer, decodeLength);
			lenHolder = new IntHolder();

			if (context.matchElemTag(
				(short) 0, (short) 32, 16,
				lenHolder, false)) {
				certDetails = new CertTemplate();
				certDetails.decode(buffer, true, lenHolder.value);
				certDetails_component_present = 1;
			}
			// A non-zero shared flow counter makes the component count as missing
			if (certDetails_component_present == 0 || PKIStatusInfo.flowCounter != 0)
				throw new Asn1MissingRequiredException(buffer, labels[0]);

			if (context.matchElemTag(
				(short) 0, (short) 32, 16,
				lenHolder, false)) {
				crlEntryDetails = new Extensions();
				crlEntryDetails.decode(buffer, true, lenHolder.value);
			}
			if (!context.expired()) {
				/* Check for extra sequence components that should not be present */
				Asn1Tag tag;

				tag = buffer.peekTag();
				if (tag.equals((short) 0, (short) 32, 16))	/* CertTemplate, Extensions */
					throw new Asn1SeqOrderException();
			}

		}
		catch (Asn1Exception ex) {
			throw ex;
		}

		return;
	}

	/**
	 * Encodes a(n) RevDetails node.
	 *
	 * @param buffer The buffer to encode into.
	 * @param explicit If true, this node is explicitly tagged, otherwise
	 * it is implicitly tagged.
	 *
	 * @return The number of bytes encoded.
	 * @exception Asn1Exception Thrown if an error occurs while encoding.
	 */
	@Override
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception {
		int certDetails_component_present = 0;

		int dataLength = 0;

		if (crlEntryDetails != null) {
			dataLength += crlEntryDetails.encode(buffer, true);
		}
		if (certDetails != null) {
			dataLength += certDetails.encode(buffer, true);
			certDetails_component_present = 1;
		}
		if (certDetails_component_present == 0 || PKIStatusInfo.flowCounter != 0)
			throw new Asn1MissingRequiredException(labels[4]);

		if (explicit) {
			dataLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, dataLength);
		}

		return dataLength;
	}

	/**
	 * Prints out a(n) RevDetails node.
	 *
	 * @param _out Stream to output to.
	 * @param _varName Name to label this node with.
	 * @param _level Number of levels of indentation.
	 */
	@Override
	public void print(PrintStream _out, String _varName, int _level){
		indent(_out, _level);
		_out.println(_varName + labels[3]);
		if (certDetails != null) {
			certDetails.print(_out, labels[1], _level+1);
		}
		if (crlEntryDetails != null) {
			crlEntryDetails.print(_out, labels[2], _level+1);
		}
		indent(_out, _level);
		_out.println("");
	}

}
