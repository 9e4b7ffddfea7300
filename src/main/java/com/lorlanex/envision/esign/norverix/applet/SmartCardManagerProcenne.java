/*
 * Keeps one shared session to an HSM slot and hands out certificates and signers from it.
 * getInstance builds the single instance lazily under lockObject. The constructor picks a driver
 * library, opens a session on the configured slot, and turns error messages that start with 0x
 * into numbered messages. The certificate getters read the token's certificates, filter them and
 * cache the first match of each kind. getSigner logs in with the PIN and caches one signer until
 * logout clears it, and reset drops the shared instance so the next getInstance opens a fresh
 * session.
 */
package com.lorlanex.envision.esign.norverix.applet;

import java.io.File;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.crypto.Algorithms;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.smartcard.apdu.APDUSmartCard;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.BaseSmartCard;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.CardType;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.LoginException;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.P11SmartCard;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartCardException;

public class SmartCardManagerProcenne 
{
	private static final Logger gLogger = Logger.getLogger(AppletUtil.class.getName());
	/**
	 * Guards creating and clearing mSCManager; the instance methods lock on the instance itself
	 * instead.
	 */
	private static Object lockObject = new Object();

	private static SmartCardManagerProcenne mSCManager;
	public static SmartCardManagerProcenne getInstance() throws Exception 
	{				
		synchronized(lockObject)
		{
			if (mSCManager == null) 
				mSCManager = new SmartCardManagerProcenne();
			return mSCManager;
		}		
	}

	/**
	 * Each is cached after its first lookup and logout never clears it, so later calls return the
	 * same certificate even when they pass different filter arguments.
	 */
	private ECertificate mSignatureCert, mEncryptionCert, mSealCert;


	protected BaseSmartCard bsc;
	protected BaseSigner mSigner;

	public SmartCardManagerProcenne() throws Exception {		
		try 
		{
			String dll_name = "CACryptoki.dll";
			// Prefer procryptoki.dll when it is present in the HSM DLL folder
			if(CBKUtilities.HSM_DLL_FOLDER != null && 
					CBKUtilities.HSM_DLL_FOLDER != "" &&
					!CBKUtilities.HSM_DLL_FOLDER.isEmpty())
			{
				// The folder string is joined directly to the file name, so it must already end
				// with a path separator for the file to be found.
				File f = new File(CBKUtilities.HSM_DLL_FOLDER + "procryptoki.dll");
				if(f.exists() && !f.isDirectory()) 
				    dll_name = "procryptoki.dll";				 
			}
			gLogger.log(Level.INFO, "New SmartCardManagerProcenne will be created with [" + dll_name + "] HSM Slot No: [" + CBKUtilities.PARAM_sealHSM_Slot+ "]");	
			bsc = new P11SmartCard(new CardType(dll_name , "procenne"));
			// The session opens during construction, so a failing slot makes getInstance throw and
			// leaves mSCManager null, and the next call tries again.
			bsc.openSession(CBKUtilities.PARAM_sealHSM_Slot);
		} 
		catch (Exception e) 
		{
			gLogger.log(Level.SEVERE,"EX4 Exception -- HSM Slot No: [" + CBKUtilities.PARAM_sealHSM_Slot+ "]", e);
			String code = e.getMessage();
			// Only messages that start with 0x are translated; other messages, including null
			// ones, are rethrown unchanged.
			if(code != null && code.startsWith("0x")) {
				code= Get_Procenne_Exc_Message(code);
				throw new Exception(code);
			}
			throw e;
		}
	}

	/**
	 * Drops the first two characters and parses the rest as hex, so a non-hex remainder throws
	 * NumberFormatException. An unknown code keeps empty text: "0x10" parses to 16 and returns
	 * "16: .".
	 */
	public static String Get_Procenne_Exc_Message(String code) {

		code = code.substring(2);
		int decimal = Integer.parseInt(code,16);
		String msg = "";
		switch (decimal) { 
	        case 999003: msg = "Hatalý iþlemler. PIN Kodu hatalý olabilir"; break; 
	        case 999004: msg = "Yetkisiz eriþim"; break;
	        case 999005: msg = "Yetersiz yetki"; break;
	        case 999006: msg = "Kaynak bulunamadý"; break;
	        case 999007: msg = "Ýstek zaman aþýmý"; break;
	        case 999009: msg = "Slot yetki hatasý"; break;
	        case 999011: msg = "Servis müsait deðil"; break;
	        case 999012: msg = "Baðlantý hatasý"; break;
	        case 999017: msg = "Config file bulunamadý"; break;
	        case 999018: msg = "Config file json formatýnda deðildir"; break;
	        default: 
		}
		return decimal + ": " + msg + ".";
		 
	}
	
