/*
 * Decodes, encodes and prints the body of a version 1 attribute certificate. decode reads the
 * fields strictly in order, each through its own decode. It fills in version with v1 when that
 * field is absent, and it fails on a missing required field or on a field found out of place.
 * encode checks the required fields and writes all fields last-first; print shows whatever fields
 * are set.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.asn.x509.Extensions;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralNames;

/**
 * AttributeCertificateInfoV1 ::= SEQUENCE {
 *    version                AttCertVersionV1 DEFAULT v1,
 *    subject                CHOICE { baseCertificateID [0] IssuerSerial, subjectName [1] GeneralNames },
 *    issuer                 GeneralNames,
 *    signature              AlgorithmIdentifier,
 *    serialNumber           CertificateSerialNumber,
 *    attCertValidityPeriod  AttCertValidityPeriod,
 *    attributes             SEQUENCE OF Attribute,
 *    issuerUniqueID         UniqueIdentifier OPTIONAL,
 *    extensions             Extensions OPTIONAL }   (RFC 5652 section 12.2)
 */
public class AttributeCertificateInfoV1 extends Asn1Type {

	/**
	 * Never null after decode: set from the encoding, or to v1 when none is present.
	 */
	public AttCertVersionV1 version;
	public AttributeCertificateInfoV1_subject subject;
	public GeneralNames issuer;
	public AlgorithmIdentifier signature;
	public Asn1BigInteger serialNumber;
	public AttCertValidityPeriod attCertValidityPeriod;
	public _SeqOfAttribute attributes;
	/**
	 * issuerUniqueID and extensions are optional and stay null when absent; encode then leaves
	 * them out.
	 */
	public Asn1BitString issuerUniqueID;
	public Extensions extensions;

	public AttributeCertificateInfoV1 () {
		init ();
	}

	public void init () {
		version = null;
		subject = null;
		issuer = null;
		signature = null;
		serialNumber = null;
		attCertValidityPeriod = null;
		attributes = null;
		issuerUniqueID = null;
		extensions = null;
	}

	public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
		throws Asn1Exception, IOException {
		int len = explicit ? matchTag (buffer, Asn1Tag.SEQUENCE) : implicitLength;
		// Clears every field, so optional fields absent from this encoding don't keep values from
		// an earlier decode.
		init ();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, len);
		// Receives the length of the matched element, which is passed to that element's decode.
		IntHolder lenHolder = new IntHolder ();

		// An INTEGER first is the version; otherwise the DEFAULT applies and version is built
		// holding v1 rather than staying null.
		if (context.matchElemTag ((short)0, (short)0, 2, lenHolder, false)) {
			version = new AttCertVersionV1 ();
			version.decode (buffer, true, lenHolder.value);
		}
		else version = new AttCertVersionV1 (AttCertVersionV1.v1);

