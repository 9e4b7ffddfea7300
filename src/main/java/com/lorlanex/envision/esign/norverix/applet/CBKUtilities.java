/*
 * Holds the static settings and helpers of a smart card signing client: the PARAM_ fields carry
 * its run settings, and the static methods handle logging, file and zip I/O, digests, the HTTPS
 * default, card configuration and server time. The class is also its own ListResourceBundle.
 * getMsg looks keys up in msRB, which getBundle builds from this class, and getContents picks the
 * Turkish or English table from PARAM_languageCode. Order matters: set PARAM_languageCode and
 * PARAM_url4 before initializeESYAAPI or the first getMsg call. Call downloadServerTime before
 * getServerTimeForSigningTimeAttr, which returns null until a server time has been parsed.
 */
package com.lorlanex.envision.esign.norverix.applet;

import com.lorlanex.envision.esign.norverix.applet.util.resource.ResourceUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.PolicyReader;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.bundle.I18nSettings;
import tr.gov.norverix.uekae.esya.api.signature.certval.CertValidationPolicies;
import tr.gov.norverix.uekae.esya.api.smartcard.config.CardTypeConfig;
import tr.gov.norverix.uekae.esya.api.smartcard.config.SmartCardConfigParser;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.CardType;

/**
 * Extends ListResourceBundle so that ResourceBundle.getBundle(BUNDLE) can build the message bundle
 * from this class. Everything else in it is static and used without an instance.
 */
public class CBKUtilities extends ListResourceBundle {
    
    /////////////////////// LOGGING UTILITIES //////////////////////////////////
    private static Boolean gDoLogForDebug = false;
    public static void debugLog(Logger pLogger, Level pLevel, String pMessage) {
        if (gDoLogForDebug) {
            pLogger.log(pLevel, pMessage);
        }
    }
    public static void debugLog(Logger pLogger, Level pLevel, String pMessage, Exception ex) {
        if (gDoLogForDebug) {
            pLogger.log(pLevel, pMessage, ex);
        }
    }
    /**
     * Points java.util.logging at a per-user config file, for example "/home/u/" becomes
     * "/home/u/.sertifikadeposu/jul.properties". LogManager reads this property when it
     * initializes, so the call only takes effect if it runs before logging is first used. If the
     * file is absent, the property is left untouched.
     */
    public static void setJULConfigPath() {
        String userFolder = getUserHomeFolder();
        userFolder = userFolder + STORE_FOLDER_NAME + System.getProperty("file.separator");
        String julConfigPath = userFolder + "jul.properties";
        File julConfigFile = new File(julConfigPath);
        // The property is set only when the file exists, so a missing file keeps the default
        // logging configuration instead of pointing LogManager at nothing.
        if (julConfigFile != null && julConfigFile.exists()) {
            System.setProperty("java.util.logging.config.file", julConfigPath);
        }
    }
    
    /////////////////////// LANGUAGE UTILITIES ////////////////////////////////
    public static final String BUNDLE = "com.lorlanex.envision.esign.norverix.applet.CBKUtilities";
    /**
     * Built once when the class loads. The ListResourceBundle calls getContents lazily on the
     * first lookup and keeps the result, so whichever language PARAM_languageCode holds at the
     * first getMsg call stays in use.
     */
    private static final ResourceBundle msRB = ResourceBundle.getBundle(BUNDLE);
    
    /**
     * Each constant's name() is the lookup key in both content tables. A new constant needs a row
     * in each table, or getString throws MissingResourceException for it.
     */
    public static enum E_KEYS {
        genel_hata,
        hata_unlem,
        imzala,
        devam,
        imzalama_baslik_normal,
        imzalama_baslik_financial_seal,
        iptal,
        sertifika_seciniz,
        pin_bos,
        pin_bos2,
        pin_length_problem,
        imza_atiliyor,
        imzalanacak_icerik,
        dosyalar_gonderiliyor,
        dosyalar_indiriliyor,
        dosya_imzalaniyor,
        sonra_tekrar_deneyiniz,
        lutfen_bekleyiniz,
        dosya_indirilmesinde_hata_olustu,
        giris_yapacak_tck_no,
        giris_yapacak_sert_seciniz,
        shuffle,
        delete,
        pincode,
        cardreader,
        refresh,
        qualified,
        financial_seal,
        yes,
        no,        
        sertifika_sahibi,
        card_connection_error,
        sertifika_detaylari,
        sertifika_tckno_yok,
        imzalama_basliyor,
        tamam,
        pin_tekrar_girilmedi,
        card_driver_error_64,
        card_driver_error_32,
        pin_temizlendi,
        islem_iptal_edildi,
        card_reader_list,
        monetary_limit,
        cannot_send_to_envision,
        paralel_imza_hash_hatasi,
        show_password,
        alphanumeric_password_help,
        takili_kart_bulunamadi
    };
    public static String getProductName(){ return "enVision ";}
    /**
     * Returns the text for the key in the language the bundle loaded.
     */
    public static String getMsg(Enum<CBKUtilities.E_KEYS> aKey){
        return msRB.getString(aKey.name());
    }    
    /**
     * Fills MessageFormat placeholders from the arguments. A text such as "File {0} of {1}" with
     * {"2","5"} gives "File 2 of 5"; unused arguments are ignored.
     */
    public static String getMsg(Enum<CBKUtilities.E_KEYS> aKey, String[] aArglar){
        MessageFormat formatter = new MessageFormat(msRB.getString(aKey.name()));
        return formatter.format(aArglar);
    }    
    
