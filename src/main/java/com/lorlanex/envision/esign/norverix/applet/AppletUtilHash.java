/*
 * Signs a hash value with a CMS BES signature, or adds a signature to data that is already signed,
 * and returns the encoded result. sign first tries to parse the input as existing signed data and,
 * if that fails, wraps the bytes as new content. It then sets up the validation policy and a
 * content identifier attribute. In parallel mode it adds a sibling signer. Otherwise it
 * counter-signs the deepest last signer, or adds the first signer. logForUpload appends timing
 * lines to the shared static gLogData when extra logging is on.
 */
package com.lorlanex.envision.esign.norverix.applet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.ISignable;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.ContentIdentifierAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.EParameters;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.IAttribute;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.BaseSignedData;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.ESignatureType;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.CertificateValidationException;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;

/**
 hash imzalama metotlari
 */
public class AppletUtilHash {

    /**
     * hash imzalama yapan fonksiyon. ilk dosyada imzalamadan once sertifika deposu kopyalanir.
     * SigningTime attribute'u verilmez.
     * @param hashData  hash data ya da daha once imzalanmis veri
     * @param pFileName imzalanan dosya adi (kullanilmiyor)
     * @param cert sertifika
     * @param signer baseSigner
     * @param pFirstFile ilk dosya ise true
     * @param pPolicy  sertifika dogrulama politikasi
     * @param pIsParallel true ise paralel imza
     * @return imzali veri
     */
    public static byte[] sign(byte[] hashData, String pFileName,
        ECertificate cert, BaseSigner signer, boolean pFirstFile, 
        ValidationPolicy pPolicy, 
        boolean pIsParallel)
        throws Exception
    {
        CBKUtilities.debugLog(gLogger, Level.INFO, "          A1");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
        // The certificate store is copied only for the first file of a batch. A failure is logged
        // and not rethrown, so signing goes on with whatever store is already in place.
        if (pFirstFile) {
            try {
                CBKUtilities.debugLog(gLogger, Level.INFO, "          A2");
                AppletUtil.copyCertStore();
                CBKUtilities.debugLog(gLogger, Level.INFO, "          A3");
            }
            catch (Exception ex) {
                gLogger.log(Level.SEVERE, "CBK-copyCertStore: " + ex.getMessage(), ex);
            }        
        }
        CBKUtilities.debugLog(gLogger, Level.INFO, "          B1");
        boolean isAlreadySigned = false;
        BaseSignedData bs;
        // veri zaten imzali ise onu kullan, degilse hash'i icerik olarak ekle
        try {
            CBKUtilities.debugLog(gLogger, Level.INFO, "          B2");
            // If the bytes parse as signed data, the new signature is added to that structure. Any
            // parse exception falls through to building a fresh structure whose content is the
            // hash.
            bs = new BaseSignedData(hashData);
            isAlreadySigned = true;
            CBKUtilities.debugLog(gLogger, Level.INFO, "          B3");
        }
        catch (Exception e) {	
            CBKUtilities.debugLog(gLogger, Level.INFO, "          B4");
            bs = new BaseSignedData();
            // The hash bytes are wrapped by SignableOzet as the content to be signed.
            ISignable content = new SignableOzet(hashData);
            bs.addContent(content, false);
            CBKUtilities.debugLog(gLogger, Level.INFO, "          B5");
        }

        //sign with BES signatureType
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Validation before signing is requested only when pFirstFile is true, so later files in
        // the same batch skip it.
        params.put(EParameters.P_VALIDATE_CERTIFICATE_BEFORE_SIGNING, pFirstFile);
        CBKUtilities.debugLog(gLogger, Level.INFO, "          C1");
        ESignatureType signatureType = ESignatureType.TYPE_BES;          

        String TSServer="";
        try {
            CBKUtilities.debugLog(gLogger, Level.INFO, "          C2");
            // A failure to build the policy object stops signing with a CMSSignatureException that
            // wraps the cause.
            params.put(EParameters.P_CERT_VALIDATION_POLICIES, CBKUtilities.getCertificateValidationPoliciesObject(pPolicy));
            CBKUtilities.debugLog(gLogger, Level.INFO, "          C3");
        }
        catch (Exception e) {
            CBKUtilities.debugLog(gLogger, Level.INFO, "          C4");
            throw new CMSSignatureException("Politika dosyas\u00fd y\u00fcklenemedi", e);
        }

        CBKUtilities.debugLog(gLogger, Level.INFO, "          D1");
        List<IAttribute> optionalAttributes = new ArrayList<IAttribute>();
        try {
            CBKUtilities.debugLog(gLogger, Level.INFO, "          D2");
        	// The content identifier carries PARAM_REASON as UTF-8 bytes. Any failure here is
        	// ignored, and the signature is then made without this attribute.
        	optionalAttributes.add(new ContentIdentifierAttr(CBKUtilities.PARAM_REASON.getBytes("UTF8")));
            CBKUtilities.debugLog(gLogger, Level.INFO, "          D3");
        }
        catch(Exception ex){
            //ignore
        }


        CBKUtilities.getServerTimeForSigningTimeAttr();
        CBKUtilities.debugLog(gLogger, Level.INFO, "          E1");
        String path = "";
        // This branch has no catch, so any failure while adding the signer reaches the caller
        // directly.
        if (pIsParallel) {
            List<Signer> signerList = null;
            path += "p1 ";
            if (isAlreadySigned) {
                signerList = bs.getSignerList();
                path += "p2 ";
                if (signerList != null && signerList.size() > 0) {
                    // The last top-level signer is chosen; with three existing signers this is
                    // index 2.
                    Signer lastSigner = signerList.get(signerList.size() - 1);
                    byte[] digest=null;
                    try {
                        digest = lastSigner.getContentHashInfo().getHash();
                    } catch (ESYAException e) {
                        e.printStackTrace();
                    }
                    // digest stays null if getHash throws, which only prints a stack trace, or if
                    // it returns null. In both cases signing stops with the localized parallel
                    // hash error.
                    if (digest==null) {
                        throw new Exception(CBKUtilities.getMsg(CBKUtilities.E_KEYS.paralel_imza_hash_hatasi));
                    }
                    // son imzanin icerik hash'i harici icerik olarak verilir
                    ISignable content = new SignableOzet(digest);
                    // The new parallel signer is given the same content hash as the last existing
                    // signer as external content. For unsigned input no external content is set,
                    // and the signer covers the content added above.
                    params.put(EParameters.P_EXTERNAL_CONTENT, content);
                    path += "p3 ";
                }
            }
            path += "p4 ";
            bs.addSigner(signatureType, cert, signer, optionalAttributes, params);
            path += "p5 ";
        }
        else {
            List<Signer> signerList = null;
            // Serial mode: each new signature counter-signs the previous one, so signatures form a
            // chain rather than siblings.
            try {
                path += "1";
                signerList = bs.getSignerList();
                path += "2";
                if (signerList != null && signerList.size() > 0) {
                    CBKUtilities.debugLog(gLogger, Level.INFO, "          E2");
                    path += "3";

                    // son imzacinin en son (en derindeki) karsi imzacisina kadar in
                    Signer lastSigner = signerList.get(signerList.size() - 1);
                    // This loop descends to the most recent counter signer at each level. Example:
                    // A has counter signers B and C, and C has D; the loop moves from A to C to D,
                    // and the new signature is attached under D.
                    while (lastSigner.getCounterSigners().size() > 0) {
                        lastSigner = lastSigner.getCounterSigners().get(lastSigner.getCounterSigners().size() - 1);
                    }

                    logForUpload(gLogger,
                            "\t\t\tBaseSignedData.addCounterSigner (TS: "+TSServer+") ONCE @" +
                            sdf.format(Calendar.getInstance().getTime()));
                    lastSigner.addCounterSigner(signatureType, cert, signer, optionalAttributes, params);
                    logForUpload(gLogger,
                            "\t\t\tBaseSignedData.addCounterSigner SONRA @" +
                            sdf.format(Calendar.getInstance().getTime()));
                    CBKUtilities.debugLog(gLogger, Level.INFO, "          E3");
                    path += "4";
                }
                else {
                    CBKUtilities.debugLog(gLogger, Level.INFO, "          E4");

                    path += "5";
                    logForUpload(gLogger,
                            "\t\t\tBaseSignedData.addSigner (TS: "+TSServer+") ONCE @" +
                            sdf.format(Calendar.getInstance().getTime()));
                    bs.addSigner(signatureType, cert, signer, optionalAttributes, params);
                    logForUpload(gLogger,
                            "\t\t\tBaseSignedData.addSigner SONRA @" +
                            sdf.format(Calendar.getInstance().getTime()));
                    path += "6";
                    CBKUtilities.debugLog(gLogger, Level.INFO, "          E5");
                }
            }
            catch(CertificateValidationException ex) {
                path += "a";
                gLogger.log(Level.SEVERE, "Exc AUH1: " + ex.getMessage());
                gLogger.log(Level.SEVERE, "Path: " + path);
                CBKUtilities.debugLog(gLogger, Level.INFO, "          E6");
                throw ex;
            }
            catch(Exception ex) {
                // For input that was already signed, any other error is rethrown. For a freshly
                // built structure, addSigner is tried once more and only a second failure
                // propagates.
                path += "7";
                if (isAlreadySigned) {
                    gLogger.log(Level.SEVERE, "Exc AUH2: " + ex.getMessage(), ex);
                    gLogger.log(Level.SEVERE, "Path: " + path);
                    throw ex;
                }
                try {
                    CBKUtilities.debugLog(gLogger, Level.INFO, "          \tE7a");
                    logForUpload(gLogger,
                            "\t\t\tBaseSignedData.addSigner (TS: "+TSServer+") ONCE @" +
                            sdf.format(Calendar.getInstance().getTime()));
                    CBKUtilities.debugLog(gLogger, Level.INFO, "          \tE7b");
                    bs.addSigner(signatureType, cert, signer, optionalAttributes, params);
                    CBKUtilities.debugLog(gLogger, Level.INFO, "          \tE7c");
                    logForUpload(gLogger,
                            "\t\t\tBaseSignedData.addSigner SONRA @" +
                            sdf.format(Calendar.getInstance().getTime()));
                    path += "8";
                }
                catch(Exception ex1) {
                    CBKUtilities.debugLog(gLogger, Level.INFO, "          E8", ex1);
                    gLogger.log(Level.SEVERE, "Path: " + path);
                    throw ex1;
                }
                CBKUtilities.debugLog(gLogger, Level.INFO, "          E9");
            }
        }
        // path records the branch taken. For example, a fresh serial signing gives "1256", and a
        // parallel signature on existing signers gives "p1 p2 p3 p4 p5 ".
        gLogger.log(Level.SEVERE, "Path: " + path);
        CBKUtilities.debugLog(gLogger, Level.INFO, "          F1");
        // The whole structure is encoded, including earlier signers and the new signature or
        // counter signature.
        byte[] ret = bs.getEncoded();
        CBKUtilities.debugLog(gLogger, Level.INFO, "          F2");
        return ret;
    }

    public static boolean CHECK_QC_STATEMENT = true;
    private static final Logger gLogger = Logger.getLogger(AppletUtilHash.class.getName());
    /**
     * Shared by every call and every thread; logForUpload appends to it and this class never
     * clears it.
     */
    public static String gLogData;

    /**
     * Writes only when PARAM_extraLog is exactly "1". Each line is appended with a newline to
     * gLogData and also logged at WARNING. The Logger parameter hides the static field, but the
     * caller here passes that same logger.
     */
    private static void logForUpload(Logger gLogger, String s) {
        if (CBKUtilities.PARAM_extraLog.equals("1")) {
            gLogData += s + "\n";
            gLogger.log(Level.WARNING, s);
        }
    }
}
