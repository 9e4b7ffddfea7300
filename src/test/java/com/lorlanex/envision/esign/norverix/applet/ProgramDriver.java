package com.lorlanex.envision.esign.norverix.applet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * The user, for the tests, in the program's own JVM:
 *
 * <pre>
 * ProgramDriver PROGRAM_CLASS PIN|- BUTTON|- PROGRAM_ARGS...
 * </pre>
 *
 * runs PROGRAM_CLASS's main with PROGRAM_ARGS and, unless BUTTON is "-", meanwhile does what a user does in its
 * dialog: once the card's certificates are listed (and the panel has finished reading the card), selects the first
 * one if none is, types PIN on the digit pad (none for "-") and presses the button labelled BUTTON.
 */
public class ProgramDriver {

	public static void main(String[] args) throws Exception {
		final String pin = args[1];
		final String button = args[2];
		if (!button.equals("-")) {
			Thread user = new Thread(() -> {
				try {
					act(pin, button);
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			// Daemon, so this thread never keeps the JVM alive once the program's main has
			// returned, even if no dialog ever came up.
			user.setDaemon(true);
			user.start();
		}
		// Arguments from index 3 on belong to the program; the cast to Object passes the copy as
		// main's single String[] argument instead of spreading it as varargs.
		Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 3, args.length));
	}

	private static void act(String pPin, String pButton) throws Exception {
		ECertTreePinPanel panel = null;
		while (panel == null || !listed(panel)) {
			Thread.sleep(200);
			// Reset on every pass, so a panel whose window has stopped showing no longer counts;
			// when several windows show one, the last in the list wins.
			panel = null;
			for (Window window : Window.getWindows()) {
				ECertTreePinPanel found = window.isShowing() ? find(window, ECertTreePinPanel.class) : null;
				if (found != null)
					panel = found;
			}
		}
		// A further short wait after the panel reports itself ready, before any component is
		// touched.
		Thread.sleep(300);
		final Container pad = find(panel, EPinPad.class);
		final JTable table = find(panel, JTable.class);
		final Window dialog = SwingUtilities.getWindowAncestor(panel);
		// Runs on the event thread, and this thread waits until the row is selected and every
		// digit is clicked, so the button press below comes after them.
		SwingUtilities.invokeAndWait(() -> {
			if (table.getSelectedRow() < 0)
				table.setRowSelectionInterval(0, 0);
			// Dashes are dropped, so "-" types no digit and "12-34" types 1234.
			for (char digit : pPin.replace("-", "").toCharArray())
				button(pad, String.valueOf(digit)).doClick();
		});
		// If no button in the dialog has this label, button returns null and the click throws on
		// the event thread.
		SwingUtilities.invokeLater(() -> button(dialog, pButton).doClick());
	}

	/** The certificates are in the table and the panel has done with the card (its cursor is back). */
	private static boolean listed(ECertTreePinPanel aPanel) {
		return find(aPanel, JTable.class).getRowCount() > 0 && aPanel.getCursor().getType() == Cursor.DEFAULT_CURSOR;
	}

	/**
	 * Depth-first in child order; the first button whose text equals aText exactly, or null when
	 * there is none.
	 */
	private static AbstractButton button(Container aContainer, String aText) {
		for (Component c : aContainer.getComponents()) {
			if (c instanceof AbstractButton && aText.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
			if (c instanceof Container) {
				AbstractButton b = button((Container) c, aText);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/**
	 * Depth-first in child order, looking at children only and not at aContainer itself; null when
	 * nothing matches.
	 */
	private static <T> T find(Container aContainer, Class<T> aType) {
		for (Component c : aContainer.getComponents()) {
			if (aType.isInstance(c))
				return aType.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, aType);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
