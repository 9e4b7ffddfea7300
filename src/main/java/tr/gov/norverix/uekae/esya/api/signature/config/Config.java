/*
 * Holds the five sub-configurations that a signing or validation run reads through
 * Context.getConfig(). It keeps references only, so runs that share one Config share the same
 * sub-objects. No part is checked for null, so an omitted part's getter returns null.
 */
package tr.gov.norverix.uekae.esya.api.signature.config;

import tr.gov.norverix.uekae.esya.api.signature.certval.CertValidationPolicies;

/** The configuration of signing and validation, independent of the signature format. */
public class Config
{
    private final CertValidationPolicies mCertificateValidationPolicies;
    private final TimestampConfig mTimestampConfig;
    private final CertificateValidationConfig mCertificateValidationConfig;
    private final ParametersConfig mParameters;
    private final AlgorithmsConfig mAlgorithmsConfig;

    /**
     * Each argument is stored as given, not copied; a later CertValidationPolicies.register call
     * shows up in every run that uses this Config.
     */
    public Config(CertValidationPolicies aCertificateValidationPolicies, TimestampConfig aTimestampConfig,
                  CertificateValidationConfig aCertificateValidationConfig, ParametersConfig aParameters,
                  AlgorithmsConfig aAlgorithmsConfig)
    {
        mCertificateValidationPolicies = aCertificateValidationPolicies;
        mTimestampConfig = aTimestampConfig;
        mCertificateValidationConfig = aCertificateValidationConfig;
        mParameters = aParameters;
        mAlgorithmsConfig = aAlgorithmsConfig;
    }

    public CertValidationPolicies getCertificateValidationPolicies()
    {
        return mCertificateValidationPolicies;
    }

    public TimestampConfig getTimestampConfig()
    {
        return mTimestampConfig;
    }

    public CertificateValidationConfig getCertificateValidationConfig()
    {
        return mCertificateValidationConfig;
    }

    public ParametersConfig getParameters()
    {
        return mParameters;
    }

    public AlgorithmsConfig getAlgorithmsConfig()
    {
        return mAlgorithmsConfig;
    }
}