    /**
     * Turkish rows, each a pair of E_KEYS name and display text, returned by getContents when
     * PARAM_languageCode is "1".
     */
    private Object[][] mContents_TR = {
        { E_KEYS.genel_hata.name(), "Genel bir hata oluştu"},
        { E_KEYS.hata_unlem.name(), "Hata!"},
        { E_KEYS.imzala.name(), "İmzala"},
        { E_KEYS.devam.name(), "Devam"},
        { E_KEYS.tamam.name(), "Tamam"},
        { E_KEYS.imzalama_baslik_normal.name(), "Lütfen İmzalama Yapılacak Sertifikayı Seçiniz."},
        { E_KEYS.imzalama_baslik_financial_seal.name(), "Lütfen Mali Mühür Sertifikasını Seçiniz."},
        { E_KEYS.iptal.name(), "İptal"},
        { E_KEYS.sertifika_seciniz.name(), "Lütfen bir sertifika seçiniz."},
        { E_KEYS.pin_tekrar_girilmedi.name(), "PIN kodunuzu tekrar girmeyerek imzalama işlemini iptal ettiniz."},
        { E_KEYS.pin_bos.name(), "Lütfen PIN kodunuzu giriniz."},
        { E_KEYS.pin_bos2.name(), "Lütfen PIN kodunuzu tekrar giriniz."},
        { E_KEYS.pin_length_problem.name(), "PIN kodu 4 karakterden az olamaz. Lütfen tekrar deneyiniz."},        
        { E_KEYS.imza_atiliyor.name(), "İmza atılıyor."},
        { E_KEYS.dosyalar_gonderiliyor.name(), "Dosyalar enVision'a gönderiliyor..."},
        { E_KEYS.dosyalar_indiriliyor.name(), "Dosyalar sunucudan indiriliyor..."},
        { E_KEYS.dosya_imzalaniyor.name(), "Dosya imzalanıyor..."},
        { E_KEYS.dosya_indirilmesinde_hata_olustu.name(), "Dosya indirilirken Internet bağlantısından kaynaklı bir hata oluştu."},
        { E_KEYS.sonra_tekrar_deneyiniz.name(), "Lütfen daha sonra tekrar deneyiniz."},
        { E_KEYS.lutfen_bekleyiniz.name(), "Lütfen bekleyiniz."},
        { E_KEYS.imzalanacak_icerik.name(), "IMZALANACAKICERIK"}, //Do NOT TRANSLATE THIS.
        { E_KEYS.giris_yapacak_tck_no.name(), "Giriş Yapacak Sertifika TC Kimlik No: "},
        { E_KEYS.giris_yapacak_sert_seciniz.name(), "Lütfen giriş yapacağınız Sertifikayı seçiniz."},
        { E_KEYS.imzalama_basliyor.name(), "İmzalama başlıyor..."},
        { E_KEYS.sertifika_detaylari.name(), "Sertifika detaylarını görmek için çift tıklayınız."},
        { E_KEYS.shuffle.name(), "Rakamları Karıştır"},
        { E_KEYS.delete.name(), "Sil"},
        { E_KEYS.yes.name(), "Evet"},
        { E_KEYS.no.name(), "Hayır"},        
        { E_KEYS.sertifika_sahibi.name(), "Sertifika Sahibi"},
        { E_KEYS.pincode.name(), "PIN Kodu"},
        { E_KEYS.cardreader.name(), "Kart Okuyucular"},
        { E_KEYS.refresh.name(), "Yenile"},
        { E_KEYS.qualified.name(), "Nitelikli?"},
        { E_KEYS.financial_seal.name(), "Mali Mühür?"},
        { E_KEYS.card_connection_error.name(), "Kart okuyucunuzla bağlantı kurulamadı. \nLütfen sürücülerinizin kurulu olduğundan emin olup tekrar deneyin."},
        { E_KEYS.sertifika_tckno_yok.name(), "Seçili sertifikada TC Kimlik No bulunmamaktadır. Bu sertifika ile sisteme giriş yapamazsınız."},         
        { E_KEYS.card_driver_error_64.name(), "Lütfen 64 bit sürücülerinizin kurulu olduğundan emin olunuz."},  
        { E_KEYS.card_driver_error_32.name(), "Lütfen 32 bit sürücülerinizin kurulu olduğundan emin olunuz."},          
        { E_KEYS.pin_temizlendi.name(), "PIN temizlendi"},                      
        { E_KEYS.card_reader_list.name(), "Kart Okuyucu Listesi"},                          
        { E_KEYS.monetary_limit.name(), "Sertifikada Mevcut Olan Maddi Limit"},                               
        { E_KEYS.islem_iptal_edildi.name(), "Ýþlem iptal edildi."},   
        { E_KEYS.cannot_send_to_envision.name(), "Ýmzalanan dosyalar sunucuya gönderilemedi. Lütfen daha sonra tekrar deneyiniz."},     
        { E_KEYS.paralel_imza_hash_hatasi.name(), "Paralel imza hash hatasý."},
        { E_KEYS.show_password.name(), "Þifreyi Göster"},
        { E_KEYS.alphanumeric_password_help.name(), "PIN kodunuz harf içeriliyorsa bilgisayar <br/>klavyesinden giriþ yapabilirsiniz."},
        { E_KEYS.takili_kart_bulunamadi.name(), "Takılı kart bulunamadı."}
    };    
    public static String PARAM_pinHataMesaji = "";
    public static String PARAM_pinBlokeMesaji = "";
    public static String PARAM_DisclaimerMesaji = "";
    public static String PARAM_loginMesaji = "";
    public static String PARAM_zamanDamgasiHataMesaji = "";
    public static String PARAM_TCKHataMesaji = "";
    public static String PARAM_pinKilitlenmisMesaji = "";
    
