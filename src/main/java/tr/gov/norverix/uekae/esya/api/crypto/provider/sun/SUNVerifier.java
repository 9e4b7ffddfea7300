/*
 * Verifies signatures with a JCA Signature obtained for the given algorithm, optionally from a
 * specific provider. The constructor fetches the Signature, init binds a public key, update feeds
 * message bytes and verifySignature checks the result. reset restores a clean state between
 * messages. The verified flag and the stored key are shared by verifySignature and reset, so reset
 * only reinitialises when data may still be buffered. A static message table, built once at class
 * load, supplies the text for every wrapped exception.
 */
package tr.gov.norverix.uekae.esya.api.crypto.provider.sun;

import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;

import tr.gov.norverix.uekae.esya.api.crypto.Verifier;
import tr.gov.norverix.uekae.esya.api.crypto.alg.SignatureAlg;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.ArgErrorException;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoRuntimeException;
import tr.gov.norverix.uekae.esya.api.crypto.params.AlgorithmParams;

public class SUNVerifier
        implements Verifier
{
	/**
	 * Does the actual work; the methods below hand it calls made before init, and wrap whatever it
	 * throws.
	 */
	private Signature signature;
    /**
     * Key from the last successful init, kept so reset can call initVerify again.
     */
    private PublicKey publicKey;
    /**
     * True only between a verifySignature call that returned normally and the next reset.
     */
    private boolean verified;
    /**
     * Six messages, indexed 0 to 5 by the callers below; the static block fills them and nothing
     * shown changes them afterwards.
     */
    private static final String[] errorMessages;

    // Decodes the message table when the class is loaded
    static
    {
        String[] table = new String[6];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int step = -1;
        // Each pass of this labelled loop turns the string in encoded into one table entry; step
        // records which entry is being built, starting at -1 so that the default branch fills slot
        // 0 first.
        decode:
        while (true)
        {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int ready;
            // A one-character input starts straight in the transform branch; longer inputs go
            // through the end check first, which then switches to the transform branch.
            if (length == 1)
                ready = 0;
            else
                ready = 1;

            while (true)
            {
                if (ready == 0)
                {
                    char[] work = buffer;
                    int at = pos;
                    while (true)
                    {
                        // Characters are transformed one per pass: each is XORed with one of five
                        // masks chosen by its position modulo 5, so position 7 (7 % 5 = 2) uses
                        // the third mask.
                        char ch = work[at];
                        int mask;
                        switch (pos % 5)
                        {
                            case 0:
                                mask = 98;
                                break;
                            case 1:
                                mask = 67;
                                break;
                            case 2:
                                mask = 46;
                                break;
                            case 3:
                                mask = 20;
                                break;
                            default:
                                mask = 115;
                                break;
                        }
                        work[at] = (char) (ch ^ mask);
                        pos++;
                        // With a non-empty buffer this exits after a single character and hands
                        // control back to the end check.
                        if (end != 0)
                            break;
                        work = buffer;
                        at = end;
                    }
                    ready = 1;
                    continue;
                }
                // Once pos reaches end, the whole buffer has been transformed; the result is
                // interned and stored, and the switch picks the next slot.
                if (end <= pos)
                {
                    String decoded = new String(buffer).intern();
                    // Slots are filled in the order 0 to 5: the default case (step -1) writes slot
                    // 0, case 0 writes slot 1, and so on, until case 4 writes slot 5 and publishes
                    // the table.
                    switch (currentStep)
                    {
                        case 0:
                            target[index] = decoded;
                            target = table;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            target[index] = decoded;
                            target = table;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            target[index] = decoded;
                            target = table;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue decode;
                        case 3:
                            target[index] = decoded;
                            target = table;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue decode;
                        case 4:
                            target[index] = decoded;
                            // The field is assigned only here, after all six slots hold a value.
                            errorMessages = table;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = table;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                ready = 0;
            }
        }
    }

    public SUNVerifier(SignatureAlg aSignatureAlg)
            throws CryptoException
    {
        this(aSignatureAlg, null);
    }

    /**
     * Given a provider, the constructor takes the Signature from it and returns, unless
     * SUNWrapper.providerFallback is set. In that case, or when no provider is given, the default
     * lookup runs and its instance replaces any provider-specific one. Any lookup failure, such as
     * an unknown algorithm name, becomes a CryptoException.
     */
    public SUNVerifier(SignatureAlg aSignatureAlg, Provider aProvider)
	    throws CryptoException
    {
	    try {
		    if(aProvider != null) {
			    try {
				    signature = Signature.getInstance(SUNProviderUtil.getSignatureName(aSignatureAlg), aProvider);

				    if(!SUNWrapper.providerFallback)
					    return;
			    }
			    catch(Exception e){
			        throw e;
			    }
		    }

		    signature = Signature.getInstance(SUNProviderUtil.getSignatureName(aSignatureAlg));
	    }
	    catch (Exception e) {
		    throw new CryptoException(errorMessages[2], e);
	    }
    }
    
    @Override
    public void init(PublicKey aPublicKey)
    	throws CryptoException
    {
		// Delegates with no parameters, the only case the two-argument form accepts.
		init(aPublicKey, null);
    }

    @Override
    public void init(PublicKey aPublicKey, AlgorithmParams aParams)
            throws CryptoException
    {
	    try {
		    // Any parameter object is rejected before the key is touched, so the current Signature
		    // state is left as it was.
		    if(aParams != null)
			    throw new ArgErrorException(errorMessages[4] + aParams.getClass());
	    } catch (Exception e) {
		    throw e;
	    }

	    try {
		    signature.initVerify(aPublicKey);
		    // Stored only after initVerify succeeds, so a rejected key leaves the previous key in
		    // place for reset.
		    publicKey = aPublicKey;
	    }
	    catch (Exception e) {
		    throw new CryptoException(errorMessages[5], e);
	    }
    }

    @Override
    public void reset()
            throws CryptoException
    {
	    try {
		    // After a completed verify, the Signature is already back in its post-initVerify
		    // state, so it only needs reinitialising when update data may still be pending; this
		    // relies on init having stored a key.
		    if (!verified)
			    signature.initVerify(publicKey);
	    }
	    catch (Exception e) {
		    throw new CryptoException(errorMessages[1], e);
	    }

	    // Cleared even when no reinitialisation happened, so the next reset will reinitialise
	    // unless another verification finishes first.
	    verified = false;
    }

    @Override
    public void update(byte[] aData)
    {
	    try {
		    // Provider failures are rethrown unchecked because this method declares no checked
		    // exceptions.
		    signature.update(aData);
	    }
	    catch (Exception e) {
		    throw new CryptoRuntimeException(errorMessages[0], e);
	    }
    }

    @Override
    public void update(byte[] aData, int aOffset, int aLength)
    {
	    try {
		    // Offset and length are passed through unchanged; the provider reports out-of-range
		    // values, and they are wrapped like any other failure.
		    signature.update(aData, aOffset, aLength);
	    }
	    catch (Exception e) {
		    throw new CryptoRuntimeException(errorMessages[3], e);
	    }
    }

    // Marks the signature as verified (verify leaves it ready for new data), so that a following reset has nothing to clear;
    // failures are printed and reported as false
    @Override
    public boolean verifySignature(byte[] aSignature)
    {
        try {
            boolean valid = signature.verify(aSignature);
            // Not reached when verify throws, so after a failed verification a reset will
            // reinitialise and drop any leftover data.
            verified = true;
            return valid;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
