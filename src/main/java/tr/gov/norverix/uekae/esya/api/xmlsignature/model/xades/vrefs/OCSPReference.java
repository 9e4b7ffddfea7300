package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.common.util.Base64;
import tr.gov.norverix.uekae.esya.api.common.util.LDAPDNUtil;
import tr.gov.norverix.uekae.esya.api.signature.certval.OCSPSearchCriteria;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.DigestMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.DigestAlgAndValue;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * xades:OCSPRef (ETSI TS 101 903 v1.3.2 section 7.4.2): in OCSPIdentifier the responder (ResponderID,
 * ByName or ByKey) and producedAt of an OCSP response, and its digest.
 */
public class OCSPReference extends BaseElement {

    public OCSPReference(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    /** @return null if there is none */
    public DigestAlgAndValue getDigestAlgAndValue() {
        Element element = getChild("DigestAlgAndValue");
        // Unlike CRLReference, a missing DigestAlgAndValue is allowed here. The criteria then get
        // a null algorithm and a null value.
        return element == null ? null : new DigestAlgAndValue(element, mContext);
    }

    /** What the reference says of the response; what it does not give is null. */
    public OCSPSearchCriteria toSearchCriteria() {
        // ByKey is Base64 text and is decoded to bytes. ByName goes through LDAPDNUtil.normalize
        // before it enters the criteria. Either one, or both, may be null.
        String byKey = responderID("ByKey");
        String byName = responderID("ByName");
        // ProducedAt is parsed only when present. A missing OCSPIdentifier leaves the responder
        // and the time null.
        String producedAt = identifier("ProducedAt");
        DigestAlgAndValue digest = getDigestAlgAndValue();
        DigestMethod digestMethod = digest == null ? null : digest.getDigestMethod();
        return new OCSPSearchCriteria(byKey == null ? null : Base64.decode(byKey), byName == null ? null : LDAPDNUtil.normalize(byName),
                producedAt == null ? null : XmlUtil.parseDateTime(producedAt).getTime(),
                digestMethod == null ? null : digestMethod.getAlgorithm(), digest == null ? null : digest.getDigestValue());
    }

    @Override
    public String toString() {
        String byName = responderID("ByName");
        // ByName is preferred. Without it, the raw Base64 ByKey text is shown, and "null" appears
        // when neither is present.
        return "OCSP: " + (byName != null ? byName : responderID("ByKey")) + ", " + identifier("ProducedAt");
    }

    private String responderID(String aLocalName) {
        Element identifier = getChild("OCSPIdentifier");
        // A missing OCSPIdentifier, ResponderID or aLocalName child gives null, not an exception.
        Element responderID = identifier == null ? null : XmlUtil.selectChildElement(identifier, QualifyingProperties.NS_XADES, "ResponderID");
        Element element = responderID == null ? null : XmlUtil.selectChildElement(responderID, QualifyingProperties.NS_XADES, aLocalName);
        return element == null ? null : element.getTextContent().trim();
    }

    private String identifier(String aLocalName) {
        Element identifier = getChild("OCSPIdentifier");
        Element element = identifier == null ? null : XmlUtil.selectChildElement(identifier, QualifyingProperties.NS_XADES, aLocalName);
        return element == null ? null : element.getTextContent().trim();
    }

    @Override
    public String getNamespace() {
        return QualifyingProperties.NS_XADES;
    }

    @Override
    public String getLocalName() {
        return "OCSPRef";
    }
}