    /**
     * English rows with the same keys, returned for any language code other than "1".
     */
    private Object[][] mContents_EN = {
        { E_KEYS.genel_hata.name(), "General error occurred."},
        { E_KEYS.hata_unlem.name(), "Error!"},
        { E_KEYS.imzala.name(), "Sign"},
        { E_KEYS.devam.name(), "Continue"},
        { E_KEYS.tamam.name(), "OK"},
        { E_KEYS.imzalama_baslik_normal.name(), "Please select a Signing Certificate."},
        { E_KEYS.imzalama_baslik_financial_seal.name(), "Please select a Financial Seal Certificate."},
        { E_KEYS.iptal.name(), "Cancel"},
        { E_KEYS.sertifika_seciniz.name(), "Please select a Certificate."},
        { E_KEYS.pin_tekrar_girilmedi.name(), "You did not re-enter your PIN code and cancelled the signing operation."},
        { E_KEYS.pin_bos.name(), "Please enter your PIN code."},
        { E_KEYS.pin_bos2.name(), "Please re-enter your PIN code."},
        { E_KEYS.pin_length_problem.name(), "PIN code cannot be less than 4 characters. Please re-enter your PIN code."},        
        { E_KEYS.imza_atiliyor.name(), "Signing."},    
        { E_KEYS.dosyalar_gonderiliyor.name(), "Sending files to enVision..."},
        { E_KEYS.dosyalar_indiriliyor.name(), "Downloading files from server..."},
        { E_KEYS.dosya_imzalaniyor.name(), "Files are being signed..."},
        { E_KEYS.dosya_indirilmesinde_hata_olustu.name(), "An Internet connection problem occurred when downloading the file."},
        { E_KEYS.sonra_tekrar_deneyiniz.name(), "Please try again later."},
        { E_KEYS.lutfen_bekleyiniz.name(), "Please wait."},
        { E_KEYS.imzalanacak_icerik.name(), "IMZALANACAKICERIK"}, //Do NOT TRANSLATE THIS.
        { E_KEYS.giris_yapacak_tck_no.name(), "Certificate ID No to Login: "},
        { E_KEYS.giris_yapacak_sert_seciniz.name(), "Please select a Certificate to login with."},
        { E_KEYS.imzalama_basliyor.name(), "Signing is about to start..."},
        { E_KEYS.sertifika_detaylari.name(), "Double click to see the certificate details."},
        { E_KEYS.shuffle.name(), "Shuffle Numbers"},          
        { E_KEYS.delete.name(), "Delete"},
        { E_KEYS.yes.name(), "Yes"},
        { E_KEYS.no.name(), "No"},                
        { E_KEYS.sertifika_sahibi.name(), "Certificate Owner"},        
        { E_KEYS.pincode.name(), "PIN Code"},
        { E_KEYS.cardreader.name(), "Card Readers"},
        { E_KEYS.refresh.name(), "Refresh"},
        { E_KEYS.qualified.name(), "Qualified"},
        { E_KEYS.financial_seal.name(), "Financial Seal?"},        
        { E_KEYS.card_connection_error.name(), "Cannot access your Card Reader. \nPlease make sure that you have all necessary drivers installed and try again later."},
        { E_KEYS.sertifika_tckno_yok.name(), "Selected certificate does not have TC ID No. You cannot login with this certificate."},        
        { E_KEYS.card_driver_error_64.name(), "Please also make sure that 64 bit drivers of your card reader are also installed."},
        { E_KEYS.card_driver_error_32.name(), "Please also make sure that 32 bit drivers of your card reader are also installed."},             
        { E_KEYS.pin_temizlendi.name(), "PIN is cleaned."},              
        { E_KEYS.card_reader_list.name(), "Card Reader List"},                  
        { E_KEYS.monetary_limit.name(), "Monetary Limit in the Certificate"},                  
        { E_KEYS.islem_iptal_edildi.name(), "Operation is canceled."},   
        { E_KEYS.cannot_send_to_envision.name(), "Signed files could not be sent to the server. Please try again later."},         
        { E_KEYS.paralel_imza_hash_hatasi.name(), "Parallel sign hash error."},         
        { E_KEYS.show_password.name(), "Show Password"},   
        { E_KEYS.alphanumeric_password_help.name(), "If your PIN code contains alphanumeric<br/>chars please use your keyboard."},
        { E_KEYS.takili_kart_bulunamadi.name(), "No inserted card found."}
    };
    
    
    @Override
    protected Object[][] getContents() {
        // Only the exact code "1" selects Turkish. "2", an empty string or any other value falls
        // to English.
        if (PARAM_languageCode.equals(ENVISION_LANG_CODE_TURKISH)) {
            return mContents_TR;
        }
        else {
            return mContents_EN;                    
        }
    }
    ////////////////////// NON-DEPENDENT UTILITIES //////////////////////////
    
