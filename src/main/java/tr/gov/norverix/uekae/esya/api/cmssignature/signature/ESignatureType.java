/*
 * Lists the CAdES signature forms and maps each one to its Signer subclass. The first createSigner
 * builds an empty builder for a new signer, which Signer.create later fills in. The second wraps
 * an existing SignerInfo. BaseSignedData and Signer.getCounterSigners call it with the form that
 * SignatureParser.parse reads from that SignerInfo, so each parsed form must have a case here.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;

/** CAdES signature forms (ETSI TS 101 733). */
public enum ESignatureType
{
	TYPE_BES,
	TYPE_EPES,
	TYPE_EST,
	TYPE_ESC,
	TYPE_ESX_Type1,
	TYPE_ESX_Type2,
	TYPE_ESXLong,
	TYPE_ESXLong_Type1,
	TYPE_ESXLong_Type2,
	TYPE_ESA,
	TYPE_ESAv2;

	/** A builder of type aType for a new signer of aSignedData. */
	public static Signer createSigner(ESignatureType aType, BaseSignedData aSignedData)
	{
		// A null aType throws NullPointerException, since switching on a null enum does.
		switch (aType) {
			case TYPE_BES: return new BES(aSignedData);
			case TYPE_EPES: return new EPES(aSignedData);
			case TYPE_EST: return new EST(aSignedData);
			case TYPE_ESC: return new ESC(aSignedData);
			case TYPE_ESX_Type1: return new ESX1(aSignedData);
			case TYPE_ESX_Type2: return new ESX2(aSignedData);
			case TYPE_ESXLong: return new ESXLong(aSignedData);
			case TYPE_ESXLong_Type1: return new ESXLong1(aSignedData);
			case TYPE_ESXLong_Type2: return new ESXLong2(aSignedData);
			case TYPE_ESA: return new ESA(aSignedData);
			// Any constant without its own case falls into this branch and gets an ESAv2 builder,
			// not only TYPE_ESAv2.
			default: return new ESAv2(aSignedData);	// TYPE_ESAv2
		}
	}

	/** A signer of type aType over aSignerInfo, an existing SignerInfo of aSignedData. */
	public static Signer createSigner(ESignatureType aType, BaseSignedData aSignedData, ESignerInfo aSignerInfo)
	{
		// Same mapping as the method above, but each subclass keeps aSignerInfo rather than making
		// a new one.
		switch (aType) {
			case TYPE_BES: return new BES(aSignedData, aSignerInfo);
			case TYPE_EPES: return new EPES(aSignedData, aSignerInfo);
			case TYPE_EST: return new EST(aSignedData, aSignerInfo);
			case TYPE_ESC: return new ESC(aSignedData, aSignerInfo);
			case TYPE_ESX_Type1: return new ESX1(aSignedData, aSignerInfo);
			case TYPE_ESX_Type2: return new ESX2(aSignedData, aSignerInfo);
			case TYPE_ESXLong: return new ESXLong(aSignedData, aSignerInfo);
			case TYPE_ESXLong_Type1: return new ESXLong1(aSignedData, aSignerInfo);
			case TYPE_ESXLong_Type2: return new ESXLong2(aSignedData, aSignerInfo);
			case TYPE_ESA: return new ESA(aSignedData, aSignerInfo);
			default: return new ESAv2(aSignedData, aSignerInfo);	// TYPE_ESAv2
		}
	}
}
