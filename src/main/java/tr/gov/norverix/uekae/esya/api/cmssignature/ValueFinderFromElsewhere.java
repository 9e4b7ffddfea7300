/*
 * Turns reference attributes back into value attributes. Each reference's identifying fields and
 * hash go into a search criteria object, and the resolver is asked. The resolver's first result
 * fills the same position in the built CertificateValues or RevocationValues. Every resolved value
 * is also appended to this instance's lists, which are never cleared, so one instance collects
 * everything found over all calls. The first reference that resolves to nothing throws, and values
 * found before it stay in the lists.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature;

import com.objsys.asn1j.runtime.Asn1OctetString;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.cms.ECertificateValues;
import tr.gov.norverix.uekae.esya.api.asn.cms.ECompleteCertificateReferences;
import tr.gov.norverix.uekae.esya.api.asn.cms.ECompleteRevocationReferences;
import tr.gov.norverix.uekae.esya.api.asn.cms.ERevocationValues;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EBasicOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.asn.x509.EName;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.signature.certval.CRLSearchCriteria;
import tr.gov.norverix.uekae.esya.api.signature.certval.CertificateSearchCriteria;
import tr.gov.norverix.uekae.esya.api.signature.certval.OCSPSearchCriteria;
import tr.gov.norverix.uekae.esya.api.signature.certval.ValidationInfoResolver;
import tr.gov.norverix.uekae.esya.asn.cms.CertificateValues;
import tr.gov.norverix.uekae.esya.asn.cms.CrlOcspRef;
import tr.gov.norverix.uekae.esya.asn.cms.CrlValidatedID;
import tr.gov.norverix.uekae.esya.asn.cms.OcspResponsesID;
import tr.gov.norverix.uekae.esya.asn.cms.OtherCertID;
import tr.gov.norverix.uekae.esya.asn.cms.OtherHash;
import tr.gov.norverix.uekae.esya.asn.cms.OtherHashAlgAndValue;
import tr.gov.norverix.uekae.esya.asn.cms.RevocationValues;
import tr.gov.norverix.uekae.esya.asn.cms._SeqOfBasicOCSPResponse;
import tr.gov.norverix.uekae.esya.asn.cms._SeqOfCertificateList;
import tr.gov.norverix.uekae.esya.asn.ocsp.BasicOCSPResponse;
import tr.gov.norverix.uekae.esya.asn.ocsp.ResponderID;
import tr.gov.norverix.uekae.esya.asn.x509.Certificate;
import tr.gov.norverix.uekae.esya.asn.x509.CertificateList;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;
import tr.gov.norverix.uekae.esya.asn.x509.Name;

/**
 * Finds, through a ValidationInfoResolver, the certificates, CRLs and OCSP responses that complete references
 * (RFC 5126 6.2.1, 6.2.2) name, and keeps what it found.
 */
public class ValueFinderFromElsewhere
{
	/**
	 * These lists grow with each find call and are handed out live by the getters.
	 */
	private final ValidationInfoResolver mResolver;
	private final List<ECertificate> mCertificates = new ArrayList<ECertificate>();
	private final List<ECRL> mCRLs = new ArrayList<ECRL>();
	private final List<EBasicOCSPResponse> mOCSPs = new ArrayList<EBasicOCSPResponse>();

	public ValueFinderFromElsewhere(ValidationInfoResolver aResolver)
	{
		mResolver = aResolver;
	}

	/** The certificate of each reference; throws if one is not found. */
	public ECertificateValues findCertValues(ECompleteCertificateReferences aReferences) throws ESYAException
	{
		OtherCertID[] references = aReferences.getObject().elements;
		CertificateValues values = new CertificateValues();
		// Sized to the references so that value i is the certificate of reference i.
		values.elements = new Certificate[references.length];
		for (int i = 0; i < references.length; i++) {
			OtherCertID reference = references[i];
			String issuer = null;
			BigInteger serial = null;
			// issuerSerial is optional; without it issuer and serial stay null and only the hash
			// fields of the criteria are set.
			if (reference.issuerSerial != null) {
				serial = reference.issuerSerial.serialNumber.value;
				// Only directoryName forms are used; if there are several, the last one sets
				// issuer, and with none it stays null.
				for (GeneralName name : reference.issuerSerial.issuer.elements)
					if (name.getChoiceID() == GeneralName._DIRECTORYNAME)
						issuer = new EName((Name) name.getElement()).stringValue();
			}
			// When the resolver returns several matches, the first is taken and the rest are
			// ignored.
			ECertificate certificate = first(mResolver.resolve(new CertificateSearchCriteria(issuer, serial, null,
				digestAlg(reference.otherCertHash), digestValue(reference.otherCertHash))), "Sertifika");
			mCertificates.add(certificate);
			values.elements[i] = certificate.getObject();
		}
		return new ECertificateValues(values);
	}