    public static String TEMP_FOLDER = "";

    /**
     * Returns the JVM temp directory with a trailing separator, for example "/tmp" becomes
     * "/tmp/", so callers can append file names directly.
     */
    public static String getTempFolder() {
        String ret = System.getProperty("java.io.tmpdir");
        if (!ret.endsWith(System.getProperty("file.separator"))) {
            ret = ret.trim() + System.getProperty("file.separator");
        }
        return ret;
    }
    
    public static String USER_HOME_FOLDER = "";
    /**
     * Folder name under the user home used for jul.properties. STORE_FOLDER itself is a separate
     * field filled outside this class.
     */
    public static final String STORE_FOLDER_NAME = ".sertifikadeposu";
    public static String STORE_FOLDER = "";
    public static String HSM_DLL_FOLDER = "";
    
    /**
     * Returns STORE_FOLDER with a trailing separator, but on Windows swaps it for a plain fixed
     * folder when the path holds any of the twelve listed Turkish letters. For example
     * "C:\Users\müdür\.sertifikadeposu" becomes "C:\windows\temp\" if that folder exists. The
     * result is used as the folder for XML signature config files.
     */
    public static String getCleanedFolderNameFor_xmlsignatureconfig() {
        String ret = CBKUtilities.STORE_FOLDER;
        
        // Both conditions must hold. A path with Turkish letters on a non-Windows system is
        // returned unchanged apart from the separator.
        if((ret.contains("Ö") || ret.contains("ö") || ret.contains("İ") || ret.contains("ı") || ret.contains("Ş") || ret.contains("ş") || ret.contains("Ç") || ret.contains("ç") || ret.contains("Ü") || ret.contains("ü") || ret.contains("Ğ") || ret.contains("ğ")) &&
            OSCheck.getOperatingSystemType() == OSCheck.OSType.Windows) {
            ret = "C:\\windows\\temp"; //Check if folder exists If not: 1- D:\windows\temp 2- C:\temp 3- C:
            java.nio.file.Path path = java.nio.file.Paths.get(ret);
            if(java.nio.file.Files.notExists(path)) {
                ret = "D:\\windows\\temp"; //Check if folder exists
                path = java.nio.file.Paths.get(ret);
                if(java.nio.file.Files.notExists(path)) {
                    ret = "C:\\temp"; //Check if folder exists
                    path = java.nio.file.Paths.get(ret);
                    if(java.nio.file.Files.notExists(path)) {
                        ret = "C:";
                    }
                }
            }    
        }
        // Also runs for the fallback values, so the last choice "C:" is returned as "C:\".
        if (!ret.endsWith(System.getProperty("file.separator"))) {
          ret = ret + System.getProperty("file.separator");
        }
        return ret;
    }
    /**
     * Same trailing-separator rule as getTempFolder, applied to the user home.
     */
    public static String getUserHomeFolder() {
        String ret = System.getProperty("user.home");
        if (!ret.endsWith(System.getProperty("file.separator"))) {
            ret = ret.trim() + System.getProperty("file.separator");
        }
        return ret;
    }
    
