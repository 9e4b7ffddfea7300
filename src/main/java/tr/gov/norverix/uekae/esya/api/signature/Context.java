package tr.gov.norverix.uekae.esya.api.signature;

import java.util.Calendar;

import tr.gov.norverix.uekae.esya.api.signature.certval.ValidationInfoResolver;
import tr.gov.norverix.uekae.esya.api.signature.config.Config;

/** What a signing or validation run works with: the configuration, the data and the validation time. */
public class Context
{
    private final Config mConfig;
    /**
     * Null when the signature carries the data itself.
     */
    private final Signable mData;
    private final ValidationInfoResolver mValidationInfoResolver;
    private final Calendar mValidationTime;
    private final boolean mValidationTimeSigningTime;
    private final boolean mPAdES;

    /**
     * @param aValidationTime null for the current time
     * @param aValidationTimeSigningTime whether aValidationTime is the signing time
     */
    public Context(Config aConfig, Signable aData, ValidationInfoResolver aValidationInfoResolver,
                   Calendar aValidationTime, boolean aValidationTimeSigningTime, boolean aPAdES)
    {
        mConfig = aConfig;
        mData = aData;
        mValidationInfoResolver = aValidationInfoResolver;
        // Stored as given, not copied: changing the Calendar later changes this context's
        // validation time.
        mValidationTime = aValidationTime;
        mValidationTimeSigningTime = aValidationTimeSigningTime;
        mPAdES = aPAdES;
    }

    public Config getConfig()
    {
        return mConfig;
    }

    /** The data, null if the signature carries it. */
    public Signable getData()
    {
        return mData;
    }

    public ValidationInfoResolver getValidationInfoResolver()
    {
        return mValidationInfoResolver;
    }

    public Calendar getValidationTime()
    {
        return mValidationTime;
    }

    public boolean isValidationTimeSigningTime()
    {
        return mValidationTimeSigningTime;
    }

    public boolean isPAdES()
    {
        return mPAdES;
    }
}
