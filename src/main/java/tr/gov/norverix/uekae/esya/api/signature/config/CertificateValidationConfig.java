/*
 * Holds seven certificate-validation settings, each set once by the constructor and read back by
 * its getter. The constructor checks nothing, so negative periods or a null profile are kept as
 * given. The three long values are periods in seconds.
 */
package tr.gov.norverix.uekae.esya.api.signature.config;

/** How certificates are validated while signing and validating. */
public class CertificateValidationConfig
{
    private final boolean mValidateCertificateBeforeSigning;
    private final long mGracePeriodInSeconds;
    private final String mValidationProfile;
    private final long mSigningTimeToleranceInSeconds;
    private final boolean mUseValidationDataPublishedAfterCreation;
    private final long mLastRevocationPeriodInSeconds;
    private final boolean mValidateWithResourcesWithinSignature;

    /**
     * Arguments go in field order; swapping two booleans or two longs still compiles and changes
     * the behavior silently.
     */
    public CertificateValidationConfig(boolean aValidateCertificateBeforeSigning, long aGracePeriodInSeconds,
                                       String aValidationProfile, long aSigningTimeToleranceInSeconds,
                                       boolean aUseValidationDataPublishedAfterCreation,
                                       long aLastRevocationPeriodInSeconds,
                                       boolean aValidateWithResourcesWithinSignature)
    {
        mValidateCertificateBeforeSigning = aValidateCertificateBeforeSigning;
        mGracePeriodInSeconds = aGracePeriodInSeconds;
        mValidationProfile = aValidationProfile;
        mSigningTimeToleranceInSeconds = aSigningTimeToleranceInSeconds;
        mUseValidationDataPublishedAfterCreation = aUseValidationDataPublishedAfterCreation;
        mLastRevocationPeriodInSeconds = aLastRevocationPeriodInSeconds;
        mValidateWithResourcesWithinSignature = aValidateWithResourcesWithinSignature;
    }

    public boolean isValidateCertificateBeforeSigning()
    {
        return mValidateCertificateBeforeSigning;
    }

    public long getGracePeriodInSeconds()
    {
        return mGracePeriodInSeconds;
    }

    /**
     * Can be null; nothing here checks it.
     */
    public String getValidationProfile()
    {
        return mValidationProfile;
    }

    public long getSigningTimeToleranceInSeconds()
    {
        return mSigningTimeToleranceInSeconds;
    }

    public boolean isUseValidationDataPublishedAfterCreation()
    {
        return mUseValidationDataPublishedAfterCreation;
    }

    public long getLastRevocationPeriodInSeconds()
    {
        return mLastRevocationPeriodInSeconds;
    }

    public boolean isValidateWithResourcesWithinSignature()
    {
        return mValidateWithResourcesWithinSignature;
    }
}
