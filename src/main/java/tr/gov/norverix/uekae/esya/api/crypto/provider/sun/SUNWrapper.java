/*
 * Wraps and unwraps keys with a JCA Cipher, the direction being fixed at construction by wrapMode.
 * The constructor obtains the Cipher, an init method puts it in WRAP_MODE or UNWRAP_MODE with the
 * given key, and then wrap, unwrap or process does the work. Calls that don't match the chosen
 * mode fail in the Cipher and come back as CryptoException. The public providerFallback switch,
 * read here and by SUNVerifier, decides whether a provider-specific instance is replaced by the
 * default lookup.
 */
package tr.gov.norverix.uekae.esya.api.crypto.provider.sun;

import java.security.Key;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import tr.gov.norverix.uekae.esya.api.crypto.Wrapper;
import tr.gov.norverix.uekae.esya.api.crypto.alg.Algorithm;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.CryptoException;
import tr.gov.norverix.uekae.esya.api.crypto.params.AlgorithmParams;

public class SUNWrapper
	implements Wrapper 
{
	private Cipher cipher; //cipher for Key wrap/unwrap operation
	/**
	 * Its name is used to look up the Cipher and also as the algorithm name of every key that
	 * unwrap produces or process wraps.
	 */
	private Algorithm algorithm;
	/**
	 * Chooses the Cipher mode in both init methods and is what isWrapper reports; nothing shown
	 * changes it after construction.
	 */
	private boolean wrapMode;

	/**
	 * Global and mutable: when true, the constructors here and in SUNVerifier fetch a second
	 * instance from the default providers even after the requested provider supplied one, and keep
	 * that second instance.
	 */
	public static boolean providerFallback = false;

	private static final String[] errorMessages;

	// Decodes the message table when the class is loaded
	static
	{
		String[] table = new String[6];
		String[] target = table;
		int index = 0;
		String encoded = "";
		int step = -1;
		// Builds the six message entries the same way SUNVerifier does, with a different set of
		// five position masks.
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
						char ch = work[at];
						int mask;
						// The mask is picked by position modulo 5; for example, position 11 gives
						// 11 % 5 = 1 and the second mask.
						switch (pos % 5)
						{
							case 0:
								mask = 89;
								break;
							case 1:
								mask = 62;
								break;
							case 2:
								mask = 19;
								break;
							case 3:
								mask = 55;
								break;
							default:
								mask = 38;
								break;
						}
						work[at] = (char) (ch ^ mask);
						pos++;
						if (end != 0)
							break;
						work = buffer;
						at = end;
					}
					ready = 1;
					continue;
				}
				if (end <= pos)
				{
					String decoded = new String(buffer).intern();
					// Slots are filled in the order 0 to 5, and the last case publishes the table.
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
	
	public SUNWrapper(Algorithm aWrapAlg, boolean aWrapMode)
		throws CryptoException
	{
		this(aWrapAlg, null, aWrapMode);
	}
	
	/**
	 * Makes the same provider choice as SUNVerifier; when the lookup fails, the message text is
	 * followed by the cause's own message.
	 */
	public SUNWrapper(Algorithm aWrapAlg, Provider aProvider, boolean aWrapMode)
		throws CryptoException
	{
		this.algorithm = aWrapAlg;
		this.wrapMode = aWrapMode;
		try {
			if(aProvider != null) {
				try {
					cipher = Cipher.getInstance(algorithm.getName(), aProvider);

					if(!providerFallback)
						return;
				}
				catch(Exception e){
					throw e;
				}
			}

			cipher = Cipher.getInstance(algorithm.getName());
		}
		catch (Exception e) {
			throw new CryptoException(errorMessages[1] + e.getMessage(), e);
		}
	}
		
	@Override
	public void init(Key aKey)
		throws CryptoException
	{
		try {
			try {
				// The mode follows the constructor flag, so a wrapper built for unwrapping is
				// always initialised for unwrapping.
				int mode = wrapMode ? Cipher.WRAP_MODE : Cipher.UNWRAP_MODE;
				cipher.init(mode, aKey);
			}
			catch (Exception e) {
				throw e;
			}
		}
		catch (Exception e) {
			throw new CryptoException(errorMessages[5], e);
		}
	}

	@Override
	public void init(Key aKey, AlgorithmParams aParams)
		throws CryptoException
	{
		try {
			try {
				int mode = wrapMode ? Cipher.WRAP_MODE : Cipher.UNWRAP_MODE;
				// Same mode choice as the one-argument form, with the parameters passed on to the
				// Cipher; a failure here uses a different message slot.
				cipher.init(mode, aKey, aParams);
			}
			catch (Exception e) {
				throw e;
			}
		}
		catch (Exception e) {
			throw new CryptoException(errorMessages[4], e);
		}		
	}

	@Override
	public byte[] wrap(Key aKey)
		throws CryptoException
	{
		try {
			// Works only after init in wrap mode; otherwise the Cipher's failure is wrapped like
			// any other error.
			return cipher.wrap(aKey);
		}
		catch (Exception e) {
			throw new CryptoException(errorMessages[3], e);
		}
	}

	@Override
	public Key unwrap(byte[] data)
			throws CryptoException
	{
		try {
			// The recovered bytes come back as a secret key carrying this wrapper's algorithm
			// name, whatever algorithm the key was meant for.
			return cipher.unwrap(data, algorithm.getName(), Cipher.SECRET_KEY);
		}
		catch (Exception e) {
			throw new CryptoException(errorMessages[0], e);
		}
	}

	//the key template is ignored here
	@Override
	public Key unwrap(byte[] data, Object keyTemplateObj)
			throws CryptoException
	{
		return unwrap(data);
	}
	
	//wraps or unwraps the given raw key bytes depending on the mode
	public byte[] process(byte[] aKey)
		throws CryptoException 
	{
		try {
			// In wrap mode, the raw bytes are labelled with the wrap algorithm's name before
			// wrapping; in unwrap mode, the recovered key is returned as its encoded bytes, so
			// both input and output are raw key material.
			if (wrapMode)
				return cipher.wrap(new SecretKeySpec(aKey, algorithm.getName()));
			else 
				return cipher.unwrap(aKey, algorithm.getName(), Cipher.SECRET_KEY).getEncoded();
		}
		catch (Exception e) {
			throw new CryptoException(errorMessages[2], e);
		}
	}

	@Override
	public boolean isWrapper()
	{
		return wrapMode;
	}
}
