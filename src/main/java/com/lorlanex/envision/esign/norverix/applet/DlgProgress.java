package com.lorlanex.envision.esign.norverix.applet;

import com.lorlanex.envision.esign.norverix.applet.images.ImageManager;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The progress window of the signing thread. threadBaslat shows it without blocking the caller, which goes on
 * downloading and signing; changeText updates its text from any thread; threadBitir closes it, and may be called
 * again, or before the window has shown.
 */
public class DlgProgress extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JLabel mLblText = new JLabel();
	/**
	 * Guarded by this dialog's monitor; it lets a threadBitir that comes before the queued show
	 * stop that show.
	 */
	private boolean mFinished = false;

	public DlgProgress(String pText, Window pOwner) {
		super(pOwner, CBKUtilities.getProductName(), ModalityType.MODELESS);
		// The user cannot close the window; only threadBitir removes it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		mLblText.setText(pText);
		mLblText.setIcon(ImageManager.getWaitIcon());
		mLblText.setHorizontalAlignment(SwingConstants.CENTER);
		mLblText.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		bar.setBorder(BorderFactory.createEmptyBorder(0, 15, 15, 15));
		getContentPane().add(mLblText, BorderLayout.CENTER);
		getContentPane().add(bar, BorderLayout.SOUTH);
		setSize(360, 120);
		setLocationRelativeTo(pOwner);
	}

	public void threadBaslat() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Checked on the event thread, so a threadBitir called before this runs means the
				// dialog is never shown.
				synchronized (DlgProgress.this) {
					if (!mFinished) {
						setVisible(true);
					}
				}
			}
		});
	}

	public void changeText(final String pText) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Swing components are changed only on the event thread, whichever thread calls
				// changeText.
				mLblText.setText(pText);
			}
		});
	}

	public void threadBitir() {
		synchronized (this) {
			mFinished = true;
		}
		// Hide and dispose run on the event thread after any queued show; a second call only
		// queues them again.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setVisible(false);
				dispose();
			}
		});
	}
}
