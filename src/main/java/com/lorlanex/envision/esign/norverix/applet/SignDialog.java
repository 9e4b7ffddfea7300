/*
 * Shows a smart-card signing dialog and runs the whole batch on a background thread: it downloads
 * each file listed in the shared PARAM_ settings, signs it as attached or detached CAdES or as
 * XAdES, writes the signature next to it, and uploads the results by multipart POST with a SOAP
 * fallback. init decrypts an optional "serial%PIN" token. When that succeeds, sign() runs at once
 * and joins its worker; otherwise the user picks a certificate and PIN and presses Sign. A second
 * thread refreshes the message label about every 1.5 s and clears the PIN panel after more than 10
 * s without activity, using gLastKeyPressTime, a timestamp that mouse events, downloads and
 * uploads all reset. After a successful run, gCertInfo holds a newly encrypted token and gLogData2
 * holds stage timing records.
 */
package com.lorlanex.envision.esign.norverix.applet;

import static com.lorlanex.envision.esign.norverix.applet.CBKUtilities.*;

import com.lorlanex.envision.esign.norverix.applet.images.ImageManager;
import com.lorlanex.envision.esign.norverix.applet.util.resource.ResourceUtil;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPOutputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.w3c.dom.NodeList;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.norverix.uekae.esya.api.common.crypto.Algorithms;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.common.util.Base64;

