/*
 * Sets up native library paths on newer macOS in its static initializer and then creates the
 * NORVERIX manager, retrying once. The static methods share that single manager and check gType
 * before each call. Since gType starts as NORVERIX, the null branches run only if the public field
 * is reassigned. Every method except reset locks on the class, so card calls from different
 * threads run one at a time.
 */
package com.lorlanex.envision.esign.norverix.applet;

import java.awt.Component;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.LoginException;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartCardException;

/**
 * Static facade that forwards card operations to the NORVERIX manager when gType is NORVERIX and
 * otherwise returns null or does nothing.
 */
public class SmartCardManagerBase {

	public static enum E_SIGNER_TYPE {
		NORVERIX
	};

	/**
	 * The logger is named after AppletUtil, so these records appear under that logger's name.
	 */
	private static final Logger LOGGER = Logger.getLogger(AppletUtil.class
			.getName());

	/**
	 * The initializer below only ever assigns this same value.
	 */
	public static E_SIGNER_TYPE gType = E_SIGNER_TYPE.NORVERIX;
	private static SmartCardManagerNorverix gSCM_Norverix;
	
	public static Component gParent = null;

	static {
		Boolean is_Mac = false;
		// The path changes apply only on macOS when the version integer from CBKUtilities is at
		// least 10111000.
		if (OSCheck.getOperatingSystemType() == OSCheck.OSType.MacOS && CBKUtilities.OSVersionAsInt() >= 10111000) {
			//MAC
			is_Mac = true;
			String  library_path = System.getProperty("java.library.path");
			// The directory is prepended only when absent, so the path never gets it twice.
			if (!library_path.contains("/usr/local/lib")) {
				library_path = "/usr/local/lib" + ":" + library_path;
				System.setProperty("java.library.path", library_path);
				LOGGER.log(Level.INFO, "enVision -> java.library.path set to [" + library_path + "]");
			}

			if (CBKUtilities.OSVersionAsInt() >= 10160000) {
				// For version integers of at least 10160000, smartcardio is pointed at the system
				// PC/SC framework binary.
				System.setProperty("sun.security.smartcardio.library", "/System/Library/Frameworks/PCSC.framework/Versions/Current/PCSC");
				LOGGER.log(Level.INFO, " Set Property [sun.security.smartcardio.library] to [/System/Library/Frameworks/PCSC.framework/Versions/Current/PCSC]");
			}
		}

		try {
			try {
				gSCM_Norverix = SmartCardManagerNorverix.getInstance();
			} catch (Throwable re) {
				gSCM_Norverix = null;
				if (is_Mac) {
					LOGGER.log(Level.SEVERE, "Exception LA 1 java.library.path=["+ System.getProperty("java.library.path") + "]", re);
				} else {
    				LOGGER.log(Level.SEVERE, "Exception LA 1", re);
                }
			}

			// A manager that fails isValidCard leaves gType unchanged.
			if (gSCM_Norverix != null && gSCM_Norverix.isValidCard()) {
				gType = E_SIGNER_TYPE.NORVERIX;
			}
		} catch (Exception e) {
		}

		try {
			// Retries creating the manager once; if it fails again, gSCM_Norverix stays null and
			// the forwarding methods throw NullPointerException.
			if (gType == E_SIGNER_TYPE.NORVERIX && gSCM_Norverix == null) {
				gSCM_Norverix = SmartCardManagerNorverix.getInstance();
			}
		} catch (Throwable e) {
			gSCM_Norverix = null;
		}
	}// static

	/**
	 * The signer comes from the shared manager while the class lock is held.
	 */
	public static synchronized BaseSigner getSigner(String aCardPIN, ECertificate aCert) throws SmartCardException, LoginException {
		if (gType == E_SIGNER_TYPE.NORVERIX) {
			return gSCM_Norverix.getSigner(aCardPIN, aCert);
		} else {
			return null;
		} 
	}

	public static synchronized BaseSigner getSigner(String aCardPIN,
			ECertificate aCert, String aSigningAlg,
			AlgorithmParameterSpec aParams) throws SmartCardException,
			LoginException {
		if (gType == E_SIGNER_TYPE.NORVERIX) {
			return gSCM_Norverix.getSigner(aCardPIN, aCert, aSigningAlg, aParams);
		} else {
			return null;
		}
	}

	public static synchronized BaseSigner getSigner(String aCardPIN,
			ECertificate aCert, String aSigningAlg) throws SmartCardException,
			LoginException {
		if (gType == E_SIGNER_TYPE.NORVERIX) {
			return gSCM_Norverix.getSigner(aCardPIN, aCert, aSigningAlg);
		} else {
			return null;
		}
	}

	public static synchronized void logout() throws SmartCardException {
		if (gType == E_SIGNER_TYPE.NORVERIX) {
			gSCM_Norverix.logout();
		}
	}

	public static synchronized ECertificate getSignatureCertificate(
			boolean checkIsQualified, boolean checkBeingNonQualified,
			String pSerialHex) throws SmartCardException, ESYAException {
		if (gType == E_SIGNER_TYPE.NORVERIX) {
			return gSCM_Norverix.getSignatureCertificate(checkIsQualified,
					checkBeingNonQualified, pSerialHex);
		} else {
			return null;
		}
	}

	/**
	 * SealApplet uses this to find the seal certificate; a null return there produces a failure
	 * result.
	 */
	public static synchronized ECertificate getSealCertificate()
			throws SmartCardException, ESYAException {
		if (gType == E_SIGNER_TYPE.NORVERIX) {
			return gSCM_Norverix.getSealCertificate();
		} else {
			return null;
		}
	}

	public static synchronized ArrayList<ECertificate> getSignatureCertificates() {
		if (gType == E_SIGNER_TYPE.NORVERIX) {
			return gSCM_Norverix.getSignatureCertificates();
		} else {
			return null;
		}
	}

	/**
	 * Not synchronized, and it calls the static reset of the NORVERIX manager instead of going
	 * through the stored instance.
	 */
	public static void reset() throws SmartCardException {
		if (gType == E_SIGNER_TYPE.NORVERIX) {
			SmartCardManagerNorverix.reset();
		}
	}// reset

	public static synchronized void closeSession() throws SmartCardException {
		if (gType == E_SIGNER_TYPE.NORVERIX) {
			gSCM_Norverix.closeSession();
		}
	}

}
