/*
 * Presents a certificate-and-PIN login form that signs data with the chosen smart-card certificate
 * and reports the result. The result goes to the hosting web page through JavaScript calls or,
 * when started from main with a parameters file, into a ".rst" result file. Both main and init
 * load parameters through Util.parameterInit and then call guiInit. guiInit builds the form,
 * installs app-wide key and mouse listeners that stamp gLastKeyPressTime, starts a one-second
 * polling thread and wires the buttons through eventInit. The Sign button calls sign(), which
 * fills gSignedDataEncoded and gSignedData2Encoded for the handler to deliver.
 */
package com.lorlanex.envision.esign.norverix.applet;

import com.lorlanex.envision.esign.norverix.applet.images.ImageManager;
import com.lorlanex.envision.esign.norverix.applet.util.resource.ResourceUtil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import netscape.javascript.JSObject;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.norverix.uekae.esya.api.common.crypto.Algorithms;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.common.util.Base64;

public class LoginApplet extends JApplet
{
    /**
     * Holds the certificate tree and PIN entry; its current selection drives both the label text
     * refreshed by the polling thread and the certificate used by sign().
     */
    ECertTreePinPanel mCertTreePinPanel;
    private JButton mBtnSign = new JButton();
    private JButton mBtnCancel = new JButton();
    private JLabel mLblTCKNo = new JLabel();
    private TextNote mLblMessage = new TextNote();
    /**
     * Static flag set by a successful sign, by Cancel and by window close; once true, the polling
     * thread leaves its loop on its next pass.
     */
    static boolean mCanceled = false;
    
    private static java.util.logging.Logger gLogger;
    /**
     * Last user-activity time, written by the key dispatcher, the mouse listener, both button
     * handlers and the polling thread itself; the polling thread reads it to measure idle time.
     */
    private Date gLastKeyPressTime;
    private Thread gClearThread;
    /**
     * Stays empty when running as an applet; in standalone mode it is the first program argument,
     * and the result file is this name plus ".rst".
     */
    private static String gParamFileName = "";
    /**
     * Chooses how results are delivered: true writes the result file and disposes gDialog, false
     * calls JavaScript functions on the page.
     */
    private static Boolean gFromStandAloneApplication = false;
    private static JDialog gDialog;
    
    /**
     * With no arguments only a message is printed; either way the method ends in System.exit(0).
     */
    public static void main(String[] args)
    {
    	if (args.length > 0)
    	{
            CBKUtilities.setJULConfigPath();
            gLogger = java.util.logging.Logger.getLogger(LoginApplet.class.getName());
            
    		gParamFileName = args[0];
   
    		gFromStandAloneApplication = true;
   
            // gDialog must exist before guiInit runs, because eventInit (called at the end of
            // guiInit) attaches its window listener to gDialog.
            gDialog = new JDialog((Dialog) null);
            
            gDialog.setLayout(new BorderLayout());

            try
            {    		
                LoginApplet appletObject = new LoginApplet();
    
                // Parameters must be loaded before guiInit, which reads messages and PARAM values
                // such as PARAM_loginMesaji.
                Util.parameterInit(appletObject, false, gLogger, gParamFileName);
                
                SmartCardManagerBase.gParent = gDialog;
    
                appletObject.guiInit();
    
                gDialog.add(BorderLayout.CENTER, appletObject);
            } catch (Exception e)
            {
                // Only the message is printed here; the dialog is still sized and shown
                // afterwards.
                System.out.println(e.getMessage());
            }
            
            // The default height is 480; a non-null, non-empty login message raises it to 600,
            // leaving room for the message area.
            int height = 480;
            
            String val = CBKUtilities.PARAM_loginMesaji;
            
            if (val != null && val != "" && !val.isEmpty())
            	height = 600;
            
            gDialog.setSize(400, height);

            gDialog.setLocationRelativeTo(null);

            if (CBKUtilities.PARAM_isFinancialSeal)
                gDialog.setTitle(CBKUtilities.getMsg(CBKUtilities.E_KEYS.imzalama_baslik_financial_seal));
            else
                gDialog.setTitle(CBKUtilities.getMsg(CBKUtilities.E_KEYS.imzalama_baslik_normal));

            // Being modal, setVisible below blocks until a button or window close disposes the
            // dialog; dispose and System.exit then end the process.
            gDialog.setModal(true);

            gDialog.setIconImage(ImageManager.getEnvisionIcon().getImage());
            
            gDialog.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);

            //---- always on top ----
            if (CBKUtilities.PARAM_Always_On_Top != null && CBKUtilities.PARAM_Always_On_Top.equals("1"))
                gDialog.setAlwaysOnTop(true);
            
            gDialog.setVisible(true);
            gDialog.dispose();
    	}
    	else
    		System.out.println(CBKUtilities.getProductName() + " - Please provide the parameters file.");
    	
