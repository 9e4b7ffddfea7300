package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.util.ArrayList;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.CertRevocationInfo;
import tr.gov.norverix.uekae.esya.asn.cms.RevocationValues;
import tr.gov.norverix.uekae.esya.asn.cms._SeqOfBasicOCSPResponse;
import tr.gov.norverix.uekae.esya.asn.ocsp.BasicOCSPResponse;

/**
 * revocation-values (RFC 5126 6.3.4): the BasicOCSPResponses (ocspVals) the path of P_CERT_REV_REFS was checked
 * with, left out if there is none; the path carries no CRLs, so crlVals is always left out.
 */
public class RevocationValuesAttr extends BaseValidationDataAttr
{
	public Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_aa_ets_revocationValues;
	}

	public void setValue() throws CMSSignatureException
	{
		List<BasicOCSPResponse> ocspResponses = new ArrayList<BasicOCSPResponse>();
		// Flattened in path order, the signer's certificate's responses first. Only the
		// BasicOCSPResponse of each is kept, not the outer OCSPResponse.
		for (CertRevocationInfo ref : getRefs()) {
			for (EOCSPResponse ocspResponse : ref.getOCSPResponses())
				ocspResponses.add(ocspResponse.getBasicOCSPResponse().getObject());
		}
		RevocationValues values = new RevocationValues();
		// When no certificate has responses, ocspVals is left out rather than written empty, and
		// the value encodes as an empty SEQUENCE.
		if (!ocspResponses.isEmpty()) {
			values.ocspVals = new _SeqOfBasicOCSPResponse();
			values.ocspVals.elements = ocspResponses.toArray(new BasicOCSPResponse[ocspResponses.size()]);
		}
		_setValue(values);
	}
}