public class SignDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private static final Logger gLogger = Logger.getLogger( SignDialog.class.getName() );
    /**
     * Multipart boundary for uploadFiles2Envision_Internal; init replaces it with "ENV" followed
     * by a random 128-bit integer in decimal, so each dialog uses its own boundary.
     */
    private String Boundary = "ENV-070042080407050901090403";

    /**
     * Joins the certificate serial hex and the PIN inside the encrypted token;
     * parseCertificateInfo splits on it and the success path of sign() joins with it.
     */
    private static final String CERTINFO_SEPERATOR = "%";

    ECertTreePinPanel   	mCertTreePinPanel  ;
    private JButton 		mBtnSign      = new JButton()   ;
    private JButton     	mBtnCancel    = new JButton()   ;
    /**
     * Static, so one label is shared by every SignDialog instance; the static setMonetaryLimitText
     * writes to it.
     */
    private static JLabel 	mLblMessage	  = new JLabel();
    /**
     * Set by closing the window, by Cancel and by several failure paths; the sign worker returns
     * at once while it is true, so once set, later sign() calls do nothing.
     */
    boolean mCanceled=false; 

	private String		gCertInfo;
	private String		gLogData2;
	/**
	 * True only when the token decrypted and split into at least two parts; it selects the
	 * automatic signing path in init and sign().
	 */
	private Boolean 	gCertificateAlreadySelected = false;
	private String		gSerialHex;
	private String		gPIN;
    
    /**
     * Casting null to Dialog selects the JDialog(Dialog) constructor, so this dialog is created
     * without an owner.
     */
    public SignDialog(String pCertInfo, Boolean pFromStandAloneApplication)    {
		super((Dialog) null);
		pFromStandAloneApplication = true;
        init(pCertInfo);
    }

    public SignDialog(String pCertInfo)    {
		init(pCertInfo);
    }
    
    private void init(String pCertInfo) {
        Boundary = "ENV" + new BigInteger(128, new Random()).toString();

        // Registers this dialog in the static gParent field of SmartCardManagerBase before any
        // card call is made.
        SmartCardManagerBase.gParent = this;
        
    	String pShuffleText = getMsg(E_KEYS.shuffle);
    	String pDeleteText = getMsg(E_KEYS.delete);
    	String pPINCodeText = getMsg(E_KEYS.pincode);
    	String pCardReadersText = getMsg(E_KEYS.cardreader);
    	String pRefreshText = getMsg(E_KEYS.refresh);
		String pQualified_Or_FinancialSeal_Text = getMsg(E_KEYS.qualified);
		if (PARAM_isFinancialSeal)
			pQualified_Or_FinancialSeal_Text = getMsg(E_KEYS.financial_seal);
    	String pCardConnectionErrText = getMsg(E_KEYS.card_connection_error);

    	String pYesText =  getMsg(E_KEYS.yes);
    	String pNoText = 	getMsg(E_KEYS.no);
    	
    	String pCertificateOwnerText = 	getMsg(E_KEYS.sertifika_sahibi);
    	String pCertificateDetailsText = 	getMsg(E_KEYS.sertifika_detaylari);
    	
    	String pCardDriver64BitErrorText = 	getMsg(E_KEYS.card_driver_error_64);
    	String pCardDriver32BitErrorText = 	getMsg(E_KEYS.card_driver_error_32);
		
		// Must run before the panel is built, because gCertificateAlreadySelected is passed into
		// the ECertTreePinPanel constructor.
		parseCertificateInfo(pCertInfo);
		mCertTreePinPanel = new ECertTreePinPanel(pShuffleText, pDeleteText, pPINCodeText, pCardReadersText, pRefreshText, pYesText, pNoText, pCardConnectionErrText, pCertificateDetailsText, pCertificateOwnerText, pQualified_Or_FinancialSeal_Text, gCertificateAlreadySelected, pCardDriver64BitErrorText, pCardDriver32BitErrorText);
        
        guiInit();
		eventInit();

        // On the token path, sign() joins its worker thread, so AUTO_SIGN_FAILED already holds the
        // outcome when it is tested below. The worker sets the flag only for CONNECTTOCARDFAILED
        // or CKR_SESSION_HANDLE_INVALID. On failure the dialog drops back to manual selection.
        if (gCertificateAlreadySelected) {
        	// Reset before the attempt so that a value from a previous run cannot be read as this
        	// run's result.
        	AUTO_SIGN_FAILED = false;
			sign();
			if (AUTO_SIGN_FAILED == false)	{
				// sign has worked
				return;
			} else {
				// sign has failed previously because of the problem in which selected already
				gCertificateAlreadySelected = false;
			}
		}
    }

	/**
	 * Resets the serial, PIN and flag first, so any failure leaves them empty and false. For
	 * example, a token that decrypts to "A1B2%1234" becomes "A1B2%1234%" and splits into
	 * ["A1B2","1234"], giving serial A1B2 and PIN 1234. A decrypted text without a separator
	 * yields one part and leaves the flag false. Any decryption exception blanks gCertInfo.
	 */
	private void parseCertificateInfo(String pCertInfo) {
		gCertInfo = pCertInfo;
		gSerialHex="";
		gPIN="";
		gCertificateAlreadySelected=false;
		
		if ((pCertInfo!=null) && (!pCertInfo.equals(""))) {
			try {
				CBKEncryption enc = new CBKEncryption();
				String serialAndPin = enc.decrypt(gCertInfo) + CERTINFO_SEPERATOR;
				String[] parts = serialAndPin.split(CERTINFO_SEPERATOR);
				if ((parts.length>=2)) {
					gSerialHex=parts[0];
					gPIN=parts[1];
					gCertificateAlreadySelected=true;
				}	
			} catch(Exception e){
				gCertInfo="";
			}
		} else {
			gCertInfo="";
		}	
	}    

	/**
	 * Builds HTML for the shared label: the disclaimer plus "<br>" when one is set, one more
	 * "<br>" unless in financial-seal mode, then the text in bold. With disclaimer "D", no
	 * financial seal and text "T", the label reads "<html>D<br><br><b>T</b><br></html>". The clear
	 * thread calls this on every pass.
	 */
	public static void setMonetaryLimitText( String pText) {
		String str="";
		if ( (PARAM_DisclaimerMesaji != null) && (!PARAM_DisclaimerMesaji.equals("")))
			str+= PARAM_DisclaimerMesaji + "<br>"; 
		if (!PARAM_isFinancialSeal) 
			str+= "<br>"; 
		if ((pText != null) && (pText != "") && (pText.isEmpty() == false) && (pText != "null"))
			mLblMessage.setText("<html>"+str+"<b>" + pText + "</b>" + "<br></html>"); 
		else {
			mLblMessage.setText("<html>"+str+"<br></html>"); 
		}
	}
	
    /**
     * Lays out a grid: the certificate/PIN panel on row 1 across columns 1–3, the message label at
     * column 2 row 2, and Cancel (anchored east) beside Sign (anchored west) on row 5, so the two
     * buttons meet in the middle. Ends by starting the idle-clear thread.
     */
    private void guiInit() {
    	gLogData2="";
        this.setLayout ( new GridBagLayout() );
        
        mBtnSign.setText(getMsg(E_KEYS.imzala));
        mBtnSign.setIcon(ImageManager.getPencil());
        mBtnSign.setMinimumSize(new Dimension(100,30));
        
        mBtnCancel.setText(getMsg(E_KEYS.iptal));
        mBtnCancel.setIcon(ImageManager.getCross());
        mBtnCancel.setMinimumSize(new Dimension(100,30));
        
        mLblMessage.setFont(new Font("Serif", Font.PLAIN, 10));
        mLblMessage.setForeground(Color.decode("#BC4743"));
        // Temporary text; the clear thread's first pass overwrites it through
        // setMonetaryLimitText.
        mLblMessage.setText(PARAM_DisclaimerMesaji + "\n");
                
        this.add ( mCertTreePinPanel, 
                   new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0
                                         ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
                                         , new Insets(0,0,0,0), 0, 0)       );        
        
        this.add ( mLblMessage ,
				   new GridBagConstraints(2, 2, 2, 2, 1.0, 0.0
									     ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL
									     , new Insets(0, 15, 0, 15), 0, 0) );
        
        
        this.add ( mBtnCancel, 
                   new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0
                                         ,GridBagConstraints.EAST, GridBagConstraints.NONE
                                         , new Insets(0,5,30,5), 0, 0)          );
        
        this.add ( mBtnSign, 
			        new GridBagConstraints(3, 5, 1, 1, 1.0, 0.0
			                              ,GridBagConstraints.WEST, GridBagConstraints.NONE
			                              , new Insets(0,5,30,0), 0, 0)          ); 
        
		mCertTreePinPanel.clearFields();
		
		mCertTreePinPanel.setFocusable(true);
		mCertTreePinPanel.requestFocusInWindow();
		//Default button, in case I forget to mark any.
        mCertTreePinPanel.getRootPane().setDefaultButton(mBtnSign);
        
		// Only mouse events count as activity. A listener on the default Toolkit sees mouse events
		// from every window of the application, not just this dialog.
		long eventMask = AWTEvent.MOUSE_EVENT_MASK;
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
              public void eventDispatched(AWTEvent e) {
                  gLastKeyPressTime = Calendar.getInstance().getTime();
              }
        },eventMask);
        
    	// On each pass the loop shows the selected certificate's monetary-limit text, then clears
    	// the panel once more than 10000 ms have passed since the last activity. Example: with no
    	// activity after t=0 and a check every 1.5 s, the clear happens at the check at 10.5 s.
    	// interrupt() from windowClosing or dispose ends the sleep with InterruptedException,
    	// which the outer catch absorbs, so the thread stops.
    	gClearThread = new Thread(new Runnable() {
		    public void run() {
		    	boolean shouldrun = true;
		    	try {
					long checkIntervalMillis = 1500;
					gLastKeyPressTime = Calendar.getInstance().getTime();
			    	while (shouldrun){ 
						setMonetaryLimitText(mCertTreePinPanel.getMonetaryLimitText(mCertTreePinPanel.getSelectedCertificate()));

						if (gLastKeyPressTime != null) {
							long timeElapsed = Calendar.getInstance().getTime().getTime() - gLastKeyPressTime.getTime();
							if (timeElapsed > 10000)	{  // clear pin if idle more than 10 secs
								if (mCertTreePinPanel.clearFields()) {
									gLogger.log(Level.WARNING, getMsg(E_KEYS.pin_temizlendi));
								}
								gLastKeyPressTime = Calendar.getInstance().getTime();  // after clearPin, also set because this way no need to call clearPin more
								// sonra PIN alanı immediate tekrar temizlenmesin diye tekrar last keypress set edildi
							}
						}
			
			    		Thread.sleep (checkIntervalMillis);
			    	}
		    	} catch (Exception e) {}
		    }
    	});
   	    gClearThread.start();

    }
    
    
    /**
     * Returns the re-encrypted "serial%PIN" token after a successful sign, and "" after a failed
     * or empty parse.
     */
    public String getCertificateInfo() { return gCertInfo;}
    /**
     * Returns the records appended by logForUpload2 during the last sign run.
     */
    public String getLogData2() { return gLogData2;}
    public Boolean getCertificateAlreadySelected() { return gCertificateAlreadySelected;}
    
    /**
     * Wires the window close, Sign and Cancel events. Sign does not wait for the worker on the
     * manual path, so the event thread is never blocked by card or network work.
     */
    private void eventInit() {
        this.addWindowListener( new WindowAdapter()  {  
            public void windowClosing( WindowEvent we ) { mCanceled = true; gClearThread.interrupt(); }         
        } );        
        
        mBtnSign.addActionListener ( new ActionListener() {            
            public void actionPerformed( ActionEvent e ){  
            	gLastKeyPressTime = Calendar.getInstance().getTime();
            	sign();
            }
        } );
        
        mBtnCancel.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
            	gLastKeyPressTime = Calendar.getInstance().getTime();
            	mCanceled = true;
            	
					try {
						// Closes the card session before logging out; errors from either are
						// ignored so the dialog always disposes.
						SmartCardManagerBase.closeSession();
						SmartCardManagerBase.logout();
					} catch (Exception e1) {}

                SignDialog.this.dispose();
            }
        } );
    }
    
    
    /**
     * Set by the sign worker when the card connection fails; init reads it after joining the
     * worker.
     */
    private boolean AUTO_SIGN_FAILED = false;
    
    /**
     * Runs the full pipeline on a new thread in this order: resolve the certificate, get the PIN,
     * open the progress dialog, get a signer, check the expected subject serial, download every
     * file, sign each one, upload, re-encrypt the token and dispose. The catch block turns
     * exception text into configured messages. The finally block closes the session, logs out and
     * deletes temporary files.
     */
    protected void sign() {
    	
        Thread signThread = new Thread(new Runnable() {
            public void run() {
            	if (mCanceled) return;
            				
				mCanceled=false;
            	ECertificate cert = null;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
                
				// On the token path the certificate is looked up by the stored serial hex. On
				// failure it stays null, which throws CONNECTTOCARDFAILED below and routes into
				// the fallback to manual selection.
				if (gCertificateAlreadySelected) {
	                	try {
	                		cert=SmartCardManagerBase.getSignatureCertificate(true, false, gSerialHex);                			
	                	} catch (Exception ex) {
	            	    	gLogger.log(Level.SEVERE, "SLCTCERT: " , ex);
	            	    	gLogger.log(Level.WARNING, "There were no certificates matching the already selected with Serial: [" + gSerialHex + "]");
	                	}
				} else {
	                cert = Util.getSelectedCertificate(mCertTreePinPanel);
	                
	                if (cert == null) {
	                    JOptionPane.showMessageDialog(SignDialog.this, getMsg(E_KEYS.sertifika_seciniz), getProductName(), JOptionPane.ERROR_MESSAGE);
	                    return;
	                }
				}
				
				DlgProgress dlgProgress=null;
				BaseSigner signer = null;
                List<File> listFilesToUpload = new ArrayList<File>();

                try {
                	String PIN="";
                	// Rejects an empty PIN or one shorter than 4 characters before any card
                	// access; for example "123" shows pin_length_problem and returns.
                	if (!gCertificateAlreadySelected) {
                        PIN = mCertTreePinPanel.getPin();

	                    if ((PIN == null) || (PIN.length() == 0)) {
	                        JOptionPane.showMessageDialog(SignDialog.this, getMsg(E_KEYS.pin_bos), getProductName(), JOptionPane.ERROR_MESSAGE);
	                        return;
	                    }
	
	                    if (PIN.length() < 4) {
	                        JOptionPane.showMessageDialog(SignDialog.this, getMsg(E_KEYS.pin_length_problem), getProductName(), JOptionPane.ERROR_MESSAGE);
	                        return;
	                    }
					} else {
	                    if (cert == null) {
	                        // This exact message text is matched with equals() in the catch block
	                        // to trigger the card-failure handling.
	                        throw new Exception("CONNECTTOCARDFAILED");
	                    }
	                    PIN = gPIN;
					}
                    
					// Cleared so that timing records from an earlier failed attempt do not pile up
					// in getLogData2.
					gLogData2 = "";
					logForUpload(gLogger, "\t\tTUM ISLEM Basladi [A1] @" + formatter.format(Calendar.getInstance().getTime()));
					dlgProgress = new DlgProgress(CBKUtilities.getMsg(CBKUtilities.E_KEYS.imzalama_basliyor),SignDialog.this);
					// Later exits call threadBitir on this progress dialog; the null checks in the
					// catch block cover failures that happen before it is created.
					dlgProgress.threadBaslat();					
                    
					int cnt=PARAM_imzalanacakDosyaSayisi;
					if (!gCertificateAlreadySelected) {
						mCertTreePinPanel.setShowOnlyQualifiedCerts(true);
						String _start = formatter.format(Calendar.getInstance().getTime());
						logForUpload(gLogger, "\t\t\tsc.login(PIN)  ONCE @" + _start);
						// Records the login stage with -1 for both size and file count.
						logForUpload2(CN_LOGIN, _start, formatter.format(Calendar.getInstance().getTime()), -1,-1);
						logForUpload(gLogger, "\t\t\tsc.login(PIN)  SONRA @" + formatter.format(Calendar.getInstance().getTime()));
						
						signer = SmartCardManagerBase.getSigner(PIN, cert, Algorithms.SIGNATURE_RSA_SHA256);									
									
						logForUpload(gLogger, "\t\t\tA1C @" + formatter.format(Calendar.getInstance().getTime()));
					} else {
                        // On the token path a signer failure marks the dialog canceled, calls
                        // threadBitir and rethrows, so the catch block can recognise
                        // CKR_SESSION_HANDLE_INVALID and fall back to manual selection.
                        try {
							signer = SmartCardManagerBase.getSigner(gPIN, cert, Algorithms.SIGNATURE_RSA_SHA256);
                        } catch (Exception ex) {
                        	mCanceled=true;
                        	dlgProgress.threadBitir();
							throw ex;
                        }
					}

                    // When PARAM_beklenenTCKN is neither "" nor "-", the certificate subject's
                    // serial-number attribute must equal it exactly; otherwise the run stops with
                    // PARAM_TCKHataMesaji.
                    if (!PARAM_beklenenTCKN.equals("") && !PARAM_beklenenTCKN.equals("-"))	{
						logForUpload(gLogger, "\t\tCert.getSerialNumber(): " + cert.getSubject().getSerialNumberAttribute());
                    	if (!cert.getSubject().getSerialNumberAttribute().equals(PARAM_beklenenTCKN)) {								                    						                    	
    	                	mCanceled=true;
	                    	dlgProgress.threadBitir();
	                		JOptionPane.showMessageDialog(SignDialog.this, PARAM_TCKHataMesaji, getProductName(), JOptionPane.ERROR_MESSAGE);
	                		return;
                    	}
                    }
                    // Drops always-on-top for the long stages; error paths set it again before
                    // showing a message when PARAM_Always_On_Top is "1".
                    setAlwaysOnTop(false);

					long totalMilliSecs=0;
					int totalFileSize=0;                    

                    
					logForUpload(gLogger, "\t\tDownload Basladi (" + cnt + " dosya) [B1] @" + formatter.format(Calendar.getInstance().getTime()));
					// Loaded once and passed to every CAdES sign call below.
					ValidationPolicy _policy = ResourceUtil.getPolicy(gLogger, false, false);
					logForUpload(gLogger, "\t\t\tB11 @" + formatter.format(Calendar.getInstance().getTime()));
					
					totalFileSize=0;
					totalMilliSecs=0;
					int tskCnt = PARAM_gorevSayisi;
					String _start = formatter.format(Calendar.getInstance().getTime());
					// Saves each URL under TEMP_FOLDER using the checked name from tempFilePath. A
					// result of zero or less is retried once, but only when PARAM_gorevSayisi is
					// below 2; if the retry also fails, the run stops with UrlDownload's own error
					// text when it has one. When no retry happens, the non-positive size is simply
					// added to the total.
					for (int i = 0; i < cnt; i++) {
						long dStart = System.currentTimeMillis();
					    logForUpload(gLogger, "\t\t\t" + (i+1) + ". dosya indiriliyor " + " @" + formatter.format(Calendar.getInstance().getTime()));
						String fName = tempFilePath(PARAM_imzalanacakDosyalar[i]); 
						dlgProgress.changeText(getMsg(E_KEYS.dosyalar_indiriliyor) + " " + (i+1) + "/" + cnt);
						int fSize = UrlDownload.fileDownloadAndSave(PARAM_fileDownloadURL[i], fName); 
						
						if ((fSize <= 0) && (tskCnt < 2))	{
							try {
								fSize = UrlDownload.fileDownloadAndSave(PARAM_fileDownloadURL[i], fName);
								if (fSize <= 0)	{
							    	String msg = "";
									if (UrlDownload.CBKError_Message != "")	{
											msg = "\"" + UrlDownload.CBKError_Message + "\"" + "\n\n";									
									} else {
										msg = getMsg(E_KEYS.dosya_indirilmesinde_hata_olustu) + " [001].\n\n";
									}
									msg += getMsg(E_KEYS.sonra_tekrar_deneyiniz);									
									mCanceled=true;
									
									if (PARAM_Always_On_Top.equals("1")) setAlwaysOnTop(true);
									
									JOptionPane.showMessageDialog(dlgProgress, msg, getProductName(), JOptionPane.ERROR_MESSAGE);
				                	dlgProgress.threadBitir();
									return;									
								}
							} catch( Exception ex) {
			                	mCanceled=true;
							}
						}
						// Downloads count as activity, so the idle thread does not clear the PIN
						// in the middle of a run.
						gLastKeyPressTime = Calendar.getInstance().getTime();
						long dEnd = System.currentTimeMillis();
						totalMilliSecs += (dEnd-dStart);
						totalFileSize+=fSize;
					    logForUpload(gLogger, "\t\t\t" + (i+1) + ". dosya indirildi (" + fSize + " bytes/" + (dEnd-dStart) + "ms) " + " @" + formatter.format(Calendar.getInstance().getTime()));
					}
					logForUpload(gLogger, "\t\tDownload Bitti [B2] (" + totalFileSize + " bytes/" + (totalMilliSecs) + "ms) @" + formatter.format(Calendar.getInstance().getTime()));
        			logForUpload2(CN_DOWNLOAD, _start, formatter.format(Calendar.getInstance().getTime()), totalFileSize, cnt);

					totalMilliSecs=0;
					_start = formatter.format(Calendar.getInstance().getTime());

					int totalSignedFileSize = 0;
					logForUpload(gLogger, "\t\timzalama Basladi [C1] @" + formatter.format(Calendar.getInstance().getTime()));
                    downloadServerTime();
					for (int i = 0; i < cnt; i++) {
						boolean errorControl = false;	    			
						// When PARAM_pinCount is positive, the PIN must be entered again before
						// each index i > 0 with i % PARAM_pinCount == 0. For example, with
						// pinCount 3 and 7 files the prompt appears before the 4th and 7th files.
						// An invalid entry repeats the prompt. Cancel, or closing the box (which
						// returns a value other than 0), throws pin_tekrar_girilmedi.
						if (PARAM_pinCount > 0)
							if ((i > 0) && (i % PARAM_pinCount  == 0))
								do
								{
								JPanel panel = new JPanel();
								JLabel label = new JLabel(getMsg(CBKUtilities.E_KEYS.pin_bos2));
								JPasswordField pass = new JPasswordField(10);
								panel.add(label);
								panel.add(pass);
								String[] options = new String[]{getMsg(CBKUtilities.E_KEYS.tamam),getMsg(CBKUtilities.E_KEYS.iptal)};
								int option = JOptionPane.showOptionDialog(dlgProgress, panel, getProductName(),
								                         JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
								                         null, options, null);
								if(option == 0) // pressing OK button
								{
								    char[] password = pass.getPassword();
								    String localPIN = new String(password);
								    if ((null==localPIN) || (0==localPIN.length())) {
								    	if (PARAM_Always_On_Top.equals("1")) setAlwaysOnTop(true);
								    	JOptionPane.showMessageDialog(dlgProgress, getMsg(CBKUtilities.E_KEYS.pin_bos), getProductName(), JOptionPane.ERROR_MESSAGE);
								    	System.out.println("User Error: password is null or 0");
								    	errorControl = true;
								    }
								    else if (localPIN.length() < 4)
								    {
								    	if (PARAM_Always_On_Top.equals("1")) setAlwaysOnTop(true);
								    	JOptionPane.showMessageDialog(dlgProgress, getMsg(CBKUtilities.E_KEYS.pin_length_problem), getProductName(), JOptionPane.ERROR_MESSAGE);
								    	System.out.println("User Error: password length is less then 4");
								    	errorControl = true;
								    }
								    else
								    {
								    	errorControl = false;
								    	PIN = localPIN;
								    }
								    	
								} else
								// pressing CANCEL button
								{
									if (PARAM_Always_On_Top.equals("1")) setAlwaysOnTop(true);								    
								    System.out.println("Re-enter PIN cancelled");
								    throw new Exception(getMsg(CBKUtilities.E_KEYS.pin_tekrar_girilmedi));
								}
								
								try {
									// Logs out only after a valid entry, so the next getSigner
									// call logs in with the new PIN.
									if (errorControl == false) SmartCardManagerBase.logout();
								} catch (Exception e) {
								}
								
								}while (errorControl);
							
						if (errorControl == false)	
						{	
				    		long dStart = System.currentTimeMillis();
				    		String fName = tempFilePath(PARAM_imzalanacakDosyalar[i]); 
							dlgProgress.changeText(getMsg(E_KEYS.dosya_imzalaniyor) + " " + (i+1) + "/" + cnt);

							byte[] mSignature=null;				    		
							Boolean isParallel = false;
							// A file is signed in parallel mode only when the modes array has an
							// entry for this index equal to SIGN_MODE_PARALLEL.
							if ((PARAM_fileSignModes != null) && (PARAM_fileSignModes.length>i) )
								isParallel = PARAM_fileSignModes[i].equals(SIGN_MODE_PARALLEL);
							String signType = PARAM_fileSignTypes[i];
							// CAdES output appends ".p7s" to the temporary path, for example
							// "a.pdf" becomes "a.pdf.p7s"; XAdES switches this to "_sig.xml"
							// below.
							String outputFileExtension = ".p7s";
                        
							// Fetched again for every file, so a PIN changed by the prompt above
							// takes effect.
							signer = SmartCardManagerBase.getSigner(PIN, cert, Algorithms.SIGNATURE_RSA_SHA256);
				
							int fSize = 0;
							try {
				                // Downloads the file again before signing; an exception leaves
				                // fSize at 0, and that file is then neither signed nor added to
				                // the upload list.
				                fSize = UrlDownload.fileDownloadAndSave(PARAM_fileDownloadURL[i], fName);
							} catch (Exception e) {
							}
				
							if (fSize > 0) {						
								// The sign type picks the module; every call also receives (i==0)
								// to mark the first file of the batch.
								if (signType.equals(SIGN_TYPE_ATTACHED_CADES) || signType.equals(SIGN_TYPE_ATTACHED_CADES_EYP) )  {
									AppletUtil.gLogData="";				    			
									boolean isEYP = signType.equals(SIGN_TYPE_ATTACHED_CADES_EYP);
									mSignature = AppletUtil.sign(readFile(fName), PARAM_imzalanacakDosyalar[i], cert, signer, (i==0), _policy, isEYP, isParallel);
									// Each module's log buffer is emptied before its call, so only
									// this file's entries are logged, minus trailing line breaks.
									logForUpload(gLogger, AppletUtil.gLogData.replaceAll("[\r\n]+$", ""));
								} else if (signType.equals(SIGN_TYPE_DETACHED_CADES)) {
									AppletUtilHash.gLogData="";				    			
									mSignature = AppletUtilHash.sign(readFile(fName), PARAM_imzalanacakDosyalar[i], cert, signer, (i==0), _policy, isParallel);
									logForUpload(gLogger, AppletUtilHash.gLogData.replaceAll("[\r\n]+$", ""));
								} else if (signType.equals(SIGN_TYPE_ATTACHED_XADES)) {
									AppletUtil.gLogData="";				    			
									outputFileExtension = "_sig.xml" ;
									mSignature = AppletUtilXADES.sign(cert, signer, PARAM_imzalanacakDosyalar[i], readFile(fName),(i==0));
									logForUpload(gLogger, AppletUtil.gLogData.replaceAll("[\r\n]+$", ""));
								}
								
								
								// For this card name and library pair the worker logs out after
								// every file; the next iteration's getSigner logs in again with
								// PIN.
								if (CARD_NAME.equals("ALADDIN") && CARD_LIBNAME.equals("ETPKCS11"))								
								{
									SmartCardManagerBase.logout();
									debugLog(gLogger, Level.INFO,"Logging out from Card manager...");
								}
								
								// Sums the signature sizes for the upload timing record.
								totalSignedFileSize+=mSignature.length;
								writeFile(mSignature, fName + outputFileExtension);																			
								listFilesToUpload.add(new File(fName + outputFileExtension));					    			
								
								long dEnd = System.currentTimeMillis();
								totalMilliSecs += (dEnd-dStart); 
								gLastKeyPressTime = Calendar.getInstance().getTime();
								logForUpload(gLogger, "\t\t\t" + (i+1) + ". dosya imzalandi (" + (dEnd-dStart) + "ms) " + " @" + formatter.format(Calendar.getInstance().getTime()));
							}
						}	    			
					}
					logForUpload(gLogger, "\t\tImzalama Bitti [C2] (Toplam: " + totalMilliSecs + "ms) @" + formatter.format(Calendar.getInstance().getTime()));
        			// The signing record reports the byte total from the download stage.
        			logForUpload2(CN_SIGN, _start, formatter.format(Calendar.getInstance().getTime()), totalFileSize, cnt);

					_start = formatter.format(Calendar.getInstance().getTime());

					logForUpload(gLogger, "\t\tUpload Basladi [D1] @" + formatter.format(Calendar.getInstance().getTime()));
					// Upload happens only when an upload URL is configured; without one,
					// deleteTempFiles also leaves the files in place.
					if ((PARAM_fileUploadURL != "") && (PARAM_fileUploadURL != null) && (!PARAM_fileUploadURL.isEmpty())) {
				    					    	  
                        dlgProgress.changeText(getMsg(E_KEYS.dosyalar_gonderiliyor));						

						// Tries POST, then SOAP, then POST, then SOAP, pausing 3 s before each
						// retry; "" means success. After the fourth failure the last error is
						// shown and the worker returns before gCertInfo is updated and without
						// disposing the dialog.
						String ret = uploadFiles2Envision(new URL(PARAM_fileUploadURL), listFilesToUpload);					
						if (ret != "") {
							int waitSeconds = 3;
							System.out.println("Error posting files to enVision 1: [" + ret + "] Will try WS");
							Thread.sleep(waitSeconds * 1000);
							ret = uploadFiles2EnvisionWS(new URL(PARAM_fileUploadURL), listFilesToUpload);
							if (ret != "") {
								System.out.println("Error WS sending files to enVision 2: [" + ret + "]  Will try posting");
								Thread.sleep(waitSeconds * 1000);
								ret = uploadFiles2Envision(new URL(PARAM_fileUploadURL), listFilesToUpload);
								if (ret != "") {
									System.out.println("Error posting files to enVision 3: [" + ret + "] Will try WS");
									Thread.sleep(waitSeconds * 1000);
									ret = uploadFiles2EnvisionWS(new URL(PARAM_fileUploadURL), listFilesToUpload);
									if (ret != "") {
										System.out.println("Error WS sending files to enVision 4: [" + ret + "] Will stop");
										String msg = CBKUtilities.getMsg(CBKUtilities.E_KEYS.cannot_send_to_envision) + "\r\n" + ret;

										if (PARAM_Always_On_Top.equals("1")) setAlwaysOnTop(true);
										JOptionPane.showMessageDialog(SignDialog.this, msg, getProductName(), JOptionPane.ERROR_MESSAGE);
										
										if (dlgProgress != null) dlgProgress.threadBitir();
										return;
									}									
								}
							}
						}

                    }
					logForUpload(gLogger, "\t\tUpload Bitti [D2] @" + formatter.format(Calendar.getInstance().getTime()));
        			logForUpload2(CN_UPLOAD, _start, formatter.format(Calendar.getInstance().getTime()), totalSignedFileSize, cnt);
        			_start = formatter.format(Calendar.getInstance().getTime());

					logForUpload(gLogger, "\t\t\tlogout  ONCE @" + formatter.format(Calendar.getInstance().getTime()));
					 
					logForUpload(gLogger, "\t\t\tlogout  SONRA @" + formatter.format(Calendar.getInstance().getTime()));
        			logForUpload2(CN_LOGOUT, _start, formatter.format(Calendar.getInstance().getTime()), -1,-1);
					
					// Stores the PIN actually used, possibly one entered again at the prompt, in
					// the same "serial%PIN" form that parseCertificateInfo reads.
					CBKEncryption enc = new CBKEncryption();
					gCertInfo = enc.encrypt(cert.getSerialNumberHex() + CERTINFO_SEPERATOR + PIN);
					
                    dlgProgress.threadBitir();	
					logForUpload(gLogger, "\t\tTUM ISLEM Bitti [A2] @" + formatter.format(Calendar.getInstance().getTime()));
            		
					signer = null;
					// dispose also interrupts the idle-clear thread.
					SignDialog.this.dispose();
					
                } catch (Exception e) {
                	// Clears the PIN fields and wraps a null message with toString, then tests the
                	// text against substrings in order. The order matters: text containing both
                	// "Incorrect" and "PIN lock" matches the incorrect-PIN branch before the
                	// generic lock branch.
                	if (PARAM_Always_On_Top.equals("1")) setAlwaysOnTop(true);
					mCertTreePinPanel.clearFields();
	            	gLogger.log(Level.SEVERE, e.getMessage(), e);
	            	if (e.getMessage() == null) e = new Exception(e.toString(), e);
	            	
	            	String msg = e.getMessage();
	            	if ( e.getMessage().contains("PIN is locked") || e.getMessage().contains("PIN kilitli")) {	            		
	            		msg = PARAM_pinKilitlenmisMesaji;
	            	} else if ( (e.getMessage().contains("Incorrect") || e.getMessage().contains("Hatal")) && e.getMessage().contains("PIN")) {
	            		msg = PARAM_pinHataMesaji;
	            	} else if ( e.getMessage().contains("getting signaturetimestamp")) {
	            		msg = PARAM_zamanDamgasiHataMesaji;
	            	} else if ( (e.getMessage().contains("kilit") || e.getMessage().contains("lock")) && e.getMessage().contains("PIN")) {
	            		msg = PARAM_pinBlokeMesaji;
	            	} else if ( e.getMessage().contains("Unexpected end of file from server")) {
	            		msg = getMsg(E_KEYS.dosya_indirilmesinde_hata_olustu) + " [002].\n\n";
	            	} else if (e.getMessage().equals("CONNECTTOCARDFAILED") || e.getMessage().contains("CKR_SESSION_HANDLE_INVALID")) {
	            		AUTO_SIGN_FAILED=true;
	            		if (gCertificateAlreadySelected) {
		            		mCertTreePinPanel.setCertificateAlreadySelected(false); 
		            		mCertTreePinPanel.initGUI();
	            		} else {
	            			if (e.getMessage().contains("CKR_SESSION_HANDLE_INVALID"))	{
	            				msg = getMsg(E_KEYS.takili_kart_bulunamadi);
	            			} 	            	        	
	            			JOptionPane.showMessageDialog(SignDialog.this, msg, getProductName(), JOptionPane.ERROR_MESSAGE);	            		
	            		}
	            		
	            		if (gCertificateAlreadySelected) gCertificateAlreadySelected = false;
        				else  mCanceled=true;
	            		if (dlgProgress != null) dlgProgress.threadBitir();
	            		return;
	            	}
	            	JOptionPane.showMessageDialog(SignDialog.this, msg, getProductName(), JOptionPane.ERROR_MESSAGE);						                	
					if (dlgProgress != null) 
	                	dlgProgress.threadBitir();
                } finally {
    				// Runs on every exit from the try block, including its early returns; each
    				// cleanup step ignores its own errors so the later steps still run.
    				try {
    					SmartCardManagerBase.closeSession();
    				}  catch (Exception e) {}
    				
					try {
						SmartCardManagerBase.logout();
					} catch (Exception e) {}
					
					try {
						deleteTempFiles(listFilesToUpload);
					} catch (Exception e) {}

                }
            }
        });

        // Joins only on the token path, where init needs the result; on the manual path control
        // returns to the event thread immediately.
        signThread.start();
		try {    
	        if (gCertificateAlreadySelected) {
				signThread.join();
	        }
		}
		catch( Exception ex ) {
	    	gLogger.log(Level.SEVERE, "Sign exc: " + ex.getMessage());
		}
    }
    
    /**
     * The idle timestamp is written by the mouse listener, the worker and upload code, and read by
     * the clear thread.
     */
    private Date gLastKeyPressTime= null;
	private Thread gClearThread;
	/**
	 * Logs at WARNING only when PARAM_extraLog is "1"; otherwise it does nothing.
	 */
	private void logForUpload(Logger gLogger, String msg) {
		if (PARAM_extraLog.equals("1"))	gLogger.log(Level.WARNING, msg);
	}

	// glog data
	public String CN_LOGIN	="1";
	/**
	 * Stage codes placed in the first field of each logForUpload2 record.
	 */
	public String CN_DOWNLOAD	="2";
	public String CN_SIGN	="3";
	public String CN_UPLOAD	="4";
	public String CN_LOGOUT	="5";
	/**
	 * Appends a record such as "1|[IP]|[UID]|S|E|-1|-1|[BRW]|[EID]|[ESID]#", where S and E are the
	 * formatted start and end times; the bracketed tokens are written literally.
	 */
	private void logForUpload2( String _type, String _start, String _end, int _size, int _nooffiles) {
		gLogData2 += (_type + "|[IP]|[UID]|" + _start + "|" + _end + "|" + _size + "|" + _nooffiles + "|[BRW]|[EID]|[ESID]#");
	}	
		
    /**
     * Does nothing unless an upload URL is configured. It then deletes the signature files first,
     * then the downloaded copies; individual delete results are ignored and the method returns
     * true either way.
     */
    public boolean deleteTempFiles(List<File> files) throws Exception {
		if ((PARAM_fileUploadURL != "") && (PARAM_fileUploadURL != null) && (!PARAM_fileUploadURL.isEmpty())) {
			for (int i = 0; i < files.size(); i++) {
	    		File f = files.get(i);
	    		f.delete();
	    	}
			
			int cnt=PARAM_imzalanacakDosyaSayisi;
			for (int i = 0; i < cnt; i++) {
				String fName = tempFilePath(PARAM_imzalanacakDosyalar[i]);
				// Delete the file
				File f = new File(fName);				
				f.delete();
			}			
	    	return true;
		}
		return true;
    }
    

    /**
     * Canonicalises both the temp folder and the target, and rejects any name that resolves to the
     * folder itself or outside it. For example, "../x" and "" throw, while "a.pdf" returns
     * TEMP_FOLDER + "a.pdf" as plain, uncanonicalised text. This relies on TEMP_FOLDER ending with
     * a separator; otherwise names resolve beside the folder and are rejected.
     */
    private static String tempFilePath(String pName) throws IOException {
        String path = TEMP_FOLDER + pName;
        File base = new File(TEMP_FOLDER).getCanonicalFile();
        File target = new File(path).getCanonicalFile();
        if (target.equals(base) || !target.toPath().startsWith(base.toPath())) {
            throw new IOException("Invalid file name: " + pName);
        }
        return path;
    }

    /**
     * Gzips the whole array in memory; close() must come before toByteArray() so the gzip trailer
     * is written.
     */
    public static byte[] compress(byte[] b) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream zos = new GZIPOutputStream(baos);
        
        zos.write(b);
        zos.close();        
                
        return baos.toByteArray();
    }	
		
	/**
	 * Returns an empty array on any failure, so a caller cannot tell a missing file from an empty
	 * one.
	 */
	public static final byte[] loadFile(String fileName) {
		try {
			FileInputStream fin = new FileInputStream(fileName);

			return loadFile(fin);
		} catch (Exception e) {
			return new byte[0];
		}
	}


	public static final byte[] loadFile(File file) {
		try {
			FileInputStream fin = new FileInputStream(file);

			return loadFile(fin);
		} catch (Exception e) {
			return new byte[0];
		}
	}


	
    /**
     * Reads 512 KiB chunks until read returns zero or less (−1 at end of stream), then closes the
     * stream; any I/O error yields an empty array.
     */
    public static final byte[] loadFile(FileInputStream fin) {
    	byte[] readBuf = new byte[524288];
		
    	try {
    		ByteArrayOutputStream bout = new ByteArrayOutputStream();
    		int readCnt = fin.read(readBuf);
            
    		while (readCnt > 0) {
    			bout.write(readBuf, 0, readCnt);            		
    			readCnt = fin.read(readBuf);
    		}
    		
    		fin.close();
    		
    		return bout.toByteArray();
    	} catch (Exception e) {
    		return new byte[0];
    	}	        	
    }        	 			

    /**
     * Starts with pFirstTry true, so that any exception leads to a second attempt that sends the
     * files in pairs.
     */
    public String uploadFiles2Envision(URL url, List<File> files) throws Exception { 
    	return uploadFiles2Envision_Internal(url, files, true);
    }

    /**
     * Sends the files in batches of two, each as a complete request with the form fields repeated.
     * For example, 5 files give ceil(5/2) = 3 batches: [0,2), [2,4) and [4,5). It stops at the
     * first non-empty result. Batches run with pFirstTry false, so a failure returns "J: ..."
     * instead of splitting again.
     */
    private String uploadFiles2Envision_Splitted(URL url, List<File> files) throws Exception{
    	int split_file_send_count = 2;
    	
    	int cnt = (int) Math.ceil( files.size() / (double) split_file_send_count  );
    	DateTimeFormatter dtf = DateTimeFormatter.ofPattern("HH:mm:ss"); 
    	for (int i = 0; i < cnt; i++) {
    		int fromIndex = i * split_file_send_count;
    		int toIndex = Math.min((i+1) * split_file_send_count, files.size());
        	List<File> inner_files = files.subList(fromIndex, toIndex);
        	System.err.println("   "+ dtf.format(LocalDateTime.now()) + "Split sending files: " + fromIndex + " to " + toIndex);
			String inner_ret = uploadFiles2Envision_Internal(url,inner_files,false);        	
        	
			if (inner_ret != "") return inner_ret;
    	}
    	return "";
    }    
    
    /**
     * Writes the Source, SID and Data form fields, then one part per file named file0, file1 and
     * so on, holding the gzip-compressed bytes under the file's own name, then the closing
     * boundary. A response of exactly "SUC:" returns "", and any other body text is returned as
     * the error. The letters in log trace progress for the debug output on failure.
     */
    private String uploadFiles2Envision_Internal(URL url, List<File> files, Boolean pFirstTry) throws Exception {

    	String log = "";
    	
    	DateTimeFormatter dtf = DateTimeFormatter.ofPattern("HH:mm:ss"); 
    	
    	HttpURLConnection theUrlConnection = null;
    	InputStream is = null;
    	try{
    		theUrlConnection = (HttpURLConnection)url.openConnection();
    		theUrlConnection.setDoOutput(true);
    		theUrlConnection.setDoInput (true);
    		theUrlConnection.setUseCaches (false);
    		// Chunked streaming sends the body as it is written, with no Content-Length computed
    		// in advance.
    		theUrlConnection.setChunkedStreamingMode(1024);    		
    		theUrlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary="+ Boundary);
    		    		
    		OutputStream httpOut = new DataOutputStream(theUrlConnection.getOutputStream());
    		String str="";
    		
    		str+= "--" + Boundary + "\r\n" + "Content-Disposition: form-data; ";
    		str+= "name=\"Source\"\r\n\r\n" + PARAM_SOURCE + "\r\n";
    		str+= "--" + Boundary + "\r\n" + "Content-Disposition: form-data; ";
    		str+= "name=\"SID\"\r\n\r\n" + PARAM_SID + "\r\n";
    		str+= "--" + Boundary + "\r\n" + "Content-Disposition: form-data; ";
    		str+= "name=\"Data\"\r\n\r\n" + PARAM_Data + "\r\n";
    		
    		
    		httpOut.write(str.getBytes());
            log += "A";    		    		

    		for (int i = 0; i < files.size(); i++) {
	    		File f = files.get(i);

		    	str = "";
		    	str += "--" + Boundary + "\r\n"
		    		+ "Content-Disposition: form-data;"
		    		+ "name=\"file"+i+"\"; filename=\"" + f.getName() + "\""
		    		+ "\r\n";
		    	str += "Content-Type: " + URLConnection.guessContentTypeFromName(f.getName()) + "\r\n"
		    			+ "Content-Transfer-Encoding: binary"
		    			+ "\r\n\r\n";
		    	
		    	httpOut.write(str.getBytes());
            	httpOut.flush();
    		
		    	
            	byte[] fileContent = loadFile(f);
            	// The part body is gzip data even though its headers announce binary content of
            	// the guessed type.
            	byte[] compressed_fileContent = compress(fileContent);
            	gLastKeyPressTime = Calendar.getInstance().getTime();
            	httpOut.write(compressed_fileContent);
            	httpOut.flush();
            	
            	httpOut.write("\r\n".getBytes());
            	httpOut.flush();
				
				gLastKeyPressTime = Calendar.getInstance().getTime();
				
				log += " " + i;
	    	}
            log += " B";      			    			
	    	httpOut.write(("--" + Boundary + "--\r\n").getBytes());
            httpOut.flush();
            httpOut.close();

            log += "C";      			    			
			gLastKeyPressTime = Calendar.getInstance().getTime();

			log += "X";      			    			
			is = theUrlConnection.getInputStream();				
            log += "D";      			    			
			
			StringBuilder  response = new StringBuilder();
			final byte[] respBuffer = new byte[4096];
			@SuppressWarnings("unused")
			int bytesRead = 0;
			// Reads until end of stream and joins the trimmed text of each chunk.
			while((bytesRead = is.read(respBuffer)) >= 0){
				response.append(new String(respBuffer).trim());
			}
            log += "E";      			    			
            
            log += "F";      			    			
			String str_result =response.toString();
            log += "G";      			    			
			
			gLastKeyPressTime = Calendar.getInstance().getTime();
            log += "H";      			    			
	    	if (str_result.equals("SUC:") )
	    		return "";
	    	else
		    	return str_result;
	    	
	    } catch (Exception ex)	{ 
			// On a first try, closes the connection and switches to split sending; the finally
			// block then finds both references null.
			if (pFirstTry) {
	    		if (is != null) is.close();
	    		if (theUrlConnection != null) theUrlConnection.disconnect(); 
	    		is = null;
	    		theUrlConnection = null;
				LocalDateTime now = LocalDateTime.now();
				System.err.println( dtf.format(now) + ex.toString() + " in uploadFiles2Envision_Internal: Will try Split sending");
	    		return uploadFiles2Envision_Splitted(url, files);
			} else {
				LocalDateTime now = LocalDateTime.now();
				System.err.println("           " + dtf.format(now) );
				System.err.println("Debug Log data: [" + log + "]");				
	    		ex.printStackTrace();
	    		return "J: " + ex.getMessage();
	    	}
	    } finally {
            if (is != null) is.close();
            if (theUrlConnection != null) theUrlConnection.disconnect();    	
	    }
	}    

    /**
     * Builds the SOAP endpoint by replacing the receiver handler name in PARAM_fileUploadURL with
     * the web-service page name, then calls Upload_ESigned_Files. The first
     * Upload_ESigned_FilesResult equal to "SUC:" returns "", and any other text gets a "U2: "
     * prefix. Any exception returns a fixed U2 message.
     */
    public String uploadFiles2EnvisionWS(URL url, List<File> files) throws SOAPException {

    	SOAPConnection soapConnection = null;
        String soapEndpointUrl = "";
        try {
		    soapEndpointUrl = PARAM_fileUploadURL.replaceAll("DOC_File_Receiver.ashx", "Telerik_WebService_Methods.asmx");
		    
		    String soapAction = "http://tempuri.org/Upload_ESigned_Files";

            // Create SOAP Connection
            SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
            soapConnection = soapConnectionFactory.createConnection();

            
            // Send SOAP Message to SOAP Server
            SOAPMessage soapRequest = createSOAPRequest(soapAction, files);
            SOAPMessage soapResponse = soapConnection.call(soapRequest, soapEndpointUrl);
            
            SOAPBody body = soapResponse.getSOAPBody();
            
            NodeList returnList = body.getElementsByTagName("Upload_ESigned_FilesResult");
            if (returnList.getLength() <= 0) return "U2: enVision WebService return value not found.";
            	
    		String str_result =returnList.item(0).getTextContent();
	    	if (str_result.equals("SUC:") )
	    		return "";
	    	else
		    	return "U2: " + str_result;
		    
        } catch (Exception e) {
        	String ret = "U2: Error occurred while sending SOAP Request to Server! Make sure you have the correct endpoint URL and SOAPAction!";
			System.err.println(ret + "\n      "+ soapEndpointUrl);
        	e.printStackTrace();
			return ret;
        } finally {
        	if (soapConnection != null) soapConnection.close();
        }
    }

	/**
	 * Adds pSID, pData and two parallel arrays, pFileNames and pFiles, filled in the same order,
	 * so entry k of the names matches entry k of the contents. Each content is gzip-compressed and
	 * then Base64-encoded; if compression throws, the raw bytes are encoded instead. The empty
	 * prefix puts every element in the declared default namespace.
	 */
	private static void createSoapEnvelope(SOAPMessage soapMessage, List<File> files) throws SOAPException {
        SOAPPart soapPart = soapMessage.getSOAPPart();

        // SOAP Envelope
        String myNamespace = "";
        String myNamespaceURI = "http://tempuri.org/"; 
        SOAPEnvelope envelope = soapPart.getEnvelope();
        envelope.addNamespaceDeclaration(myNamespace, myNamespaceURI);

        // SOAP Body
        SOAPBody soapBody = envelope.getBody();
        
        SOAPElement soapBodyElem = soapBody.addChildElement("Upload_ESigned_Files", myNamespace);
        SOAPElement soapBodyElem1 = soapBodyElem.addChildElement("pSID", myNamespace);
        
        soapBodyElem1.setValue(PARAM_SID);

        SOAPElement soapBodyElem2 = soapBodyElem.addChildElement("pData", myNamespace);
        soapBodyElem2.setValue(PARAM_Data);

        SOAPElement soapBodyElem_filenames = soapBodyElem.addChildElement("pFileNames", myNamespace);
        SOAPElement soapBodyElem_files = soapBodyElem.addChildElement("pFiles", myNamespace);
        
        for (int i = 0; i < files.size(); i++) {
            
            SOAPElement fn = soapBodyElem_filenames.addChildElement("string", myNamespace);
            SOAPElement f = soapBodyElem_files.addChildElement("base64Binary", myNamespace);
            
            File fi = files.get(i);
                		    
            fn.setValue(fi.getName());
            byte[] fileContent = loadFile(fi);
            byte[] compressed_fileContent = null;
            try {
				compressed_fileContent = compress(fileContent);
			} catch (IOException e) {
				compressed_fileContent = fileContent;
			}
            f.setValue(Base64.encode(compressed_fileContent)); 
		}
    }	
	
    /**
     * Sets the SOAPAction header, then calls saveChanges so headers and content are final before
     * the message is sent.
     */
    private static SOAPMessage createSOAPRequest(String soapAction, List<File> files) throws Exception {
        MessageFactory messageFactory = MessageFactory.newInstance();
        SOAPMessage soapMessage = messageFactory.createMessage();

        createSoapEnvelope(soapMessage, files);

        MimeHeaders headers = soapMessage.getMimeHeaders();
        headers.addHeader("SOAPAction", soapAction);

        soapMessage.saveChanges();

        return soapMessage;
    }
    
    /**
     * True after Cancel, after closing the window, or after the failure paths that set it; a run
     * that completes leaves it false.
     */
    public boolean isCanceled() {
    	return mCanceled;
    }

    /**
     * Interrupts the idle-clear thread before disposing, so it stops clearing fields and updating
     * the label once the window is gone; Cancel and the success path both come through here.
     */
    @Override
    public void dispose() {
    	gClearThread.interrupt();
    	super.dispose();
    }
}
