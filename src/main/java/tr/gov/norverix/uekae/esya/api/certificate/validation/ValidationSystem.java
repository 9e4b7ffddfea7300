package tr.gov.norverix.uekae.esya.api.certificate.validation;

import java.util.Calendar;

/**
 * What one validation runs with: the finders, the checkers, the save part and the time context. Made by
 * CertificateValidation.createValidationSystem from a policy.
 */
public class ValidationSystem {

    // allowance for clock differences between here and a responder, as in OCSPResponseDateChecker's window
    private static final int CLOCK_ALLOWANCE_SECONDS = 600;

    private final FindSystem mFindSystem = new FindSystem();
    private final CheckSystem mCheckSystem = new CheckSystem(this);
    private final SaveSystem mSaveSystem = new SaveSystem();
    private final TimeProvider mTimeProvider = new TimeProvider() {
        public Calendar getCurrentTime() {
            return Calendar.getInstance();
        }
    };
    private final String mDefaultStorePath;
    /**
     * When null, validation uses the current time, read anew on every call.
     */
    private Calendar mBaseValidationTime;

    ValidationSystem(String aDefaultStorePath) {
        mDefaultStorePath = aDefaultStorePath;
    }

    public FindSystem getFindSystem() {
        return mFindSystem;
    }

    public CheckSystem getCheckSystem() {
        return mCheckSystem;
    }

    public SaveSystem getSaveSystem() {
        return mSaveSystem;
    }

    public TimeProvider getTimeProvider() {
        return mTimeProvider;
    }

    /** The time the certificate is validated at: the one set, else now. */
    public Calendar getBaseValidationTime() {
        // A set time is returned as the stored object itself, so changing it changes the
        // validation time.
        return mBaseValidationTime != null ? mBaseValidationTime : mTimeProvider.getCurrentTime();
    }

    public void setBaseValidationTime(Calendar aTime) {
        mBaseValidationTime = aTime;
    }

    /**
     * The latest time revocation information may carry: the later of the validation time and now, plus the clock
     * allowance. Revocation information produced after it is not accepted.
     */
    public Calendar getLastRevocationTime() {
        Calendar base = getBaseValidationTime();
        Calendar now = mTimeProvider.getCurrentTime();
        // The clone keeps add from moving the stored validation time. With validation time 10:00
        // and now 09:00, the result is 10:10. With a past validation time, it is now plus ten
        // minutes.
        Calendar last = (Calendar) (base.after(now) ? base : now).clone();
        last.add(Calendar.SECOND, CLOCK_ALLOWANCE_SECONDS);
        return last;
    }

    /** The store path of the policy, null if it sets none (the store's own default then applies). */
    public String getDefaultStorePath() {
        return mDefaultStorePath;
    }
}
