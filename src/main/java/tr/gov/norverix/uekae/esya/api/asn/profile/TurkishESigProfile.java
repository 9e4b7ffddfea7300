package tr.gov.norverix.uekae.esya.api.asn.profile;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.util.Arrays;

/**
 * Signature profiles of the public Turkish electronic-signature usage-profiles guide, by their signature policy
 * identifier. Only the profile the callers name is listed; it holds no policy URI or policy-document hash
 * (see SignaturePolicyIdentifierAttr).
 */
public enum TurkishESigProfile
{
	/** P4: the policy OID the guide gives for the P4 profile. */
	P4_1(new int[]{2, 16, 792, 1, 61, 0, 1, 5070, 3, 4, 1});

	private final int[] mPolicyOID;

	TurkishESigProfile(int[] aPolicyOID)
	{
		mPolicyOID = aPolicyOID;
	}

	public Asn1ObjectIdentifier getPolicyOID()
	{
		return new Asn1ObjectIdentifier(mPolicyOID.clone());
	}

	/** @return the profile whose policy has this OID, null if none */
	public static TurkishESigProfile fromOID(int[] aOID)
	{
		for (TurkishESigProfile profile : values())
			if (Arrays.equals(profile.mPolicyOID, aOID))
				return profile;
		return null;
	}
}
