// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.util.Calendar;

/** YYYYMMDDhhmmss[.fff]Z */
public class Asn1GeneralizedTime extends Asn1Time {

	public Asn1GeneralizedTime() {
		this((String) null);
	}

	/** The values it writes are DER in any case. */
	public Asn1GeneralizedTime(boolean useDer) {
		this((String) null);
	}

	public Asn1GeneralizedTime(String value) {
		super(value, 24, true);
	}

	/** Sets the value to the given time in UTC, with its milliseconds as a fraction when there are any. */
	public void setTime(Calendar time) {
		super.setTime(time);
		int millis = time.get(Calendar.MILLISECOND);
		setFraction(millis == 0 ? "" : String.format("%03d", millis).replaceAll("0+$", ""));
	}

	/** Sets the fraction of the seconds ("" for none). */
	public void setFraction(String fraction) {
		String time = value.replaceFirst("[.,]\\d+", "");
		value = time.substring(0, 14) + (fraction.isEmpty() ? "" : "." + fraction) + time.substring(14);
	}
}
