/*
 * Supplies the escTimeStamp OID and the covered data for CAdES-C time-stamp checking, with ESC as
 * the kind of time comparison; the base class does the rest.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.CAdES_C_TimeStampAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.Types;

/** Checks the CAdES-C-time-stamps of a signer (RFC 5126 6.3.5); each must not be earlier than the signature-time-stamps. */
public class CAdES_C_TimeStampAttrChecker extends BaseTimeStampAttrChecker
{
	protected Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_aa_ets_escTimeStamp;
	}

	/**
	 * The covered data derive only from the signer's SignerInfo; neither the attribute nor the
	 * token is used.
	 */
	protected byte[] getTimeStampedData(Signer aSigner, EAttribute aAttribute, ESignedData aToken)
	{
		return CAdES_C_TimeStampAttr.getTimeStampedData(aSigner.getSignerInfo());
	}

	protected Types.TS_Type getTSType()
	{
		return Types.TS_Type.ESC;
	}
}
