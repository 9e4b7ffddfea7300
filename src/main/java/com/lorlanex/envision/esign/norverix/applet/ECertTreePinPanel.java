/*
 * Shows smart-card signature certificates in a table above a PIN pad so the user can pick one and
 * type its PIN. The constructor stores the caption texts in static fields and builds the table,
 * refresh button and pad through initComponents. It then fills the table through initGUI, either
 * directly or on a new thread. initGUI loads the certificates into gCertificates, adds rows
 * according to the qualified and financial-seal flags, and always closes the card session at the
 * end. getSelectedCertificate maps the chosen row back to a certificate through a hidden
 * serial-number column, and a double-click opens that certificate with the operating system's
 * viewer.
 */
package com.lorlanex.envision.esign.norverix.applet;

import com.lorlanex.envision.esign.norverix.applet.images.ImageManager;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.asn.util.AsnIO;

public class ECertTreePinPanel extends JPanel {

	
	private final static Logger gLogger  = Logger.getLogger(ECertTreePinPanel.class.getName());
	private static final long 	serialVersionUID = 1624508058222702517L;
	
	/**
	 * When false, non-qualified certificates also get rows marked with the "No" text. The
	 * constructor sets it to true before initComponents runs, so a later call to the setter
	 * changes only which rows initGUI adds, not the column layout.
	 */
	private boolean gShowOnlyQualifiedCerts = true;

	private EPinPad pinPad;
	private JTable tblCertificates;
	/**
	 * These captions are static, so every new panel overwrites them for all instances, and the
	 * static getters return the most recent values.
	 */
	private static String gShuffleText;
	private static String gDeleteText;
	private static String gPINCodeText;
	private static String gCardReadersText;
	private static String gRefreshText;
	private static String gYesText;
	private static String gNoText;
	private static String gCardConnectionErrorText;
	private static String gCardDriver64BitErrorText;
	private static String gCardDriver32BitErrorText;
	private static String gCertificateDetailsText;
	private static String gCertificateOwnerText;
	private static String gQualifiednessText;
	/**
	 * Holds the certificates from the latest initGUI run. The tooltip and getSelectedCertificate
	 * look certificates up here.
	 */
	private  ArrayList<ECertificate> gCertificates;
	/**
	 * When true, initGUI skips the card query and works with an empty list, and the constructor
	 * runs initGUI on the calling thread.
	 */
	private static boolean gCertificateAlreadySelected;
	
	public ECertTreePinPanel(String pShuffleText, String pDeleteText, String pPINCodeText, String pCardReadersText
								, String pRefreshText, String pYesText, String pNoText, String pCardConnectionErrorText
								, String pCertificateDetailsText
								, String pCertificateOwnerText, String pQualifiednessText
								, final boolean pCertificateAlreadySelected
								, String pCardDriver64BitErrorText, String pCardDriver32BitErrorText
								) 
	{
		gDeleteText     				= pDeleteText;  
		gShuffleText    				= pShuffleText; 
		gPINCodeText   					= pPINCodeText; 
		gCardReadersText   				= pCardReadersText; 
		gRefreshText   					= pRefreshText; 
		gYesText       					= pYesText; 
		gNoText        					= pNoText; 
		gCardConnectionErrorText 		= pCardConnectionErrorText;
		gCardDriver64BitErrorText 		= pCardDriver64BitErrorText;
		gCardDriver32BitErrorText 		= pCardDriver32BitErrorText;
		gCertificateDetailsText			= pCertificateDetailsText;
		gCertificateOwnerText			= pCertificateOwnerText;
		gQualifiednessText				= pQualifiednessText;
		gCertificateAlreadySelected		= pCertificateAlreadySelected;
		gShowOnlyQualifiedCerts 		= true; //If it is false, user may choose non-qualified certificates; only 'Qualified' certificates are shown at startup.

		
		// initComponents must run first because initGUI uses tblCertificates and pinPad, which are
		// created there.
		initComponents();
		if (gCertificateAlreadySelected)
			initGUI();
		else {
			// The card query runs on its own thread, so the constructor returns without waiting
			// for the card.
			Thread queryThread = new Thread () {
				public void run () {
					initGUI();
			    }
			};
			queryThread.start();
			
		}
	}

	public void setShowOnlyQualifiedCerts(boolean pShowOnlyQualifiedCerts) {
		gShowOnlyQualifiedCerts = pShowOnlyQualifiedCerts;
	}
	
	public void setCertificateAlreadySelected(boolean pCertificateAlreadySelected) {
		gCertificateAlreadySelected = pCertificateAlreadySelected;
	}

