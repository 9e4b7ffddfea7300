package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.infra.tsclient.TSClient;
import tr.gov.norverix.uekae.esya.api.infra.tsclient.TSSettings;
import tr.gov.norverix.uekae.esya.api.signature.attribute.TimestampType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.C14nMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.DigestMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignatureProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.KriptoUtil;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;
import tr.gov.norverix.uekae.esya.asn.pkixtsp.TimeStampResp;

/**
 * A XAdES time-stamp property (XAdESTimeStampType, ETSI TS 101 903 v1.3.2): the
 * canonicalization method of the time-stamped elements, then the time-stamp tokens. Without a
 * ds:CanonicalizationMethod the method is Canonical XML 1.0 (the same standard).
 */
public abstract class XAdESTimeStamp extends BaseElement {

    /** null if the element names a method that is not known */
    protected C14nMethod mCanonicalizationMethod;

    /** A new one, naming Canonical XML 1.0 as its canonicalization method. */
    protected XAdESTimeStamp(Context aContext) {
        super(aContext);
        // Added first, so tokens appended later follow it as the type requires.
        mCanonicalizationMethod = C14nMethod.INCLUSIVE;
        addChild(mElement, NS_XMLDSIG, "CanonicalizationMethod").setAttributeNS(null, "Algorithm", mCanonicalizationMethod.getUrl());
    }

    protected XAdESTimeStamp(Element aElement, Context aContext) {
        super(aElement, aContext);
        Element method = XmlUtil.selectChildElement(mElement, NS_XMLDSIG, "CanonicalizationMethod");
        // Absent means Canonical XML 1.0. An unknown Algorithm leaves the field null, which fails
        // only when content is computed.
        mCanonicalizationMethod = method == null ? C14nMethod.INCLUSIVE : C14nMethod.resolve(method.getAttribute("Algorithm"));
    }

    /** @return null if the element names a method that is not known */
    public C14nMethod getCanonicalizationMethod() {
        return mCanonicalizationMethod;
    }

    public void addEncapsulatedTimeStamp(EncapsulatedTimeStamp aTimeStamp) {
        mElement.appendChild(aTimeStamp.getElement());
    }

    public int getEncapsulatedTimeStampCount() {
        return encapsulatedTimeStamps().size();
    }

    public EncapsulatedTimeStamp getEncapsulatedTimeStamp(int aIndex) throws XMLSignatureException {
        return new EncapsulatedTimeStamp(encapsulatedTimeStamps().get(aIndex), mContext);
    }

    /** What the time-stamp covers: the octets whose digest its tokens stamp. */
    public abstract byte[] getContentForTimeStamp(XMLSignature aSignature) throws XMLSignatureException;

    public abstract TimestampType getType();

    @Override
    public String getNamespace() {
        return QualifyingProperties.NS_XADES;
    }

    /**
     * Has the server of aSettings stamp the aDigestMethod digest of getContentForTimeStamp(aSignature),
     * and adds the token.
     */
    protected void addTimeStamp(XMLSignature aSignature, DigestMethod aDigestMethod, TSSettings aSettings) throws XMLSignatureException {
        // Checked before the content is computed, so without a server nothing is canonicalized or
        // digested.
        if (aSettings == null)
            throw new XMLSignatureException("Zaman damgası sunucusu ayarlanmamış: {0}", getLocalName());
        byte[] digest = KriptoUtil.digest(getContentForTimeStamp(aSignature), aDigestMethod);
        TimeStampResp response;
        try {
            // Only ESYAException is wrapped; other exceptions from the client pass through.
            response = new TSClient().timestamp(digest, aSettings).getObject();
        } catch (ESYAException e) {
            throw new XMLSignatureException(e, "Zaman damgası alınamadı: {0}", getLocalName());
        }
        // Appended after the tokens already present.
        addEncapsulatedTimeStamp(new EncapsulatedTimeStamp(mContext, aSignature, this, response));
    }

    /** The children of aSignature's UnsignedSignatureProperties named one of aLocalNames (XAdES 1.3.2), in document order. */
    protected static List<Element> selectProperties(XMLSignature aSignature, String... aLocalNames) {
        List<Element> list = new ArrayList<Element>();
        UnsignedSignatureProperties properties = aSignature.getUnsignedSignatureProperties();
        // No UnsignedSignatureProperties gives an empty list. Elements in the v1.4.1 namespace are
        // never selected.
        if (properties != null)
            for (Element element : XmlUtil.selectChildElements(properties.getElement()))
                if (QualifyingProperties.NS_XADES.equals(element.getNamespaceURI()) && Arrays.asList(aLocalNames).contains(element.getLocalName()))
                    list.add(element);
        return list;
    }

    /** The canonical forms of aElements, one after another, by this time-stamp's canonicalization method. */
    protected byte[] canonicalize(List<Element> aElements) throws XMLSignatureException {
        // Resolved before the loop, so an unknown method throws even for an empty list. The
        // outputs are joined with no separator.
        C14nMethod method = requireCanonicalizationMethod();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Element element : aElements)
            out.writeBytes(XmlUtil.outputDOM(element, method));
        return out.toByteArray();
    }

    /** @throws XMLSignatureException if the method is not known */
    protected C14nMethod requireCanonicalizationMethod() throws XMLSignatureException {
        // When the field is null the element is present, since its absence gives Canonical XML
        // 1.0, so the lookup below finds it.
        if (mCanonicalizationMethod == null)
            throw new XMLSignatureException("Desteklenmeyen kanonikleştirme yöntemi: {0}",
                    XmlUtil.selectChildElement(mElement, NS_XMLDSIG, "CanonicalizationMethod").getAttribute("Algorithm"));
        return mCanonicalizationMethod;
    }

    private List<Element> encapsulatedTimeStamps() {
        return XmlUtil.selectChildElements(mElement, QualifyingProperties.NS_XADES, "EncapsulatedTimeStamp");
    }
}
