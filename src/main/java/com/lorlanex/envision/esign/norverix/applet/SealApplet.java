/*
 * Signs a batch of inputs with an organisation seal certificate taken from a smart card or an HSM,
 * driven from the command line, and reports the outcome in a text result file. main sets up
 * logging and the optional HSM library folder, loads the parameters file through
 * Util.parameterInit, and then calls process, which chooses a path from
 * CBKUtilities.PARAM_sealMode. Each signing path checks the library licence, the PIN and the
 * certificate, and builds a signer. It then hands off to sign_Internal, which signs every entry
 * and calls writeResultFile once. State is shared through the static CBKUtilities PARAM fields and
 * the static logger and file name, which main sets before anything else runs.
 */
package com.lorlanex.envision.esign.norverix.applet;

import com.lorlanex.envision.esign.norverix.applet.util.resource.ResourceUtil;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JApplet;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.crypto.Algorithms;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.common.util.Base64;
import tr.gov.norverix.uekae.esya.api.common.util.LicenseUtil;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartCardException;

public class SealApplet extends JApplet {

	/**
	 * Assigned only in main; Log and every error path dereference it, so main must run before
	 * process.
	 */
	private static Logger gLogger;

	/**
	 * Path of the parameters file; the result file is this path plus ".rst", so "job.txt" gives
	 * "job.txt.rst".
	 */
	private static String gParamFileName = "";

	public static void main(String[] args) {
		if (args.length > 0) {
			CBKUtilities.setJULConfigPath();
			gLogger = Logger.getLogger(SealApplet.class.getName());
			gParamFileName = args[0];
			// args[1] is optional and is read only when it is present.
			if (args.length > 1) {
				// The stored folder always ends in a backslash afterwards: "C:\hsm" becomes
				// "C:\hsm\", while "C:\hsm\" is kept as it is.
				CBKUtilities.HSM_DLL_FOLDER = args[1];
				if (!CBKUtilities.HSM_DLL_FOLDER.endsWith("\\")) {
					CBKUtilities.HSM_DLL_FOLDER += "\\";
				}
			}
			try {
				SealApplet appletObject = new SealApplet();
				// Must run before process, which reads the CBKUtilities PARAM fields that this
				// call is given the chance to fill.
				Util.parameterInit(appletObject, false, gLogger, gParamFileName);
				appletObject.process();
			} catch (Exception e) {
				System.out.println(e.getMessage());
				System.exit(1);
			}
		} else {
			System.out.println("Please provide the parameters file.");
		}
		System.exit(0);
	}

	/**
	 * SimpleDateFormat is not thread-safe; here it is used only on the thread that runs process.
	 */
	private SimpleDateFormat gFormatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
	
	public void process() throws SmartCardException, ESYAException {
		// Cleared at the start of each run.
		CBKUtilities.PARAM_TsData = "";
		// A mode that matches none of the three constants does nothing, so no result file is
		// written.
		if (CBKUtilities.PARAM_sealMode == CBKUtilities.SEAL_MODE_SMARTCARD) {
			Log("Seal Mode = Smartcard.");
			sign_SmartCard();
		} else if (CBKUtilities.PARAM_sealMode == CBKUtilities.SEAL_MODE_PFX) {
			Log("Seal Mode = PFX.");
		} else if (CBKUtilities.PARAM_sealMode == CBKUtilities.SEAL_MODE_HSM_PROCENNE) {
			Log("Seal Mode = HSM PROCENNE.");
			sign_HSM_Procenne();
		}
	}
	
