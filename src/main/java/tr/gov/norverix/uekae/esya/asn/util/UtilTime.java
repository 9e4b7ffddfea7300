package tr.gov.norverix.uekae.esya.asn.util;

import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1UTCTime;

import java.util.Calendar;
import java.util.TimeZone;

import tr.gov.norverix.uekae.esya.asn.x509.Time;

public class UtilTime {

	/**
	 * The Time for aCalendar as RFC 3280 section 4.1.2.5 (RFC 5280 sections 4.1.2.5, 5.1.2.4) asks: UTCTime for
	 * years up to 2049, GeneralizedTime from 2050 on, both in Z time and without fractional seconds.
	 */
	public static Time calendarToTimeFor3280(Calendar aCalendar) {
		// Converted to UTC first so the year test and the fields use Z time. For example,
		// 2050-01-01T01:00+03:00 is still 2049 in UTC and gets UTCTime.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.setTimeInMillis(aCalendar.getTimeInMillis());
		Time time = new Time();
		if (utc.get(Calendar.YEAR) < 2050) {
			Asn1UTCTime utcTime = new Asn1UTCTime();
			utcTime.setTime(utc);
			time.set_utcTime(utcTime);
		} else {
			Asn1GeneralizedTime generalTime = new Asn1GeneralizedTime();
			generalTime.setTime(utc);
			generalTime.setFraction("");
			time.set_generalTime(generalTime);
		}
		return time;
	}
}
