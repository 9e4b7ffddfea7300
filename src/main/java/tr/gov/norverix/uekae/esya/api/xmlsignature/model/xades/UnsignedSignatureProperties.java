/*
 * Gives access to the unsigned signature properties of a XAdES signature. Add methods append
 * counter-signatures and time-stamps at the end, so the element keeps them in the order they were
 * added, and readers select children by namespace and local name on each call. Indexed pairs such
 * as getSigAndRefsTimeStampCount and getSigAndRefsTimeStamp work off the same selection, so an
 * index is valid only against a count read since the last change. Archive time-stamps of both
 * XAdES versions share one index space, and getProperties lists every child as a generic element,
 * whatever its kind.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.SignatureTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.ArchiveTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.ArchiveTimeStamp132;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.CertificateValues;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.CompleteCertificateRefs;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.CompleteRevocationRefs;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.RefsOnlyTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.RevocationValues;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.SigAndRefsTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * xades:UnsignedSignatureProperties (ETSI TS 101 903 v1.3.2 sections 7.2.4 to 7.7): counter-signatures,
 * time-stamps, references to validation data and their values, in the order they were added.
 */
public class UnsignedSignatureProperties extends BaseElement {

    public UnsignedSignatureProperties(Context aContext) {
        super(aContext);
    }

    public UnsignedSignatureProperties(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    public void addCounterSignature(CounterSignature aCounterSignature) {
        // Appended after every existing child, so document order matches the order of the add
        // calls.
        mElement.appendChild(aCounterSignature.getElement());
    }

    /** The CounterSignature children, in document order. */
    public List<CounterSignature> getCounterSignatures() {
        // A fresh list on each call; changing it leaves the DOM as it is.
        List<CounterSignature> list = new ArrayList<CounterSignature>();
        for (Element element : XmlUtil.selectChildElements(mElement, QualifyingProperties.NS_XADES, "CounterSignature"))
            list.add(new CounterSignature(element, mContext));
        return list;
    }

    public int getSignatureTimeStampCount() {
        return properties(QualifyingProperties.NS_XADES, "SignatureTimeStamp").size();
    }

    public SignatureTimeStamp getSignatureTimeStamp(int aIndex) {
        // The index runs from 0 to getSignatureTimeStampCount() minus one; outside that range
        // List.get throws IndexOutOfBoundsException.
        return new SignatureTimeStamp(properties(QualifyingProperties.NS_XADES, "SignatureTimeStamp").get(aIndex), mContext);
    }

    public void addSigAndRefsTimeStamp(SigAndRefsTimeStamp aTimeStamp) {
        mElement.appendChild(aTimeStamp.getElement());
    }

    public int getSigAndRefsTimeStampCount() {
        // Counts only children in the v1.3.2 namespace.
        return properties(QualifyingProperties.NS_XADES, "SigAndRefsTimeStamp").size();
    }

    public SigAndRefsTimeStamp getSigAndRefsTimeStamp(int aIndex) {
        return new SigAndRefsTimeStamp(properties(QualifyingProperties.NS_XADES, "SigAndRefsTimeStamp").get(aIndex), mContext);
    }

    public void addRefsOnlyTimeStamp(RefsOnlyTimeStamp aTimeStamp) {
        mElement.appendChild(aTimeStamp.getElement());
    }

    public int getRefsOnlyTimeStampCount() {
        return properties(QualifyingProperties.NS_XADES, "RefsOnlyTimeStamp").size();
    }

    public RefsOnlyTimeStamp getRefsOnlyTimeStamp(int aIndex) {
        return new RefsOnlyTimeStamp(properties(QualifyingProperties.NS_XADES, "RefsOnlyTimeStamp").get(aIndex), mContext);
    }

    /** The archive time-stamps of v1.4.1 (ArchiveTimeStamp) and of v1.3.2 (ArchiveTimeStamp132), in document order. */
    public int getArchiveTimeStampCount() {
        return archiveTimeStamps().size();
    }

    public ArchiveTimeStamp getArchiveTimeStamp(int aIndex) throws XMLSignatureException {
        // The index counts both versions together: for example, the children SignatureTimeStamp,
        // ArchiveTimeStamp in the v1.4.1 namespace, then ArchiveTimeStamp in the v1.3.2 namespace
        // give index 0 as ArchiveTimeStamp and index 1 as ArchiveTimeStamp132.
        Element element = archiveTimeStamps().get(aIndex);
        // Only the v1.3.2 namespace picks ArchiveTimeStamp132; archiveTimeStamps admits just the
        // two namespaces, so any other element reaching here is in the v1.4.1 one.
        if (QualifyingProperties.NS_XADES.equals(element.getNamespaceURI()))
            return new ArchiveTimeStamp132(element, mContext);
        return new ArchiveTimeStamp(element, mContext);
    }

    /** @return null if there are none */
    public CompleteCertificateRefs getCompleteCertificateRefs() {
        // Null when getChild finds no such child; otherwise a new wrapper over that child on each
        // call, as in the three getters below.
        Element element = getChild("CompleteCertificateRefs");
        return element == null ? null : new CompleteCertificateRefs(element, mContext);
    }

    /** @return null if there are none */
    public CompleteRevocationRefs getCompleteRevocationRefs() {
        Element element = getChild("CompleteRevocationRefs");
        return element == null ? null : new CompleteRevocationRefs(element, mContext);
    }

    /** @return null if there are none */
    public CertificateValues getCertificateValues() {
        Element element = getChild("CertificateValues");
        return element == null ? null : new CertificateValues(element, mContext);
    }

    /** @return null if there are none */
    public RevocationValues getRevocationValues() {
        Element element = getChild("RevocationValues");
        return element == null ? null : new RevocationValues(element, mContext);
    }

    /** Every property, in document order, each as an element only (of whatever kind). */
    public List<UnsignedSignaturePropertyElement> getProperties() {
        List<UnsignedSignaturePropertyElement> list = new ArrayList<UnsignedSignaturePropertyElement>();
        // Each child becomes a Property rather than its specific class, so callers can walk the
        // order of all properties without knowing each kind; the typed getters give their content.
        for (Element element : XmlUtil.selectChildElements(mElement))
            list.add(new Property(element, mContext));
        return list;
    }

    private List<Element> properties(String aNamespace, String aLocalName) {
        // Helper through which each typed count and getter selects by exact namespace and local
        // name.
        return XmlUtil.selectChildElements(mElement, aNamespace, aLocalName);
    }

    private List<Element> archiveTimeStamps() {
        List<Element> list = new ArrayList<Element>();
        // Matches on the local name and then on one of the two namespaces, so same-named elements
        // in any other namespace are skipped.
        for (Element element : XmlUtil.selectChildElements(mElement))
            if ("ArchiveTimeStamp".equals(element.getLocalName()) && (QualifyingProperties.NS_XADES.equals(element.getNamespaceURI())
                    || QualifyingProperties.NS_XADES_141.equals(element.getNamespaceURI())))
                list.add(element);
        return list;
    }

    // a property as an element, whatever its kind
    private static class Property extends BaseElement implements UnsignedSignaturePropertyElement {

        Property(Element aElement, Context aContext) {
            super(aElement, aContext);
        }

        @Override
        public String getNamespace() {
            return mElement.getNamespaceURI();
        }

        @Override
        public String getLocalName() {
            return mElement.getLocalName();
        }
    }

    @Override
    public String getNamespace() {
        return QualifyingProperties.NS_XADES;
    }

    @Override
    public String getLocalName() {
        return "UnsignedSignatureProperties";
    }
}
