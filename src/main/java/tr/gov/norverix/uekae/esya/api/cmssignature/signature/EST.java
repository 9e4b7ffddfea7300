/*
 * Builds the EST form of a CMS signature: it adds a signature timestamp as an unsigned attribute
 * to the shared signer info, either while a new signature is built or when an existing BES, EPES
 * or EST signature is converted. Both paths go through one private method. That method stores the
 * signer info in the caller's parameter map, builds and attaches the timestamp attribute, and adds
 * the timestamp certificate's revocation values for the P4_1 profile. It then, depending on flags
 * in the map, checks the new timestamp and validates the signer certificate at the signing time.
 * Map keys and message parts come from the `_MSGS` table filled in the static block.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.asn.profile.TurkishESigProfile;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.SignatureTimeStampAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.CMSSignatureI18n;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.E_KEYS;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.CheckerResult;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.SignatureTimeStampAttrChecker;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/**
 * Builder class for EST Signature Type.
 * This class contains all the functionality for building EST Signature.
 * SignatureTimeStamp is added in this type.
 */
public class EST extends BES
{
	/**
	 * Sets the type after the BES constructor has run, so EST's type replaces whatever the parent
	 * stored.
	 */
	EST(BaseSignedData aBaseSignedData) {
		super(aBaseSignedData);
        mSignatureType = ESignatureType.TYPE_EST;
	}
	/**
	 * Used when wrapping a signer info that already exists, for example one being converted.
	 */
	EST(BaseSignedData aBaseSignedData, ESignerInfo aSignerInfo) {
		super(aBaseSignedData, aSignerInfo);
        mSignatureType = ESignatureType.TYPE_EST;
	}

	
	/*-----------------------------------------------------------------------------------------------
	 * 		PROTECTED/PRIVATE ABSTRACT METHODS IMPLEMENTATIONS
	 *-----------------------------------------------------------------------------------------------*/

    @Override
    protected void _addUnsignedAttributes(Map<String, Object> aParameters) throws CMSSignatureException
    {
		// When a new signature is built, this method adds the signature timestamp and nothing
		// else.
		addSignatureTimeStamp(aParameters);
    }

	/**
	 * Converting from BES, EPES or an existing EST takes the same path, and each one gets a
	 * signature timestamp added.
	 */
	@Override
	protected void _convert(ESignatureType aTargetSignatureType, Map<String, Object> aParameters) throws CMSSignatureException
	{
		if(aTargetSignatureType.equals(ESignatureType.TYPE_BES) ||
			aTargetSignatureType.equals(ESignatureType.TYPE_EPES))
		{
			addSignatureTimeStamp(aParameters);
		}
		else if(aTargetSignatureType.equals(ESignatureType.TYPE_EST))
		{
			addSignatureTimeStamp(aParameters);
		}
		else
        {
            // Any other target type is rejected, with the type name placed between two message
            // parts from the table.
            throw new CMSSignatureException(_MSGS[7]+ aTargetSignatureType.name() +_MSGS[8]);
        }
	}

	
	/*-----------------------------------------------------------------------------------------------
	 * 		PRIVATE METHODS
	 *-----------------------------------------------------------------------------------------------*/

