package tr.gov.norverix.uekae.esya.api.certificate.validation;

import java.util.Map;
import java.util.TreeMap;

/**
 * Parameters of a finder or checker named in the validation policy: name to value. Values read from the policy are
 * Strings. A name the list does not hold gives null.
 */
public class ParameterList {

    // sorted, so that toString() depends on the content only (TrustedCertificateFinderFromXml keys a cache on it)
    private final Map<String, Object> mParameters = new TreeMap<String, Object>();

    public void addParameter(String aName, Object aValue) {
        // A repeated name replaces the earlier value. A null name throws NullPointerException from
        // the TreeMap.
        mParameters.put(aName, aValue);
    }

    public Object getParameter(String aName) {
        // The null check is needed because TreeMap.get(null) throws NullPointerException.
        return aName == null ? null : mParameters.get(aName);
    }

    public String getParameterAsString(String aName) {
        Object value = getParameter(aName);
        // Non-String values are turned into text with toString.
        return value == null ? null : value.toString();
    }

    public String toString() {
        return mParameters.toString();
    }
}
