/*
 * Adapts a generic Signable to the ISignable a CMS signer reads. Every call asks the Signable for
 * its content again through getContent. getContentData and getMessageDigest read that stream fully
 * through readAll, which closes it.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.provider;

import java.io.IOException;
import java.io.InputStream;

import tr.gov.norverix.uekae.esya.api.cmssignature.ISignable;
import tr.gov.norverix.uekae.esya.api.common.ESYARuntimeException;
import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.util.DigestUtil;
import tr.gov.norverix.uekae.esya.api.signature.Signable;

/** The generic data of a signature as the content of a CMS signature. */
public class SignableISignable implements ISignable
{
    private final Signable mSignable;

    public SignableISignable(Signable aSignable)
    {
        mSignable = aSignable;
    }

    public byte[] getContentData()
    {
        try {
            // IOException is rethrown unchecked as ESYARuntimeException, because this method
            // declares no checked exception.
            return readAll();
        }
        catch (IOException e) {
            throw new ESYARuntimeException("İmzalanacak veri okunamadı", e);
        }
    }

    public byte[] getMessageDigest(DigestAlg aDigestAlg) throws CryptoException, IOException
    {
        return DigestUtil.digest(aDigestAlg, readAll());
    }

    public InputStream getAsInputStream() throws IOException
    {
        // Returns a fresh stream, and the caller must close it.
        return mSignable.getContent();
    }

    private byte[] readAll() throws IOException
    {
        try (InputStream in = mSignable.getContent()) {
            // Loads the whole content into memory before it is returned or digested.
            return in.readAllBytes();
        }
    }
}
