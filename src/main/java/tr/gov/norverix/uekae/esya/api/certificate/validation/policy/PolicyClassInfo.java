package tr.gov.norverix.uekae.esya.api.certificate.validation.policy;

import tr.gov.norverix.uekae.esya.api.certificate.validation.ParameterList;

/** A finder or checker class named in the validation policy, with its parameters (never null). */
public class PolicyClassInfo {

    /**
     * PolicyReader trims the class name and gives each class its own ParameterList, which is empty
     * if the class has no param elements.
     */
    private final String mClassName;
    private final ParameterList mParameters;

    public PolicyClassInfo(String aClassName, ParameterList aParameters) {
        mClassName = aClassName;
        mParameters = aParameters;
    }

    public String getClassName() {
        return mClassName;
    }

    public ParameterList getParameters() {
        return mParameters;
    }
}
