package com.lorlanex.envision.esign.norverix.applet;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A multi-line text shown like a label. It is read-only: in sign mode 1 LoginApplet signs exactly the text it holds
 * (getText), so the user must not be able to change it. Plain text only, so getText gives back what setText got.
 */
public class TextNote extends JTextArea {

	private static final long serialVersionUID = 1L;

	public TextNote() {
		setEditable(false);
		// Not focusable, so no caret or keyboard selection appears in the note.
		setFocusable(false);
		// Wraps at word boundaries to the width it is given.
		setLineWrap(true);
		setWrapStyleWord(true);
		setOpaque(false);
		setBorder(null);
		// Takes the label background so it reads as a label.
		setBackground(UIManager.getColor("Label.background"));
	}
}
