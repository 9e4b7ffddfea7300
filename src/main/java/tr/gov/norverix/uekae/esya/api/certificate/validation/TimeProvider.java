package tr.gov.norverix.uekae.esya.api.certificate.validation;

import java.util.Calendar;

/** The clock the checkers read the current time from. */
public interface TimeProvider {

    /**
     * ValidationSystem's clock returns a new Calendar on each call.
     */
    Calendar getCurrentTime();
}
