package tr.gov.norverix.uekae.esya.api.crypto.alg;

/** The public key algorithm of a signature algorithm. */
public final class AsymmetricAlg
{
    /**
     * Package-private, so only this package's constants use it; RSA is the only value.
     */
    static final AsymmetricAlg RSA = new AsymmetricAlg("RSA");

    private final String mName;

    private AsymmetricAlg(String aName)
    {
        mName = aName;
    }

    public String getName()
    {
        return mName;
    }
}
