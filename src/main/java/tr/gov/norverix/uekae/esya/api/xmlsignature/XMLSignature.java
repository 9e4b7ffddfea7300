package tr.gov.norverix.uekae.esya.api.xmlsignature;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.xmlsignature.core.SignatureFormatSupport;
import tr.gov.norverix.uekae.esya.api.xmlsignature.document.Document;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.Reference;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.SignedInfo;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.Transform;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.Transforms;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.XMLObject;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.keyinfo.KeyInfo;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.CertID;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.CounterSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.DataObjectFormat;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.SignedDataObjectProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.SignedProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.SignedSignatureProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.SigningCertificate;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignatureProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * An XML signature (XMLDSig 1.0) with XAdES qualifying properties (ETSI TS 101 903 v1.3.2).
 * <p>A new signature is a XAdES-BES skeleton: SignedInfo with a reference to its SignedProperties,
 * an empty SignatureValue and a ds:Object with the QualifyingProperties. The calls that follow add
 * the documents, the key info and the signing time as elements; {@link #sign} then only writes the
 * digest values and the signature value, so the tree may be changed in between (the prefixes taken
 * off, namespace declarations added) as long as no element is added.</p>
 */
public class XMLSignature extends BaseElement {

    /** ETSI TS 101 903 v1.3.2 section 6.3.1 */
    public static final String TYPE_SIGNED_PROPERTIES = "http://uri.etsi.org/01903#SignedProperties";
    /** ETSI TS 101 903 v1.3.2 section 7.2.4 */
    private static final String TYPE_COUNTERSIGNED_SIGNATURE = "http://uri.etsi.org/01903#CountersignedSignature";

    private final SignedInfo mSignedInfo;
    private final Element mSignatureValue;
    private KeyInfo mKeyInfo;

    /**
     * A new XAdES-BES signature in the context's document, not yet placed in it: the caller puts
     * getElement() where the signature goes.
     *
     * @param aAttach true is not supported: no caller has the signature placed for it
     */
    public XMLSignature(Context aContext, boolean aAttach) throws XMLSignatureException {
        super(aContext);
        // Refused before SignedInfo or any property is built, because the caller places
        // getElement() itself.
        if (aAttach)
            throw new XMLSignatureException("İmzanın yerleştirilmesi desteklenmiyor");
        // The Id is kept so the QualifyingProperties Target below can point at this Signature.
        String id = setNewId("Signature");
        mSignedInfo = new SignedInfo(aContext);
        // SignedInfo must come first and SignatureValue second, the XMLDSig child order.
        // addKeyInfo then places KeyInfo right after SignatureValue.
        mElement.appendChild(mSignedInfo.getElement());
        mSignatureValue = addChild(mElement, NS_XMLDSIG, "SignatureValue");
        // The Id is given up front so a later counter-signature can refer to this SignatureValue.
        mSignatureValue.setAttributeNS(null, "Id", newId("Signature-Value"));

        // The Target is "#" followed by the Id set above.
        QualifyingProperties qualifyingProperties = addQualifyingProperties(id);
        SignedProperties signedProperties = new SignedProperties(aContext);
        qualifyingProperties.getElement().appendChild(signedProperties.getElement());
        // This is the first reference in SignedInfo, ahead of every document added later. It has
        // no Id and no transforms, and its digest is SHA-256 whatever the documents use.
        mSignedInfo.addReference(new Reference(aContext, "#" + signedProperties.getId(), TYPE_SIGNED_PROPERTIES, null, DigestMethod.SHA_256, null));
    }

    private XMLSignature(Element aElement, Context aContext) throws XMLSignatureException {
        super(aElement, aContext);
        Element signedInfo = getChild("SignedInfo");
        mSignatureValue = getChild("SignatureValue");
        // XMLDSig requires both of these. KeyInfo is optional, so only it may be missing.
        if (signedInfo == null || mSignatureValue == null)
            throw new XMLSignatureException("İmzada SignedInfo ya da SignatureValue yok");
        mSignedInfo = new SignedInfo(signedInfo, aContext);
        Element keyInfo = getChild("KeyInfo");
        // mKeyInfo stays null for a signature without KeyInfo, and getKeyInfo passes that null on.
        mKeyInfo = keyInfo == null ? null : new KeyInfo(keyInfo, aContext);
    }

    /**
     * The first signature of aDocument in document order (counter-signatures come after the one they
     * sign). aDocument becomes the context's document.
     *
     * @throws XMLSignatureException if aDocument is null or has no signature
     */
    public static XMLSignature parse(org.w3c.dom.Document aDocument, Context aContext) throws XMLSignatureException {
        if (aDocument == null)
            throw new XMLSignatureException("XML belgesi yok");
        // This matches ds:Signature at any depth, counter-signatures included. Only item 0 is
        // used.
        NodeList signatures = aDocument.getElementsByTagNameNS(NS_XMLDSIG, "Signature");
        if (signatures.getLength() == 0)
            throw new XMLSignatureException("Belgede imza bulunamadı");
        // The context takes the document only after a signature is found, so a failed parse leaves
        // the context as it was.
        aContext.setDocument(aDocument);
        return new XMLSignature((Element) signatures.item(0), aContext);
    }

    /** {@link #parse(org.w3c.dom.Document, Context)} of aDocument's bytes read as XML. */
    public static XMLSignature parse(Document aDocument, Context aContext) throws XMLSignatureException {
        return parse(XmlUtil.parse(aDocument.getBytes()), aContext);
    }

    /**
     * Adds a reference to aURI with aTransforms, and a DataObjectFormat giving aMIMEType for it.
     *
     * @param aEmbed true (the content put into the signature) is not supported
     * @return the Id of the reference
     */
    public String addDocument(String aURI, String aMIMEType, Transforms aTransforms, DigestMethod aDigestMethod, boolean aEmbed)
            throws XMLSignatureException {
        // Refused before any reference or property is added, so the signature is unchanged on
        // failure.
        if (aEmbed)
            throw new XMLSignatureException("Belgenin imzaya gömülmesi desteklenmiyor");
        // The DataObjectFormat below points at the Reference through "#" plus this Id.
        String id = newId("Reference");
        // No Type attribute is set: only the SignedProperties reference carries one.
        mSignedInfo.addReference(new Reference(mContext, aURI, null, aTransforms, aDigestMethod, id));
        SignedProperties signedProperties = getSignedProperties();
        // SignedDataObjectProperties is made for the first document only. Later documents add
        // their formats to the same element.
        if (signedProperties.getSignedDataObjectProperties() == null)
            signedProperties.getElement().appendChild(new SignedDataObjectProperties(mContext).getElement());
        signedProperties.getSignedDataObjectProperties().addDataObjectFormat(new DataObjectFormat(mContext, "#" + id, aMIMEType, null));
        return id;
    }

    /** Adds KeyInfo with aCertificate, and the SigningCertificate property naming it. */
    public void addKeyInfo(ECertificate aCertificate) throws XMLSignatureException {
        mKeyInfo = new KeyInfo(mContext, aCertificate);
        // Inserting before SignatureValue's next sibling puts KeyInfo right after it. If
        // SignatureValue is the last child, the sibling is null and insertBefore appends.
        mElement.insertBefore(mKeyInfo.getElement(), mSignatureValue.getNextSibling());
        SigningCertificate signingCertificate = new SigningCertificate(mContext);
        // The certificate digest is always SHA-256, independent of aDigestMethod in addDocument.
        signingCertificate.addCertID(new CertID(mContext, aCertificate, DigestMethod.SHA_256));
        // This throws for a signature without SignedProperties or SignedSignatureProperties, such
        // as a plain XMLDSig one.
        getSignedSignatureProperties().setSigningCertificate(signingCertificate);
    }

    public void setSigningTime(Calendar aTime) throws XMLSignatureException {
        // This throws for a plain XMLDSig signature, which has no SignedProperties.
        getSignedSignatureProperties().setSigningTime(aTime);
    }

    /**
     * Computes the digest of every reference, in order, then signs the canonical SignedInfo with
     * aSigner, which hashes and pads as its algorithm says.
     */
    public void sign(BaseSigner aSigner) throws XMLSignatureException {
        // Digests must come first because their DigestValues sit inside SignedInfo. Canonicalizing
        // before this would sign without them. Any later change to a referenced element or to
        // SignedInfo invalidates the signature.
        for (int i = 0; i < mSignedInfo.getReferenceCount(); i++)
            mSignedInfo.getReference(i).generateDigestValue();
        byte[] signedInfo = mSignedInfo.getCanonicalizedBytes();
        try {
            // The signer receives the canonical bytes, not a hash. The result is stored as Base64
            // text of SignatureValue.
            XmlUtil.setBase64EncodedText(mSignatureValue, aSigner.sign(signedInfo));
        } catch (ESYAException e) {
            throw new XMLSignatureException(e, "İmza değeri hesaplanamadı");
        }
    }

    /** The counter-signatures of this signature (not theirs), in document order. */
    public List<XMLSignature> getAllCounterSignatures() throws XMLSignatureException {
        List<XMLSignature> list = new ArrayList<XMLSignature>();
        UnsignedSignatureProperties properties = getUnsignedSignatureProperties();
        // A signature without unsigned signature properties gives an empty list, never null.
        if (properties != null)
            for (CounterSignature counterSignature : properties.getCounterSignatures())
                list.add(new XMLSignature(counterSignature.getSignatureElement(), mContext));
        return list;
    }

    /**
     * A new XAdES-BES signature in this one's UnsignedSignatureProperties/CounterSignature, with a
     * reference (Canonical XML 1.0) to this one's SignatureValue. What is missing on the way is
     * made: the SignatureValue's Id, the QualifyingProperties of a plain XMLDSig signature.
     */
    public XMLSignature createCounterSignature() throws XMLSignatureException {
        // A parsed signature may lack this Id, and the counter-signature's reference needs it as
        // its target.
        if (!mSignatureValue.hasAttribute("Id"))
            mSignatureValue.setAttributeNS(null, "Id", newId("Signature-Value"));
        QualifyingProperties qualifyingProperties = getQualifyingProperties();
        if (qualifyingProperties == null) {
            // A plain XMLDSig signature gets QualifyingProperties here. They target its existing
            // Id, or a new one set on it when it has none.
            qualifyingProperties = addQualifyingProperties(getId() != null ? getId() : setNewId("Signature"));
        }
        if (qualifyingProperties.getUnsignedProperties() == null)
            qualifyingProperties.getElement().appendChild(new UnsignedProperties(mContext).getElement());
        UnsignedProperties unsignedProperties = qualifyingProperties.getUnsignedProperties();
        // Inserted as the first child so it comes before any UnsignedDataObjectProperties. If
        // there are no children, the first child is null and insertBefore appends.
        if (unsignedProperties.getUnsignedSignatureProperties() == null)
            unsignedProperties.getElement().insertBefore(new UnsignedSignatureProperties(mContext).getElement(),
                    unsignedProperties.getElement().getFirstChild());

        // Built with false, so the element is not placed yet. It is placed inside CounterSignature
        // on the next line, in the same document and context.
        XMLSignature counterSignature = new XMLSignature(mContext, false);
        unsignedProperties.getUnsignedSignatureProperties().addCounterSignature(new CounterSignature(mContext, counterSignature.getElement()));
        Transforms transforms = new Transforms(mContext);
        // The only transform is inclusive Canonical XML 1.0, applied to the SignatureValue
        // element.
        transforms.addTransform(new Transform(mContext, C14nMethod.INCLUSIVE.getUrl()));
        // The Id was ensured at the top of this method, so the URI is never a bare "#".
        counterSignature.mSignedInfo.addReference(new Reference(mContext, "#" + mSignatureValue.getAttribute("Id"),
                TYPE_COUNTERSIGNED_SIGNATURE, transforms, DigestMethod.SHA_256, null));
        // The counter-signature is returned unsigned. The caller adds its documents and key info,
        // then calls sign on it.
        return counterSignature;
    }

    /** @return the signature method, null if it is missing or not known */
    public SignatureMethod getSignatureMethod() {
        return mSignedInfo.getSignatureMethod();
    }

    /** The form of the signature, by the properties it has. */
    public SignatureType getSignatureType() {
        return SignatureFormatSupport.resolve(this);
    }

    public SignedInfo getSignedInfo() {
        return mSignedInfo;
    }

    public Element getSignatureValueElement() {
        return mSignatureValue;
    }

    /** @return null if there is none */
    public KeyInfo getKeyInfo() {
        return mKeyInfo;
    }

    public Context getContext() {
        return mContext;
    }

    /** The document the signature is in. */
    public org.w3c.dom.Document getDocument() {
        return mElement.getOwnerDocument();
    }

    public int getObjectCount() {
        // Counts direct ds:Object children only, the one holding QualifyingProperties included.
        return XmlUtil.selectChildElements(mElement, NS_XMLDSIG, "Object").size();
    }

    public XMLObject getObject(int aIndex) {
        // Each call makes a new wrapper. An aIndex out of range throws IndexOutOfBoundsException.
        return new XMLObject(XmlUtil.selectChildElements(mElement, NS_XMLDSIG, "Object").get(aIndex), mContext);
    }

    /** @return the ds:Object holding the QualifyingProperties, null if there is none */
    public XMLObject getQualifyingPropertiesObject() {
        // The first ds:Object holding QualifyingProperties is used, and any later one is never
        // seen.
        for (Element object : XmlUtil.selectChildElements(mElement, NS_XMLDSIG, "Object"))
            if (XmlUtil.selectChildElement(object, QualifyingProperties.NS_XADES, "QualifyingProperties") != null)
                return new XMLObject(object, mContext);
        return null;
    }

    /** @return null if there are none */
    public QualifyingProperties getQualifyingProperties() {
        XMLObject object = getQualifyingPropertiesObject();
        // Each call makes a new wrapper over the same element, so wrappers are not shared between
        // calls.
        return object == null ? null : new QualifyingProperties(
                XmlUtil.selectChildElement(object.getElement(), QualifyingProperties.NS_XADES, "QualifyingProperties"), mContext);
    }

    /** @return null if there are none */
    public UnsignedSignatureProperties getUnsignedSignatureProperties() {
        QualifyingProperties qualifyingProperties = getQualifyingProperties();
        return qualifyingProperties == null ? null : qualifyingProperties.getUnsignedSignatureProperties();
    }

    /** @return null if there are none */
    public SignedDataObjectProperties getSignedDataObjectProperties() {
        QualifyingProperties qualifyingProperties = getQualifyingProperties();
        return qualifyingProperties == null ? null : qualifyingProperties.getSignedDataObjectProperties();
    }

    /** A new ds:Object at the end of the signature, holding new QualifyingProperties that target the signature aId. */
    private QualifyingProperties addQualifyingProperties(String aId) {
        // Appended last, after SignatureValue and any KeyInfo, where XMLDSig places Object
        // elements.
        XMLObject object = new XMLObject(mContext);
        mElement.appendChild(object.getElement());
        QualifyingProperties qualifyingProperties = new QualifyingProperties(mContext, "#" + aId);
        object.getElement().appendChild(qualifyingProperties.getElement());
        return qualifyingProperties;
    }

    private SignedProperties getSignedProperties() throws XMLSignatureException {
        QualifyingProperties qualifyingProperties = getQualifyingProperties();
        SignedProperties properties = qualifyingProperties == null ? null : qualifyingProperties.getSignedProperties();
        // Throws rather than returning null, because every caller adds elements to the result.
        if (properties == null)
            throw new XMLSignatureException("İmzada SignedProperties yok");
        return properties;
    }

    private SignedSignatureProperties getSignedSignatureProperties() throws XMLSignatureException {
        SignedSignatureProperties properties = getSignedProperties().getSignedSignatureProperties();
        if (properties == null)
            throw new XMLSignatureException("İmzada SignedSignatureProperties yok");
        return properties;
    }

    @Override
    public String getLocalName() {
        return "Signature";
    }
}
