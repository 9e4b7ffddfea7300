// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Base of UTCTime and GeneralizedTime: the value text and the Calendar it names. */
public abstract class Asn1Time extends Asn1CharString {

	private static final String FORM = "(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)?(\\d\\d)?(?:[.,](\\d+))?(Z|[+-]\\d{4})?";
	private static final Pattern UTC_FORM = Pattern.compile("(\\d\\d)" + FORM);
	private static final Pattern GENERALIZED_FORM = Pattern.compile("(\\d{4})" + FORM);

	private final boolean century;

	protected Asn1Time(String value, int idCode, boolean century) {
		super(value, idCode, StandardCharsets.US_ASCII);
		this.century = century;
	}

	/** The time the value names; a value without a zone is read in the local zone. */
	public Calendar getTime() {
		Matcher m = (century ? GENERALIZED_FORM : UTC_FORM).matcher(value == null ? "" : value);
		if (!m.matches())
			throw new Asn1ValueParseException(value);
		String zone = m.group(8);
		TimeZone timeZone = zone == null ? TimeZone.getDefault() : zone.equals("Z") ? TimeZone.getTimeZone("UTC")
			: TimeZone.getTimeZone("GMT" + zone.substring(0, 3) + ":" + zone.substring(3));
		int year = Integer.parseInt(m.group(1));
		year += century ? 0 : year < 50 ? 2000 : 1900;
		Calendar time = new GregorianCalendar(timeZone);
		time.clear();
		time.set(year, Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)),
			number(m.group(5)), number(m.group(6)));
		if (m.group(7) != null)
			time.set(Calendar.MILLISECOND, Integer.parseInt((m.group(7) + "00").substring(0, 3)));
		return time;
	}

	private static int number(String digits) {
		return digits == null ? 0 : Integer.parseInt(digits);
	}

	/** Sets the value to the given time in UTC. */
	public void setTime(Calendar time) {
		SimpleDateFormat format = new SimpleDateFormat(century ? "yyyyMMddHHmmss" : "yyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		value = format.format(time.getTime()) + "Z";
	}
}
