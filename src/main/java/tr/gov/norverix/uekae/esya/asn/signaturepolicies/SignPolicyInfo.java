/*
 * Maps one ASN.1 SEQUENCE of six components to Java fields and converts it to and from BER using
 * the asn1j runtime. decode reads the components in a fixed order within the sequence bounds. It
 * fails on a missing required component and on a leftover element that carries a known component
 * tag. encode writes the components back, rejects null required fields, and returns the byte
 * count. print dumps the non-null components as an indented tree, and labels for errors and
 * printing come from a static name table built once at class load.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import tr.gov.norverix.uekae.esya.asn.x509.DirectoryString;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralNames;

public class SignPolicyInfo extends Asn1Type 
{
	private static final long serialVersionUID = 55L;
	/**
	 * The first five components are required by both decode and encode; a null in any of them
	 * makes encode throw.
	 */
	public Asn1ObjectIdentifier signPolicyIdentifier;
	public Asn1GeneralizedTime dateOfIssue;
	public GeneralNames policyIssuerName;
	public DirectoryString fieldOfApplication;
	public SignatureValidationPolicy signatureValidationPolicy;
	/**
	 * Optional: null means the component is absent, so encode omits it and decode leaves it null
	 * when no further SEQUENCE follows.
	 */
	public SignPolExtensions signPolExtensions;

	public SignPolicyInfo()
	{
		init();
	} // End SignPolicyInfo
	public SignPolicyInfo(
		Asn1ObjectIdentifier initsignPolicyIdentifier,
		Asn1GeneralizedTime initdateOfIssue,
		GeneralNames initpolicyIssuerName,
		DirectoryString initfieldOfApplication,
		SignatureValidationPolicy initsignatureValidationPolicy,
		SignPolExtensions initsignPolExtensions)
	{
		signPolicyIdentifier = initsignPolicyIdentifier;
		dateOfIssue = initdateOfIssue;
		policyIssuerName = initpolicyIssuerName;
		fieldOfApplication = initfieldOfApplication;
		signatureValidationPolicy = initsignatureValidationPolicy;
		signPolExtensions = initsignPolExtensions;
	} // End SignPolicyInfo
	/**
	 * Leaves signPolExtensions at its default null, so the optional component is omitted on
	 * encode.
	 */
	public SignPolicyInfo(
		Asn1ObjectIdentifier initsignPolicyIdentifier,
		Asn1GeneralizedTime initdateOfIssue,
		GeneralNames initpolicyIssuerName,
		DirectoryString initfieldOfApplication,
		SignatureValidationPolicy initsignatureValidationPolicy)
	{
		signPolicyIdentifier = initsignPolicyIdentifier;
		dateOfIssue = initdateOfIssue;
		policyIssuerName = initpolicyIssuerName;
		fieldOfApplication = initfieldOfApplication;
		signatureValidationPolicy = initsignatureValidationPolicy;
	} // End SignPolicyInfo
	/**
	 * Wraps the raw arc array and the time string in their ASN.1 types; the other components are
	 * stored as given.
	 */
	public SignPolicyInfo(
		int[] initsignPolicyIdentifier,
		String initdateOfIssue,
		GeneralNames initpolicyIssuerName,
		DirectoryString initfieldOfApplication,
		SignatureValidationPolicy initsignatureValidationPolicy,
		SignPolExtensions initsignPolExtensions)
	{
		signPolicyIdentifier = new Asn1ObjectIdentifier (initsignPolicyIdentifier);
		dateOfIssue = new Asn1GeneralizedTime (initdateOfIssue);
		policyIssuerName = initpolicyIssuerName;
		fieldOfApplication = initfieldOfApplication;
		signatureValidationPolicy = initsignatureValidationPolicy;
		signPolExtensions = initsignPolExtensions;
	} // End SignPolicyInfo
	public SignPolicyInfo(
		int[] initsignPolicyIdentifier,
		String initdateOfIssue,
		GeneralNames initpolicyIssuerName,
		DirectoryString initfieldOfApplication,
		SignatureValidationPolicy initsignatureValidationPolicy)
	{
		signPolicyIdentifier = new Asn1ObjectIdentifier (initsignPolicyIdentifier);
		dateOfIssue = new Asn1GeneralizedTime (initdateOfIssue);
		policyIssuerName = initpolicyIssuerName;
		fieldOfApplication = initfieldOfApplication;
		signatureValidationPolicy = initsignatureValidationPolicy;
	} // End SignPolicyInfo


	/**
	 * Sets every component to null, the absent state that both encode and print check for.
	 */
	public void init()
	{
		signPolicyIdentifier = null;
		dateOfIssue = null;
		policyIssuerName = null;
		fieldOfApplication = null;
		signatureValidationPolicy = null;
		signPolExtensions = null;
	} // End init


	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int length)
		throws Asn1Exception, java.io.IOException
	{
		boolean matchStatus;
		int _seqLen_;
		IntHolder _lenHolder_;
		try {
		// With explicit set, the outer SEQUENCE tag and length are read here; otherwise the caller
		// has already consumed them and passes the content length.
		if (explicit) {

			_seqLen_ = matchTag (buffer, Asn1Tag.SEQUENCE);
		} else {
			_seqLen_ = length;
		}
		} catch (Asn1Exception ex) {
			throw ex;
		}

		// Clearing the fields first keeps a reused instance from carrying components, above all
		// the optional extensions, over from an earlier decode.
		init();

		// The context limits matching to the sequence's content length, so expired() becomes true
		// once every byte of the sequence has been read.
		Asn1BerDecodeContext context =
			new Asn1BerDecodeContext (buffer, _seqLen_);

		_lenHolder_ = new IntHolder ();
		// Universal primitive tag 6 is OBJECT IDENTIFIER; the matched content length is passed on
		// to decode.
		matchStatus = context.matchElemTag ((short)0, (short)0,
			6, _lenHolder_, false);
		if (matchStatus) {

			signPolicyIdentifier = new Asn1ObjectIdentifier ();
			signPolicyIdentifier.decode (buffer, true, _lenHolder_.value);
		} else {

			throw new Asn1MissingRequiredException (buffer, fieldNames[15]);
		}

		// Universal primitive tag 24 is GeneralizedTime.
		matchStatus = context.matchElemTag ((short)0, (short)0,
			24, _lenHolder_, false);
		if (matchStatus) {

			dateOfIssue = new Asn1GeneralizedTime (true);
			dateOfIssue.decode (buffer, true, _lenHolder_.value);
		} else {

			throw new Asn1MissingRequiredException (buffer, fieldNames[13]);
		}

		// Form 32 marks a constructed encoding, and tag 16 is SEQUENCE, which is all the issuer
		// name has to match here.
		matchStatus = context.matchElemTag ((short)0, (short)32,
			16, _lenHolder_, false);
		if (matchStatus) {

			policyIssuerName = new GeneralNames ();
			policyIssuerName.decode (buffer, true, _lenHolder_.value);
		} else {

			throw new Asn1MissingRequiredException (buffer, fieldNames[17]);
		}

		// An untagged CHOICE has no tag of its own to match, so the next tag is peeked without
		// consuming it and checked against the string alternatives: 12 UTF8String, 19
		// PrintableString, 20 TeletexString, 28 UniversalString, 30 BMPString.
		if (! context.expired ()) {

			Asn1Tag _nextTag_ =
				buffer.peekTag ();

			if (_nextTag_.equals ((short)0, (short)0, 12) ||
				_nextTag_.equals ((short)0, (short)0, 19) ||
				_nextTag_.equals ((short)0, (short)0, 20) ||
				_nextTag_.equals ((short)0, (short)0, 28) ||
				_nextTag_.equals ((short)0, (short)0, 30))
			{

				// the CHOICE reads its own tag
				fieldOfApplication = new DirectoryString ();
				fieldOfApplication.decode (buffer, true, _lenHolder_.value);
			} else {

				throw new Asn1MissingRequiredException (buffer, fieldNames[16]);
			}
		} else {

			throw new Asn1MissingRequiredException (buffer, fieldNames[14]);
		}

		// The validation policy and the extensions share the SEQUENCE tag, so position alone tells
		// them apart: the first SEQUENCE after the field of application is the policy, and a
		// second one is taken as extensions.
		matchStatus = context.matchElemTag ((short)0, (short)32,
			16, _lenHolder_, false);
		if (matchStatus) {

			signatureValidationPolicy = new SignatureValidationPolicy ();
			signatureValidationPolicy.decode (buffer, true, _lenHolder_.value);
		} else {

			throw new Asn1MissingRequiredException (buffer, fieldNames[12]);
		}

		// There is no else branch: when no further SEQUENCE is present, the extensions stay null
		// from init().
		matchStatus = context.matchElemTag ((short)0, (short)32,
			16, _lenHolder_, false);
		if (matchStatus) {

			signPolExtensions = new SignPolExtensions ();
			signPolExtensions.decode (buffer, true, _lenHolder_.value);
		}

		// A remaining element with one of this sequence's component tags means a component arrived
		// out of order or repeated, for example a second OBJECT IDENTIFIER after the extensions;
		// elements with other tags are not rejected here.
		if (! context.expired ()) {

			Asn1Tag _nextTag_ =
				buffer.peekTag ();

			if (_nextTag_.equals ((short)0, (short)0, 6) ||
				_nextTag_.equals ((short)0, (short)0, 24) ||
				_nextTag_.equals ((short)0, (short)32, 16))
			{

				throw new Asn1SeqOrderException ();
			}
		}

	} // End decode


	/**
	 * Components are written last to first, and the SEQUENCE header is written after them because
	 * its length depends on the content total, so the buffer fills from the end toward the front.
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		int total = 0;
		int _encodeLength;
		// The component is optional, so a null is skipped without error.
		if (signPolExtensions != null) {

			_encodeLength = signPolExtensions.encode
				(buffer, true);
			total += _encodeLength;
		}

		if (signatureValidationPolicy != null) {

			_encodeLength = signatureValidationPolicy.encode
				(buffer, true);
			total += _encodeLength;
		} else {

			throw new Asn1MissingRequiredException (fieldNames[7]);
		}

		if (fieldOfApplication != null) {

			_encodeLength = fieldOfApplication.encode
				(buffer, true);
			total += _encodeLength;
		} else {

			throw new Asn1MissingRequiredException (fieldNames[9]);
		}

		if (policyIssuerName != null) {

			_encodeLength = policyIssuerName.encode
				(buffer, true);
			total += _encodeLength;
		} else {

			throw new Asn1MissingRequiredException (fieldNames[11]);
		}

		if (dateOfIssue != null) {

			_encodeLength = dateOfIssue.encode
				(buffer, true);
			total += _encodeLength;
		} else {

			throw new Asn1MissingRequiredException (fieldNames[8]);
		}

		if (signPolicyIdentifier != null) {

			_encodeLength = signPolicyIdentifier.encode
				(buffer, true);
			total += _encodeLength;
		} else {

			throw new Asn1MissingRequiredException (fieldNames[10]);
		}

		// The SEQUENCE header is added only when explicit is set; for example, 100 bytes of
		// content take a one-byte tag and a one-byte short-form length, so 102 is returned.
		if (explicit) {

			_encodeLength = buffer.encodeTagAndLength
				(Asn1Tag.SEQUENCE, total);
			total += _encodeLength;
		}

		return total;
	} // End encode


	/**
	 * Null components are skipped rather than printed, so a partly filled object still prints.
	 */
	public void print(java.io.PrintStream _ps_, String _label_,
		int _indent_)
	{
		indent (_ps_, _indent_);
		_ps_.println (_label_ + fieldNames[0]);

		if (signPolicyIdentifier != null) {

			signPolicyIdentifier.print (_ps_,
				fieldNames[6], _indent_ + 1);
		}

		if (dateOfIssue != null) {

			dateOfIssue.print (_ps_,
				fieldNames[4], _indent_ + 1);
		}

		if (policyIssuerName != null) {

			policyIssuerName.print (_ps_,
				fieldNames[5], _indent_ + 1);
		}

		if (fieldOfApplication != null) {

			fieldOfApplication.print (_ps_,
				fieldNames[2], _indent_ + 1);
		}

		if (signatureValidationPolicy != null) {

			signatureValidationPolicy.print (_ps_,
				fieldNames[1], _indent_ + 1);
		}

		if (signPolExtensions != null) {

			signPolExtensions.print (_ps_,
				fieldNames[3], _indent_ + 1);
		}

		// The closing blank line separates this block from whatever the caller prints next.
		indent (_ps_, _indent_);
		_ps_.println ("");

	} // End print

	private static final String[] fieldNames;

	static {
		/* 18 fieldNames, stored XOR-masked */
		String[] encoded = {
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", ""
		};
		String[] names = new String[encoded.length];
		// Each character is XORed with a mask that cycles by position modulo 5; for example, index
		// 7 gives 7 % 5 = 2 and mask 8, and applying the same XOR twice restores the character.
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 60;
					break;
				case 1:
					mask = 120;
					break;
				case 2:
					mask = 8;
					break;
				case 3:
					mask = 105;
					break;
				default:
					mask = 119;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			// Interning makes equal decoded labels share one String instance.
			names[n] = new String(chars).intern();
		}
		fieldNames = names;
		setKey(KeyHolder.DecodeKey);
	} // end static

} // End SignPolicyInfo
