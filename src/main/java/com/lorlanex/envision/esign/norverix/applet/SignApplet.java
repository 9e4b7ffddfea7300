/*
 * Signs from a browser applet or as a standalone program that takes a parameters file. In the
 * browser, init loads the parameters and builds the panel, and sign is reached from the button
 * thread or from showCertificatesAndSignFiles. Standalone, main loads the file and calls sign
 * directly. sign shows a SignDialog unless it reports a certificate already selected, then sends
 * the result to JavaScript callbacks in the browser or to a ".rst" file when standalone, as chosen
 * by gFromStandAloneApplication.
 */
package com.lorlanex.envision.esign.norverix.applet;

import com.lorlanex.envision.esign.norverix.applet.images.ImageManager;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import netscape.javascript.JSObject;

public class SignApplet extends JApplet {


	private static Logger gLogger;
	private static String gParamFileName = "";
	/**
	 * Set only by main; it selects between JavaScript callbacks and the result file, and it
	 * changes the dialog's modality.
	 */
	private static Boolean gFromStandAloneApplication = false;

	public static void main(String[] args) {

		// Logging configuration is applied before the first logger is obtained.
		CBKUtilities.setJULConfigPath();
		if (args.length > 0) {
			gParamFileName = args[0];
			gFromStandAloneApplication = true;
			SignApplet appletObject = new SignApplet();
			gLogger = Logger.getLogger(SignApplet.class.getName());
			Util.parameterInit(appletObject, false, gLogger, gParamFileName);
			appletObject.sign();
		} else {
			System.out.println(CBKUtilities.getProductName() + " - Please provide the parameters file.");
		}
		// Exits with status 0 whether or not the parameters file was given.
		System.exit(0);
	}

	@Override
	public void init() {
		CBKUtilities.setJULConfigPath();
		gLogger = Logger.getLogger(SignApplet.class.getName());
		// In applet mode gParamFileName is still the empty string, and true is passed as the mode
		// flag.
		Util.parameterInit(this, true, gLogger, gParamFileName);
		guiInit();
	}

	@Override
	public void start() {
	}

	private void guiInit() {

		ImageIcon imgLogo = new ImageIcon(CBKUtilities.PARAM_appletImage);

		JButton button = new JButton();
		button.setText(CBKUtilities.getMsg(CBKUtilities.E_KEYS.imzala));
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setHorizontalAlignment(SwingConstants.CENTER);

		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// sign runs on a new thread, so the click handler returns at once rather than
				// waiting for the modal dialog.
				Thread t = new Thread(new Runnable() {
					public void run() {
						sign();
					}
				});
				t.start();
			}

		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(imgLogo));

		this.getContentPane().setBackground(SystemColor.controlDkShadow);
		this.getContentPane().add(panel);

	}

	public void showCertificatesAndSignFiles() {
		// Runs sign with the applet's own permissions when the call comes from page script; any
		// exception is logged, not passed back.
		AccessController.doPrivileged(new PrivilegedAction<Void>() {
			public Void run() {
				try {
					sign();
				} catch (Exception e) {
					gLogger.log(Level.SEVERE, e.getMessage(), e);
				}
				return null;
			}
		});
	}

	public void sign() {

		try {
			int height = 480;
			String val = CBKUtilities.PARAM_DisclaimerMesaji;
			// The dialog is 80 pixels taller (560 instead of 480) when a disclaimer message is
			// present.
			if (val != null && val != "" && !val.isEmpty()) {
				height = 560;
			}

			final SignDialog gDialog = new SignDialog(CBKUtilities.PARAM_encStpB64, gFromStandAloneApplication);
			JSObject jsObject = null;
			// Only the browser mode gets a window object; standalone it stays null, and only the
			// file branches use the result.
			if (!gFromStandAloneApplication) {
				jsObject = JSObject.getWindow(this);
			}
			// When the dialog already has a certificate, nothing is shown and the result is
			// reported at once.
			if (!gDialog.getCertificateAlreadySelected()) {
				gDialog.setSize(400, height);
				gDialog.setLocationRelativeTo(null);
				if (CBKUtilities.PARAM_isFinancialSeal) {
					gDialog.setTitle(CBKUtilities.getMsg(CBKUtilities.E_KEYS.imzalama_baslik_financial_seal));
				} else {
					gDialog.setTitle(CBKUtilities.getMsg(CBKUtilities.E_KEYS.imzalama_baslik_normal));
				}
				gDialog.setModal(true);
				gDialog.setIconImage(ImageManager.getEnvisionIcon().getImage());
				if (gFromStandAloneApplication) {
					// Standalone runs block every window of the toolkit, not only a parent window.
					gDialog.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
				}
				// Only the exact string "1" turns on always-on-top.
				if (CBKUtilities.PARAM_Always_On_Top.equals("1")) {
					gDialog.setAlwaysOnTop(true);
				}
				gDialog.setVisible(true);
			}
			gLogger.log(Level.INFO, "cancel: " + gDialog.isCanceled());
			if (gDialog.isCanceled()) {
				gLogger.log(Level.INFO, "Islem Iptal Edildi");
				if (!gFromStandAloneApplication) {
					// Browser mode reports cancellation through the error callback with the
					// localized cancel message.
					jsObject.call(CBKUtilities.PARAM_finalJsFunction_Err, CBKUtilities.getMsg(CBKUtilities.E_KEYS.islem_iptal_edildi));
				} else {
					writeResultFile(false, "", CBKUtilities.getMsg(CBKUtilities.E_KEYS.islem_iptal_edildi));
				}
			} else {
				if (!gFromStandAloneApplication) {
					jsObject.call(CBKUtilities.PARAM_finalJsFunction, gDialog.getCertificateInfo(), gDialog.getLogData2());
				} else {
					writeResultFile(true, gDialog.getCertificateInfo(), gDialog.getLogData2());
				}
				// A dialog that was shown is hidden, and a preselected one is disposed; standalone
				// runs also dispose the hidden dialog, while in the browser it is only hidden.
				boolean disposeCalled = false;
				if ((!gDialog.getCertificateAlreadySelected())) {
					gDialog.setVisible(false);
				} else {
					disposeCalled = true;
					gDialog.dispose();
				}
				if (gFromStandAloneApplication) {
					if (!disposeCalled) {
						gDialog.dispose();
					}
				}
			}
		} catch (Exception e) {
			gLogger.log(Level.SEVERE, e.getMessage(), e);
			// Errors are shown in a message box that joins the generic error text with the
			// exception message.
			JOptionPane.showMessageDialog(this, CBKUtilities.getMsg(CBKUtilities.E_KEYS.genel_hata) + e.getMessage(), CBKUtilities.getProductName(), JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Writes CRLF-separated RES, CERT and DATA lines to the ".rst" file; a cancel gives "RES=0",
	 * an empty CERT and the cancel message as DATA. Bytes use the platform default charset.
	 */
	private void writeResultFile(boolean pIsSuccess, String pCertificateInfo, String pLogData) {

		String resultFileName = (gParamFileName + ".rst");
		String data = "";

		if (pIsSuccess) {
			data += "RES=1\r\n";
		} else {
			data += "RES=0\r\n";
		}

		data += "CERT=" + pCertificateInfo + "\r\n";
		data += "DATA=" + pLogData + "\r\n";

		CBKUtilities.writeFile(data.getBytes(), resultFileName);
	}

}
