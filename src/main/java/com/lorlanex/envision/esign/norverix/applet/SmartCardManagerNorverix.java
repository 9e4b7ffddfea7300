/*
 * Keeps one process-wide PKCS#11 card session and caches what is read through it: the signer after
 * login, the signature certificate chosen for a serial, and the seal certificate. getInstance
 * builds the manager once under lockObject, and reset drops it so the next getInstance scans the
 * card types again. The constructor opens the session; getSigner performs the login. logout clears
 * only the cached signer, so the next getSigner logs in again while the certificate caches stay.
 */
package com.lorlanex.envision.esign.norverix.applet;

import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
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

/**
 * The card manager of the smart-card mode (LoginApplet, SignApplet, SealApplet mode 2), reached through
 * SmartCardManagerBase. It finds the card through the configured card types: the first card type whose PKCS#11
 * library loads and has a slot with a token, in the order of the card configuration, and the first such slot.
 */
public class SmartCardManagerNorverix 
{
	private static final Logger gLogger = Logger.getLogger(AppletUtil.class.getName());
	/**
	 * Guards only mSCManager in getInstance and reset; the instance methods lock on the manager
	 * itself instead.
	 */
	private static Object lockObject = new Object();

	private static SmartCardManagerNorverix mSCManager;
	public static SmartCardManagerNorverix getInstance() throws Exception 
	{				
		synchronized(lockObject)
		{
			if (mSCManager == null) 
				mSCManager = new SmartCardManagerNorverix();
			return mSCManager;
		}		
	}

	/**
	 * mSignatureSerialHex is the serial that produced mSignatureCert; a call with another serial,
	 * null included, reads the card again.
	 */
	private ECertificate mSignatureCert, mSealCert;
	private String mSignatureSerialHex;

	protected BaseSmartCard bsc;
	protected BaseSigner mSigner;
	/**
	 * The slot the session was opened on; getSignatureCertificates reopens the session on this
	 * slot when it is no longer active.
	 */
	private long mSlotId;

	public SmartCardManagerNorverix() throws Exception {
		List<CardType> cardTypes = CardType.getCardTypes();
		// Collects, for each skipped card type, why it was skipped, for the message of the
		// exception thrown when none succeeds.
		StringBuilder tried = new StringBuilder();
		for (CardType cardType : cardTypes) {
			try {
				P11SmartCard card = new P11SmartCard(cardType);
				long[] slots = card.getSlotList();
				// A card type whose library loads but lists no slot is recorded and passed over.
				if (slots.length == 0) {
					tried.append(" [").append(cardType.getName()).append(": takılı kart yok]");
					continue;
				}
				mSlotId = slots[0];
				card.openSession(mSlotId);
				bsc = card;
				// These statics are set only on success, naming the card and its library for the
				// rest of the program.
				CBKUtilities.CARD_NAME = cardType.getName().toUpperCase(Locale.ENGLISH);
				CBKUtilities.CARD_LIBNAME = libraryName(cardType.getLibName());
				gLogger.log(Level.INFO, "SmartCardManagerNorverix: card [" + cardType.getName() + "] library ["
						+ cardType.getLibName() + "] slot [" + mSlotId + "]");
				return;
			} catch (SmartCardException e) {
				gLogger.log(Level.INFO, "SmartCardManagerNorverix: card type [" + cardType.getName() + "] skipped: " + e.getMessage());
				tried.append(" [").append(cardType.getName()).append(": ").append(e.getMessage()).append("]");
			}
		}
		// Reached when no card type succeeded; with an empty card type list the message ends in "
		// yok".
		throw new SmartCardException("Takılı kart bulunamadı; denenen kart tipleri:" + (tried.length() == 0 ? " yok" : tried.toString()));
	}

	/**
	 * The library's file name without folder and extension, upper case: "C:\x\eTPKCS11.dll" gives "ETPKCS11".
	 */
	private static String libraryName(String pLibName) {
		String name = pLibName.substring(Math.max(pLibName.lastIndexOf('/'), pLibName.lastIndexOf('\\')) + 1);
		int dot = name.indexOf('.');
		// indexOf takes the first dot, so "a.b.dll" gives "A"; dot > 0 keeps a name whose only dot
		// is its first character, so ".so" gives ".SO".
		if (dot > 0)
			name = name.substring(0, dot);
		return name.toUpperCase(Locale.ENGLISH);
	}

