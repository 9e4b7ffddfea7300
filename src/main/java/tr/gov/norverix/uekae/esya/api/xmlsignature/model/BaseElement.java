package tr.gov.norverix.uekae.esya.api.xmlsignature.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.config.Config;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * An element of a signature, over its DOM element.
 */
public abstract class BaseElement {

    /** XMLDSig 1.0 section 4 */
    public static final String NS_XMLDSIG = "http://www.w3.org/2000/09/xmldsig#";

    // read and flipped by NodeNamespaceContext
    public static boolean lookupFlag;

    protected Context mContext;
    protected Element mElement;

    /** Makes a new element named getLocalName() in getNamespace(), in the context's document. */
    protected BaseElement(Context aContext) {
        mContext = aContext;
        // getNamespace and getLocalName are called here, before any subclass constructor body has
        // run, so overrides must not read subclass fields.
        mElement = createElement(getNamespace(), getLocalName());
    }

    /** Stands for an element that is already there. */
    protected BaseElement(Element aElement, Context aContext) {
        mContext = aContext;
        mElement = aElement;
    }

    public Element getElement() {
        return mElement;
    }

    /** Objects for the same DOM element are equal: the model makes a new one on each lookup. */
    @Override
    public boolean equals(Object aObject) {
        return aObject instanceof BaseElement && ((BaseElement) aObject).mElement == mElement;
    }

    @Override
    public int hashCode() {
        // Identity hash of the DOM element, to agree with equals, which compares elements by
        // reference.
        return System.identityHashCode(mElement);
    }

    public abstract String getLocalName();

    public String getNamespace() {
        return NS_XMLDSIG;
    }

    /** The Id attribute, null if none. */
    public String getId() {
        return mElement.hasAttribute("Id") ? mElement.getAttribute("Id") : null;
    }

    /** aName + "-Id-" + a random UUID. */
    protected static String newId(String aName) {
        // Gives "Reference-Id-" and then a 36-character UUID string for aName "Reference", so two
        // calls never share an Id in practice.
        return aName + "-Id-" + UUID.randomUUID();
    }

    /** Gives the element a {@link #newId} Id and returns it. */
    protected String setNewId(String aName) {
        String id = newId(aName);
        // No namespace, since Id is an unqualified attribute in XMLDSig and XAdES.
        mElement.setAttributeNS(null, "Id", id);
        return id;
    }

    protected void addLineBreak() {
        mElement.appendChild(mElement.getOwnerDocument().createTextNode("\n"));
    }

    /**
     * A new element in this element's document (the context's before there is one), with the prefix
     * the configuration maps aNamespace to.
     */
    protected Element createElement(String aNamespace, String aLocalName) {
        Config config = mContext.getConfig();
        // Without a configuration no prefix is used at all.
        String prefix = config == null ? null : config.getNsPrefixMap().getPrefix(aNamespace);
        // mElement is still null while the creating constructor runs, so the context's document is
        // used then. Later the element's own document is used, which is where any new child must
        // go.
        Document document = mElement == null ? mContext.getDocument() : mElement.getOwnerDocument();
        // An unset or empty prefix leaves the qualified name unprefixed.
        return document.createElementNS(aNamespace, prefix == null || prefix.isEmpty() ? aLocalName : prefix + ":" + aLocalName);
    }

    /** Appends a new child element aLocalName in aNamespace to aParent and returns it. */
    protected Element addChild(Element aParent, String aNamespace, String aLocalName) {
        return (Element) aParent.appendChild(createElement(aNamespace, aLocalName));
    }

    /** The first child element of this element named aLocalName in getNamespace(), null if none. */
    protected Element getChild(String aLocalName) {
        return XmlUtil.selectChildElement(mElement, getNamespace(), aLocalName);
    }

    /** The aLocalName children of this element's aListName child, both in getNamespace(); empty if there is no aListName. */
    protected List<Element> getListItems(String aListName, String aLocalName) {
        Element list = getChild(aListName);
        return list == null ? new ArrayList<Element>() : XmlUtil.selectChildElements(list, getNamespace(), aLocalName);
    }
}
