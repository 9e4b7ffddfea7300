package tr.gov.norverix.uekae.esya.api.xmlsignature.model;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import tr.gov.norverix.uekae.esya.api.xmlsignature.C14nMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.DigestMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.TransformType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.document.Document;
import tr.gov.norverix.uekae.esya.api.xmlsignature.document.InMemoryDocument;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.KriptoUtil;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * ds:Reference (XMLDSig 1.0 section 4.3.3). Same-document references are resolved: URI="" (the
 * whole document) and URI="#id"; the transforms known are the enveloped signature transform and
 * the canonicalizations of {@link C14nMethod}.
 */
public class Reference extends BaseElement {

    /** XMLDSig 1.0 section 5.1 */
    private static final String TYPE_MANIFEST = NS_XMLDSIG + "Manifest";

    /**
     * A new reference with an empty DigestValue; aType, aTransforms and aId may be null.
     */
    public Reference(Context aContext, String aURI, String aType, Transforms aTransforms, DigestMethod aDigestMethod, String aId) {
        super(aContext);
        if (aId != null)
            mElement.setAttributeNS(null, "Id", aId);
        mElement.setAttributeNS(null, "URI", aURI);
        if (aType != null)
            mElement.setAttributeNS(null, "Type", aType);
        // Appended before DigestMethod and DigestValue, since the schema puts Transforms first.
        if (aTransforms != null)
            mElement.appendChild(aTransforms.getElement());
        // aDigestMethod must not be null. DigestValue stays empty until generateDigestValue fills
        // it.
        addChild(mElement, NS_XMLDSIG, "DigestMethod").setAttributeNS(null, "Algorithm", aDigestMethod.getUrl());
        addChild(mElement, NS_XMLDSIG, "DigestValue");
    }

    public Reference(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    /** The URI attribute, null if none. */
    public String getURI() {
        return mElement.hasAttribute("URI") ? mElement.getAttribute("URI") : null;
    }

    /** The Type attribute, null if none. */
    public String getType() {
        return mElement.hasAttribute("Type") ? mElement.getAttribute("Type") : null;
    }

    /** @return the digest method, null if it is not known */
    public DigestMethod getDigestMethod() {
        return DigestMethod.resolve(getChild("DigestMethod").getAttribute("Algorithm"));
    }

    /** @return the transforms, null if there are none */
    public Transforms getTransforms() {
        Element transforms = getChild("Transforms");
        return transforms == null ? null : new Transforms(transforms, mContext);
    }

    /** Puts aTransforms in place of the reference's transforms, taking it into this document if it is another's. */
    public void setTransforms(Transforms aTransforms) {
        Element old = getChild("Transforms");
        if (old != null)
            mElement.removeChild(old);
        Element transforms = aTransforms.getElement();
        // A node of another document cannot be inserted here, so it is adopted first.
        if (transforms.getOwnerDocument() != mElement.getOwnerDocument())
            mElement.getOwnerDocument().adoptNode(transforms);
        // insertBefore keeps Transforms ahead of DigestMethod. If there is no DigestMethod, the
        // null reference node appends it at the end.
        mElement.insertBefore(transforms, getChild("DigestMethod"));
    }

    /** The referenced data after the transforms, as Canonical XML 1.0 where they end in XML. */
    public Document getTransformedDocument() throws XMLSignatureException {
        return getTransformedDocument(C14nMethod.INCLUSIVE);
    }

    /**
     * The referenced data after the transforms; where they end in XML rather than octets, it is
     * canonicalized with aC14nMethod. Both URI forms select their nodes without comments (XMLDSig
     * 1.0 section 4.3.3.3), so every canonicalization here omits them.
     */
    public Document getTransformedDocument(C14nMethod aC14nMethod) throws XMLSignatureException {
        // The node is resolved before the transforms are read, so an unresolvable URI fails before
        // any transform is checked.
        Node data = dereference();
        C14nMethod c14nMethod = aC14nMethod;
        Element envelopedSignature = null;
        Transforms transforms = getTransforms();
        // A later canonicalization transform replaces an earlier one. aC14nMethod is used only
        // when no transform names one. Any other algorithm is refused.
        for (int i = 0; transforms != null && i < transforms.getTransformCount(); i++) {
            String algorithm = transforms.getTransform(i).getAlgorithm();
            if (TransformType.ENVELOPED.getUrl().equals(algorithm))
                envelopedSignature = getSignatureElement();
            else if ((c14nMethod = C14nMethod.resolve(algorithm)) == null)
                throw new XMLSignatureException("Desteklenmeyen dönüşüm: {0}", algorithm);
        }
        // the enveloped signature transform (XMLDSig 1.0 section 6.6.4): the signature is taken out
        // while the rest is canonicalized
        Node parent = null;
        Node next = null;
        // The signature's place is saved so that it can be put back where it was after the output.
        if (envelopedSignature != null) {
            parent = envelopedSignature.getParentNode();
            next = envelopedSignature.getNextSibling();
            parent.removeChild(envelopedSignature);
        }
        try {
            // Comments are dropped whatever method was chosen, as both URI forms require.
            return new InMemoryDocument(XmlUtil.outputDOM(data, c14nMethod.withoutComments()), getURI(), null, null);
        } finally {
            // Runs even if output fails, so the DOM is always restored. A null next makes
            // insertBefore append the signature as the last child again.
            if (parent != null)
                parent.insertBefore(envelopedSignature, next);
        }
    }

    /** Computes the digest of the transformed data and writes it into DigestValue. */
    public void generateDigestValue() throws XMLSignatureException {
        DigestMethod digestMethod = getDigestMethod();
        if (digestMethod == null)
            throw new XMLSignatureException("Desteklenmeyen özet yöntemi: {0}", getChild("DigestMethod").getAttribute("Algorithm"));
        // The digest is over inclusive Canonical XML 1.0 unless a transform names another method.
        byte[] digest = KriptoUtil.digest(getTransformedDocument().getBytes(), digestMethod);
        XmlUtil.setBase64EncodedText(getChild("DigestValue"), digest);
    }

    /** @return the manifest this reference points to, null if its type is not Manifest */
    public Manifest getReferencedManifest() throws XMLSignatureException {
        // Only an exact match of the Manifest type URI counts.
        if (!TYPE_MANIFEST.equals(getType()))
            return null;
        return new Manifest((Element) dereference(), mContext);
    }

    private Node dereference() throws XMLSignatureException {
        String uri = getURI();
        // URI="" stands for the whole document. A missing URI attribute is refused like any other
        // form not starting with "#".
        if ("".equals(uri))
            return mElement.getOwnerDocument();
        if (uri == null || !uri.startsWith("#"))
            throw new XMLSignatureException("Desteklenmeyen referans adresi: {0}", uri);
        Element element = XmlUtil.findById(mElement.getOwnerDocument(), uri.substring(1));
        if (element == null)
            throw new XMLSignatureException("Referans verilen öğe bulunamadı: {0}", uri);
        return element;
    }

    // the ds:Signature this reference is in
    private Element getSignatureElement() {
        Node node = mElement.getParentNode();
        // The reference must sit inside a ds:Signature, since the walk up has no other stop.
        while (!(node instanceof Element && "Signature".equals(node.getLocalName()) && NS_XMLDSIG.equals(node.getNamespaceURI())))
            node = node.getParentNode();
        return (Element) node;
    }

    @Override
    public String getLocalName() {
        return "Reference";
    }
}
