package tr.gov.norverix.uekae.esya.api.cmssignature;

import java.io.IOException;
import java.io.InputStream;

import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;

/** Content to be signed: the message-digest signed attribute is computed from it. */
public interface ISignable
{
	/**
	 * Returns the content bytes.
	 */
	byte[] getContentData();

	/**
	 * The digest must be taken over the same bytes that getContentData and getAsInputStream give.
	 */
	byte[] getMessageDigest(DigestAlg aDigestAlg) throws CryptoException, IOException;

	InputStream getAsInputStream() throws IOException;
}
