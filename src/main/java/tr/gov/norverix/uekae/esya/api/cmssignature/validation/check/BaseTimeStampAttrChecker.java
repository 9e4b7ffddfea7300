/*
 * Subclasses supply the attribute OID, the data a token should stamp and the kind of time
 * comparison, and _check runs checkOneTimeStampAttr on each attribute of that OID. For each token
 * the message imprint is compared first with a digest of the rebuilt data. A parse or digest
 * failure, or a mismatch, ends that token's check at once. After that, the signature, time and
 * TSA-certificate steps all run, and any failure makes the token fail. Each step's CheckerResult
 * is nested under the token's result, and each token's under the checker's, building the tree that
 * CheckerResult.toString prints.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.asn.pkixtsp.ETSTInfo;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.cmssignature.CertRevocationInfoFinder;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.CMSSignatureI18n;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.E_KEYS;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.BaseSignedData;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.Types;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.ValidationMessage;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;
import tr.gov.norverix.uekae.esya.asn.pkixtsp.MessageImprint;

/**
 * Checks each time-stamp attribute of one type of a signer: the token's message imprint against the data it should
 * stamp, the token's own signature (TimeStampSignatureChecker), its time against the earlier time-stamps
 * (TimeStampTimeChecker, where the kind has one) and the TSA certificate at the token's time.
 */
abstract class BaseTimeStampAttrChecker extends BaseChecker
{
	/** The type of the attributes checked. */
	protected abstract Asn1ObjectIdentifier getAttributeOID();

	/** The data whose digest the token of aAttribute should stamp. */
	protected abstract byte[] getTimeStampedData(Signer aSigner, EAttribute aAttribute, ESignedData aToken) throws Exception;

	/** The kind of time comparison for the token, null if none. */
	protected abstract Types.TS_Type getTSType();

	@Override
	protected boolean _check(Signer aSigner, CheckerResult aCheckerResult)
	{
		aCheckerResult.setCheckerName(CMSSignatureI18n.getMsg(E_KEYS.TIMESTAMP_ATTRIBUTE_CHECKER), getClass());
		// When the signer has no attribute of this type, the checker sets NOTFOUND and returns
		// false, so a CheckAllChecker built with aIgnoreNotFound can pass over it instead of
		// failing.
		List<EAttribute> attributes = aSigner.getUnsignedAttribute(getAttributeOID());
		if (attributes.isEmpty()) {
			aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.NO_TIMESTAMP_ATTRIBUTE_FOUND)));
			aCheckerResult.setResultStatus(Types.CheckerResult_Status.NOTFOUND);
			return false;
		}
		boolean valid = true;
		for (EAttribute attribute : attributes) {
			CheckerResult result = new CheckerResult();
			// The call is placed before the && so every attribute is checked and reported even
			// after one has failed.
			valid = checkOneTimeStampAttr(attribute, aSigner, result) && valid;
			aCheckerResult.addCheckerResult(result);
		}
		return finish(aCheckerResult, valid);
	}

	/** Checks the (first) token of aAttribute, a time-stamp attribute of aSigner. */
	public boolean checkOneTimeStampAttr(EAttribute aAttribute, Signer aSigner, CheckerResult aCheckerResult)
	{
		aCheckerResult.setCheckerName(CMSSignatureI18n.getMsg(E_KEYS.TIMESTAMP_ATTRIBUTE_CHECKER), getClass());
		BaseSignedData tokenData;
		ESignedData token;
		Calendar time;
		try {
			// Only the first value of the attribute is read as the token.
			tokenData = new BaseSignedData(aAttribute.getValue(0));
			token = tokenData.getSignedData();
			ETSTInfo tstInfo = new ETSTInfo(token.getEncapsulatedContentInfo().getContent());
			time = tstInfo.getTime();
			MessageImprint imprint = tstInfo.getObject().messageImprint;
			DigestAlg digestAlg = DigestAlg.fromOID(imprint.hashAlgorithm.algorithm.value);
			// The rebuilt data are digested with the algorithm named in the token's imprint, and
			// the result must equal the imprint's hashed message byte for byte. Any exception in
			// this block, from parsing or from getTimeStampedData, counts as an imprint failure.
			byte[] digest = DigestUtil.digest(digestAlg, getTimeStampedData(aSigner, aAttribute, token));
			if (!Arrays.equals(digest, imprint.hashedMessage.value)) {
				aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.TIMESTAMP_MESSAGE_IMPRINT_UNSUCCESSFUL)));
				return finish(aCheckerResult, false);
			}
		}
		catch (Exception e) {
			aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.TIMESTAMP_MESSAGE_IMPRINT_UNSUCCESSFUL), e));
			return finish(aCheckerResult, false);
		}

		boolean valid = run(new TimeStampSignatureChecker(token), aSigner, aCheckerResult);
		// A kind whose getTSType is null skips the time comparison. The signature step's outcome
		// is kept because valid is combined after the call.
		if (getTSType() != null)
			valid = run(new TimeStampTimeChecker(getTSType(), token), aSigner, aCheckerResult) && valid;

		try {
			// The TSA certificate is the first signer certificate of the token and is validated at
			// the token's own time; any exception here marks the token invalid while keeping the
			// earlier messages.
			ECertificate tsaCertificate = tokenData.getSignerList().get(0).getSignerCertificate();
			CertRevocationInfoFinder finder = new CertRevocationInfoFinder(true);
			finder.validateCertificate(tsaCertificate, getParameters(), time);
		}
		catch (Exception e) {
			aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.TIMESTAMP_CERTIFICATE_INVALID), e));
			valid = false;
		}
		return finish(aCheckerResult, valid);
	}

	/**
	 * Gives the sub-checker this checker's parameters, runs it against a fresh result and nests
	 * that result under aCheckerResult.
	 */
	private boolean run(Checker aChecker, Signer aSigner, CheckerResult aCheckerResult)
	{
		aChecker.setParameters(getParameters());
		CheckerResult result = new CheckerResult();
		boolean valid = aChecker.check(aSigner, result);
		aCheckerResult.addCheckerResult(result);
		return valid;
	}

	/**
	 * Sets SUCCESS or UNSUCCESS and appends the matching closing message, so every exit path
	 * leaves both a status and a summary; aValid is returned unchanged.
	 */
	private static boolean finish(CheckerResult aCheckerResult, boolean aValid)
	{
		aCheckerResult.setResultStatus(aValid ? Types.CheckerResult_Status.SUCCESS : Types.CheckerResult_Status.UNSUCCESS);
		aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(aValid
			? E_KEYS.TIMESTAMP_ATTRIBUTE_CHECKER_SUCCESSFUL : E_KEYS.TIMESTAMP_ATTRIBUTE_CHECKER_UNSUCCESSFUL)));
		return aValid;
	}
}