    public static String PARAM_fileUploadURL = "";
    public static String PARAM_timeURL = "";
    public static String PARAM_SOURCE = "";
    public static String PARAM_SID = "";
    public static String PARAM_Data = "";       
    public static String PARAM_Data2 = "";       
    public static String PARAM_closeJsFunction = "";
    public static String PARAM_finalJsFunction = "";
    public static String PARAM_finalJsFunction_Err = "";
    public static String PARAM_beklenenTCKN = "";
    public static Boolean PARAM_isFinancialSeal = false;

    public static String PARAM_encStpB64 = "";
    public static String PARAM_url1 = "";
    public static String PARAM_url2 = "";
    public static String PARAM_url3 = "";
    public static String PARAM_url4 = "";        
    public static String PARAM_url5 = "";   
    public static String PARAM_url6 = "";
    public static String PARAM_url7 = "";   
    public static String PARAM_url8 = "";   
    public static String PARAM_TsData = "";
    public static String PARAM_TsDigestAlgorithm = "";
    public static String PARAM_languageCode = "";
    public static Boolean PARAM_isEYP20 = false;
    
    public static byte[] PARAM_appletImage;
    
    public static int PARAM_imzalanacakDosyaSayisi = 0;
    public static int PARAM_gorevSayisi = 0;
    public static int PARAM_pinCount = 0;
    public static int PARAM_signMode = 1;

    public static String[] PARAM_fileDownloadURL;
    public static String[] PARAM_fileSignTypes;
    public static String[] PARAM_fileHashCodes;
    public static String[] PARAM_imzalanacakDosyalar;
    public static String[] PARAM_fileSignModes;
    
    public static String PARAM_extraLog;
    
    public static final String ENVISION_LANG_CODE_TURKISH = "1";
    public static final String ENVISION_LANG_CODE_ENGLISH = "2";
    
    public static String ESIGN_MULTIDATA_SEPARATOR = "@:@";

    public static int PARAM_enVision_Build_Number = -1;
    
    //MALI MUHUR
    public static int PARAM_sealMode = 1; //1:.pfx, 2: smartcard, 3: Procenne HSM
    public static String PARAM_sealPIN = "";
    public static int PARAM_sealHSM_Slot = -1;
    
    /**
     * Match the values PARAM_sealMode takes: 1, 2 and 3.
     */
    public static int SEAL_MODE_PFX = 1;
    public static int SEAL_MODE_SMARTCARD = 2;
    public static int SEAL_MODE_HSM_PROCENNE = 3;
    
    ////////// SIGNATURE TYPES /////////////
    public static String SIGN_TYPE_ATTACHED_CADES = "1";
    /**
     * Signature type codes are strings, compared against the values in PARAM_fileSignTypes.
     */
    public static String SIGN_TYPE_DETACHED_CADES = "2";
    public static String SIGN_TYPE_ATTACHED_CADES_EYP = "7";
    public static String SIGN_TYPE_ATTACHED_XADES = "6";

    public static String SIGN_MODE_SERIAL = "1";
    public static String SIGN_MODE_PARALLEL = "2";