	private void addSignatureTimeStamp(Map<String, Object> aParameters) throws CMSSignatureException
	{
        // The signer info is put in the map before `setParameters`, so the timestamp attribute
        // receives it with the other parameters.
        aParameters.put(_MSGS[4],mSignerInfo);

		// Order matters here: parameters first, then `setValue` builds the timestamp, then the
		// finished attribute is attached to the signer info.
		SignatureTimeStampAttr sigTimeStampAttr = new SignatureTimeStampAttr();
		sigTimeStampAttr.setParameters(aParameters);
		sigTimeStampAttr.setValue();
		mSignerInfo.addUnsignedAttribute(sigTimeStampAttr.getAttribute());

		//For the P4_1 profile, the timestamp's certificate revocation values are added
        boolean isP4 = false;
        try{
            // Reading the profile can throw `ESYAException`, which is wrapped as a
            // `CMSSignatureException` below.
            isP4 = getSignerInfo().getProfile() == TurkishESigProfile.P4_1;
            if(isP4)
            {
                // Uses the timestamp attribute just attached, so its token certificate's
                // revocation values go into the signature.
                _addTSCertRevocationValues(sigTimeStampAttr.getAttribute(),aParameters,true);
            }
        }
        catch (ESYAException ex)
        {
            throw new CMSSignatureException(_MSGS[6],ex);
        }

        // Whether to check the new timestamp comes from the map; for P4_1 signatures the check is
        // skipped.
        Boolean bCheck = (Boolean)aParameters.get(_MSGS[3]);
        if(bCheck && !isP4)
		{
			SignatureTimeStampAttrChecker checker = new SignatureTimeStampAttrChecker();

			// The checker gets a copy, so removing one entry does not change the caller's map,
			// which is used again further down.
			HashMap<String, Object> parameters = new HashMap<String, Object>(aParameters);
            parameters.remove(_MSGS[5]);
			checker.setParameters(parameters);

			CheckerResult cr = new CheckerResult();
			// A failed check logs the checker's details and stops the build with a localized
			// error.
			if(!checker.check(this, cr))
			{
				logger.error(cr.toString());
				throw new CMSSignatureException( CMSSignatureI18n.getMsg(E_KEYS.SIGNATURE_TIMESTAMP_INVALID));
			}
		}

        // For EST itself the signer certificate is validated only when this flag is true; when
        // `mSignatureType` holds any other type, it is always validated.
        Boolean validateCert = (Boolean)aParameters.get(_MSGS[0]);
		if (mSignatureType != ESignatureType.TYPE_EST || validateCert)
		{
			ECertificate signerCert = (ECertificate) aParameters.get(_MSGS[2]);
			Calendar testTime = null;
			// `getTime()` supplies the moment at which the certificate is validated; its checked
			// exception is wrapped.
			try { testTime = getTime();
			} catch (ESYAException e) { throw new CMSSignatureException(e);	}

            // The guard avoids building the certificate's string form when debug logging is off.
            if (logger.isDebugEnabled()) {
			    logger.debug(signerCert.toString());
		        logger.debug(_MSGS[1]+ testTime.getTime());
            }

			_validateCertificate(signerCert, aParameters, testTime, true);
		}
	}

    /**
     * Nine entries used as parameter-map keys and message fragments by the methods above.
     */
    private static final String[] _MSGS;
    // Decodes the obfuscated string table
    static{
        // Each pass XORs the current string with the five-character key, cycling by index modulo
        // 5. It then stores the result in slot `I`, and `J` steps from -1 up to 7, filling slots 0
        // to 8 in order before the loop exits.
        String[] cstrings = new String[9];
        int I = 0;
        int J = -1;
        String S = "";
        decode:
        while (true) {
            char[] cc = S.toCharArray();
            int N = cc.length;
            for (int i=0;i < N;++i)
                cc[i] = (char)(cc[i] ^ "jH0R\t".charAt(i % 5));
            String s = new String(cc).intern();
            switch (J) {
                case 0:  cstrings[I] = s; I = 2; S = ""; J = 1; continue;
                case 1:  cstrings[I] = s; I = 3; S = ""; J = 2; continue;
                case 2:  cstrings[I] = s; I = 4; S = ""; J = 3; continue;
                case 3:  cstrings[I] = s; I = 5; S = ""; J = 4; continue;
                case 4:  cstrings[I] = s; I = 6; S = ""; J = 5; continue;
                case 5:  cstrings[I] = s; I = 7; S = ""; J = 6; continue;
                case 6:  cstrings[I] = s; I = 8; S = ""; J = 7; continue;
                case 7:  cstrings[I] = s;
                         break decode;
                default: cstrings[I] = s; I = 1; S = ""; J = 0; continue;
            }
        }
        _MSGS = cstrings;
    }
}
