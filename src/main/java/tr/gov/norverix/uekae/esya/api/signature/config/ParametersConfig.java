/*
 * Holds three boolean switches, fixed by the constructor with no defaults. The arguments must
 * follow field order (strict reference use, time-stamp validation while signing, trust signing
 * time), since a swap still compiles.
 */
package tr.gov.norverix.uekae.esya.api.signature.config;

/** Switches of the signing and validation runs. */
public class ParametersConfig
{
    private final boolean mForceStrictReferenceUse;
    private final boolean mValidateTimestampWhileSigning;
    private final boolean mTrustSigningTime;

    public ParametersConfig(boolean aForceStrictReferenceUse, boolean aValidateTimestampWhileSigning,
                            boolean aTrustSigningTime)
    {
        mForceStrictReferenceUse = aForceStrictReferenceUse;
        mValidateTimestampWhileSigning = aValidateTimestampWhileSigning;
        mTrustSigningTime = aTrustSigningTime;
    }

    public boolean isForceStrictReferenceUse()
    {
        return mForceStrictReferenceUse;
    }

    public boolean isValidateTimestampWhileSigning()
    {
        return mValidateTimestampWhileSigning;
    }

    public boolean isTrustSigningTime()
    {
        return mTrustSigningTime;
    }
}