    /**
     * Server clock as parsed by downloadServerTime. getServerTimeForSigningTimeAttr advances this
     * same Calendar object in place on each call.
     */
    public static Calendar Server_Time = null;
    public static String PARAM_REASON;
    public static String PARAM_Always_On_Top = "0";
    public static String PARAM_Sd_Txt_File_Name = "";
    /**
     * Local clock reading taken when the server time arrived. Each getServerTimeForSigningTimeAttr
     * call moves it forward, so only time elapsed since the previous call is added.
     */
    private static Date Local_Time_When_Server_Time_Received;
    /**
     * Does nothing unless PARAM_timeURL is non-empty. It downloads the server's time text, records
     * the local time at once, then parses the text into Server_Time. If parsing fails, the stack
     * trace is printed and Server_Time keeps its earlier value.
     */
    public static void downloadServerTime() {
        if(PARAM_timeURL != null && PARAM_timeURL != "" && !PARAM_timeURL.isEmpty()) {        
            String serverTime = UrlDownload.fileDownloadText(CBKUtilities.PARAM_timeURL); //Sunucudan saatini çekiyor.
            // Taken straight after the download, before parsing, so parsing time is not counted as
            // elapsed time later.
            Local_Time_When_Server_Time_Received = new Date();
            try {        
                SimpleDateFormat sdf = null;

                // The pattern letter X is rejected by the SimpleDateFormat constructor on runtimes
                // that do not support it, which is what triggers the fallback branch.
                try{
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSSXXX"); //JAVAYA GÖRE DEÐÝÞEN
                }
                catch(Exception e) {  //1.6'da exception olmasý normal. Çünkü X desteklemiyor.
                    System.out.println("Switching to JAVA 1.6 format");
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSSZ"); //java 1.7: +03:00, java 1.6: +0300
                    // Removes the last colon so the offset fits the Z pattern. A text ending
                    // ":123+03:00" becomes ":123+0300"; the earlier colons before the milliseconds
                    // stay in place.
                    int i = serverTime.lastIndexOf(":");
                    serverTime = serverTime.substring(0, i) + serverTime.substring(i+1);
                }                        

                Calendar cal = Calendar.getInstance();
                cal.setTime(sdf.parse(serverTime));               
                Server_Time = cal;

            } catch (ParseException ex) {
                // On a parse failure Server_Time is not updated, but the local reference time has
                // already been replaced.
                ex.printStackTrace();
            }
        }
    }
    /**
     * Returns the server time moved forward by the whole seconds elapsed locally since the last
     * reference point, or null before any server time was parsed. The same Calendar is returned
     * each time, not a copy.
     */
    public static Calendar getServerTimeForSigningTimeAttr() {
        
        if(Server_Time == null) {
            return null;
        }
        
        Date currentTime = new Date();
        
        // TimeUnit.convert truncates, so 1999 ms elapsed counts as 1 second.
        int secs = getDateDiff(Local_Time_When_Server_Time_Received, currentTime, TimeUnit.SECONDS);
                
        Calendar st = Server_Time;
        // Mutates the shared Server_Time, so the returned value and the field stay the same
        // object.
        st.add(Calendar.SECOND, secs);
        
        // Resets the reference so the next call adds only the seconds after this one. For example,
        // calls 5 s and then 3 s after receipt add 5 and then 3, not 5 and then 8.
        Local_Time_When_Server_Time_Received = currentTime;
        
        return st;      
    }

