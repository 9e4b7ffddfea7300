/*
 * Produces CMS signatures over byte content and keeps the local certificate store and
 * root-certificate folder current before signing. sign parses the input as existing signed data or
 * wraps it as new content. It fills signing parameters from static CBKUtilities settings
 * (timestamp server, digest algorithm, validation policies, reason), then adds either a parallel
 * signer or a counter-signer under the newest signer. When pFirstFile is set it first calls
 * copyCertStore, which resolves store and root-certificate paths from the validation policy and
 * refreshes those files from URLs or a bundled resource. The static paths and gLogData persist
 * across calls as process-wide state.
 */
package com.lorlanex.envision.esign.norverix.applet;

import com.lorlanex.envision.esign.norverix.applet.util.resource.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import tr.gov.norverix.uekae.esya.api.asn.profile.TurkishESigProfile;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.ParameterList;
import tr.gov.norverix.uekae.esya.api.certificate.validation.StoreFinder;
import tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.trusted.TrustedCertificateFinderFromECertStore;
import tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.trusted.TrustedCertificateFinderFromFileSystem;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.PolicyClassInfo;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.ISignable;
import tr.gov.norverix.uekae.esya.api.cmssignature.SignableByteArray;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.ContentIdentifierAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.EParameters;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.IAttribute;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.SignaturePolicyIdentifierAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.BaseSignedData;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.ESignatureType;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.common.util.Base64;
import tr.gov.norverix.uekae.esya.api.infra.tsclient.TSSettings;

public class AppletUtil {

    private static final Logger msLogger = Logger.getLogger(AppletUtil.class.getName());
    /**
     * Eðer imza politikasýnda sertifika deposu tanýmladýysa onu kullan,
     * aksi halde bu deðeri kullan.
     */
    private static final String DEFAULT_STORE_FILE_NAME = "SertifikaDeposu.svt";
    /**
     * Name of the root-certificate archive under CBKUtilities.STORE_FOLDER; its MD5 is compared
     * with the one carried in PARAM_url5 to decide whether to download it again.
     */
    private static final String ROOT_CERTIFICATES_FILE_NAME = "RootCertificates.zip";
    /**
     * Set by copyCertStore and read inside its privileged actions; because it is static and only
     * replaced when a policy entry or fallback supplies a value, a path found in an earlier call
     * stays in effect.
     */
    private static String mStorePath = null;
    /**
     * Marker file whose absence forces the store file to be refreshed; copyCertStore writes it
     * after a successful refresh.
     */
    private static String mCheckVersionPath = null;
    /**
     * Accumulates extra log lines from logForUpload when PARAM_extraLog is "1", one message per
     * line.
     */
    public static String gLogData;

    /**
     * Returns the DER encoding of the signed data after adding one signature made with cert and
     * signer. The timestamp setting switches the profile from BES to ESXLong, and pIsParallel
     * chooses between a new top-level signer and a counter-signature.
     */
    public static byte[] sign(byte[] contentBytes, String pFileName, ECertificate cert, BaseSigner signer, boolean pFirstFile, ValidationPolicy pPolicy, boolean pIsEYP, boolean pIsParallel) throws CMSSignatureException, ESYAException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");

        // Store refresh runs only before the first file of a batch, and any failure is logged so
        // signing still goes ahead with whatever store is already on disk.
        if (pFirstFile) {
            try {
                copyCertStore();
            }
            catch (Exception e) {
                msLogger.log(Level.SEVERE,"CBK-copyCertStore: "+e.getMessage(),e);
            }
        }

        BaseSignedData bs;