	/* ************************************************************************************
	 * 
	 * SMART CARD
	 * 
	 ************************************************************************************ */
	protected Boolean sign_SmartCard() throws SmartCardException, ESYAException {

		try {
			// The returned value is ignored; only a thrown exception matters, and it is treated as
			// an invalid licence with a failure result.
			if (LicenseUtil.getExpirationDate() == null);
		} catch (Exception e) {
			// message that we need license
			gLogger.log(Level.SEVERE, e.getMessage(), e);
			writeResultFile(false, null, null, "[CARD] ESYA API Lisans geçersiz.");
			return false;
		}

		try {

			long totalMilliSecs = 0;
			long dStart = System.currentTimeMillis();
			ECertificate cert;
			BaseSigner signer = null;

			String PIN = CBKUtilities.PARAM_sealPIN;
			
			// A null or empty PIN ends the run with a failure result before the card is touched.
			if ((PIN != null && PIN.length() != 0) == false) {
				String msg = "[CARD] Kurumsal Mühür þifresi boþ geçilemez.";
				Log(msg);
				writeResultFile(false, null, null, msg);
				return false;
			}

			// With no seal certificate found, a failure result is written instead of signing.
			cert = SmartCardManagerBase.getSealCertificate();
			if (cert == null) {
				String msg = "[CARD] Kurumsal Mühür sertifikasý bulunamadý.";
				Log(msg);
				writeResultFile(false, null, null, msg);
				return false;
			}

			signer = SmartCardManagerBase.getSigner(PIN, cert, Algorithms.SIGNATURE_RSA_SHA256);

			ValidationPolicy _policy = ResourceUtil.getPolicy(gLogger, true, true);
			sign_Internal(_policy, cert, signer);

			// The elapsed time covers the certificate lookup, the login and all files, not only
			// the signing loop.
			long elapsedMilliSecs = System.currentTimeMillis() - dStart;
			Log("Total duration for " + CBKUtilities.PARAM_imzalanacakDosyaSayisi + " files : " + elapsedMilliSecs
					+ " msec");

			return true;

		} catch (Exception e) {
			String msg = "";

			gLogger.log(Level.SEVERE, e.getMessage(), e);
			// The message can be null, in which case the result line reads "Error=[CARD] null".
			msg = e.getMessage();

			Log(msg);
			writeResultFile(false, null, null, "[CARD] " + msg);
			return false;
		} finally {
			// Runs after every return as well as after exceptions; errors from logout or reset are
			// swallowed so they cannot replace the returned value.
			try {
				SmartCardManagerBase.logout();
				SmartCardManagerBase.reset();
			} catch (Exception e1) {
			}
		}
	} // Boolean sign_SmartCard()

	
	/* ************************************************************************************
	 * 
	 * HSM NORVERIX PROCENNE
	 * 
	 ************************************************************************************ */
	protected Boolean sign_HSM_Procenne() throws SmartCardException, ESYAException {

		try {
			if (LicenseUtil.getExpirationDate() == null);
		} catch (Exception e) {
			// message that we need license
			gLogger.log(Level.SEVERE, e.getMessage(), e);
			writeResultFile(false, null, null, "[CARD] ESYA API Lisans geçersiz.");
			return false;
		}

		try {

			// The instance is obtained before the PIN check, so a failure here is reported through
			// the catch below.
			SmartCardManagerProcenne sm_Procenne =  SmartCardManagerProcenne.getInstance();

			long totalMilliSecs = 0;
			long dStart = System.currentTimeMillis();
			ECertificate cert;
			BaseSigner signer = null;

			String PIN = CBKUtilities.PARAM_sealPIN;
			
			if ((PIN != null && PIN.length() != 0) == false) {
				String msg = "[PROCENNE] Kurumsal Mühür þifresi boþ geçilemez.";
				Log(msg);
				writeResultFile(false, null, null, msg);
				return false;
			}

			cert = sm_Procenne.getSealCertificate();
			if (cert == null) {
				String msg = "[PROCENNE] Kurumsal Mühür sertifikasý bulunamadý.";
				Log(msg);
				writeResultFile(false, null, null, msg);
				return false;
			}

			signer = sm_Procenne.getSigner(PIN, cert, Algorithms.SIGNATURE_RSA_SHA256);
			
			ValidationPolicy _policy = ResourceUtil.getPolicy(gLogger, true, true);
			sign_Internal(_policy, cert, signer);

			long elapsedMilliSecs = System.currentTimeMillis() - dStart;
			Log("Total duration for " + CBKUtilities.PARAM_imzalanacakDosyaSayisi + " files : " + elapsedMilliSecs
					+ " msec");

			return true;

		} catch (Exception e) {
			String msg = "";

			gLogger.log(Level.SEVERE, e.getMessage(), e);
			msg = e.getMessage();

			// HSM error codes are translated to readable messages
			if (msg != null && msg.startsWith("0x")) {
				// Messages that do not start with "0x", including null, are written unchanged.
				msg = SmartCardManagerProcenne.Get_Procenne_Exc_Message(msg);
			}

			Log(msg);
			writeResultFile(false, null, null, "[PROCENNE] " + msg);
			return false;
		} finally {
			try {
				// getInstance is called again because the local sm_Procenne is out of scope in the
				// finally block.
				SmartCardManagerProcenne.getInstance().logout();
				SmartCardManagerProcenne.reset();
			} catch (Exception e1) {
			}
		}
	} // Boolean sign_HSM_Procenne()
	