    /**
     * Computes date2 minus date1, so the result is negative when date1 is later. The value is
     * truncated toward zero in the target unit and then cast to int.
     */
    public static int getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillies = date2.getTime() - date1.getTime();
        return (int) timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }
    
    public enum LogType {
       ERROR, INFO;
    }
    
    /**
     * Turns the lowercased os.version into an eight-digit int by removing dots and commas and
     * padding with zeros on the right. For example "10.0" becomes "100", then "10000000". A value
     * like "5.15.0-91-generic" becomes "5150-91-generic", fails to parse and yields 0.
     */
    public static int OSVersionAsInt() {        
        try {
            // A positive result is cached. A 0 from a failed parse is not treated as cached, so
            // the parse is tried again on each call.
            if (OS_VERSION_i > 0) {
                return OS_VERSION_i;
            }
            
            String version = OS_VERSION;
            
            //1- comma ve . kaldýr
            version = version.replace(".", "");
            version = version.replace(",", "");
        
            //2- eðer 8 karakterden kýsaysa , sonuna 0 ekle 
            if(version.length() < 8) {
                // The padding makes versions comparable as numbers: "6.1" becomes 61000000 and
                // "10.0" becomes 10000000.
                int add0_Count = 8-version.length();
                for(int i = 1; i <= add0_Count; i++) {
                    version += "0";
                }
            }
        
            //3- parse et.
            OS_VERSION_i = Integer.parseInt(version);
        }
        catch (Exception ex) {
            // Any parse failure, including more than eight digits overflowing int, gives 0.
            OS_VERSION_i = 0;
        }
        
        return OS_VERSION_i;

    }
    
    //*************************************
    // https karþýsýnda hata vermemek için
    //*************************************    
    public static void initializeSSLTrustManager() {
        // Install the platform's default trust managers
        SSLContext sc;
        try {
            // Initializing the factory with a null KeyStore makes it use the JVM's default trust
            // store.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            // The context is built from those default trust managers with a fresh SecureRandom.
            sc = SSLContext.getInstance("SSL");
            sc.init(null, trustManagers, new java.security.SecureRandom());
            // Applies to every HttpsURLConnection created after this call. If any step throws, the
            // exception is discarded and the existing default factory stays in place.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        }
        catch (Exception ex) {}          
    }
    
    /**
     * Reads the whole file into an array sized from File.length(). A missing file has length 0, so
     * the result is an empty array. An IOException during reading returns the array with only the
     * bytes read so far.
     */
    public static byte[] readFile(String aInputFileName) {
      File file = new File(aInputFileName);
      byte[] result = new byte[(int) file.length()];
      try {
          InputStream input = null;
          try {
            int totalBytesRead = 0;
            input = new BufferedInputStream(new FileInputStream(file));
            // Loops because a single read may return fewer bytes than requested. A read of 0 or -1
            // adds nothing, and the loop keeps trying until the array is full.
            while (totalBytesRead < result.length) {
              int bytesRemaining = result.length - totalBytesRead;
              //input.read() returns -1, 0, or more :
              int bytesRead = input.read(result, totalBytesRead, bytesRemaining);
              if (bytesRead > 0) {
                totalBytesRead = totalBytesRead + bytesRead;
              }
            }
          }
          finally {
            if (input != null) {
              input.close();
            }
          }
      }
      catch (FileNotFoundException ex) {
      }
      catch (IOException ex) {
      }
      // Errors are swallowed, so callers cannot tell a failed read from a file whose bytes happen
      // to be zero.
      return result;
    }

    /**
     * Creates or overwrites the file with the given bytes. Any exception is discarded without a
     * report.
     */
    public static void writeFile(byte[] aInput, String aOutputFileName) {
       try {
         OutputStream output = null;
         try {
           output = new BufferedOutputStream(new FileOutputStream( aOutputFileName ));
           output.write( aInput );
         }
         finally {
           output.close();
         }
       }
       catch(Exception ex){
       }
    }
    /**
     * Copies the stream to the file in 1024-byte chunks and closes the input stream in every case.
     * Failures are logged at SEVERE with the file name rather than thrown.
     */
    public static void writeFile(InputStream inputStream, String pFileName, Logger pLogger) {
        
        OutputStream outStream = null;
        try {
            byte[] buffer = new byte[1024];

            File targetFile = new File(pFileName);
            outStream = new FileOutputStream(targetFile);
            int len;
            // read returns -1 only at end of stream. A count of 0 writes nothing and the loop
            // continues.
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
        }
        catch (Exception e) {
            pLogger.log(Level.SEVERE, "Cannot write to file: " + pFileName, e);
            e.printStackTrace();
        } finally {
            if(inputStream != null) { 
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }        
    
    /**
     * Reports the JVM's data model, not the operating system's, so a 32-bit JVM on a 64-bit system
     * gives false.
     */
    public static Boolean is64Bit() {
        if(System.getProperty("sun.arch.data.model").equals("64")) {
            return true;
        }
        else {
            return false;
        }
    }
    
    public static String CARD_LIBNAME = ""; //e.g. akisp11
    public static String CARD_NAME = ""; //e.g. akis
    
    /**
     * Read once at class load and lowercased. OSVersionAsInt parses this value.
     */
    private static String OS_VERSION = System.getProperty("os.version").toLowerCase();
    /**
     * Cache for OSVersionAsInt; 0 means not yet parsed or not parseable.
     */
    private static int OS_VERSION_i = 0;
    
    /**
     * Returns false only when the current time is strictly after notBefore and strictly before
     * notAfter. A certificate that is not yet valid, or one read exactly at either bound, also
     * counts as expired.
     */
    public static Boolean isExpired(ECertificate cert) {
        Date todayDate = Calendar.getInstance().getTime();
        if(todayDate.after(cert.getNotBefore().getTime()) && todayDate.before(cert.getNotAfter().getTime())) {
            return false;
        }
        return true;
    }

    /**
     * Sets the library locale from PARAM_languageCode, tr_TR for "1" and en_US otherwise. It then
     * applies a smart card type configuration, taken first from PARAM_url4 and falling back to the
     * smartcard-config.xml resource. If both sources fail, no configuration is applied and nothing
     * is reported.
     */
    public static void initializeESYAAPI(Logger gLogger) {
        
        //SET LANGUAGE//

        Locale l = null;
        if (PARAM_languageCode.equals(ENVISION_LANG_CODE_TURKISH)) {
            l = new Locale("tr" ,"TR");
        }
        else {
            l = new Locale("en" ,"US");            
        }
        I18nSettings.setLocale(l);
        
        //URL4'ten çekiyoruz.
        try {

            // Only a non-empty URL is tried. If download, parse or apply throws, the code falls
            // through to the bundled resource.
            if(PARAM_url4 != null && PARAM_url4 != "" && !PARAM_url4.isEmpty()) {
            	InputStream cardConfigStream = UrlDownload.fileDownload(PARAM_url4);
                
                List<CardTypeConfig> lst = (new SmartCardConfigParser().readConfig(cardConfigStream));
                cardConfigStream.close();
                CardType.applyCardTypeConfig(lst);
                // Returns early so a successful remote configuration is not replaced by the
                // bundled one.
                return;                
           }

        }
        catch(Exception ex) {
        }
        
        //JAR'DAN ÇEKEBÝLÝRSE ÇEKÝYORUZ.
        try {
            // The bundled file is used when PARAM_url4 is empty or its configuration failed to
            // load.
            InputStream cardConfigStream = ResourceUtil.getFile("smartcard-config.xml");
            List<CardTypeConfig> lst = (new SmartCardConfigParser().readConfig(cardConfigStream));
            cardConfigStream.close();
            CardType.applyCardTypeConfig(lst);
        }
        catch (Exception ex) {
        }        
    }

    /**
     * Resets the digest, feeds it the whole stream in chunks of the given size, and returns the
     * hex form.
     */
    private static String getDigest(InputStream is, MessageDigest md, int byteArraySize)
          throws NoSuchAlgorithmException, IOException {         
        md.reset();
        byte[] bytes = new byte[byteArraySize];
        int numBytes;
        while ((numBytes = is.read(bytes)) != -1) {
          md.update(bytes, 0, numBytes);
        }
        byte[] digest = md.digest();
        // BigInteger with signum 1 treats the bytes as unsigned. %032x left-pads with zeros, so a
        // 16-byte MD5 with a leading zero byte still gives 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }        
    
    /**
     * Returns the file's MD5 as 32 uppercase hex digits, read in 2048-byte chunks.
     */
    public static String getMD5OFFile(String file) throws NoSuchAlgorithmException, FileNotFoundException, IOException
    {
        MessageDigest md = MessageDigest.getInstance("MD5");
       
        return getDigest(new FileInputStream(file), md, 2048).toUpperCase();
    }   
    /**
     * Extracts the zip into outputFolder and returns true, or returns false on any IOException.
     * Before extracting, it deletes the plain files directly inside the folder, leaving subfolders
     * and their contents, or creates the folder if it does not exist.
     */
    public static Boolean unZipFile(String zipFile, String outputFolder, Logger msLogger) {

     byte[] buffer = new byte[1024];

     try{
        msLogger.log(Level.INFO, "unZipFile: " + zipFile + " outputFolder: " + outputFolder);
       //Eski içeriði sil
       File folder = new File(outputFolder);
       if(folder.exists()){            
           for (File file : folder.listFiles()) {
               // Only files at the top level are removed; directories are skipped, not emptied.
               if (!file.isDirectory()) 
                   file.delete();
              }            
           msLogger.log(Level.INFO, "\t\tDeleted existing files.");

       }
       //Klasör yoksa create et. 
       else {
           if (folder.mkdirs()) {
            msLogger.log(Level.INFO, "\t\tCreated output folder.");
            }
           else {
            msLogger.log(Level.INFO, "\t\tCould not create output folder.");
            }                
       }


       ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
       ZipEntry ze = zis.getNextEntry();

       while(ze!=null){
        String fileName = ze.getName();
        File newFile = new File(outputFolder + File.separator + fileName);
        // Compares canonical paths so that an entry named like "../a.txt", which resolves outside
        // the output folder, is logged and skipped rather than written.
        if (!newFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            msLogger.log(Level.WARNING, "\t\tSkipped entry outside output folder: " + fileName);
            ze = zis.getNextEntry();
            continue;
        }

        //create all non exists folders
        //else you will hit FileNotFoundException for compressed folder        
        new File(newFile.getParent()).mkdirs();

        // Creates or overwrites the target file. A directory entry has no data to copy here.
        FileOutputStream fos = new FileOutputStream(newFile);             

        int len;
        while ((len = zis.read(buffer)) > 0) {
           fos.write(buffer, 0, len);
        }

        fos.close();   
        ze = zis.getNextEntry();
       }

       // Closing the stream also releases the current entry; both happen only when extraction
       // finishes without an exception.
       zis.closeEntry();
       zis.close();

     }catch(IOException ex){
        ex.printStackTrace(); 
        // A failure partway through leaves the files already extracted in place.
        return false;
     }
     return true;
}  
    /**
     * Builds the policy set with the given policy as default. It adds a second policy for the
     * financial seal certificate type only when the file certval-policy-malimuhur.xml exists as a
     * regular file in the cleaned config folder.
     */
    public static CertValidationPolicies getCertificateValidationPoliciesObject(ValidationPolicy pDefaultPolicy) {
        CertValidationPolicies cvp = new CertValidationPolicies();      
        cvp.register(CertValidationPolicies.CertificateType.DEFAULT.toString(), pDefaultPolicy);  
        
        //MALI MUHUR SERTÝFKAYI
        String cleaned_path = CBKUtilities.getCleanedFolderNameFor_xmlsignatureconfig();
        String mali_muhur_certval_policy_file = cleaned_path + "certval-policy-malimuhur.xml";

        File f = new File(mali_muhur_certval_policy_file);
        if(f.exists() && !f.isDirectory()) { 
            ValidationPolicy maliMuhurPolicy;
            try {
                // If the file cannot be read as a policy, the stack trace is printed and the set
                // is returned with only the default policy.
                maliMuhurPolicy = PolicyReader.readValidationPolicy(mali_muhur_certval_policy_file);
                cvp.register(CertValidationPolicies.CertificateType.MaliMuhurCertificate.toString(), maliMuhurPolicy);
            } catch (ESYAException  e) {
                e.printStackTrace();
            }             
        }   
        
        return cvp;
    }    
}
