package tr.gov.norverix.uekae.esya.api.crypto.alg;

/** Key wrapping with a cipher algorithm; its name is the cipher's JCA transformation. */
public class WrapAlg
        implements Algorithm
{
    private final CipherAlg mCipherAlg;

    public WrapAlg(CipherAlg aCipherAlg)
    {
        mCipherAlg = aCipherAlg;
    }

    /**
     * The same string as the CipherAlg's JCA transformation.
     */
    @Override
    public String getName()
    {
        return mCipherAlg.getName();
    }
}