	/**
	 * Signs entries 0 to cnt-1 in order and collects them so that result i matches input i.
	 * Nothing is written until all succeed; an exception (for example, arrays shorter than cnt)
	 * reaches the caller's catch, which writes only a failure file.
	 */
	private void sign_Internal(ValidationPolicy _policy, ECertificate cert, BaseSigner signer)
			throws CMSSignatureException, ESYAException {

		int cnt = CBKUtilities.PARAM_imzalanacakDosyaSayisi;
		ArrayList<String> lstFileNames = new ArrayList<>();
		ArrayList<String> lstSignedData = new ArrayList<>();

		for (int i = 0; i < cnt; i++) {
			
			Log("\t\t\t" + (i + 1) + ". dosya imzalanýyor " 
					+ " @" + gFormatter.format(Calendar.getInstance().getTime()));
			
			// Entry i of PARAM_fileDownloadURL is treated as Base64 and decoded into the bytes
			// that are signed.
			byte[] dataToSign = Base64.decode(CBKUtilities.PARAM_fileDownloadURL[i]);

			byte[] mSignature = AppletUtil.sign(dataToSign, null, cert, signer, false, _policy, true, false);
			lstFileNames.add(CBKUtilities.PARAM_imzalanacakDosyalar[i]);
			lstSignedData.add(Base64.encode(mSignature, 0, mSignature.length, false));
		}
		writeResultFile(true, lstFileNames, lstSignedData, "");
	} //sign_Internal
	
	/**
	 * Builds CRLF-separated lines: with two files, success gives "RES=1", "Time=…", "SD_0=…",
	 * "SD_1=…"; failure gives "RES=0", "Time=…", "Error=…". The lists are read only on success, so
	 * failure callers pass null, and lstFileNames supplies only the count.
	 */
	private void writeResultFile(boolean pIsSuccess, 
								ArrayList<String> lstFileNames, 
								ArrayList<String> lstSignedData,
								String pError) {

		String resultFileName = (gParamFileName + ".rst");
		String data = "";
		
		if (pIsSuccess) {
			data += "RES=1\r\n";
		} else {
			data += "RES=0\r\n";
		}
		
		data += "Time=" + gFormatter.format(Calendar.getInstance().getTime()) + "\r\n";

		if (pIsSuccess) {
			for (int i = 0; i < lstFileNames.size(); i++){
			 data += "SD_" + i + "=" + lstSignedData.get(i) + "\r\n";
			}
		} else {
			data += "Error=" + pError + "\r\n";
		}
		
		// Written as UTF-8 so the Turkish characters in error messages keep one encoding.
		CBKUtilities.writeFile(data.getBytes(StandardCharsets.UTF_8), resultFileName);
	} //writeResultFile

	/**
	 * Each message goes to standard output prefixed with the product name, and to the logger at
	 * WARNING level.
	 */
	private void Log(String msg) {
		System.out.println(CBKUtilities.getProductName() + " - " + msg);
		gLogger.log(Level.WARNING, msg);
	}

}
