/*
 * Holds one GeneralName alternative and converts it to and from BER by the alternative's
 * context-specific tag. decode reads one tag and length, picks the alternative from the tag
 * number, builds the matching runtime or sibling type and stores it with setElement under a
 * choiceID. encode switches on that choiceID and writes the value before its header, since the
 * encode buffer fills from the back. print shows the stored element under the name getElemName
 * gives.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1IA5String;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1Tag;

import java.io.IOException;
import java.io.PrintStream;

/**
 * GeneralName ::= CHOICE (RFC 5280 4.2.1.6, IMPLICIT tags; directoryName [4] is explicit since Name is a CHOICE).
 * x400Address [3] ORAddress is held as an Asn1OpenType holding the whole [3] TLV.
 */
public class GeneralName extends Asn1Choice {

	/**
	 * Each choiceID is one more than the context tag number of its alternative, so _DNSNAME 3
	 * pairs with [2] and _REGISTEREDID 9 with [8].
	 */
	public static final byte _OTHERNAME = 1;
	public static final byte _RFC822NAME = 2;
	public static final byte _DNSNAME = 3;
	public static final byte _X400ADDRESS = 4;
	public static final byte _DIRECTORYNAME = 5;
	public static final byte _EDIPARTYNAME = 6;
	public static final byte _UNIFORMRESOURCEIDENTIFIER = 7;
	public static final byte _IPADDRESS = 8;
	public static final byte _REGISTEREDID = 9;

	public GeneralName() {
	}

	/**
	 * Supplies the label used by print; before any alternative is set, choiceID matches no case
	 * and the label is UNDEFINED.
	 */
	public String getElemName() {
		switch (choiceID) {
		case _OTHERNAME: return "otherName";
		case _RFC822NAME: return "rfc822Name";
		case _DNSNAME: return "dNSName";
		case _X400ADDRESS: return "x400Address";
		case _DIRECTORYNAME: return "directoryName";
		case _EDIPARTYNAME: return "ediPartyName";
		case _UNIFORMRESOURCEIDENTIFIER: return "uniformResourceIdentifier";
		case _IPADDRESS: return "iPAddress";
		case _REGISTEREDID: return "registeredID";
		default: return "UNDEFINED";
		}
	}

	public void set_uniformResourceIdentifier(Asn1IA5String value) {
		setElement(_UNIFORMRESOURCEIDENTIFIER, value);
	}