	public boolean isValidCard() {
		return bsc != null && bsc.isSessionActive();
	}

	public synchronized BaseSigner getSigner(String aCardPIN, ECertificate aCert)
			throws SmartCardException, LoginException {
		// Once a signer is cached, later calls return it without logging in, whatever PIN,
		// certificate or algorithm they pass, until logout sets it to null.
		if (mSigner == null) {
			bsc.login(aCardPIN);

			mSigner = bsc.getSigner(aCert.asX509Certificate(),
					Algorithms.SIGNATURE_RSA_SHA1);
		}
		return mSigner;
	}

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

	public synchronized BaseSigner getSigner(String aCardPIN,
			ECertificate aCert, String aSigningAlg)
			throws SmartCardException, LoginException  {
		if (mSigner == null) {
			bsc.login(aCardPIN);
			// A null parameter spec is passed to the library's getSigner.
			mSigner = bsc.getSigner(aCert.asX509Certificate(), aSigningAlg,
					null);
		}
		return mSigner;
	}

	/** Logs out; the session stays open for the next login. */
	public synchronized void logout() throws SmartCardException {
		gLogger.log(Level.INFO, "	" + "SmartCardManagerNorverix logout called.");
		// Cleared before the card logout, so the next getSigner logs in again even if bsc.logout
		// throws.
		mSigner = null;
		if(bsc != null)
			bsc.logout();
	}

	public synchronized ECertificate getSignatureCertificate(
			boolean checkIsQualified, boolean checkBeingNonQualified,
			String pSerialHex) throws SmartCardException, ESYAException {
		// Objects.equals lets a null serial match a cached null serial.
		if (mSignatureCert == null || !Objects.equals(pSerialHex, mSignatureSerialHex)) {
			List<byte[]> allCerts = bsc.getSignatureCertificates();
			// The qualified flags are not part of the cache test, so a later call with the same
			// serial but other flags returns the certificate chosen first.
			mSignatureCert = SmartCardManagerProcenne.selectCertificate(checkIsQualified,
					checkBeingNonQualified, allCerts, pSerialHex);
			mSignatureSerialHex = pSerialHex;
		}

		return mSignatureCert;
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
				// Only certificates that are unexpired and for which isKurumsalMuhurCertificate is
				// true count; the first of them in card order is kept.
				if (!CBKUtilities.isExpired(cert) && cert.isKurumsalMuhurCertificate())
					certs.add(cert);
			}
			if (certs.size() == 0) {
				throw new ESYAException("Kartta Mühür sertifikası bulunmuyor");
			}
			mSealCert = certs.get(0);
		}

		return mSealCert;
	}

	/**
	 * The card's signing certificates; one that does not parse is left out (the certificate panel reads every
	 * entry), and any card error gives the certificates read so far.
	 */
	public synchronized ArrayList<ECertificate> getSignatureCertificates() {
		ArrayList<ECertificate> ret = new ArrayList<ECertificate>();
		try {
			try {
				// A failure to reopen is ignored, and the read below is attempted anyway; if it
				// throws, the outer catch returns whatever was gathered.
				if(!bsc.isSessionActive()) {
					bsc.openSession(mSlotId);
				}	
			} catch (Exception e) {
			}
			 
			List<byte[]> allCerts = bsc.getSignatureCertificates();
			for (int l = 0; l < allCerts.size(); l++) {
				try {
					ret.add(new ECertificate(allCerts.get(l)));
				} catch (Exception e1) {
					gLogger.log(Level.WARNING, "Karttaki sertifika çözülemedi", e1);
				}
			}
		} catch (Exception e2) {
			gLogger.log(Level.SEVERE, "Karttaki sertifikalar okunamadı", e2);
		}
		return ret;
	}

	public static void reset() throws SmartCardException {
		gLogger.log(Level.INFO, "	" + "SmartCardManagerNorverix reset called.");
		synchronized(lockObject)
		{
			// Only drops the shared reference; no session is closed here, and code holding the old
			// instance can keep using it.
			mSCManager = null;
		}
	}
	
	/** Closes the session of an APDU card only; a PKCS#11 session stays open for the login that follows. */
	public synchronized void closeSession() throws SmartCardException {
		if(bsc instanceof APDUSmartCard) {
			gLogger.log(Level.INFO, "	" + "SmartCardManagerNorverix closeSession called.");
			if(bsc.isSessionActive()){
				bsc.closeSession();
			}
		}			
	}	
}
