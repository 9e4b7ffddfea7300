package tr.gov.norverix.uekae.esya.api.common.crypto;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/**
 * Signs data with a key that the implementation holds (a smart card, an HSM ...).
 */
public interface BaseSigner
{
	/**
	 * Failures of the key holder are reported as ESYAException.
	 */
	byte[] sign(byte[] aData) throws ESYAException;
}