	/** Decodes the alternative with its own tag; explicit and implicitLength are ignored, as for every CHOICE. */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		Asn1Tag tag = new Asn1Tag();
		// The mark lets the x400Address branch rewind to the start of the tag, so the open type
		// can keep the whole [3] TLV with its tag.
		buffer.mark(8);
		int len = buffer.decodeTagAndLength(tag);
		int valStart = buffer.getByteCount();
		// Tag arguments are class, form and number: 0x80 is context-specific and 0x20 constructed,
		// so this matches constructed [0], while primitive alternatives such as rfc822Name use
		// form 0.
		if (tag.equals((short)0x80, (short)0x20, 0)) {
			AnotherName otherName = new AnotherName();
			otherName.decode(buffer, false, len);
			// A length of -9999 marks an indefinite length; the nested value stops before the
			// end-of-contents octets, so they are consumed here.
			if (len == -9999) matchTag(buffer, Asn1Tag.EOC);
			setElement(_OTHERNAME, otherName);
		}
		else if (tag.equals((short)0x80, (short)0, 1)) {
			Asn1IA5String rfc822Name = new Asn1IA5String();
			// Implicit tagging means the IA5String has no universal tag of its own, so it is
			// decoded with explicit false over the len bytes already announced.
			rfc822Name.decode(buffer, false, len);
			setElement(_RFC822NAME, rfc822Name);
		}
		else if (tag.equals((short)0x80, (short)0, 2)) {
			Asn1IA5String dNSName = new Asn1IA5String();
			dNSName.decode(buffer, false, len);
			setElement(_DNSNAME, dNSName);
		}
		else if (tag.equals((short)0x80, (short)0x20, 3)) {
			buffer.reset();
			Asn1OpenType x400Address = new Asn1OpenType();
			x400Address.decode(buffer, true, 0);
			setElement(_X400ADDRESS, x400Address);
		}
		else if (tag.equals((short)0x80, (short)0x20, 4)) {
			Name directoryName = new Name();
			// directoryName is an explicit [4], so the inner Name still carries its own SEQUENCE
			// tag and reads it itself.
			directoryName.decode(buffer, true, len);
			if (len == -9999) matchTag(buffer, Asn1Tag.EOC);
			setElement(_DIRECTORYNAME, directoryName);
		}
		else if (tag.equals((short)0x80, (short)0x20, 5)) {
			EDIPartyName ediPartyName = new EDIPartyName();
			ediPartyName.decode(buffer, false, len);
			if (len == -9999) matchTag(buffer, Asn1Tag.EOC);
			setElement(_EDIPARTYNAME, ediPartyName);
		}
		else if (tag.equals((short)0x80, (short)0, 6)) {
			Asn1IA5String uniformResourceIdentifier = new Asn1IA5String();
			uniformResourceIdentifier.decode(buffer, false, len);
			setElement(_UNIFORMRESOURCEIDENTIFIER, uniformResourceIdentifier);
		}
		else if (tag.equals((short)0x80, (short)0, 7)) {
			Asn1OctetString iPAddress = new Asn1OctetString();
			iPAddress.decode(buffer, false, len);
			setElement(_IPADDRESS, iPAddress);
		}
		else if (tag.equals((short)0x80, (short)0, 8)) {
			Asn1ObjectIdentifier registeredID = new Asn1ObjectIdentifier();
			registeredID.decode(buffer, false, len);
			setElement(_REGISTEREDID, registeredID);
		}
		else throw new Asn1InvalidChoiceOptionException(buffer, tag);
		int valLen = buffer.getByteCount() - valStart;
		// For a definite length, the bytes consumed since the tag must equal the announced length,
		// so a value shorter or longer than its header fails here.
		if (len != -9999 && len != valLen) throw new Asn1InvalidLengthException();
	}

	/** Writes the chosen alternative with its own tag, whatever explicit is. */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int len;
		// Each branch returns contents plus header: a 5-byte dNSName writes 5 bytes, then the
		// header 0x82 0x05, and returns 7.
		switch (choiceID) {
		case _OTHERNAME:
			len = ((AnotherName)getElement()).encode(buffer, false);
			return len + buffer.encodeTagAndLength((short)0x80, (short)0x20, 0, len);
		case _RFC822NAME:
			len = ((Asn1IA5String)getElement()).encode(buffer, false);
			return len + buffer.encodeTagAndLength((short)0x80, (short)0, 1, len);
		case _DNSNAME:
			len = ((Asn1IA5String)getElement()).encode(buffer, false);
			return len + buffer.encodeTagAndLength((short)0x80, (short)0, 2, len);
		case _X400ADDRESS:
			// The open type already holds the complete [3] TLV, so it is written with no extra
			// header.
			return ((Asn1OpenType)getElement()).encode(buffer, true);
		case _DIRECTORYNAME:
			// Name writes its own SEQUENCE tag, then the explicit [4] header wraps it, giving two
			// nested headers.
			len = ((Name)getElement()).encode(buffer, true);
			return len + buffer.encodeTagAndLength((short)0x80, (short)0x20, 4, len);
		case _EDIPARTYNAME:
			len = ((EDIPartyName)getElement()).encode(buffer, false);
			return len + buffer.encodeTagAndLength((short)0x80, (short)0x20, 5, len);
		case _UNIFORMRESOURCEIDENTIFIER:
			len = ((Asn1IA5String)getElement()).encode(buffer, false);
			return len + buffer.encodeTagAndLength((short)0x80, (short)0, 6, len);
		case _IPADDRESS:
			len = ((Asn1OctetString)getElement()).encode(buffer, false);
			return len + buffer.encodeTagAndLength((short)0x80, (short)0, 7, len);
		case _REGISTEREDID:
			len = ((Asn1ObjectIdentifier)getElement()).encode(buffer, false);
			return len + buffer.encodeTagAndLength((short)0x80, (short)0, 8, len);
		default:
			throw new Asn1InvalidChoiceOptionException();
		}
	}

	public void print(PrintStream _out, String _varName, int _level) {
		indent(_out, _level);
		_out.println(_varName + " {");
		if (getElement() != null) getElement().print(_out, getElemName(), _level + 1);
		indent(_out, _level);
		_out.println("}");
	}
}
