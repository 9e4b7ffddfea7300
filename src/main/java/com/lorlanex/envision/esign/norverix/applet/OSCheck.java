/*
 * Classifies the running operating system on the first call and caches the result in a static
 * field for every later call. The os.name text is lower-cased with English rules before matching.
 */
package com.lorlanex.envision.esign.norverix.applet;

import java.util.Locale;

/**
 * The operating system the program runs on, from the "os.name" system property.
 */
public class OSCheck {

	public enum OSType {
		Windows, MacOS, Linux, Other
	};

	private static OSType gDetectedOS;

	public static OSType getOperatingSystemType() {
		if (gDetectedOS == null) {
			String os = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
			// The tests run in this order and the first match decides; a name that matches none,
			// or an absent property (read as an empty string), gives Other.
			if (os.contains("win")) {
				gDetectedOS = OSType.Windows;
			} else if (os.contains("mac") || os.contains("darwin")) {
				gDetectedOS = OSType.MacOS;
			} else if (os.contains("nux") || os.contains("nix")) {
				gDetectedOS = OSType.Linux;
			} else {
				gDetectedOS = OSType.Other;
			}
		}
		return gDetectedOS;
	}
}
