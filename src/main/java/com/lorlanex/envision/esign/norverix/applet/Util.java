/*
 * Loads the signing component's startup parameters into static fields of CBKUtilities, taken
 * either from the applet's parameters or from a text file of "name$$value" lines, then sets up the
 * license of the imported esya library and logs the runtime environment. parameterInit is the
 * entry point: it picks the source once, reads each named parameter through getParamValueInternal,
 * converts numbers, flags and separator-delimited lists (defaulting absent values), and sets the
 * folder paths. readParametersFromFile supplies the map for the file case. An exception inside
 * parameterInit is logged and skips all later assignments, leaving fields set so far in place.
 */
package com.lorlanex.envision.esign.norverix.applet;

import com.lorlanex.envision.esign.norverix.applet.util.resource.ResourceUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JApplet;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.util.Base64;
import tr.gov.norverix.uekae.esya.api.common.util.LicenseUtil;

public class Util {

	/**
	 * The flag picks the source: the applet's getParameter when true, otherwise the file map, so
	 * the unused argument may be null. pFromApplet must not be null, since it is unboxed. A name
	 * missing from either source yields null.
	 */
	private static String getParamValueInternal( Boolean pFromApplet, JApplet app, HashMap<String, String> pParametersFromFile, String pParamName ) {

		String ret = "";

		if (pFromApplet) {
			ret = app.getParameter(pParamName);
		}
		else {
			ret = pParametersFromFile.get(pParamName);
		}

		return ret;
	}
	
	
	public static void parameterInit(JApplet app, Boolean pFromApplet, Logger pLogger, String pParamFileName) {
		
		// Runs outside the try block, so an exception from it reaches the caller instead of the
		// log.
		CBKUtilities.initializeSSLTrustManager();
		
		HashMap<String, String> parameters = null;
		
		try {
			// In applet mode parameters stays null; getParamValueInternal never reads it then.
			if ( !pFromApplet ) {
				parameters = readParametersFromFile(pParamFileName, pLogger);
			}
			
			// Plain string parameters are stored as returned, so an absent one becomes null.
			CBKUtilities.PARAM_pinHataMesaji             = getParamValueInternal(pFromApplet, app, parameters, "pinHataMesaji");
			CBKUtilities.PARAM_loginMesaji               = getParamValueInternal(pFromApplet, app, parameters, "loginMesaji");
			CBKUtilities.PARAM_zamanDamgasiHataMesaji    = getParamValueInternal(pFromApplet, app, parameters, "zamanDamgasiHataMesaji");
			CBKUtilities.PARAM_pinBlokeMesaji            = getParamValueInternal(pFromApplet, app, parameters, "pinBlokeMesaji");
			CBKUtilities.PARAM_TCKHataMesaji             = getParamValueInternal(pFromApplet, app, parameters, "TCKHataMesaji");
			CBKUtilities.PARAM_pinKilitlenmisMesaji      = getParamValueInternal(pFromApplet, app, parameters, "pinKilitlenmisMesaji");
			
			CBKUtilities.PARAM_fileUploadURL             = getParamValueInternal(pFromApplet, app, parameters, "fileUploadURL");
			CBKUtilities.PARAM_timeURL                   = getParamValueInternal(pFromApplet, app, parameters, "timeURL");

			CBKUtilities.PARAM_closeJsFunction           = getParamValueInternal(pFromApplet, app, parameters, "closeJsFunction");
			CBKUtilities.PARAM_finalJsFunction           = getParamValueInternal(pFromApplet, app, parameters, "finalJsFunction");
			CBKUtilities.PARAM_DisclaimerMesaji          = getParamValueInternal(pFromApplet, app, parameters, "disclaimerMesaji");

			CBKUtilities.PARAM_finalJsFunction_Err       = getParamValueInternal(pFromApplet, app, parameters, "finalJsFunction_Err");
			CBKUtilities.PARAM_SOURCE                    = getParamValueInternal(pFromApplet, app, parameters, "SOURCE");
			CBKUtilities.PARAM_SID                       = getParamValueInternal(pFromApplet, app, parameters, "SID");
			
			CBKUtilities.PARAM_Data                      = getParamValueInternal(pFromApplet, app, parameters, "Data");
			CBKUtilities.PARAM_Data2                     = getParamValueInternal(pFromApplet, app, parameters, "Data2");
			CBKUtilities.PARAM_beklenenTCKN              = getParamValueInternal(pFromApplet, app, parameters, "beklenenTCKN");

			String val = getParamValueInternal(pFromApplet, app, parameters, "appletImage");

			// A non-empty value is Base64-decoded into the image bytes; an absent or empty one
			// sets the image to null.
			if ( val != null && val != "" && !val.isEmpty() ) {
				CBKUtilities.PARAM_appletImage = Base64.decode(val);
			}
			else {
				CBKUtilities.PARAM_appletImage = null;
			}
			
			CBKUtilities.PARAM_encStpB64                     = getParamValueInternal(pFromApplet, app, parameters, "encStpB64");
			
			CBKUtilities.PARAM_url1                      = getParamValueInternal(pFromApplet, app, parameters, "Url1");
			CBKUtilities.PARAM_url2                      = getParamValueInternal(pFromApplet, app, parameters, "Url2");
			CBKUtilities.PARAM_url3                      = getParamValueInternal(pFromApplet, app, parameters, "Url3");
			CBKUtilities.PARAM_url4                      = getParamValueInternal(pFromApplet, app, parameters, "Url4");
			CBKUtilities.PARAM_url5                      = getParamValueInternal(pFromApplet, app, parameters, "Url5");
			CBKUtilities.PARAM_url6                      = getParamValueInternal(pFromApplet, app, parameters, "Url6");
			CBKUtilities.PARAM_url7                      = getParamValueInternal(pFromApplet, app, parameters, "Url7");
			CBKUtilities.PARAM_url8                      = getParamValueInternal(pFromApplet, app, parameters, "Url8");
			
			CBKUtilities.PARAM_TsData                    = getParamValueInternal(pFromApplet, app, parameters, "TsData");
			CBKUtilities.PARAM_TsDigestAlgorithm         = getParamValueInternal(pFromApplet, app, parameters, "TsDigestAlg");
			
			CBKUtilities.PARAM_languageCode              = getParamValueInternal(pFromApplet, app, parameters, "LangCode");
			
			// Falls back to ENVISION_LANG_CODE_TURKISH when the code is absent or empty.
			if ( CBKUtilities.PARAM_languageCode == null || CBKUtilities.PARAM_languageCode == "" || CBKUtilities.PARAM_languageCode.isEmpty() ) {
				CBKUtilities.PARAM_languageCode = CBKUtilities.ENVISION_LANG_CODE_TURKISH;
			}

			CBKUtilities.PARAM_extraLog                   = getParamValueInternal(pFromApplet, app, parameters, "extraLog");
			
			val = getParamValueInternal(pFromApplet, app, parameters, "isEYP20");
			
			if ( val != null && val != "" && !val.isEmpty() ) {
				// Only the exact lowercase "true" enables this flag; "TRUE" or "1" give false,
				// unlike isFinancialSeal below.
				CBKUtilities.PARAM_isEYP20 = val.equals("true");
			}
			else {
				CBKUtilities.PARAM_isEYP20 = false;
			}
			
			val = getParamValueInternal(pFromApplet, app, parameters, "imzalanacakDosyaSayisi");
			
			if ( val != null && val != "" && !val.isEmpty() ) {
				// Integer.parseInt throws NumberFormatException for text such as "abc", which
				// jumps to the catch and leaves every later parameter unassigned.
				CBKUtilities.PARAM_imzalanacakDosyaSayisi = Integer.parseInt(val);
			}
			else {
				CBKUtilities.PARAM_imzalanacakDosyaSayisi = 0;
			}

			val = getParamValueInternal(pFromApplet, app, parameters, "gorevSayisi");
			
			if ( val != null && val != "" && !val.isEmpty() ) {
				CBKUtilities.PARAM_gorevSayisi = Integer.parseInt(val);
			}
			else {
				CBKUtilities.PARAM_gorevSayisi = 0;
			}
			
			val = getParamValueInternal(pFromApplet, app, parameters, "enVisionBuildNo");
			
			if ( val != null && val != "" && !val.isEmpty() ) {
				CBKUtilities.PARAM_enVision_Build_Number = Integer.parseInt(val);
			}
			else {
				CBKUtilities.PARAM_enVision_Build_Number = -1;
			}
			
			val = getParamValueInternal(pFromApplet, app, parameters, "signMode");
			
			if ( val != null && val != "" && !val.isEmpty() ) {
				CBKUtilities.PARAM_signMode = Integer.parseInt(val);
			}
			else {
				// signMode defaults to 1, while the counters above default to 0 and the build
				// number to -1.
				CBKUtilities.PARAM_signMode = 1;
			}
			
			val = getParamValueInternal(pFromApplet, app, parameters, "pinCount");
			
			if ( val != null && val != "" && !val.isEmpty() ) {
				CBKUtilities.PARAM_pinCount = Integer.parseInt(val);
			}
			else {
				CBKUtilities.PARAM_pinCount = 0;
			}
			
			val = getParamValueInternal(pFromApplet, app, parameters, "imzalanacakDosyalarSignType");
			
			if ( val != null && val != "" && !val.isEmpty() ) {
				// String.split treats ESIGN_MULTIDATA_SEPARATOR as a regular expression. When a
				// value is absent, this array and the next three are not assigned and keep
				// whatever they held before.
				CBKUtilities.PARAM_fileSignTypes = val.split(CBKUtilities.ESIGN_MULTIDATA_SEPARATOR);
			}
			
			val = getParamValueInternal(pFromApplet, app, parameters, "imzalanacakDosyalarSignMode");
			
			if ( val != null && val != "" && !val.isEmpty() ) {
				CBKUtilities.PARAM_fileSignModes = val.split(CBKUtilities.ESIGN_MULTIDATA_SEPARATOR);
			}
			
			val = getParamValueInternal(pFromApplet, app, parameters, "fileDownloadURL");
			
			if ( val != null && val != "" && !val.isEmpty() ) {
				CBKUtilities.PARAM_fileDownloadURL = val.split(CBKUtilities.ESIGN_MULTIDATA_SEPARATOR);
			}
			
			val = getParamValueInternal(pFromApplet, app, parameters, "imzalanacakDosyalar");
			
			if ( val != null && val != "" && !val.isEmpty() ) {
				CBKUtilities.PARAM_imzalanacakDosyalar = val.split(CBKUtilities.ESIGN_MULTIDATA_SEPARATOR);
			}
			
			val = getParamValueInternal(pFromApplet, app, parameters, "isFinancialSeal");
			
			if ( val != null && val != "" && !val.isEmpty() ) {
				// Accepts "1" or "true" in any letter case. Any other value leaves the flag
				// unchanged, not false.
				if ( val.equalsIgnoreCase("1") || val.equalsIgnoreCase("true") ) { 
					CBKUtilities.PARAM_isFinancialSeal = true;
				}
			}
			
			CBKUtilities.TEMP_FOLDER = CBKUtilities.getTempFolder();
			CBKUtilities.USER_HOME_FOLDER = CBKUtilities.getUserHomeFolder();
			// Built by plain concatenation, so the path is correct only if USER_HOME_FOLDER ends
			// with a file separator.
			CBKUtilities.STORE_FOLDER = CBKUtilities.USER_HOME_FOLDER + ".sertifikadeposu" + System.getProperty("file.separator");

			CBKUtilities.PARAM_REASON = getParamValueInternal(pFromApplet, app, parameters, "imzaAlaniReason");
			
			CBKUtilities.PARAM_Always_On_Top = getParamValueInternal(pFromApplet, app, parameters, "alwaysOnTop");
			CBKUtilities.PARAM_Sd_Txt_File_Name = getParamValueInternal(pFromApplet, app, parameters, "sdTxtFileName");
			
			val = getParamValueInternal(pFromApplet, app, parameters, "sealMode");
			if ( val != null && val != "" && !val.isEmpty() ) {
				CBKUtilities.PARAM_sealMode = Integer.parseInt(val);
			}
			else {
				// An absent sealMode means SEAL_MODE_SMARTCARD.
				CBKUtilities.PARAM_sealMode = CBKUtilities.SEAL_MODE_SMARTCARD;
			}
			
			CBKUtilities.PARAM_sealPIN = getParamValueInternal(pFromApplet, app, parameters, "sealPIN");
			
			val = getParamValueInternal(pFromApplet, app, parameters, "sealHSM_Slot");
			if ( val != null && val != "" && !val.isEmpty() ) {
				CBKUtilities.PARAM_sealHSM_Slot = Integer.parseInt(val);
			}
			else {
				// -1 stands for "no slot given".
				CBKUtilities.PARAM_sealHSM_Slot = -1;
			}

			// The license password is set only when Url3 has a value, and before initializeESYAAPI
			// and setLicenseXml run below.
			if ( CBKUtilities.PARAM_url3 != null && CBKUtilities.PARAM_url3 != "" && !CBKUtilities.PARAM_url3.isEmpty() ) {

				String p = ResourceUtil.getp();
				
				LicenseUtil.setLicensePassword(p);
				
				pLogger.log(Level.INFO, "\t\t\t\tPASSWORD SET");
			}
			
			
			String logData = "\n";

			// The library is initialized once before and once after setLicenseXml, and the
			// expiration date is read between the two calls.
			CBKUtilities.initializeESYAAPI( pLogger );

			LicenseUtil.setLicenseXml(ResourceUtil.getLicense());

			logData = logData +
					"ESYAAPI EXP-DATE: " + LicenseUtil.getExpirationDate().toString();

			CBKUtilities.initializeESYAAPI( pLogger );

			logData = logData +
					"\nTEMP_FOLDER:      " + CBKUtilities.TEMP_FOLDER + "\n" +
					"USER_HOME_FOLDER: " + CBKUtilities.USER_HOME_FOLDER + "\n" +
					"STORE_FOLDER:     " + CBKUtilities.STORE_FOLDER + "\n" +
					"CONTEXT_FOLDER:   " + CBKUtilities.getCleanedFolderNameFor_xmlsignatureconfig() + "\n" +

					"OS/VERSION:       x" + System.getProperty("sun.arch.data.model") + " [" + System.getProperty("os.name") + "] [" + System.getProperty("os.version") + "]" +
					" [" + CBKUtilities.OSVersionAsInt() + "]" + "\n" +
					"JAVA HOME:        " + System.getProperty("java.home") + "\n" +
					"JAVA VERSION:     " + System.getProperty("java.version") + "\n" +
					"ENVISION BUILD:   " + CBKUtilities.PARAM_enVision_Build_Number + "\n";

			// Folders, OS, Java and build number go into a single INFO entry.
			pLogger.log(Level.INFO , logData);

			// The lengths are logged only when a list of files was given.
			if ( CBKUtilities.PARAM_imzalanacakDosyalar != null && CBKUtilities.PARAM_imzalanacakDosyalar.length > 0 )
			{
				pLogger.log(Level.INFO , "List Lengths: " + CBKUtilities.PARAM_imzalanacakDosyalar.length + "  " + CBKUtilities.PARAM_fileDownloadURL.length);
			}

		}
		catch (Exception e) {
			pLogger.log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * Parses one parameter per line. For example, the line SID$$ "a1b2", splits into SID and
	 * "a1b2",; removing one trailing comma, then one trailing quote, then one leading quote leaves
	 * a1b2. Removing the comma first matters, because the closing quote is only at the end once
	 * the comma is gone. An unreadable file is logged and yields the entries parsed so far.
	 */
	public static HashMap<String, String> readParametersFromFile(String pParamFileName, Logger pLogger) {
		
		HashMap<String, String> map = new HashMap<String, String>();
		
		try {
			BufferedReader br = new BufferedReader( new InputStreamReader( new FileInputStream(pParamFileName), "UTF8"));
			
			String line = null;
			
			while ((line = br.readLine()) != null) {

				line = line.trim();
				
				// Only the first two parts are used, so text after a second "$$" is dropped. A
				// line without "$$", including a blank one, is stored with an empty value.
				String[] parts = line.split("\\$\\$");

				String paramName = "";
				String paramValue = "";

				if ( parts.length >= 2 ) {
					paramName  = parts[0].trim();
					paramValue = parts[1].trim();
				}
				else if ( parts.length >= 1 ) {
					paramName  = parts[0].trim();
				}

				if ( paramValue != "" ) {

					if ( paramValue.endsWith(",") ) {
						paramValue = paramValue.substring(0, paramValue.length()-1);
					}

					if ( paramValue.endsWith("\"") ) {
						paramValue = paramValue.substring(0, paramValue.length()-1);
					}

					if ( paramValue.startsWith("\"") ) {
						paramValue = paramValue.substring(1);
					}

					paramValue = paramValue.trim();
				}

				// A repeated name keeps the value from its last line.
				map.put(paramName, paramValue);
			}
			
			br.close();

		} catch (Exception e) {
			pLogger.log(Level.SEVERE, e.getMessage(), e);
		}
		
		return map;
	}

	
	public static ECertificate getSelectedCertificate(ECertTreePinPanel ctpp) {
		return ctpp.getSelectedCertificate();
	}
}