    	// Exiting here also ends the polling thread, which is not a daemon thread and might
    	// otherwise still be sleeping.
    	System.exit(0);
    }



    /**
     * Applet entry point: gParamFileName is still empty here, so results go to the page through
     * JavaScript instead of a file.
     */
    @Override
    public void init()
    {
        CBKUtilities.setJULConfigPath();
    	
        gLogger = java.util.logging.Logger.getLogger(LoginApplet.class.getName());      
        
        Util.parameterInit(this, true, gLogger, gParamFileName);
        
        guiInit();
    }

    @Override
    public void start()
    {
    }

    /**
     * Builds the form in a GridBagLayout, then starts the idle watcher and wires the events; the
     * order of these steps matters, as noted below.
     */
    public void guiInit()
    {

        setLayout(new GridBagLayout());
        
        String pShuffleText = CBKUtilities.getMsg(CBKUtilities.E_KEYS.shuffle);
        String pDeleteText = CBKUtilities.getMsg(CBKUtilities.E_KEYS.delete);
        String pPINCodeText = CBKUtilities.getMsg(CBKUtilities.E_KEYS.pincode);
        String pCardReadersText = CBKUtilities.getMsg(CBKUtilities.E_KEYS.cardreader);
        String pRefreshText = CBKUtilities.getMsg(CBKUtilities.E_KEYS.refresh);
        String pQualifiedText = CBKUtilities.getMsg(CBKUtilities.E_KEYS.qualified);
        String pCardConnectionErrText = CBKUtilities.getMsg(CBKUtilities.E_KEYS.card_connection_error);
        String pYesText = CBKUtilities.getMsg(CBKUtilities.E_KEYS.yes);
        String pNoText = CBKUtilities.getMsg(CBKUtilities.E_KEYS.no);
        String pCertificateOwnerText = CBKUtilities.getMsg(CBKUtilities.E_KEYS.sertifika_sahibi);
        String pCertificateDetailsText = CBKUtilities.getMsg(CBKUtilities.E_KEYS.sertifika_detaylari);
        String pCardDriver64BitErrorText = CBKUtilities.getMsg(CBKUtilities.E_KEYS.card_driver_error_64);
        String pCardDriver32BitErrorText = CBKUtilities.getMsg(CBKUtilities.E_KEYS.card_driver_error_32);

        mCertTreePinPanel =
                new ECertTreePinPanel(
                		pShuffleText, pDeleteText, pPINCodeText,
                		pCardReadersText, pRefreshText, pYesText,
                        pNoText, pCardConnectionErrText, pCertificateDetailsText,
                        pCertificateOwnerText, pQualifiedText, false, pCardDriver64BitErrorText, pCardDriver32BitErrorText);

        mBtnSign.setText(CBKUtilities.getMsg(CBKUtilities.E_KEYS.devam));
        mBtnSign.setIcon(ImageManager.getLoginOk());
        mBtnSign.setMinimumSize(new Dimension(100, 30));

        mBtnCancel.setText(CBKUtilities.getMsg(CBKUtilities.E_KEYS.iptal));
        mBtnCancel.setIcon(ImageManager.getCross());
        mBtnCancel.setMinimumSize(new Dimension(100, 30));

        mLblTCKNo.setText("Giri\u00fe Yapacak Sertifika");
        mLblTCKNo.setHorizontalAlignment(SwingConstants.CENTER);

        mLblMessage.setFont(new Font("Serif", Font.PLAIN, 10));
        mLblMessage.setForeground(Color.decode("#2c5f93"));
        mLblMessage.setText(CBKUtilities.PARAM_loginMesaji + "\n");
        mLblMessage.setMargin(new Insets(0, 15, 0, 15));

        // The message text set here is what sign mode 1 later signs, since sign() reads
        // mLblMessage.getText().
        setDisclaimerMessage();

        // Constraint values follow GridBagConstraints: anchor 10 is CENTER and fill 2 is
        // HORIZONTAL, so the top three rows stretch across columns 1 to 3.
        add(mCertTreePinPanel, new GridBagConstraints(1, 1, 3, 1, 1, 0, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
        add(mLblMessage, new GridBagConstraints(1, 2, 3, 3, 1, 0, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
        add(mLblTCKNo, new GridBagConstraints(1, 5, 3, 1, 1, 0, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
        // Cancel is anchored EAST (13) in column 2 and Sign WEST (17) in column 3, so the two
        // buttons meet in the middle of row 6 without stretching.
        add(mBtnCancel, new GridBagConstraints(2, 6, 1, 1, 1, 0, 13, 0, new Insets(0, 5, 30, 5), 0, 0));
        add(mBtnSign, new GridBagConstraints(3, 6, 1, 1, 1, 0, 17, 0, new Insets(0, 5, 30, 0), 0, 0));

        mCertTreePinPanel.clearFields();

        //bu satirlar olmalı ki textfield daima yazma icin aktif olsun
        mCertTreePinPanel.setFocusable(true);
        mCertTreePinPanel.requestFocusInWindow();
        // Enter activates Sign; getRootPane only works because the panel was already added to the
        // applet above.
        mCertTreePinPanel.getRootPane().setDefaultButton(mBtnSign);
        
        // Returning false keeps keystrokes flowing to the focused field; the dispatcher only
        // records the time.
        KeyEventDispatcher dispatcher = new KeyEventDispatcher() {

            // Anything on the form changed? update the last form change time
            public boolean dispatchKeyEvent(KeyEvent e) {
                gLastKeyPressTime = Calendar.getInstance().getTime();
                return false; // Pass the event along
            }
        };
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(dispatcher);
        
        // Mouse presses, releases, clicks and enter/exit anywhere in the application also count as
        // activity.
        long eventMask = AWTEvent.MOUSE_EVENT_MASK;
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
          // This method gets invoked every time a mouse event occurs.
          public void eventDispatched(AWTEvent e) {
        	  gLastKeyPressTime = Calendar.getInstance().getTime();
          }
        }, eventMask);

        // Start to clear the form if no activity
        gClearThread =
            new Thread(new Runnable() {

                public void run()
                {
                    long checkIntervalMillis = 1000L;
                    boolean shouldrun = true;
                    
                    try {
                        // Resetting at thread start makes the first ten-second window count from
                        // now rather than from an older value.
                        gLastKeyPressTime = Calendar.getInstance().getTime();   
                        
                        while (shouldrun && !mCanceled) {
                            // The certificate label is refreshed every second so it follows
                            // whatever certificate is selected in the tree.
                            setTCKNoMessage();
                            
                            if (gLastKeyPressTime != null)
                            {
                            	long timeElapsed = Calendar.getInstance().getTime().getTime() - gLastKeyPressTime.getTime(); 
                            	
								// Example: last input at 0 s, checks at 10 s (elapsed 10000, not
								// greater) and 11 s (11000, greater) clear the fields, so clearing
								// happens between 10 and about 11 seconds after the last input.
								if (timeElapsed > 10000L) {
									// If it has been about 10 sec since last change
									// clear the form
									if (mCertTreePinPanel.clearFields()) {
                                        gLogger.log(Level.WARNING, CBKUtilities.getMsg(CBKUtilities.E_KEYS.pin_temizlendi));
                                    }
										
									// Restarting the clock after a clear keeps the next clear at
									// least ten more seconds away.
									gLastKeyPressTime = Calendar.getInstance().getTime();
								}                             
                            }
                            // Sleep before the next check
                            Thread.sleep(checkIntervalMillis);
                        }
                    } catch (Exception ex) {                    	
                    }
                }
            });
        gClearThread.start();

        // Runs last, once the buttons and, in standalone mode, gDialog are ready.
        eventInit();
    }

    private void eventInit()
    {
        if (gFromStandAloneApplication) {
	        // The window listener is attached only in standalone mode, so in this mode closing the
	        // window behaves like Cancel and writes a RES=0 result file.
	        gDialog.addWindowListener(new WindowAdapter() {
	
	            @Override
	            public void windowClosing(WindowEvent we) {
	                gLogger.log(Level.INFO, CBKUtilities.getMsg(CBKUtilities.E_KEYS.islem_iptal_edildi));
	                
	                mCanceled = true;
	                
	                if (!gFromStandAloneApplication) {
    	                //---- sayfadaki kapatma fonksiyonunu cagir ----
    	                JSObject jsObject = JSObject.getWindow(LoginApplet.this);
    	                jsObject.call(CBKUtilities.PARAM_closeJsFunction);
	                }
	                else {
	                	writeResultFile(false, "", "", "", "");
	                	gDialog.dispose();
	                }
	            }
	        });
        }

        // sign() returns null or "" on any failure, after it has already shown its own error
        // dialog where there is one, so the form stays open for another try.
        mBtnSign.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	gLastKeyPressTime = Calendar.getInstance().getTime();
            	
            	String TCKNo = sign();
            	
            	if (TCKNo != null && !TCKNo.equals(""))
            	{
            		// Setting the flag before delivery stops the polling thread so it no longer
            		// clears or relabels the form.
            		mCanceled = true;

	                if (!gFromStandAloneApplication) {
            		
    	                //---- sayfadaki sonuc fonksiyonunu cagir ----
    	                JSObject jsObject = JSObject.getWindow(LoginApplet.this);
    	                // The page function receives the serial number attribute, both Base64
    	                // signatures (the second may be empty) and PARAM_Data echoed back
    	                // unchanged.
    	                jsObject.call(CBKUtilities.PARAM_finalJsFunction,
    	                			  TCKNo,
    	                			  gSignedDataEncoded,
    	                			  gSignedData2Encoded,
                                      CBKUtilities.PARAM_Data);
	                }
	                else {
	                	writeResultFile(true,
	                				    TCKNo,
	                				    gSignedDataEncoded,
	                				    gSignedData2Encoded,
	                				    CBKUtilities.PARAM_Data);
	                	gDialog.dispose();
	                }
            	}            	
            }
        });

        // Cancel reports failure on the same channel that a successful sign would use.
        mBtnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	gLastKeyPressTime = Calendar.getInstance().getTime();
            	
            	mCanceled = true;

                if (!gFromStandAloneApplication) {
                
    	            //---- sayfadaki kapatma fonksiyonunu cagir ----
    	            JSObject jsObject = JSObject.getWindow(LoginApplet.this);
    	            jsObject.call(CBKUtilities.PARAM_closeJsFunction);
                }
                else {
                	writeResultFile(false, "", "", "", "");
                	gDialog.dispose();
                }
            }
        });
    }
    
	/**
	 * Writes five CRLF-terminated lines; a cancel produces "RES=0", then "TCKNO=", "SDE=", "SDE2="
	 * and "DATA=" with empty values, while success writes "RES=1" and the actual values. getBytes
	 * uses the platform default charset.
	 */
	private void writeResultFile(boolean pIsSuccess, String TCKNo, String pSignedDataEncoded, String pSignedData2Encoded, String pParamData) {
		String resultFileName = gParamFileName + ".rst";
		
		String data = "";
		
		if (pIsSuccess)
			data += "RES=1\r\n";
		else
			data += "RES=0\r\n";
		
		data += "TCKNO=" + TCKNo + "\r\n"; 
		data += "SDE=" + pSignedDataEncoded + "\r\n"; 
		data += "SDE2=" + pSignedData2Encoded + "\r\n"; 
		data += "DATA=" + pParamData + "\r\n"; 
		
		CBKUtilities.writeFile(data.getBytes(), resultFileName);
	}
    
    private void setDisclaimerMessage()
    {
        mLblMessage.setText(CBKUtilities.PARAM_loginMesaji);
    }
    
    /**
     * Shows the selected certificate's subject serial number attribute after a prefix message,
     * wrapped in HTML for blank lines above and below; with no selection, or if reading the
     * subject fails, the default prompt is shown instead.
     */
    private void setTCKNoMessage()
    {
        String defaultMessage = CBKUtilities.getMsg(CBKUtilities.E_KEYS.giris_yapacak_sert_seciniz);

        ECertificate cert = Util.getSelectedCertificate(mCertTreePinPanel);

        if (cert != null)
        {
            try
            {
                String msg = CBKUtilities.getMsg(CBKUtilities.E_KEYS.giris_yapacak_tck_no) + cert.getSubject().getSerialNumberAttribute();

                mLblTCKNo.setText("<html><br>" + msg + "<br><br>" + "</html>");
            } catch (Exception ex)
            {
                mLblTCKNo.setText("<html><br>" + defaultMessage + "<br><br>" + "</html>");
            }
        } else
        {
            mLblTCKNo.setText("<html><br>" + defaultMessage + "<br><br>" + "</html>");
        }
    }
    
    /**
     * Filled by sign() and read by the Sign button handler right after sign() returns.
     */
    private String gSignedDataEncoded = "";
    private String gSignedData2Encoded = "";
    
    /**
     * Returns the certificate's subject serial number attribute on success and "" on every failure
     * path, showing an error dialog first on all but the card-connection path.
     */
    protected String sign()
    {
    	gSignedDataEncoded = "";
    	CBKUtilities.PARAM_TsData = "";
    	
        ECertificate cert = Util.getSelectedCertificate(mCertTreePinPanel);
        // Without a selected certificate the fields are cleared and nothing is signed.
        if (cert == null)
        {
            JOptionPane.showMessageDialog(this, CBKUtilities.getMsg(CBKUtilities.E_KEYS.sertifika_seciniz), CBKUtilities.getProductName(), JOptionPane.ERROR_MESSAGE);
            mCertTreePinPanel.clearFields();
            return "";
        }
        
        String TCKNo = cert.getSubject().getSerialNumberAttribute();
       
        if (TCKNo == null || TCKNo == "" || TCKNo.isEmpty()) {
        	JOptionPane.showMessageDialog(this, CBKUtilities.getMsg(CBKUtilities.E_KEYS.sertifika_tckno_yok), CBKUtilities.getProductName(), JOptionPane.ERROR_MESSAGE);
            mCertTreePinPanel.clearFields();
            return "";
		}
        
        BaseSigner signer = null;
        try
        {
            String PIN = "";
            PIN = mCertTreePinPanel.getPin();
            // An empty PIN returns before any card access, and unlike the earlier checks it leaves
            // the fields as they are.
            if (PIN == null || PIN.length() == 0)
            {
                JOptionPane.showMessageDialog(this, CBKUtilities.getMsg(CBKUtilities.E_KEYS.pin_bos), CBKUtilities.getProductName(), JOptionPane.ERROR_MESSAGE);
                return "";
            }
            
        	mCertTreePinPanel.setShowOnlyQualifiedCerts(true);
        	
            // The PIN-based signer uses RSA with SHA-256; the same signer serves both signatures
            // below, so a single PIN entry covers them.
            signer = SmartCardManagerBase.getSigner(PIN, cert, Algorithms.SIGNATURE_RSA_SHA256);

            byte[] mSignature;
            byte[] mSignature2;
            
            ValidationPolicy _policy = ResourceUtil.getPolicy(gLogger, false, false);
            
            byte[] dataToSign = null;
            byte[] dataToSign2 = null;
            
            // Mode 1 signs the UTF-8 bytes of the displayed message; mode 2 signs the
            // Base64-decoded PARAM_Data; any other mode leaves dataToSign null.
            if (CBKUtilities.PARAM_signMode == 1)
            	dataToSign = mLblMessage.getText().getBytes("UTF-8");
            else if (CBKUtilities.PARAM_signMode == 2)
            	dataToSign = Base64.decode(CBKUtilities.PARAM_Data);
            
            CBKUtilities.downloadServerTime(); //Imza atilmadan hemen once sunucu saatini indir.
            mSignature = AppletUtil.sign(dataToSign, null, cert, signer, true, _policy, false, false);
            
            mSignature2 = null;
            
            String val = CBKUtilities.PARAM_Data2;
            
            // A second signature is made only when PARAM_Data2 is non-null and non-empty, using
            // the same certificate, signer and policy as the first.
            if (val != null && val != "" && !val.isEmpty()) {
            	dataToSign2 = Base64.decode(val);

            	mSignature2 = AppletUtil.sign(dataToSign2, null, cert, signer, true, _policy, false, false);
            }
            else {
            	mSignature2 = null;
            }
                        
            // The card session is closed after both signatures and before encoding, so the signer
            // is never reused across attempts.
            SmartCardManagerBase.logout();
            SmartCardManagerBase.reset();
           
            gSignedDataEncoded = Base64.encode(mSignature);
            
            // Cleared here so a run without a second signature delivers "" rather than a leftover
            // value.
            gSignedData2Encoded = "";
            
            if (mSignature2 != null)
            	gSignedData2Encoded = Base64.encode(mSignature2);
            
            return cert.getSubject().getSerialNumberAttribute();
        } catch (Exception e)
        {
            // Every signing failure clears the PIN panel and logs the full exception before the
            // message is chosen.
            mCertTreePinPanel.clearFields();
            gLogger.log(Level.SEVERE, e.getMessage(), e);

            String msg = e.getMessage();
            // The exception message is matched by substring in a fixed order. A "PIN is locked"
            // message is caught by the first branch before the more general lock check further
            // down. A null message shows the exception's class name instead.
            if (e.getMessage() == null)
            {
                msg = e.toString();
            } else if (e.getMessage().contains("PIN is locked") ||
                    e.getMessage().contains("PIN kilitli"))
            {
                msg = CBKUtilities.PARAM_pinKilitlenmisMesaji;
            } else if ((e.getMessage().contains("Incorrect") ||
                    e.getMessage().contains("Hatal")) && e.getMessage().contains("PIN"))
            {
                msg = CBKUtilities.PARAM_pinHataMesaji;
            } else if (e.getMessage().contains("getting signaturetimestamp") )
            {
                msg = CBKUtilities.PARAM_zamanDamgasiHataMesaji;
            } else if ((e.getMessage().contains("kilit") ||
                    e.getMessage().contains("lock")) && e.getMessage().contains("PIN"))
            {
                msg = CBKUtilities.PARAM_pinBlokeMesaji;
            } else if(e.getMessage().contains("Unexpected end of file from server")){
            	msg = CBKUtilities.getMsg(CBKUtilities.E_KEYS.dosya_indirilmesinde_hata_olustu) + " [002].\n\n";
            } else if(e.getMessage().equals("CONNECTTOCARDFAILED") || e.getMessage().contains("CKR_SESSION_HANDLE_INVALID")){
            	try{
            		SmartCardManagerBase.logout();
				}catch(Exception ex){}
            	return "";
            }

            // For all other errors the card session is logged out and reset, ignoring further
            // errors, before the chosen message is shown.
            try
            {
                SmartCardManagerBase.logout();
                SmartCardManagerBase.reset();
            } catch (Exception ex)
            {
            }

            JOptionPane.showMessageDialog(this, msg, CBKUtilities.getProductName(), JOptionPane.ERROR_MESSAGE);            
            return "";
        }    
    }
}