	/**
	 * The first successful call logs in and caches a SHA1-with-RSA signer. Later calls return that
	 * signer and ignore the PIN, certificate and algorithm until logout clears it. All three
	 * overloads share this one cache.
	 */
	public synchronized BaseSigner getSigner(String aCardPIN, ECertificate aCert)
			throws SmartCardException, LoginException {
		if (mSigner == null) {
			bsc.login(aCardPIN);

			mSigner = bsc.getSigner(aCert.asX509Certificate(),
					Algorithms.SIGNATURE_RSA_SHA1);
		}
		return mSigner;
	}

	/**
	 * The caller's algorithm and parameters are used only when no signer is cached yet.
	 */
	public synchronized BaseSigner getSigner(String aCardPIN,
			ECertificate aCert, String aSigningAlg,
			AlgorithmParameterSpec aParams) throws SmartCardException, LoginException {
		if (mSigner == null) {
			bsc.login(aCardPIN);
			mSigner = bsc.getSigner(aCert.asX509Certificate(), aSigningAlg,
					aParams);
		}
		return mSigner;
	}

	/**
	 * Same as the overload above, but passes null parameters.
	 */
	public synchronized BaseSigner getSigner(String aCardPIN,
			ECertificate aCert, String aSigningAlg)
			throws SmartCardException, LoginException  {
		if (mSigner == null) {
			bsc.login(aCardPIN);
			mSigner = bsc.getSigner(aCert.asX509Certificate(), aSigningAlg,
					null);
		}
		return mSigner;
	}


	public synchronized void logout() throws SmartCardException {
		gLogger.log(Level.WARNING, "	" + "SmartCardManagerProcenne logout called.");
		// The signer is cleared before the token logout, so even if that logout throws, the next
		// getSigner call logs in again.
		mSigner = null;
		if(bsc != null)
			bsc.logout();
	}

	public synchronized ECertificate getSignatureCertificate(
			boolean checkIsQualified, boolean checkBeingNonQualified,
			String pSerialHex) throws SmartCardException, ESYAException {
		if (mSignatureCert == null) {
			List<byte[]> allCerts = bsc.getSignatureCertificates();
			mSignatureCert = selectCertificate(checkIsQualified,
					checkBeingNonQualified, allCerts, pSerialHex);
		}

		return mSignatureCert;
	}

	public synchronized ECertificate getEncryptionCertificate(
			boolean checkIsQualified, boolean checkBeingNonQualified)
			throws SmartCardException, ESYAException {
		if (mEncryptionCert == null) {
			List<byte[]> allCerts = bsc.getEncryptionCertificates();
			// Encryption lookups never filter by serial number.
			mEncryptionCert = selectCertificate(checkIsQualified,
					checkBeingNonQualified, allCerts, null);
		}

		return mEncryptionCert;
	}

	public synchronized ECertificate getSealCertificate()
			throws SmartCardException, ESYAException {
		if (mSealCert == null) {
			List<byte[]> aCerts = bsc.getSignatureCertificates();

			if (aCerts != null && aCerts.size() == 0) {
				throw new ESYAException("Kartta sertifika bulunmuyor");
			}

			List<ECertificate> certs = new ArrayList<ECertificate>();
			for (byte[] bs : aCerts) {
				ECertificate cert = new ECertificate(bs);
				// Keeps only unexpired certificates that the library marks as institutional seal
				// certificates; the first of these in token order is cached.
				if (!CBKUtilities.isExpired(cert) && cert.isKurumsalMuhurCertificate())
					certs.add(cert);
			}
			ECertificate selectedCert = null;
			if (certs.size() == 0) {
				throw new ESYAException("Kartta Mühür sertifikasý bulunmuyor");
			} else
				selectedCert = certs.get(0);
			mSealCert = selectedCert;
		}

		return mSealCert;
	}