		// The subject is a CHOICE told apart by tag: context [0] constructed for
		// baseCertificateID, or [1] for subjectName. The subject object is decoded with explicit
		// true, so it reads the tag itself to pick the option.
		if (context.matchElemTag ((short)128, (short)32, 0, lenHolder, false)
			|| context.matchElemTag ((short)128, (short)32, 1, lenHolder, false)) {
			subject = new AttributeCertificateInfoV1_subject ();
			subject.decode (buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException (buffer, "subject");

		// issuer, signature, attCertValidityPeriod and attributes all carry the universal SEQUENCE
		// tag 16. Each match therefore only checks that the next element is a SEQUENCE, and which
		// field it fills depends on position alone.
		if (context.matchElemTag ((short)0, (short)32, 16, lenHolder, false)) {
			issuer = new GeneralNames ();
			issuer.decode (buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException (buffer, "issuer");

		if (context.matchElemTag ((short)0, (short)32, 16, lenHolder, false)) {
			signature = new AlgorithmIdentifier ();
			signature.decode (buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException (buffer, "signature");

		// serialNumber is an INTEGER read as Asn1BigInteger, so serial numbers wider than a long
		// still decode.
		if (context.matchElemTag ((short)0, (short)0, 2, lenHolder, false)) {
			serialNumber = new Asn1BigInteger ();
			serialNumber.decode (buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException (buffer, "serialNumber");

		if (context.matchElemTag ((short)0, (short)32, 16, lenHolder, false)) {
			attCertValidityPeriod = new AttCertValidityPeriod ();
			attCertValidityPeriod.decode (buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException (buffer, "attCertValidityPeriod");

		if (context.matchElemTag ((short)0, (short)32, 16, lenHolder, false)) {
			attributes = new _SeqOfAttribute ();
			attributes.decode (buffer, true, lenHolder.value);
		}
		else throw new Asn1MissingRequiredException (buffer, "attributes");

		// Tag 3 is BIT STRING; when it is absent, the SEQUENCE test below goes straight on to
		// extensions.
		if (context.matchElemTag ((short)0, (short)0, 3, lenHolder, false)) {
			issuerUniqueID = new Asn1BitString ();
			issuerUniqueID.decode (buffer, true, lenHolder.value);
		}

		if (context.matchElemTag ((short)0, (short)32, 16, lenHolder, false)) {
			extensions = new Extensions ();
			extensions.decode (buffer, true, lenHolder.value);
		}

		// Leftover bytes that start with any tag used by this SEQUENCE's fields mean a field out
		// of order or repeated. For example, a second BIT STRING after issuerUniqueID fails the
		// extensions test and lands here. Other trailing tags are let through.
		if (!context.expired ()) {
			Asn1Tag tag = buffer.peekTag ();
			if (tag.equals ((short)0, (short)0, 2)
				|| tag.equals ((short)128, (short)32, 0)
				|| tag.equals ((short)128, (short)32, 1)
				|| tag.equals ((short)0, (short)32, 16)
				|| tag.equals ((short)0, (short)0, 3))
				throw new Asn1SeqOrderException ();
		}
		// When len is -9999, the contents end with an end-of-contents tag, which is consumed here
		// so the buffer lands after this value.
		if (explicit && len == -9999) matchTag (buffer, Asn1Tag.EOC);
	}

	public int encode (Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int size = 0;
		// Fields go last-first because the buffer fills from its end; optional fields are skipped
		// when null, and each required one is checked just before it is written.
		if (extensions != null) size += extensions.encode (buffer, true);
		if (issuerUniqueID != null) size += issuerUniqueID.encode (buffer, true);
		if (attributes == null) throw new Asn1MissingRequiredException ("attributes");
		size += attributes.encode (buffer, true);
		if (attCertValidityPeriod == null) throw new Asn1MissingRequiredException ("attCertValidityPeriod");
		size += attCertValidityPeriod.encode (buffer, true);
		if (serialNumber == null) throw new Asn1MissingRequiredException ("serialNumber");
		size += serialNumber.encode (buffer, true);
		if (signature == null) throw new Asn1MissingRequiredException ("signature");
		size += signature.encode (buffer, true);
		if (issuer == null) throw new Asn1MissingRequiredException ("issuer");
		size += issuer.encode (buffer, true);
		if (subject == null) throw new Asn1MissingRequiredException ("subject");
		size += subject.encode (buffer, true);
		// DEFAULT v1: left out when it holds the default value
		if (version != null && version.value != AttCertVersionV1.v1) size += version.encode (buffer, true);
		// Wraps the contents in the SEQUENCE header. Because a version of v1 was left out above,
		// decoding the output rebuilds it from the DEFAULT, so v1 and null give the same bytes.
		if (explicit) size += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, size);
		return size;
	}

	public void print (PrintStream _out, String _varName, int _level) {
		indent (_out, _level);
		_out.println (_varName + " {");
		// Prints version even when it holds the default v1, though encode leaves that value out.
		if (version != null) version.print (_out, "version", _level + 1);
		if (subject != null) subject.print (_out, "subject", _level + 1);
		if (issuer != null) issuer.print (_out, "issuer", _level + 1);
		if (signature != null) signature.print (_out, "signature", _level + 1);
		if (serialNumber != null) serialNumber.print (_out, "serialNumber", _level + 1);
		if (attCertValidityPeriod != null) attCertValidityPeriod.print (_out, "attCertValidityPeriod", _level + 1);
		if (attributes != null) attributes.print (_out, "attributes", _level + 1);
		if (issuerUniqueID != null) issuerUniqueID.print (_out, "issuerUniqueID", _level + 1);
		if (extensions != null) extensions.print (_out, "extensions", _level + 1);
		indent (_out, _level);
		_out.println ("}");
	}
}
