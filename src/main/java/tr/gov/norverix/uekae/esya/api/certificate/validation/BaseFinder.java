package tr.gov.norverix.uekae.esya.api.certificate.validation;

/**
 * Base of the finders the validation policy names. The engine creates each one with its no-argument constructor
 * and gives it its parameters (never null) and its validation system.
 */
public abstract class BaseFinder {

    /**
     * Starts as an empty list, so a finder is never without parameters. setParameters keeps the
     * list it is given, not a copy.
     */
    protected ParameterList mParameters = new ParameterList();
    protected ValidationSystem mParentSystem;

    public ParameterList getParameters() {
        return mParameters;
    }

    public void setParameters(ParameterList aParameters) {
        mParameters = aParameters;
    }

    public void setParentSystem(ValidationSystem aParentSystem) {
        mParentSystem = aParentSystem;
    }
}