	/** The CRL or OCSP response of each reference; throws if one is not found. */
	public ERevocationValues findRevocationValues(ECompleteRevocationReferences aReferences) throws ESYAException
	{
		List<CertificateList> crls = new ArrayList<CertificateList>();
		List<BasicOCSPResponse> ocsps = new ArrayList<BasicOCSPResponse>();
		for (CrlOcspRef reference : aReferences.getObject().elements) {
			// A reference may hold CRL ids, OCSP ids or both; each present group is resolved, CRLs
			// first.
			if (reference.crlids != null) {
				for (CrlValidatedID crlID : reference.crlids.crls.elements) {
					String issuer = null;
					Date issueTime = null;
					BigInteger number = null;
					// crlIdentifier is optional, and so is crlNumber within it; absent parts stay
					// null in the criteria.
					if (crlID.crlIdentifier != null) {
						issuer = new EName(crlID.crlIdentifier.crlissuer).stringValue();
						issueTime = crlID.crlIdentifier.crlIssuedTime.getTime().getTime();
						number = crlID.crlIdentifier.crlNumber == null ? null : crlID.crlIdentifier.crlNumber.value;
					}
					ECRL crl = first(mResolver.resolve(new CRLSearchCriteria(issuer, issueTime, number,
						digestAlg(crlID.crlHash), digestValue(crlID.crlHash))), "SİL");
					mCRLs.add(crl);
					crls.add(crl.getObject());
				}
			}
			if (reference.ocspids != null) {
				for (OcspResponsesID ocspID : reference.ocspids.ocspResponses.elements) {
					ResponderID responder = ocspID.ocspIdentifier.ocspResponderID;
					// ResponderID is a choice, so exactly one of byKey and byName is set and the
					// other stays null.
					byte[] byKey = responder.getChoiceID() == ResponderID._BYKEY ? ((Asn1OctetString) responder.getElement()).value : null;
					String byName = responder.getChoiceID() == ResponderID._BYNAME ? new EName((Name) responder.getElement()).stringValue() : null;
					EOCSPResponse response = first(mResolver.resolve(new OCSPSearchCriteria(byKey, byName,
						ocspID.ocspIdentifier.producedAt.getTime().getTime(), digestAlg(ocspID.ocspRepHash),
						digestValue(ocspID.ocspRepHash))), "OCSP cevabı");
					// Only the basic OCSP response inside the found response is kept, both in
					// mOCSPs and in the values.
					mOCSPs.add(response.getBasicOCSPResponse());
					ocsps.add(response.getBasicOCSPResponse().getObject());
				}
			}
		}
		// Both sequences are always set, and are empty when no reference names that kind. For
		// example, one reference with two CRL ids and another with one OCSP id give two crlVals
		// and one ocspVals, in reference order.
		RevocationValues values = new RevocationValues();
		values.crlVals = new _SeqOfCertificateList();
		values.crlVals.elements = crls.toArray(new CertificateList[crls.size()]);
		values.ocspVals = new _SeqOfBasicOCSPResponse();
		values.ocspVals.elements = ocsps.toArray(new BasicOCSPResponse[ocsps.size()]);
		return new ERevocationValues(values);
	}

	public List<ECertificate> getCertificates()
	{
		return mCertificates;
	}

	public List<ECRL> getCRLs()
	{
		return mCRLs;
	}

	public List<EBasicOCSPResponse> getOCSPs()
	{
		return mOCSPs;
	}

	/**
	 * Turns an empty or null resolver answer into an error naming what was sought; otherwise
	 * returns the first element.
	 */
	private static <T> T first(List<T> aFound, String aWhat) throws ESYAException
	{
		if (aFound == null || aFound.isEmpty())
			throw new ESYAException(aWhat + " referansı çözülemedi: değeri bulunamadı");
		return aFound.get(0);
	}

	/** sha1Hash is SHA-1 (RFC 5126 6.2.1); otherHash names its algorithm. Null if the algorithm is unknown or absent. */
	private static DigestAlg digestAlg(OtherHash aHash)
	{
		// A reference without a hash gives a null algorithm and a null value, so the criteria
		// carry no hash.
		if (aHash == null)
			return null;
		if (aHash.getChoiceID() == OtherHash._SHA1HASH)
			return DigestAlg.SHA1;
		return DigestAlg.fromOID(((OtherHashAlgAndValue) aHash.getElement()).hashAlgorithm.algorithm.value);
	}

	/**
	 * Paired with digestAlg: the same choice decides where the hash bytes sit.
	 */
	private static byte[] digestValue(OtherHash aHash)
	{
		if (aHash == null)
			return null;
		if (aHash.getChoiceID() == OtherHash._SHA1HASH)
			return ((Asn1OctetString) aHash.getElement()).value;
		return ((OtherHashAlgAndValue) aHash.getElement()).hashValue.value;
	}
}
