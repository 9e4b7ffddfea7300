package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import java.util.Map;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;

/** An attribute that the signer builds: parameters in, value made, attribute out. */
public interface IAttribute
{
	/**
	 * Call before setValue for attributes that read parameters. The map is held, not copied.
	 */
	void setParameters(Map<String, Object> aParameters);

	void setValue() throws CMSSignatureException;

	/** The same instance on every call once the value is set. */
	EAttribute getAttribute();
}