	/**
	 * Rebuilds the table from scratch each time it is called, including from the refresh button.
	 * Any exception shows the card-connection error followed by the 64-bit or 32-bit driver hint.
	 */
	public void initGUI() {
		try {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			tblCertificates.clearSelection();
			DefaultTableModel model = (DefaultTableModel) tblCertificates.getModel();
			// Rows are removed from last to first so the indices of the remaining rows stay valid
			// while the loop runs.
			for (int i=model.getRowCount()-1; i>=0;i--)
				model.removeRow(i);
			this.repaint();
			
			ECertificate	lCertificate2Add;
			if (gCertificateAlreadySelected)
				gCertificates = new ArrayList<ECertificate>();
			else
				gCertificates = SmartCardManagerBase.getSignatureCertificates();
			
			int lAddedCertCount = 0;
			ECertificate	lLastAddedCert = null;
			
			for (int i=0; i<gCertificates.size(); i++){
				ImageIcon img = ImageManager.getCertificateIcon();
				
				lCertificate2Add = gCertificates.get(i);
				// This is set for every listed certificate, added or not, so after the loop it
				// holds the last element of gCertificates.
				lLastAddedCert   = lCertificate2Add;
				// Without the financial-seal flag, a qualified certificate gets one "Yes" row. In
				// financial-seal mode, a certificate that is isMaliMuhurCertificate or qualified
				// gets a "Yes" row, with the financial-seal icon in the first case. Whenever
				// gShowOnlyQualifiedCerts is false, this else branch also adds a "No" row. So in
				// financial-seal mode with both flags, a matching certificate appears twice.
				if (CBKUtilities.PARAM_isFinancialSeal==false && lCertificate2Add.isQualifiedCertificate()){
					model.addRow (new Object[]{img, lCertificate2Add.getSubject().getCommonNameAttribute(),gYesText,lCertificate2Add.getSerialNumberHex()});
					lAddedCertCount++;
				}
				else {
					if (CBKUtilities.PARAM_isFinancialSeal && 
							(lCertificate2Add.isMaliMuhurCertificate() || lCertificate2Add.isQualifiedCertificate())
							) 
					{
						if (lCertificate2Add.isMaliMuhurCertificate())
							img = ImageManager.getFinancialSealIcon();
						else if (lCertificate2Add.isQualifiedCertificate())
							img = ImageManager.getCertificateIcon();
						
						model.addRow (new Object[]{img, lCertificate2Add.getSubject().getCommonNameAttribute(),gYesText,lCertificate2Add.getSerialNumberHex()});
						lAddedCertCount++;
					}
					if (gShowOnlyQualifiedCerts == false){
						model.addRow (new Object[]{img, lCertificate2Add.getSubject().getCommonNameAttribute(),gNoText,lCertificate2Add.getSerialNumberHex()});
						lAddedCertCount++;
					}
				}
			}
			
			// With exactly one row, that row is preselected and the monetary-limit text is taken
			// from lLastAddedCert.
			if (lAddedCertCount == 1){
				tblCertificates.setRowSelectionInterval(0, 0);
				
				if (lLastAddedCert != null)
					SignDialog.setMonetaryLimitText(getMonetaryLimitText(lLastAddedCert));
			}
			
			if (CBKUtilities.is64Bit())
				pinPad.focus();

			pinPad.focus();
			this.repaint();
		}
		catch (Exception ex) {
			String ex_message = ex.getMessage();
			// The message is printed only when it is non-null and not the literal text "null".
			if (ex_message != null && ex_message.equals("null") == false) {
				System.out.println(ex_message); 
			}
			
			String msg = gCardConnectionErrorText;
			if (CBKUtilities.is64Bit())
				msg += "\n\n" + gCardDriver64BitErrorText;
			else
				msg += "\n\n" + gCardDriver32BitErrorText;
			
			msg += "\n";
			JOptionPane.showMessageDialog(SmartCardManagerBase.gParent, msg);
		}
		finally {
			try {
				// Runs on success and on failure. Errors here are swallowed so that the cursor
				// reset below still happens.
				SmartCardManagerBase.closeSession();
				
				SmartCardManagerBase.logout();
			} catch (Exception e) {
			}
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Reads the serial hex from hidden column 3 of the selected row and returns the first
	 * certificate in gCertificates with that serial. This works even when filtered rows do not
	 * line up with list positions. Returns null when nothing is selected or no serial matches.
	 */
	public ECertificate getSelectedCertificate() {
		if (tblCertificates.getSelectedRow() < 0) return null;
		DefaultTableModel model = (DefaultTableModel) tblCertificates.getModel();
		Vector vdata = model.getDataVector();
		String serialHex = (String)((Vector)vdata.get(tblCertificates.getSelectedRow())).get(3);
		for (int i=0; i<gCertificates.size();i++){
			if (gCertificates.get(i).getSerialNumberHex().equals(serialHex))
				return gCertificates.get(i);
		}
		return null;
	}
	
	public String getPin()
	{
		return pinPad.getPin();
	}
	
	public boolean clearFields() {
		return pinPad.clearFields();
	}
	
	public static String getRefreshText()
	{
		return gRefreshText;
	}
	
	public static String getCardReadersText()
	{
		return gCardReadersText;
	}
	
	/**
	 * Builds a four-column model: icon, owner, qualifiedness, and an unlabeled serial column.
	 * Cells are read-only, and column 0 reports ImageIcon so JTable draws it as an icon.
	 */
	private void initComponents() {
		DefaultTableModel tablemodel = 
			new DefaultTableModel (new Object[]{"", gCertificateOwnerText, gQualifiednessText, ""}, 0) {
			private static final long serialVersionUID = 4416000184598447993L;
			@Override
			public boolean isCellEditable(int row, int col) { return false; }
			@Override
			public Class getColumnClass(int column) {
				if (column == 0) return ImageIcon.class;
				else return Object.class;
			}
			
		};
		tblCertificates= new JTable(tablemodel) {
			private static final long serialVersionUID = -2029823366505032754L;
			@Override
	        public String getToolTipText(MouseEvent e) {
	            String tip = null;
	            Point p = e.getPoint();
	            // Column 0 returns the details caption. Other columns build an HTML tooltip with
	            // the subject name, the validity range in dd/MM/yyyy HH:mm form, the issuer name
	            // and, when present, the monetary limit. The certificate is taken from
	            // gCertificates by the view row index.
	            int rowIndex = tblCertificates.rowAtPoint(p);
	            int colIndex = tblCertificates.columnAtPoint(p);
	            int realColumnIndex = tblCertificates.convertColumnIndexToModel(colIndex);

	            if (realColumnIndex == 0) //Certificate Details Column
	                tip = gCertificateDetailsText;
	            else { //Subject Column
	            	ECertificate cert = gCertificates.get(rowIndex);
	            	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	            	if (cert != null)
	            	{
	            		tip = "<html>" + cert.getSubject().getCommonNameAttribute() + "<br>" +
	            				sdf.format(cert.getNotBefore().getTime()) + " - " +
	            				sdf.format(cert.getNotAfter().getTime()) + "<br>" + 
	            				cert.getIssuer().getCommonNameAttribute() + "<br>";
	            		
	            		String money = getMonetaryLimitText(cert);
            			if (money != "")
            				tip += money + "<br>";
	            		tip += "</html>";
	            	}
	            }
	            
	            return tip;
	        }
	    };
		pinPad = new EPinPad(gShuffleText, gDeleteText, gPINCodeText);

		this.tblCertificates.setColumnSelectionAllowed(false);
		this.tblCertificates.setRowSelectionAllowed(true);
		this.tblCertificates.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.tblCertificates.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		this.tblCertificates.getColumnModel().getColumn(0).setPreferredWidth(30);
		this.tblCertificates.getColumnModel().getColumn(1).setPreferredWidth(225);
		this.tblCertificates.getColumnModel().getColumn(2).setPreferredWidth(90);
		
		// Preferred, minimum and maximum widths are all forced to 0. The serial stays in the model
		// for getSelectedCertificate but cannot be seen or widened.
		tblCertificates.getColumnModel().getColumn(3).setPreferredWidth(0);
		tblCertificates.getColumnModel().getColumn(3).setMinWidth(0);
		tblCertificates.getColumnModel().getColumn(3).setMaxWidth(0);
		tblCertificates.getColumnModel().getColumn(3).setWidth(0);
		tblCertificates.getColumnModel().getColumn(3).setPreferredWidth(0);
		
		// This branch runs only if the flag is false at this point, which the constructor does not
		// allow.
		if (gShowOnlyQualifiedCerts == false){//If we are going to show all, not only qualified certificates; Qualiffedness column must be hidden!
			this.tblCertificates.getColumnModel().getColumn(1).setPreferredWidth(315);
			this.tblCertificates.getColumnModel().getColumn(2).setPreferredWidth(0);

			this.tblCertificates.getColumnModel().getColumn(2).setMinWidth(0);
			this.tblCertificates.getColumnModel().getColumn(2).setMaxWidth(0);
			this.tblCertificates.getColumnModel().getColumn(2).setWidth(0);
			this.tblCertificates.getColumnModel().getColumn(2).setPreferredWidth(0);
		}
		
		final DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment( SwingConstants.CENTER );
		tblCertificates.getColumnModel().getColumn(2).setCellRenderer( centerRenderer );

		tblCertificates.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                	// On a double-click, the selected certificate's DER encoding is written to the
                	// temp folder and opened. Windows uses cmd start, macOS uses /usr/bin/open and
                	// Linux uses Desktop.open, and any other system type opens nothing. All
                	// exceptions are logged at INFO level.
                	AccessController.doPrivileged(new PrivilegedAction<Void>() {
            			public Void run() {  
                	
                	String file_name = "";
			        try {
			            ECertificate cert = getSelectedCertificate();
			            
			            if (cert != null) {
			            	gLogger.log(Level.INFO, "      Temp Folder -> " + CBKUtilities.TEMP_FOLDER);
			            
			                // The name is the temp folder plus the serial number plus ".cer",
			                // joined by plain concatenation with no separator added.
			                file_name = CBKUtilities.TEMP_FOLDER + cert.getSerialNumber() + ".cer";
			                AsnIO.dosyayaz(cert.asX509Certificate().getEncoded(), file_name);
			                
			                gLogger.log(Level.INFO, "      Saved certificate as: " + file_name);
			                
			                Runtime rt = Runtime.getRuntime();
			                
			                if (OSCheck.getOperatingSystemType() == OSCheck.OSType.Windows ) {
			                    rt.exec("cmd.exe /C start " + file_name);  
			                }
			                else if (OSCheck.getOperatingSystemType() == OSCheck.OSType.MacOS) {
			                	rt.exec(new String[] { "/usr/bin/open", file_name });
			                }
			                else if (OSCheck.getOperatingSystemType() == OSCheck.OSType.Linux){
			                	Desktop.getDesktop().open(new File(file_name));
			                }
			            }
			            else
			            	gLogger.log(Level.INFO, "      No certificate is selected!");
			        } catch (Exception e) {
			        	gLogger.log(Level.INFO, e.getMessage()); 
			        }
			        
			        return null; }});
                }
			}
        });
		
		final JButton btnRefresh = new JButton();
		btnRefresh.setToolTipText(getRefreshText());
		btnRefresh.setIcon(ImageManager.getRefreshIcon());
		btnRefresh.setPreferredSize(new Dimension(22, 22));
		btnRefresh.setBorder(BorderFactory.createEmptyBorder()); 
		btnRefresh.setContentAreaFilled(false);
		// Refresh reruns initGUI on the event thread, which queries the card again unless
		// gCertificateAlreadySelected is true.
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) { initGUI(); }
		});
	    
		JTableHeader header = tblCertificates.getTableHeader();
		// The refresh button sits inside the table header, placed by a left-aligned FlowLayout.
		header.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
		header.add(btnRefresh);
		
		final JScrollPane scroller = new JScrollPane(tblCertificates);
		tblCertificates.setRowHeight(20);
		header.setPreferredSize(new Dimension(300, 25));
		header.setReorderingAllowed(false);
		header.setResizingAllowed(false);
		
        // The grid has three columns and four rows. The table sits in cell (1,1), which is 135
        // pixels high, and the PIN pad in cell (1,2), which is 125 pixels high. The outer columns
        // and rows act as margins.
        setLayout(new GridBagLayout());
        ((GridBagLayout)getLayout()).columnWidths = new int[] {17, 0, 12, 0};
        ((GridBagLayout)getLayout()).rowHeights = new int[] {17, 135, 125, 12, 0};
        ((GridBagLayout)getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 1.0E-4};
        ((GridBagLayout)getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
        this.add(scroller, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        this.add(pinPad, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
	}

	/**
	 * Returns "" for a null certificate or when reading the QC statements throws. A non-empty
	 * money string is prefixed with the localized label and followed by " TL", so "5000" becomes
	 * "label: 5000 TL". A null money string is returned unchanged as null.
	 */
	public static String getMonetaryLimitText(ECertificate cert){
		if (cert == null)
			return "";
		
		String ret = "";
		
		try {
			ret = cert.getExtensions()
	    				.getQCStatements()
	    				.getMoneyString();
		} catch (Exception e){
			ret = ""; 
		}
		
		if (ret != null && ret != "" && ret.isEmpty() == false){
			ret = CBKUtilities.getMsg(CBKUtilities.E_KEYS.monetary_limit) + ": " + ret + " TL";
		}
		
		return ret;
	}
}
