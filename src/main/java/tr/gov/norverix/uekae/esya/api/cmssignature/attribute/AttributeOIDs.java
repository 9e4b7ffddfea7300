/*
 * Holds the object identifiers that the attribute classes return from getAttributeOID;
 * AttributeValue._setValue puts that identifier into each new EAttribute it creates. Each constant
 * is built once, when the class is initialized, from the arcs passed to oid. Changing an arc here
 * changes the type of every attribute written by the class that returns that constant.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

/**
 * Attribute types. RFC 5652 section 11 (content-type, message-digest, countersignature), RFC 2634
 * and RFC 5035 (ESS), ETSI TS 101 733 (the id-aa-ets attributes) and ETSI EN 319 122-1 (archive-time-stamp-v3,
 * ats-hash-index). Callers compare some of them with ==, so each is one instance.
 */
public class AttributeOIDs
{
	public static final Asn1ObjectIdentifier id_contentType = oid(1, 2, 840, 113549, 1, 9, 3);
	public static final Asn1ObjectIdentifier id_messageDigest = oid(1, 2, 840, 113549, 1, 9, 4);
	public static final Asn1ObjectIdentifier id_countersignature = oid(1, 2, 840, 113549, 1, 9, 6);

	/**
	 * The RFC 2634 and id-aa-ets types all share the arcs 1.2.840.113549.1.9.16.2 and differ only
	 * in the last arc. For example, 48 is archive-time-stamp-v2, the identifier that
	 * ArchiveTimeStampV2Attr returns.
	 */
	public static final Asn1ObjectIdentifier id_aa_contentIdentifier = oid(1, 2, 840, 113549, 1, 9, 16, 2, 7);
	public static final Asn1ObjectIdentifier id_aa_signingCertificate = oid(1, 2, 840, 113549, 1, 9, 16, 2, 12);
	public static final Asn1ObjectIdentifier id_aa_signatureTimeStampToken = oid(1, 2, 840, 113549, 1, 9, 16, 2, 14);
	public static final Asn1ObjectIdentifier id_aa_ets_sigPolicyId = oid(1, 2, 840, 113549, 1, 9, 16, 2, 15);
	public static final Asn1ObjectIdentifier id_aa_ets_contentTimestamp = oid(1, 2, 840, 113549, 1, 9, 16, 2, 20);
	public static final Asn1ObjectIdentifier id_aa_ets_certificateRefs = oid(1, 2, 840, 113549, 1, 9, 16, 2, 21);
	public static final Asn1ObjectIdentifier id_aa_ets_revocationRefs = oid(1, 2, 840, 113549, 1, 9, 16, 2, 22);
	public static final Asn1ObjectIdentifier id_aa_ets_certValues = oid(1, 2, 840, 113549, 1, 9, 16, 2, 23);
	public static final Asn1ObjectIdentifier id_aa_ets_revocationValues = oid(1, 2, 840, 113549, 1, 9, 16, 2, 24);
	public static final Asn1ObjectIdentifier id_aa_ets_escTimeStamp = oid(1, 2, 840, 113549, 1, 9, 16, 2, 25);
	public static final Asn1ObjectIdentifier id_aa_ets_certCRLTimestamp = oid(1, 2, 840, 113549, 1, 9, 16, 2, 26);
	public static final Asn1ObjectIdentifier id_aa_ets_archiveTimestamp = oid(1, 2, 840, 113549, 1, 9, 16, 2, 27);
	public static final Asn1ObjectIdentifier id_aa_signingCertificateV2 = oid(1, 2, 840, 113549, 1, 9, 16, 2, 47);
	public static final Asn1ObjectIdentifier id_aa_ets_archiveTimestampV2 = oid(1, 2, 840, 113549, 1, 9, 16, 2, 48);
	/**
	 * These two types sit under 0.4.0.1733.2 rather than the PKCS #9 arcs used above.
	 */
	public static final Asn1ObjectIdentifier id_aa_ets_archiveTimestampV3 = oid(0, 4, 0, 1733, 2, 4);
	public static final Asn1ObjectIdentifier id_aa_ATSHashIndex = oid(0, 4, 0, 1733, 2, 5);

	/**
	 * Passes the arcs in order, first arc first, to a new Asn1ObjectIdentifier. Each call makes a
	 * fresh instance, so == only holds between uses of the same constant.
	 */
	private static Asn1ObjectIdentifier oid(int... aArcs)
	{
		return new Asn1ObjectIdentifier(aArcs);
	}
}