	public synchronized ArrayList<ECertificate> getSignatureCertificates() {
		ArrayList<ECertificate> ret = new ArrayList<ECertificate>();
		try {
			try {
				// Reopens the session on the configured slot when it is inactive. Any failure here
				// is swallowed, and the certificate read below then fails on its own.
				if(!bsc.isSessionActive()) {
					bsc.openSession(CBKUtilities.PARAM_sealHSM_Slot);
				}	
			} catch (Exception e) {
			}
			 
			List<byte[]> allCerts = bsc.getSignatureCertificates();
			for (int l = 0; l < allCerts.size(); l++) {
				byte[] certBytes = allCerts.get(l);
				ECertificate cert = null;
				try {
					cert = new ECertificate(certBytes);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// A certificate that fails to parse is still added as null, so the list keeps one
				// entry for each token certificate.
				ret.add(cert);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return ret;
	}

	/**
	 * Filters first by serial, then by qualified status when one flag is set, and always by
	 * expiry, then returns the first remaining certificate in token order. For example, with
	 * checkBeingNonQualified set and a token holding an expired certificate followed by a valid
	 * non-qualified one, the second is returned. Setting both flags throws before any certificate
	 * is parsed.
	 */
	static ECertificate selectCertificate(boolean checkIsQualified,
			boolean checkBeingNonQualified, List<byte[]> aCerts,String pSerialHex)
			throws SmartCardException, ESYAException {

		if (aCerts != null && aCerts.size() == 0) {
			throw new ESYAException("Kartta sertifika bulunmuyor");
		}

		if (checkIsQualified && checkBeingNonQualified) {
			throw new ESYAException("Bir sertifika ya nitelikli sertifikadir, ya niteliksiz sertifikasidir. Hem nitelikli hem niteliksiz olamaz");
		}

		List<ECertificate> certs = new ArrayList<ECertificate>();
		for (byte[] bs : aCerts) {
			ECertificate cert = new ECertificate(bs);
			// The serial must equal getSerialNumberHex exactly, so case and formatting matter.
			if(pSerialHex!=null && !cert.getSerialNumberHex().equals(pSerialHex))
				continue;
			if (checkIsQualified) {
				if (cert.isQualifiedCertificate() && !CBKUtilities.isExpired(cert))
					certs.add(cert);
				// Skips the general expiry branch below once the qualified check has been made.
				continue;
			}

			if (checkBeingNonQualified) {
				if (!cert.isQualifiedCertificate() && !CBKUtilities.isExpired(cert))
					certs.add(cert);
				continue;
			}

			if (!CBKUtilities.isExpired(cert))
				certs.add(cert);
		}

		ECertificate selectedCert = null;
		// The error message names whichever filter was active when nothing matched.
		if (certs.size() == 0) {
			if (checkIsQualified)
				throw new ESYAException("Kartta nitelikli sertifika bulunmuyor");
			else if (checkBeingNonQualified)
				throw new ESYAException("Kartta niteliksiz sertifika bulunmuyor");
			else
				throw new ESYAException("Kartta sertifika bulunmuyor");
		} else
			selectedCert = certs.get(0);

		return selectedCert;
	}

	public static void reset() throws SmartCardException {
		gLogger.log(Level.WARNING, "	" + "SmartCardManagerProcenne reset called.");
		synchronized(lockObject)
		{
			// Drops only the shared reference; the old instance and its session are left as they
			// are.
			mSCManager = null;
		}
	}
	
	public synchronized void closeSession() throws SmartCardException {
		// Acts only when the card is an APDUSmartCard; for other card types, including the
		// P11SmartCard the constructor creates, the call does nothing.
		if(bsc instanceof APDUSmartCard) {
			gLogger.log(Level.WARNING, "	" + "SmartCardManagerProcenne closeSession called.");
			if(bsc.isSessionActive()){
				bsc.closeSession();
			}
		}			
	}	
}
