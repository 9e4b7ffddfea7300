package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * xades:SignedSignatureProperties; its children keep the schema's order: SigningTime, SigningCertificate, ...
 */
public class SignedSignatureProperties extends BaseElement {

    public SignedSignatureProperties(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    /** Adds SigningTime, as xsd:dateTime to the second in aTime's zone, first. */
    public void setSigningTime(Calendar aTime) {
        // Fractions of a second are dropped and the zone becomes an offset: 10:15:30.750 at +03:00
        // is written ending in T10:15:30+03:00, and a UTC time ends in Z.
        ZonedDateTime time = ZonedDateTime.ofInstant(aTime.toInstant(), aTime.getTimeZone().toZoneId()).truncatedTo(ChronoUnit.SECONDS);
        Element signingTime = createElement(QualifyingProperties.NS_XADES, "SigningTime");
        signingTime.setTextContent(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(time));
        // Put first so SigningTime precedes SigningCertificate whether it is set before or after
        // it. On an empty element insertBefore with null appends.
        mElement.insertBefore(signingTime, mElement.getFirstChild());
    }

    /** @return null if there is none */
    public Calendar getSigningTime() {
        Element signingTime = getChild("SigningTime");
        return signingTime == null ? null : XmlUtil.parseDateTime(signingTime.getTextContent());
    }

    /** Adds SigningCertificate after SigningTime, or first if there is no SigningTime yet. */
    public void setSigningCertificate(SigningCertificate aSigningCertificate) {
        Element signingTime = getChild("SigningTime");
        // A null reference node makes insertBefore append, as when SigningTime is the last child
        // or the element is empty.
        mElement.insertBefore(aSigningCertificate.getElement(), signingTime == null ? mElement.getFirstChild() : signingTime.getNextSibling());
    }

    /** @return null if there is none */
    public SigningCertificate getSigningCertificate() {
        Element element = getChild("SigningCertificate");
        return element == null ? null : new SigningCertificate(element, mContext);
    }

    /** @return null if there is none */
    public SignaturePolicyIdentifier getSignaturePolicyIdentifier() {
        Element element = getChild("SignaturePolicyIdentifier");
        return element == null ? null : new SignaturePolicyIdentifier(element, mContext);
    }

    @Override
    public String getNamespace() {
        return QualifyingProperties.NS_XADES;
    }

    @Override
    public String getLocalName() {
        return "SignedSignatureProperties";
    }
}
