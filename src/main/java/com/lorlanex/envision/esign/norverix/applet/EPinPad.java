package com.lorlanex.envision.esign.norverix.applet;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * The PIN entry: a masked PIN field that takes the keyboard, and a pad of the digits 0-9 in random places, with a
 * button that shuffles them again and one that deletes the last character. The field has no action listener of its
 * own, so Enter in it presses the dialog's default button (sign).
 */
public class EPinPad extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JPasswordField mPinField = new JPasswordField();
	/**
	 * Two rows of six: the ten digits, one empty cell, then the delete button.
	 */
	private final JPanel mPnlKeys = new JPanel(new GridLayout(2, 6, 4, 4));
	private final List<JButton> mDigitButtons = new ArrayList<JButton>();
	private final JButton mBtnShuffle = new JButton();
	private final JButton mBtnDelete = new JButton();
	private final SecureRandom mRandom = new SecureRandom();

	public EPinPad(String pShuffleText, String pDeleteText, String pPinCodeText) {
		super(new BorderLayout(0, 6));

		JPanel pnlPin = new JPanel(new BorderLayout(8, 0));
		pnlPin.add(new JLabel(pPinCodeText), BorderLayout.WEST);
		pnlPin.add(mPinField, BorderLayout.CENTER);

		for (int i = 0; i <= 9; i++) {
			final JButton btn = new JButton(String.valueOf(i));
			// Digit buttons never take focus, so after a click the keyboard still types into the
			// PIN field.
			btn.setFocusable(false);
			btn.setMargin(new Insets(2, 2, 2, 2));
			btn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The digit comes from the button's own text, which never changes; shuffling
					// only moves the buttons.
					insert(btn.getText());
				}
			});
			mDigitButtons.add(btn);
		}

		mBtnDelete.setText(pDeleteText);
		mBtnDelete.setFocusable(false);
		mBtnDelete.setMargin(new Insets(2, 2, 2, 2));
		mBtnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteLast();
			}
		});

		mBtnShuffle.setText(pShuffleText);
		mBtnShuffle.setFocusable(false);
		mBtnShuffle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				shuffle();
				mPinField.requestFocusInWindow();
			}
		});

		// The first shuffle also fills the grid; without it the key panel would be empty.
		shuffle();

		JPanel pnlSouth = new JPanel(new BorderLayout());
		pnlSouth.add(mBtnShuffle, BorderLayout.CENTER);

		setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
		add(pnlPin, BorderLayout.NORTH);
		add(mPnlKeys, BorderLayout.CENTER);
		add(pnlSouth, BorderLayout.SOUTH);
	}

	/** Lays the digits out again in a new random order, the delete button last. */
	private void shuffle() {
		// SecureRandom, so the layout of the digits cannot be foreseen from earlier layouts.
		Collections.shuffle(mDigitButtons, mRandom);
		mPnlKeys.removeAll();
		for (JButton btn : mDigitButtons) {
			mPnlKeys.add(btn);
		}
		mPnlKeys.add(new JLabel());
		mPnlKeys.add(mBtnDelete);
		// The grid's children changed after it may already be shown, so layout and paint must be
		// redone.
		mPnlKeys.revalidate();
		mPnlKeys.repaint();
	}

	private void insert(String pText) {
		Document doc = mPinField.getDocument();
		try {
			// Always appends at the end, like typing; the offset is the document length.
			doc.insertString(doc.getLength(), pText, null);
		} catch (BadLocationException e) {
		}
		mPinField.requestFocusInWindow();
	}

	private void deleteLast() {
		Document doc = mPinField.getDocument();
		try {
			// On an empty field the delete button does nothing.
			if (doc.getLength() > 0) {
				doc.remove(doc.getLength() - 1, 1);
			}
		} catch (BadLocationException e) {
		}
		mPinField.requestFocusInWindow();
	}

	public void focus() {
		mPinField.requestFocusInWindow();
	}

	public String getPin() {
		// Builds a String from the field's characters each time it is called.
		return new String(mPinField.getPassword());
	}

	/**
	 * Empties the PIN field.
	 * 
	 * @return whether it held anything
	 */
	public boolean clearFields() {
		Document doc = mPinField.getDocument();
		// An empty field is left untouched and reported as false.
		if (doc.getLength() == 0) {
			return false;
		}
		try {
			doc.remove(0, doc.getLength());
		} catch (BadLocationException e) {
		}
		return true;
	}
}