        // If the bytes already hold CMS signed data, they are parsed so the new signature joins
        // the existing ones.
        try {
            bs = new BaseSignedData(contentBytes);
        }
        catch (Exception e) {
            // Parsing failed, so the bytes are treated as plain content and a fresh signed-data
            // structure is built around them.
            bs = new BaseSignedData();
            ISignable content = new SignableByteArray(contentBytes);
            bs.addContent(content);
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        // Certificate validation before signing is requested only for the first file, so later
        // files in the same batch skip it.
        params.put(EParameters.P_VALIDATE_CERTIFICATE_BEFORE_SIGNING, pFirstFile);

        ESignatureType signatureType = ESignatureType.TYPE_BES;
        String TSServer="";
        // Timestamp data arrives Base64-encoded. Its decoded text is split on double quotes, and
        // the number of fields picks the TSSettings constructor.
        if (CBKUtilities.PARAM_TsData != "" && !CBKUtilities.PARAM_TsData.isEmpty()) {
            String tsdata = new String( Base64.decode(CBKUtilities.PARAM_TsData) );
            if (tsdata != "" && !tsdata.isEmpty()) {
                // Fields are separated by double quotes.
                String[] arr = tsdata.split("\"");
                TSSettings tsSettings=null;
                // The first field is also kept as TSServer, which is used only in the log lines
                // around signer addition.
                TSServer = arr[0];

                // With four or more fields the second and fourth are parsed as integers, so
                // non-numeric text there throws NumberFormatException out of sign. For example,
                // three fields use the three-argument constructor, and a single field uses the
                // one-argument form.
                if (arr.length > 3) {
                    //Zaman damgasý için sunucu bilgisi alýnýyor.
                    tsSettings = new TSSettings(arr[0], Integer.parseInt(arr[1]), arr[2], Integer.parseInt(arr[3]));
                }
                else if (arr.length >= 3) {
                    tsSettings = new TSSettings(arr[0], Integer.parseInt(arr[1]), arr[2]);
                }
                else if (arr.length >= 0) {
                    tsSettings = new TSSettings(arr[0]);
                }

                params.put(EParameters.P_TSS_INFO, tsSettings);
                signatureType = ESignatureType.TYPE_ESXLong;                                                                    //zaman damgasý için profil olarak esxlong seçiliyor.

                if (CBKUtilities.PARAM_TsDigestAlgorithm != null && CBKUtilities.PARAM_TsDigestAlgorithm != "" && !CBKUtilities.PARAM_TsDigestAlgorithm.isEmpty()) {			//zaman damgasý iletisinde kullanýlacak algoritma alýnýyor.
                    params.put(EParameters.P_POLICY_DIGEST_ALGORITHM, CBKUtilities.PARAM_TsDigestAlgorithm);        //eðer parametrede belirtildiyse
                }
            }
        }

        try {
            // A policy that cannot be loaded aborts signing, wrapped as CMSSignatureException with
            // the original cause kept.
            params.put(EParameters.P_CERT_VALIDATION_POLICIES, CBKUtilities.getCertificateValidationPoliciesObject(pPolicy));
        }
        catch (Exception ex) {
            throw new CMSSignatureException("Politika dosyasý yüklenemedi",ex);
        }

        List<IAttribute> optionalAttributes = new ArrayList<IAttribute>();
        Calendar cal = CBKUtilities.getServerTimeForSigningTimeAttr();
        if (cal == null) {
            ESignatureType type = ESignatureType.TYPE_BES;
        }

        // The signature policy identifier attribute is added only when the caller marks the
        // content as EYP and the global EYP 2.0 flag is also on.
        if (pIsEYP && CBKUtilities.PARAM_isEYP20)
            optionalAttributes.add(new SignaturePolicyIdentifierAttr(TurkishESigProfile.P4_1));

        try {
            // The content identifier carries the UTF-8 bytes of PARAM_REASON. Any failure here is
            // swallowed, so signing continues without this attribute.
            if (pFileName != null)
                optionalAttributes.add(new ContentIdentifierAttr(CBKUtilities.PARAM_REASON.getBytes("UTF8")));
        }
        catch (Exception e) {
        }
        // Breadcrumb of the branches taken, logged at the end. For example, counter-signing an
        // existing signature yields "1234", a first signature yields "1256", and a fallback after
        // an exception ends in "78".
        String path = "";
        if (pIsParallel) {
            path = path + "p1 ";
            // Parallel mode always adds a top-level signer beside any existing ones, without
            // looking at the signer list.
            bs.addSigner(signatureType, cert, signer, optionalAttributes, params);
            path = path + "p2 ";
        }
        else {
            List<Signer> signerList = null;
            try {
                path = path + "1";
                signerList = bs.getSignerList();
                path = path + "2";

                // An empty or null signer list means the document is unsigned, so a top-level
                // signer is added instead of a counter-signature.
                if (signerList != null && signerList.size() > 0) {
                    path = path + "3";
                    // Counter-sign the most recent signer at the deepest level.
                    Signer lastSigner = signerList.get(signerList.size() - 1);
                    // Descends through the last counter-signer at each level. For example, if
                    // signer S has counter-signers C1 and C2, and C2 has D1, the new
                    // counter-signature goes under D1.
                    while (lastSigner.getCounterSigners().size() > 0) {
                        lastSigner = lastSigner.getCounterSigners().get(lastSigner.getCounterSigners().size() - 1);
                    }

                    logForUpload(msLogger, "\t\t\tBaseSignedData.addCounterSigner (TS: " + TSServer + ") ONCE @" + formatter.format(Calendar.getInstance().getTime()));
                    lastSigner.addCounterSigner(signatureType, cert, signer, optionalAttributes, params);
                    logForUpload(msLogger, "\t\t\tBaseSignedData.addCounterSigner SONRA @" + formatter.format(Calendar.getInstance().getTime()));
                    path = path + "4";
                }
                else {
                    path = path + "5";
                    logForUpload(msLogger, "\t\t\tBaseSignedData.addSigner (TS: " + TSServer + ") ONCE @" + formatter.format(Calendar.getInstance().getTime()));
                    bs.addSigner(signatureType, cert, signer, optionalAttributes, params);
                    logForUpload(msLogger, "\t\t\tBaseSignedData.addSigner SONRA @" + formatter.format(Calendar.getInstance().getTime()));
                    path = path + "6";
                }
            }
            catch (Exception ex) {
                // Any exception while reading signers or counter-signing falls back to adding a
                // top-level signer. If that also fails, the exception leaves sign.
                path = path + "7";
                logForUpload(msLogger, "\t\t\tBaseSignedData.addSigner (TS: " + TSServer + ") ONCE @" + formatter.format(Calendar.getInstance().getTime()));
                bs.addSigner(signatureType, cert, signer, optionalAttributes, params);
                logForUpload(msLogger, "\t\t\tBaseSignedData.addSigner SONRA @" + formatter.format(Calendar.getInstance().getTime()));
                path = path + "8";
            }
        }
        msLogger.log(Level.SEVERE,"\t\t" + path);
        return bs.getEncoded();
    }

