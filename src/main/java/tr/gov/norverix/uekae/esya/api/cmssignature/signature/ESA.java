/*
 * Builds CAdES archive-form signatures on top of the BES signer. When a signature is created, it
 * adds revocation values and then an archive time stamp as unsigned attributes. When converting
 * from an earlier form, the source type picks which validation data and which time stamp's
 * certificate revocation values to add first, and each handled type then ends in
 * addArchiveTimeStamp, which can verify the new stamp. One parameter map is passed through all
 * steps and changed along the way, so later steps read entries that earlier steps put there.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.cms.ECompleteCertificateReferences;
import tr.gov.norverix.uekae.esya.api.asn.cms.ECompleteRevocationReferences;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EBasicOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.CertRevocationInfoFinder;
import tr.gov.norverix.uekae.esya.api.cmssignature.ValueFinderFromElsewhere;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.ArchiveTimeStampAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.CMSSignatureI18n;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.E_KEYS;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.ArchiveTimeStampAttrChecker;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.ArchiveTimeStampV2AttrChecker;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.ArchiveTimeStampV3AttrChecker;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.BaseArchiveTimeStampAttrChecker;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.CheckerResult;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.signature.certval.ValidationInfoResolver;
import tr.gov.norverix.uekae.esya.asn.ocsp.OCSPResponse;
import tr.gov.norverix.uekae.esya.asn.ocsp.OCSPResponseStatus;
import tr.gov.norverix.uekae.esya.asn.ocsp.ResponseBytes;

/**
 * Its signed with CAdES-ESA standards.
 */
public class ESA extends BES
{
	/**
	 * Shared logger, used when the archive time stamp check fails or complete validation data
	 * cannot be gathered.
	 */
	protected static Logger logger = LoggerFactory.getLogger(ESA.class);

	/**
	 * Parameter keys and messages, indexed by position across the class; the static initializer
	 * fills the table at class load, before any method reads it.
	 */
	private static final String[] STRINGS;

