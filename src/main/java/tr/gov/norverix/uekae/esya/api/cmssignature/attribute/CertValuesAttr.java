/*
 * Builds the certificate-values value from getRefs, one Certificate for each CertRevocationInfo in
 * list order. _setValue then DER-encodes it as the attribute's single value, overwriting that
 * value on later calls.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.util.List;

import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.CertRevocationInfo;
import tr.gov.norverix.uekae.esya.asn.cms.CertificateValues;
import tr.gov.norverix.uekae.esya.asn.x509.Certificate;

/** certificate-values (RFC 5126 6.3.3): the certificates of the path of P_CERT_REV_REFS, the signer's included. */
public class CertValuesAttr extends BaseValidationDataAttr
{
	public Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_aa_ets_certValues;
	}

	public void setValue() throws CMSSignatureException
	{
		List<CertRevocationInfo> refs = getRefs();
		CertificateValues values = new CertificateValues();
		// The array is as long as the list, so a path of three entries gives three certificates
		// and an empty list gives an empty sequence.
		values.elements = new Certificate[refs.size()];
		for (int i = 0; i < refs.size(); i++)
			values.elements[i] = refs.get(i).getCertificate().getObject();
		_setValue(values);
	}
}
