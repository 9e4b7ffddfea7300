package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.CertRevocationInfo;
import tr.gov.norverix.uekae.esya.asn.cms.CompleteRevocationRefs;
import tr.gov.norverix.uekae.esya.asn.cms.CrlOcspRef;
import tr.gov.norverix.uekae.esya.asn.cms.OcspIdentifier;
import tr.gov.norverix.uekae.esya.asn.cms.OcspListID;
import tr.gov.norverix.uekae.esya.asn.cms.OcspResponsesID;
import tr.gov.norverix.uekae.esya.asn.cms._SeqOfOcspResponsesID;
import tr.gov.norverix.uekae.esya.asn.ocsp.ResponseData;

/**
 * complete-revocation-references (RFC 5126 6.2.2): a CrlOcspRef for each certificate of the path of P_CERT_REV_REFS,
 * the signer's first, in the order of complete-certificate-references; one without OCSP responses (the trust
 * anchor) has neither field; the path carries no CRLs, so crlids is always left out.
 */
public class CompleteRevRefAttr extends BaseValidationDataAttr
{
	public Asn1ObjectIdentifier getAttributeOID()
	{
		return AttributeOIDs.id_aa_ets_revocationRefs;
	}

	public void setValue() throws CMSSignatureException
	{
		List<CertRevocationInfo> refs = getRefs();
		CompleteRevocationRefs revRefs = new CompleteRevocationRefs();
		// One entry per certificate, at the same index as in the path, with the signer's at 0.
		revRefs.elements = new CrlOcspRef[refs.size()];
		for (int i = 0; i < refs.size(); i++) {
			CrlOcspRef ref = new CrlOcspRef();
			List<EOCSPResponse> ocspResponses = refs.get(i).getOCSPResponses();
			// With no responses, ocspids stays unset and this CrlOcspRef encodes as an empty
			// SEQUENCE, since all its fields are optional.
			if (!ocspResponses.isEmpty()) {
				_SeqOfOcspResponsesID ocspIds = new _SeqOfOcspResponsesID();
				ocspIds.elements = new OcspResponsesID[ocspResponses.size()];
				for (int j = 0; j < ocspResponses.size(); j++) {
					// ocspRepHash: the hash of the whole OCSPResponse
					ResponseData data = ocspResponses.get(j).getBasicOCSPResponse().getObject().tbsResponseData;
					// The identifier is the responder and producedAt of the response's
					// tbsResponseData, so a verifier can match it to the response in
					// revocation-values.
					ocspIds.elements[j] = new OcspResponsesID(new OcspIdentifier(data.responderID, data.producedAt),
						otherHash(ocspResponses.get(j).getEncoded()));
				}
				ref.ocspids = new OcspListID(ocspIds);
			}
			revRefs.elements[i] = ref;
		}
		_setValue(revRefs);
	}
}
