/*
 * Builds the ESX type 1 form by adding a CAdES-C timestamp on top of what the parent ESC builder
 * adds. For a new signature, the parent's unsigned attributes are added first and the timestamp
 * comes after. Before the timestamp value is set, revocation values for the signature timestamp's
 * certificate are added. A flag in the parameter map can request a check of the new attribute.
 * Conversion from BES, EPES or EST first runs the parent's conversion, while conversion from ESC
 * or ESX type 1 only adds the timestamp.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

import java.util.HashMap;
import java.util.Map;

import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.CAdES_C_TimeStampAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.CMSSignatureI18n;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.E_KEYS;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.CAdES_C_TimeStampAttrChecker;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.CheckerResult;

/**
 * Builder class for ESX1 Signature Type.
 * On top of the ESC attributes, a CAdES-C TimeStamp is added to Unsigned Attributes.
 */
public class ESX1 extends ESC
{
	/**
	 * The type is set after the parent constructor, so ESX type 1 replaces the parent's type.
	 */
	ESX1(BaseSignedData aBaseSignedData) {
		super(aBaseSignedData);
        mSignatureType = ESignatureType.TYPE_ESX_Type1;
	}
	
	ESX1(BaseSignedData aBaseSignedData, ESignerInfo aSignerInfo) {
		super(aBaseSignedData, aSignerInfo);
        mSignatureType = ESignatureType.TYPE_ESX_Type1;
	}

	@Override
	protected void _addUnsignedAttributes(Map<String, Object> aParameters) throws CMSSignatureException
	{
		// The parent's attributes must already be present before the CAdES-C timestamp is added on
		// top of them.
		super._addUnsignedAttributes(aParameters);
		addCAdESCTimeStamp(aParameters);
	}


	private void addCAdESCTimeStamp(Map<String, Object> aParameters) throws CMSSignatureException
	{
		CAdES_C_TimeStampAttr timeStampCAdES_AC = new CAdES_C_TimeStampAttr();
		timeStampCAdES_AC.setParameters(aParameters);
		// This runs between `setParameters` and `setValue`, so the revocation values for the
		// signature timestamp token are in the signer info before the CAdES-C value is computed.
		_addTSCertRevocationValues(aParameters, AttributeOIDs.id_aa_signatureTimeStampToken, true);
		timeStampCAdES_AC.setValue();
		mSignerInfo.addUnsignedAttribute(timeStampCAdES_AC.getAttribute());

		// This flag in the caller's map decides whether the new attribute is checked right away.
		Boolean bCheck = (Boolean)aParameters.get(_MSGS[1]);
		if(bCheck)
		{
			CAdES_C_TimeStampAttrChecker checker = new CAdES_C_TimeStampAttrChecker();

			// The checker gets a copy, so removing an entry leaves the caller's map unchanged.
			HashMap<String, Object> parameters = new HashMap<String, Object>(aParameters);
            parameters.remove(_MSGS[0]);
            checker.setParameters(parameters);

			CheckerResult cr = new CheckerResult();
			// A failed check logs the details and aborts with a localized CAdES-C timestamp error.
			if(!checker.check(this, cr))
			{
				logger.error(cr.toString());
				throw new CMSSignatureException( CMSSignatureI18n.getMsg(E_KEYS.CADES_C_TIMESTAMP_INVALID));
			}
		}
	}

    @Override
	protected void _convert(ESignatureType aTargetSignatureType, Map<String, Object> aParameters) throws CMSSignatureException
	{
        // The signer info is put in the map before any branch, so every conversion path can read
        // it from the parameters.
        aParameters.put(_MSGS[2], mSignerInfo);

		// Lower signature types first go through the parent's conversion to reach the ESC level,
		// and then the CAdES-C timestamp is added.
		if(aTargetSignatureType.equals(ESignatureType.TYPE_BES) ||
			aTargetSignatureType.equals(ESignatureType.TYPE_EPES)||
			aTargetSignatureType ==ESignatureType.TYPE_EST) {
			super._convert(aTargetSignatureType, aParameters);
			addCAdESCTimeStamp(aParameters);
		}
		else if(aTargetSignatureType == ESignatureType.TYPE_ESC||
				aTargetSignatureType == ESignatureType.TYPE_ESX_Type1)
		{
			// A signature already at ESC or ESX type 1 only gets a new CAdES-C timestamp.
			addCAdESCTimeStamp(aParameters);
		}
		else
        {
            // Any other target is rejected, with the type name placed between two message parts.
            throw new CMSSignatureException(_MSGS[3]+ aTargetSignatureType.name() +_MSGS[4]);
        }

	}


    private static final String[] _MSGS;
    // Decodes the obfuscated string table
    static{
        // Same scheme as EST with its own key: `J` steps from -1 to 3, filling slots 0 to 4 in
        // order, then the loop breaks.
        String[] cstrings = new String[5];
        int I = 0;
        int J = -1;
        String S = "";
        decode:
        while (true) {
            char[] cc = S.toCharArray();
            int N = cc.length;
            for (int i=0;i < N;++i)
                cc[i] = (char)(cc[i] ^ "JqK{=".charAt(i % 5));
            String s = new String(cc).intern();
            switch (J) {
                case 0:  cstrings[I] = s; I = 2; S = ""; J = 1; continue;
                case 1:  cstrings[I] = s; I = 3; S = ""; J = 2; continue;
                case 2:  cstrings[I] = s; I = 4; S = ""; J = 3; continue;
                case 3:  cstrings[I] = s;
                         break decode;
                default: cstrings[I] = s; I = 1; S = ""; J = 0; continue;
            }
        }
        _MSGS = cstrings;
    }
}
