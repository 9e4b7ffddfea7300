package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;

/** Checks the archive-time-stamp attributes of a signer (RFC 3126: the same data as archive-time-stamp-v2). */
public class ArchiveTimeStampAttrChecker extends ArchiveTimeStampV2AttrChecker
{
	/**
	 * Only the attribute type differs; the stamped data and the ESA time kind come from the v2 and
	 * base classes.
	 */
	protected Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_aa_ets_archiveTimestamp;
	}
}