	static {
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	// XOR-decodes an entry of the string table with a five-character key cycle
	private static String decode(String encoded) {
		// Each character is XORed with one of five key values chosen by its index modulo 5, so
		// index 7 uses the case 2 value.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 118;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 120;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 26;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal entries share one instance; map lookups still compare with equals.
		return new String(chars).intern();
	}

	ESA(BaseSignedData aSignedData) {
		super(aSignedData);
		// The type is set after the super call so that it overrides whatever the BES constructor
		// set.
		mSignatureType = ESignatureType.TYPE_ESA;
	}

	ESA(BaseSignedData aSignedData, ESignerInfo aSignerInfo) {
		super(aSignedData, aSignerInfo);
		mSignatureType = ESignatureType.TYPE_ESA;
	}

    // BES' e ek olarak  "certificate-revocation-values" eklenir.
	@Override
	protected void _addUnsignedAttributes(Map<String, Object> aParameters)
			throws CMSSignatureException {
		super._addUnsignedAttributes(aParameters);
		// The BES attributes and revocation values are added before the archive time stamp, so
		// they are already in the signer info and signed data that the stamp is built from.
		addRevocationValues(aParameters, Calendar.getInstance());
        addArchiveTimeStamp(aParameters);
	}

    private void addRevocationValues(Map<String, Object> aParameters, Calendar time)
			throws CMSSignatureException {
		//add "CertificateRevocationValues" and "OCSPValues"
		List refs;
		// A caller may supply the reference list directly; a value that is not a List becomes a
		// CMSSignatureException instead of a raw ClassCastException.
		Object givenRefs = aParameters.get(STRINGS[10]);
		if (givenRefs != null) {
			try {
				refs = (List) givenRefs;
			} catch (ClassCastException e) {
				throw new CMSSignatureException(STRINGS[9], e);
			}
		} else {
			// Without given references, the signing certificate is validated at the given time,
			// and the references are taken from that validation result.
			ECertificate signingCert = (ECertificate) aParameters
					.get(STRINGS[11]);
			CertRevocationInfoFinder revInfoFinder = new CertRevocationInfoFinder(
					true);
			refs = revInfoFinder.getCertRevRefs(revInfoFinder.validateCertificate(
					signingCert, aParameters, time));

			aParameters.put(STRINGS[12], givenRefs);
		}

       // The values for the chosen references are written into the signed data, where the archive
       // time stamp added next can cover them.
       _addCertRevocationValuesToSignedData(refs);

	}

	private void addArchiveTimeStamp(Map<String, Object> aParameters)
			throws CMSSignatureException {
		// The signed data and signer info go into the shared map so the attribute can compute its
		// digest over them.
		aParameters.put(
                STRINGS[3],
                mSignedData.getSignedData());

		aParameters.put(
                STRINGS[4],
                mSignerInfo);

		ArchiveTimeStampAttr ats = new ArchiveTimeStampAttr();
		ats.setParameters(aParameters);
		ats.setValue();
		// The attribute is attached before any check, so the checker sees it in place in the
		// signer info.
		mSignerInfo.addUnsignedAttribute(ats.getAttribute());

        byte[] calculatedMessageDigest = ats.getCalculatedMessageDigest();

        // verifyArchiveTimeStamp
        if((Boolean)aParameters.get(STRINGS[5])) {
            BaseArchiveTimeStampAttrChecker checker = createArchiveTimeStampChecker(ats.getAttributeOID());
            // The checker works on a copy, so removing one entry and storing the computed digest
            // under another leaves the caller's map unchanged.
            Map<String, Object> checkerParams = new HashMap<String, Object>(aParameters);
            checkerParams.remove(STRINGS[2]);
            checkerParams.put(STRINGS[1], calculatedMessageDigest);
            checker.setParameters(checkerParams);

            CheckerResult result = new CheckerResult();
            boolean valid = checker.checkOneTimeStampAttr(ats.getAttribute(), this, result);
            // Details of the failure go to the log, and the caller gets a localized message.
            if (!valid) {
                logger.error(result.toString());
                throw new CMSSignatureException(CMSSignatureI18n
                        .getMsg(E_KEYS.ARCHIVE_TIMESTAMP_INVALID));
            }
        }
    }

    private BaseArchiveTimeStampAttrChecker createArchiveTimeStampChecker(Asn1ObjectIdentifier archiveTimeStampAttrOID) {
        BaseArchiveTimeStampAttrChecker checker;
        // Picks the checker for the archive time stamp version; an OID other than the three
        // archive time stamp OIDs raises IllegalArgumentException.
        if (archiveTimeStampAttrOID.equals(AttributeOIDs.id_aa_ets_archiveTimestamp))
            checker = new ArchiveTimeStampAttrChecker();
        else if (archiveTimeStampAttrOID.equals(AttributeOIDs.id_aa_ets_archiveTimestampV2))
            checker = new ArchiveTimeStampV2AttrChecker();
        else if (archiveTimeStampAttrOID.equals(AttributeOIDs.id_aa_ets_archiveTimestampV3))
            checker = new ArchiveTimeStampV3AttrChecker();
        else
            throw new IllegalArgumentException(STRINGS[13]);
        return checker;
    }

    private void addTimeStampRevocation(Map<String, Object> aParameters,
                                        Asn1ObjectIdentifier timeStampType) throws CMSSignatureException {

        // Revocation values for the given time stamp type are added with the ESA v2 flag of the
        // whole signed data, and then the signature is stamped.
        boolean anyESAv2Exist = mSignedData.checkIfAnyESAv2Exist();
        _addTSCertRevocationValues(aParameters, timeStampType, anyESAv2Exist);

        addArchiveTimeStamp(aParameters);
	}

	@Override
	protected void _convert(ESignatureType aType, Map<String, Object> aParamMap)
			throws CMSSignatureException {
		// Computed once before the type branches, since both the BES/EPES and EST paths depend on
		// it.
		boolean anyESAv2Exist = mSignedData.checkIfAnyESAv2Exist();

		// The signer info is placed in the map for the steps that follow.
		aParamMap.put(STRINGS[6], mSignerInfo);

		if (aType == ESignatureType.TYPE_BES
				|| aType == ESignatureType.TYPE_EPES) {
			try {
				aParamMap.put(STRINGS[8], true);
				// If any ESA v2 exists, the signer is first taken through ESXLong on the same
				// signer info, and then the signature time stamp's revocation values are added.
				// Otherwise revocation values are added at the current time and the signature is
				// stamped directly.
				if (anyESAv2Exist) {
					ESXLong esxlong = new ESXLong(mSignedData, mSignerInfo);
					esxlong._convert(aType, aParamMap);
					addTimeStampRevocation(aParamMap,
							AttributeOIDs.id_aa_signatureTimeStampToken);
				} else {
					addRevocationValues(aParamMap, Calendar.getInstance());
					addArchiveTimeStamp(aParamMap);
				}
			} catch (ESYAException e) {
				throw e;
			}
		} else if (aType == ESignatureType.TYPE_EST) {
			try {
				if (anyESAv2Exist) {
					ESXLong esxlong = new ESXLong(mSignedData, mSignerInfo);
					esxlong._convert(aType, aParamMap);
				} else {
					Calendar time;
					try {
						// For EST, the revocation values are taken at the time returned by
						// getTime(), not the current time; an error there is wrapped as a
						// CMSSignatureException.
						time = getTime();
					} catch (ESYAException e) {
						throw new CMSSignatureException(e);
					}
					addRevocationValues(aParamMap, time);
				}
				// This step runs on both EST paths, so an EST signature always ends with the
				// signature time stamp's revocation values and an archive stamp.
				addTimeStampRevocation(aParamMap,
						AttributeOIDs.id_aa_signatureTimeStampToken);
			} catch (ESYAException e) {
				throw e;
			}
		} else if (aType == ESignatureType.TYPE_ESXLong
				|| aType == ESignatureType.TYPE_ESXLong_Type1
				|| aType == ESignatureType.TYPE_ESXLong_Type2
				|| aType == ESignatureType.TYPE_ESA) {
			try {
				Asn1ObjectIdentifier attrOid = null;
				// Each type maps to the time stamp whose certificate revocation values are added;
				// for example, TYPE_ESXLong_Type1 maps to escTimeStamp and TYPE_ESA maps to
				// archiveTimestampV2.
				switch (aType) {
				case TYPE_ESXLong_Type1:
					attrOid = AttributeOIDs.id_aa_ets_escTimeStamp;
					break;
				case TYPE_ESXLong_Type2:
					attrOid = AttributeOIDs.id_aa_ets_certCRLTimestamp;
					break;
				case TYPE_ESXLong:
					attrOid = AttributeOIDs.id_aa_signatureTimeStampToken;
					break;
				case TYPE_ESA:
					attrOid = AttributeOIDs.id_aa_ets_archiveTimestampV2;
					break;
				}
				// A reference comparison is enough here because attrOid holds exactly the constant
				// assigned above; an ESA signer found to be V3 is stamped with the V3 OID.
				if (attrOid == AttributeOIDs.id_aa_ets_archiveTimestampV2) {
					if (_checkIfSignerIsESAV3())
						attrOid = AttributeOIDs.id_aa_ets_archiveTimestampV3;
				}
				addTimeStampRevocation(aParamMap, attrOid);
			} catch (ESYAException e) {
				throw e;
			}
		} else if (aType == ESignatureType.TYPE_ESC
				|| aType == ESignatureType.TYPE_ESX_Type1
				|| aType == ESignatureType.TYPE_ESX_Type2) {
			try {
				// Validation yap ve ESComplete ekle
				try{
				// Any failure while gathering complete validation data is logged and rethrown as a
				// CMSSignatureException.
				addCompleteValidationData(aParamMap);
				}
				catch(Exception ex){
					logger.error(STRINGS[7],ex);
					throw new CMSSignatureException(ex);
				}
				// The ESC, ESX_Type1 and ESX_Type2 types use the signature, ESC and cert-CRL time
				// stamps respectively.
				if (aType == ESignatureType.TYPE_ESC) {
					addTimeStampRevocation(aParamMap,
							AttributeOIDs.id_aa_signatureTimeStampToken);
				}
				if (aType == ESignatureType.TYPE_ESX_Type1) {
					addTimeStampRevocation(aParamMap,
							AttributeOIDs.id_aa_ets_escTimeStamp);
				}
				if (aType == ESignatureType.TYPE_ESX_Type2) {
					addTimeStampRevocation(aParamMap,
							AttributeOIDs.id_aa_ets_certCRLTimestamp);
				}
			} catch (ESYAException e) {
				throw e;
			}
		}
	}

	private void addCompleteValidationData(Map<String, Object> aParamMap) throws ESYAException{
		// Reads the first certificate refs and revocation refs attributes, resolves them through
		// the resolver from the map, and writes the certificates, CRLs and OCSP responses that
		// were found into the signed data. The lookups' return values are not used; the collected
		// values are read back from the finder.
		try {

		// SignerInfo'dan complete certificate refs'leri oku
		ECompleteCertificateReferences certificateRefs = new ECompleteCertificateReferences(
				mSignerInfo
						.getUnsignedAttribute(AttributeOIDs.id_aa_ets_certificateRefs)
						.get(0).getValue(0));

		ValidationInfoResolver suppliers = (ValidationInfoResolver)aParamMap.get(STRINGS[0]);

		ValueFinderFromElsewhere elsewhere = new ValueFinderFromElsewhere(suppliers);

		// complete certificate refs verilen listeye göre sertifikaları bul
		elsewhere.findCertValues(certificateRefs).getObject();

		// SignerInfo'dan complete revocation refs'leri oku

		ECompleteRevocationReferences revocationRefs = new ECompleteRevocationReferences(
				mSignerInfo
						.getUnsignedAttribute(AttributeOIDs.id_aa_ets_revocationRefs)
						.get(0).getValue(0));

		// revocation values'ları bulmaya çalış

		elsewhere.findRevocationValues(revocationRefs).getObject();

		// Complete için en gerekli şartlar
		// tüm sertifikalar ve bunlara ait revocation bilgileri
		List<EOCSPResponse> ocsps = new ArrayList<EOCSPResponse>();

		// Each basic OCSP response is wrapped in a successful full OCSPResponse, because
		// _addCertRevocationValuesToSignedData takes EOCSPResponse objects.
		for (EBasicOCSPResponse basicOCSPResp : elsewhere.getOCSPs()) {
			// responseType id-pkix-ocsp-basic (RFC 6960 section 4.2.1)
			OCSPResponse resp = new OCSPResponse(OCSPResponseStatus.successful(),
					new ResponseBytes(new int[]{1, 3, 6, 1, 5, 5, 7, 48, 1, 1}, basicOCSPResp.getEncoded()));

			ocsps.add(new EOCSPResponse(resp));
		}

		this._addCertRevocationValuesToSignedData(elsewhere.getCertificates(),elsewhere.getCRLs(), ocsps);
		} catch (Exception e) {
			// Any exception, including a failure reading either refs attribute, reaches the caller
			// as an ESYAException.
			throw new ESYAException(e);
		}
	}
}
