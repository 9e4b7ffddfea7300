package tr.gov.norverix.uekae.esya.api.crypto.alg;

/** A password based cipher: the cipher that a key made from a password is used with. */
public class PBEAlg
{
    /**
     * Any CipherAlg is accepted here.
     */
    private final CipherAlg mCipherAlg;

    public PBEAlg(CipherAlg aCipherAlg)
    {
        mCipherAlg = aCipherAlg;
    }

    public CipherAlg getCipherAlg()
    {
        return mCipherAlg;
    }
}
