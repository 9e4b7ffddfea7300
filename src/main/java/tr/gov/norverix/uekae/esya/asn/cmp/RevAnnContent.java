package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.crmf.CertId;
import tr.gov.norverix.uekae.esya.asn.x509.Extensions;

public class RevAnnContent extends Asn1Type {

	public PKIStatus status;
	public CertId certId;
	public Asn1GeneralizedTime willBeRevokedAt;
	public Asn1GeneralizedTime badSinceDate;
	public Extensions crlDetails;

	private static final long serialVersionUID = 55L;
	private static final String[] labels;
	static {
		// Encoded labels, decoded by a repeating five-value XOR mask
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] s = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 5) {
					case 0:
						mask = 102;
						break;
					case 1:
						mask = 14;
						break;
					case 2:
						mask = 87;
						break;
					case 3:
						mask = 46;
						break;
					default:
						mask = 35;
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
	 * Constructs a(n) RevAnnContent node.
	 */
	public RevAnnContent() {
		init();
	}

	/**
	 * Creates and initialzes a(n) RevAnnContent node.
	 * @param status_
	 * @param certId_
	 * @param willBeRevokedAt_
	 * @param badSinceDate_
	 * @param crlDetails_
	 */
	public RevAnnContent(PKIStatus status_, CertId certId_,
			Asn1GeneralizedTime willBeRevokedAt_,
			Asn1GeneralizedTime badSinceDate_, Extensions crlDetails_) {
		status = status_;
		certId = certId_;
		willBeRevokedAt = willBeRevokedAt_;
		badSinceDate = badSinceDate_;
		crlDetails = crlDetails_;
	}

	/**
	 * Creates and initialzes a(n) RevAnnContent node without CRL details.
	 * @param status_
	 * @param certId_
	 * @param willBeRevokedAt_
	 * @param badSinceDate_
	 */
	public RevAnnContent(PKIStatus status_, CertId certId_,
			Asn1GeneralizedTime willBeRevokedAt_,
			Asn1GeneralizedTime badSinceDate_) {
		status = status_;
		certId = certId_;
		willBeRevokedAt = willBeRevokedAt_;
		badSinceDate = badSinceDate_;
	}

	/**
	 * Creates and initialzes a(n) RevAnnContent node from primitive values.
	 * @param status_
	 * @param certId_
	 * @param willBeRevokedAt_
	 * @param badSinceDate_
	 * @param crlDetails_
	 */
	public RevAnnContent(long status_, CertId certId_,
			String willBeRevokedAt_,
			String badSinceDate_, Extensions crlDetails_) {
		status = new PKIStatus(status_);
		certId = certId_;
		willBeRevokedAt = new Asn1GeneralizedTime(willBeRevokedAt_);
		badSinceDate = new Asn1GeneralizedTime(badSinceDate_);
		crlDetails = crlDetails_;
	}

	/**
	 * Creates and initialzes a(n) RevAnnContent node from primitive values
	 * without CRL details.
	 * @param status_
	 * @param certId_
	 * @param willBeRevokedAt_
	 * @param badSinceDate_
	 */
	public RevAnnContent(long status_, CertId certId_,
			String willBeRevokedAt_,
			String badSinceDate_) {
		status = new PKIStatus(status_);
		certId = certId_;
		willBeRevokedAt = new Asn1GeneralizedTime(willBeRevokedAt_);
		badSinceDate = new Asn1GeneralizedTime(badSinceDate_);
	}

	/**
	 * Initializes a(n) RevAnnContent node.
	 */
	public void init() {
		status = null;
		certId = null;
		willBeRevokedAt = null;
		badSinceDate = null;
		crlDetails = null;
	}

	/**
	 * Decodes a(n) RevAnnContent node.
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
		// A non-zero shared flow counter makes every required component count as missing
		int flowCounter = PKIStatusInfo.flowCounter;
		int status_component_present = 0, certId_component_present = 0;
		int willBeRevokedAt_component_present = 0;
		int badSinceDate_component_present = 0;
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
				(short) 0, (short) 0,
				2, lenHolder, false)) {
				status = new PKIStatus();
				status.decode(buffer, true, lenHolder.value);
				status_component_present = 1;
			}
			if (status_component_present == 0 || flowCounter != 0)
				throw new Asn1MissingRequiredException(buffer, labels[11]);

			if (context.matchElemTag(
				(short) 0, (short) 32, 16,
				lenHolder, false)) {
				certId = new CertId();
				certId.decode(buffer, true, lenHolder.value);
				certId_component_present = 1;
			}
			if (certId_component_present == 0 || flowCounter != 0)
				throw new Asn1MissingRequiredException(buffer, labels[12]);

			if (context.matchElemTag(
				(short) 0, (short) 0,
				24, lenHolder, false)) {
				willBeRevokedAt = new Asn1GeneralizedTime(true);
				willBeRevokedAt.decode(buffer, true, lenHolder.value);
				willBeRevokedAt_component_present = 1;
			}
			if (willBeRevokedAt_component_present == 0 || flowCounter != 0)
				throw new Asn1MissingRequiredException(buffer, labels[10]);

			if (context.matchElemTag(
				(short) 0, (short) 0,
				24, lenHolder, false)) {
				badSinceDate = new Asn1GeneralizedTime(true);
				badSinceDate.decode(buffer, true, lenHolder.value);
				badSinceDate_component_present = 1;
			}
			if (badSinceDate_component_present == 0 || flowCounter != 0)
				throw new Asn1MissingRequiredException(buffer, labels[13]);

			if (context.matchElemTag(
				(short) 0, (short) 32, 16,
				lenHolder, false)) {
				crlDetails = new Extensions();
				crlDetails.decode(buffer, true, lenHolder.value);
			}
			if (!context.expired()) {
				/* Check for extra sequence components that should not be present */
				Asn1Tag tag;

				tag = buffer.peekTag();
				if (tag.equals((short) 0, (short) 0, 2))	/* PKIStatus */
					throw new Asn1SeqOrderException();
				if (tag.equals((short) 0, (short) 32, 16))	/* CertId, Extensions */
					throw new Asn1SeqOrderException();
				if (tag.equals((short) 0, (short) 0, 24))	/* Asn1GeneralizedTime */
					throw new Asn1SeqOrderException();
			}

			if (BaseASNWrapper.flowFlag) {
				flowCounter++;
				PKIStatusInfo.flowCounter = flowCounter;
			}
		}
		catch (Asn1Exception ex) {
			throw ex;
		}

		return;
	}

	/**
	 * Encodes a(n) RevAnnContent node.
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
		int flowCounter = PKIStatusInfo.flowCounter;
		int status_component_present = 0, certId_component_present = 0;
		int willBeRevokedAt_component_present = 0;
		int badSinceDate_component_present = 0;

		int dataLength = 0;

		if (crlDetails != null) {
			dataLength += crlDetails.encode(buffer, true);
		}
		if (badSinceDate != null) {
			dataLength += badSinceDate.encode(buffer, true);
			badSinceDate_component_present = 1;
		}
		if (badSinceDate_component_present == 0 || flowCounter != 0)
			throw new Asn1MissingRequiredException(labels[2]);
		if (willBeRevokedAt != null) {
			dataLength += willBeRevokedAt.encode(buffer, true);
			willBeRevokedAt_component_present = 1;
		}
		if (willBeRevokedAt_component_present == 0 || flowCounter != 0)
			throw new Asn1MissingRequiredException(labels[3]);
		if (certId != null) {
			dataLength += certId.encode(buffer, true);
			certId_component_present = 1;
		}
		if (certId_component_present == 0 || flowCounter != 0)
			throw new Asn1MissingRequiredException(labels[1]);
		if (status != null) {
			dataLength += status.encode(buffer, true);
			status_component_present = 1;
		}
		if (status_component_present == 0 || flowCounter != 0)
			throw new Asn1MissingRequiredException(labels[0]);

		if (explicit) {
			dataLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, dataLength);
		}

		return dataLength;
	}

	/**
	 * Prints out a(n) RevAnnContent node.
	 *
	 * @param _out Stream to output to.
	 * @param _varName Name to label this node with.
	 * @param _level Number of levels of indentation.
	 */
	@Override
	public void print(PrintStream _out, String _varName, int _level){
		indent(_out, _level);
		_out.println(_varName + labels[7]);
		if (status != null) {
			status.print(_out, labels[4], _level+1);
		}
		if (certId != null) {
			certId.print(_out, labels[6], _level+1);
		}
		if (willBeRevokedAt != null) {
			willBeRevokedAt.print(_out, labels[9], _level+1);
		}
		if (badSinceDate != null) {
			badSinceDate.print(_out, labels[8], _level+1);
		}
		if (crlDetails != null) {
			crlDetails.print(_out, labels[5], _level+1);
		}
		indent(_out, _level);
		_out.println("");
	}

}
