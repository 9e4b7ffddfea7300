package tr.gov.norverix.uekae.esya.api.certificate.validation.check;

import tr.gov.norverix.uekae.esya.api.certificate.validation.ParameterList;
import tr.gov.norverix.uekae.esya.api.certificate.validation.ValidationSystem;

/**
 * Base of the checkers the validation policy names. The engine creates each one with its no-argument constructor
 * and gives it its parameters and its validation system.
 */
public abstract class Checker {

    // flow flag read and written by the finders; stays 0
    public static int controlCounter;

    /**
     * Both are set after construction, so they are still null inside a subclass constructor.
     */
    protected ValidationSystem mParentSystem;
    protected ParameterList mCheckParams;

    public void setParentSystem(ValidationSystem aParentSystem) {
        mParentSystem = aParentSystem;
    }

    public void setCheckParams(ParameterList aCheckParams) {
        mCheckParams = aCheckParams;
    }

    /**
     * The simple class name labels the check in CertificateStatusInfo details. A subclass
     * overrides this to use another label.
     */
    public String getCheckText() {
        return getClass().getSimpleName();
    }
}
