package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs;

import java.math.BigInteger;
import java.util.Date;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.signature.certval.CRLSearchCriteria;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.DigestMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.DigestAlgAndValue;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * xades:CRLRef (ETSI TS 101 903 v1.3.2 section 7.4.2): the digest of a CRL and, in CRLIdentifier,
 * its issuer, issue time and number.
 */
public class CRLReference extends BaseElement {

    /**
     * The constructor only wraps aElement; every getter below reads the DOM again on each call.
     */
    public CRLReference(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    /** @return null if it is not known */
    public DigestMethod getDigestMethod() {
        return new DigestAlgAndValue(getChild("DigestAlgAndValue"), mContext).getDigestMethod();
    }

    public byte[] getDigestValue() {
        return new DigestAlgAndValue(getChild("DigestAlgAndValue"), mContext).getDigestValue();
    }

    /** What the reference says of the CRL; what CRLIdentifier does not give is null. */
    public CRLSearchCriteria toSearchCriteria() {
        // A Number that is not a decimal integer makes new BigInteger throw NumberFormatException,
        // so no criteria are returned.
        DigestMethod digestMethod = getDigestMethod();
        String number = identifier("Number");
        return new CRLSearchCriteria(identifier("Issuer"), getIssueTime(), number == null ? null : new BigInteger(number),
                digestMethod == null ? null : digestMethod.getAlgorithm(), getDigestValue());
    }

    @Override
    public String toString() {
        // A missing part prints as "null", for example "CRL: null, null, 5" when only Number is
        // given.
        return "CRL: " + identifier("Issuer") + ", " + getIssueTime() + ", " + identifier("Number");
    }

    private Date getIssueTime() {
        // This is null when CRLIdentifier or its IssueTime is absent, and then no date is parsed.
        String issueTime = identifier("IssueTime");
        return issueTime == null ? null : XmlUtil.parseDateTime(issueTime).getTime();
    }

    // the text of the CRLIdentifier child aLocalName, null if there is none
    private String identifier(String aLocalName) {
        // CRLIdentifier is looked up again on every call. The text that comes back is trimmed, so
        // surrounding whitespace in the XML does not reach the parsers.
        Element identifier = getChild("CRLIdentifier");
        Element element = identifier == null ? null : XmlUtil.selectChildElement(identifier, QualifyingProperties.NS_XADES, aLocalName);
        return element == null ? null : element.getTextContent().trim();
    }

    @Override
    public String getNamespace() {
        return QualifyingProperties.NS_XADES;
    }

    @Override
    public String getLocalName() {
        return "CRLRef";
    }
}