    /**
     * Writes only when PARAM_extraLog equals "1", appending to gLogData as well as logging at
     * WARNING.
     */
    private static void logForUpload(Logger gLogger, String msg) {
        if (CBKUtilities.PARAM_extraLog.equals("1")) {
            gLogData += msg + "\n";
            gLogger.log(Level.WARNING, msg);
        }
    }

    /**
     * Resolves the store file path and root-certificate folder, refreshes the store file when it
     * is new, larger than 1 MiB or lacks its version marker, then refreshes the root-certificate
     * archive when PARAM_url5 is set. Download and copy errors are logged, not thrown; only policy
     * loading and path setup can throw.
     */
    public static void copyCertStore() throws Exception {
        ValidationPolicy policy = ResourceUtil.getPolicy(msLogger, false, false);

        String mRootCertificatesPath = "";
        // The ECertStore finder supplies the store path, and the file-system finder's "dizin"
        // parameter supplies the root-certificate folder. Other finder entries are ignored.
        List<PolicyClassInfo> trustedCertFinders = policy.bulmaPolitikasiAl().getTrustedCertificateFinders();
        for (PolicyClassInfo policyClassInfo : trustedCertFinders) {
            if (policyClassInfo.getClassName().equals(TrustedCertificateFinderFromECertStore.class.getName())) {
                ParameterList list = policyClassInfo.getParameters();
                mStorePath = (String) list.getParameter(StoreFinder.PARAM_STOREPATH);
                continue;
            }

            if (policyClassInfo.getClassName().equals(TrustedCertificateFinderFromFileSystem.class.getName())) {
                ParameterList list = policyClassInfo.getParameters();
                mRootCertificatesPath = (String) list.getParameter("dizin");
                msLogger.log(Level.INFO,"\t\tRootCertificatesPath = [" + mRootCertificatesPath + "]");
            }
        }

        // Fallback order is the policy finder entry, then the policy's default store path, then
        // the default file name under STORE_FOLDER, creating that folder if missing.
        if (mStorePath == null) {
            mStorePath = policy.getDefaultStorePath();
        }

        if (mStorePath == null) {
            File f = new File(CBKUtilities.STORE_FOLDER);
            if (!f.exists())
                f.mkdir();

            mStorePath = CBKUtilities.STORE_FOLDER + DEFAULT_STORE_FILE_NAME;
        }
        // The version marker file name comes from PARAM_Sd_Txt_File_Name when given, otherwise a
        // fixed name under STORE_FOLDER.
        if (CBKUtilities.PARAM_Sd_Txt_File_Name != "" && !CBKUtilities.PARAM_Sd_Txt_File_Name.isEmpty())
            mCheckVersionPath = CBKUtilities.STORE_FOLDER + CBKUtilities.PARAM_Sd_Txt_File_Name;
        else
            mCheckVersionPath = CBKUtilities.STORE_FOLDER + "sd_102.txt";
        msLogger.log(Level.INFO, "\t\tmStorePath = [" + mStorePath + "] mCheckVersionPath = [" + mCheckVersionPath + "]");

        // File objects are created inside AccessController.doPrivileged so the action runs with
        // this class's own permissions.
        final File file_SVT = (File) AccessController.doPrivileged(new PrivilegedAction() {
            @Override
            public Object run() {
                return new File(mStorePath);
            }
        });

        final File fileSVTVersion = (File) AccessController.doPrivileged(new PrivilegedAction() {
            @Override
            public Object run() {
                return new File(mCheckVersionPath);
            }
        });

        // createNewFile returns true when the store file did not exist and was just created empty,
        // which always forces a refresh.
        Boolean updateSVTFile = file_SVT.createNewFile();
        if (!updateSVTFile) {
            // An existing store file over 1048576 bytes, or one without its version marker, is
            // refreshed. Otherwise the current file is kept.
            if (file_SVT.length() > (1024 * 1024))
                updateSVTFile = true;
            else if (!fileSVTVersion.exists())
                updateSVTFile = true;
            else
                msLogger.log(Level.INFO, "\t\tSD Versiyonu gecerli!");
        }

        if (updateSVTFile){
            try {
                // A configured PARAM_url6 wins. Its download is copied in 8192-byte blocks
                // straight over the store path.
                if (CBKUtilities.PARAM_url6 != null && CBKUtilities.PARAM_url6 != "" && !CBKUtilities.PARAM_url6.isEmpty()) {
                    msLogger.log(Level.INFO, "\t\tNew SVT File URL exists." );
                    InputStream inputStream = UrlDownload.fileDownload(CBKUtilities.PARAM_url6);
                    FileOutputStream outputStream = new FileOutputStream(mStorePath);
                    byte[] buffer = new byte[8192];
                    int bytesRead;

                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    inputStream.close();
                    outputStream.close();
                }
                else {
                    // Without a URL, the store is copied from the resource bundled beside
                    // ResourceUtil under the default store file name.
                    URL url = ResourceUtil.class.getResource(DEFAULT_STORE_FILE_NAME);
                    InputStream depoStream = url.openStream();
                    FileOutputStream fos = new FileOutputStream(file_SVT);

                    transferData(depoStream, fos);
                    depoStream.close();
                    fos.close();
                }

                // Writing the marker only after a successful copy means a failed refresh leaves
                // the marker missing, so the next call tries again.
                FileOutputStream fos = new FileOutputStream(fileSVTVersion);
                fos.write(1);
                fos.close();
            }
            catch (Exception ex) {
                msLogger.log(Level.WARNING, "\t\tException Root Certificates File: " + ex.getMessage());
            }
        }

        try {
            // Root certificates are handled only when both PARAM_url5 and the folder from the
            // file-system finder are non-empty.
            if (CBKUtilities.PARAM_url5 != null && CBKUtilities.PARAM_url5 != "" && !CBKUtilities.PARAM_url5.isEmpty() && mRootCertificatesPath != "" && !mRootCertificatesPath.isEmpty()) {
                msLogger.log(Level.INFO, "\t\tRoot Certificates File URL exists." );
                String fileName = CBKUtilities.STORE_FOLDER + ROOT_CERTIFICATES_FILE_NAME;
                Boolean _continue = false;

                File f = new File(fileName);
                String findStr = "MD5=";
                // The expected hash is the text after "MD5=" in the URL. For example,
                // "...?MD5=ab12" gives "ab12". If "MD5=" is absent, indexOf returns -1, so the
                // substring starts at index 3.
                String md5_OfServerFile = CBKUtilities.PARAM_url5.substring(CBKUtilities.PARAM_url5.indexOf(findStr) + findStr.length());
                if (!f.exists()) {
                    _continue = true;
                    msLogger.log(Level.INFO, "\t\tLocal  Root Certificates File will be created MD5=["+md5_OfServerFile+"]." );
                }
                else {
                    String md5_OfLocalFile = CBKUtilities.getMD5OFFile(fileName);
                    msLogger.log(Level.INFO, "\t\tMD5 Root Certificates File Local["+md5_OfLocalFile+"] Server["+md5_OfServerFile+"]");

                    if (!md5_OfLocalFile.equals(md5_OfServerFile)) {
                        msLogger.log(Level.INFO, "\t\tUPDATING Local Root Certificates File." );
                        _continue = true;
                    }
                }

                // A missing target folder forces a download even when the local archive's hash
                // matches.
                File folder = new File(mRootCertificatesPath);
                if (!folder.exists()) {
                    _continue = true;
                }

                if (_continue) {
                    InputStream inputStream = UrlDownload.fileDownload(CBKUtilities.PARAM_url5);
                    FileOutputStream outputStream = new FileOutputStream(fileName);
                    byte[] buffer = new byte[8192];
                    int bytesRead;

                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    inputStream.close();
                    outputStream.close();
                    // The downloaded archive is kept at fileName for the next hash comparison and
                    // extracted into the root-certificate folder.
                    CBKUtilities.unZipFile(fileName, mRootCertificatesPath, msLogger);
                }
            }
        }
        catch (Exception ex) {
            msLogger.log(Level.WARNING, "\t\tException Root Certificates File: " + ex.getMessage());
        }
    }


    /**
     * Copies until end of stream in 4096-byte blocks, wrapping read or write IOException as
     * ESYAException. Neither stream is closed here, so the caller must close both.
     */
    public static void transferData(InputStream is, OutputStream os) throws ESYAException {
        try {
            byte[] block = new byte[4096];
            int lenght;
            while ((lenght = is.read(block)) != -1) {
                os.write(block, 0, lenght);
            }
        }
        catch (IOException ex) {
            throw new ESYAException("InputStream can not be read", ex);
        }
    }
}
