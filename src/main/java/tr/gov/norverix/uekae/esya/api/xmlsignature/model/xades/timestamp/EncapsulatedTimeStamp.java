/*
 * Holds one time-stamp token, either built from a time-stamp server response or read from an
 * existing element. It decodes the token once, in the constructor, into the ContentInfo, its
 * SignedData, the TSTInfo inside and the time in that. The getters only return these cached
 * values, so they stay as decoded even if the element's text changes afterwards.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp;

import java.util.Calendar;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.asn.cms.EContentInfo;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.asn.pkixtsp.ETSTInfo;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;
import tr.gov.norverix.uekae.esya.asn.pkixtsp.TimeStampResp;

/**
 * xades:EncapsulatedTimeStamp: a time-stamp token (RFC 3161 section 2.4.2, a ContentInfo with
 * SignedData), DER and Base64 encoded (ETSI TS 101 903 v1.3.2).
 */
public class EncapsulatedTimeStamp extends BaseElement {

    private EContentInfo mContentInfo;
    private ESignedData mSignedData;
    private ETSTInfo mTSTInfo;
    private Calendar mTime;

    /** A new one with the token of aResponse, a time-stamp of aTimeStamp on aSignature. */
    public EncapsulatedTimeStamp(Context aContext, XMLSignature aSignature, XAdESTimeStamp aTimeStamp, TimeStampResp aResponse)
            throws XMLSignatureException {
        super(aContext);
        // The token is re-encoded from the response's timeStampToken and parsed before it is
        // written, so a token that fails to decode throws and the element never gets its text.
        byte[] token = new EContentInfo(aResponse.timeStampToken).getEncoded();
        readToken(token);
        XmlUtil.setBase64EncodedText(mElement, token);
    }

    public EncapsulatedTimeStamp(Element aElement, Context aContext) throws XMLSignatureException {
        super(aElement, aContext);
        // Decodes the element's Base64 text and parses it the same way as a new token.
        readToken(XmlUtil.getBase64DecodedText(mElement));
    }

    private void readToken(byte[] aToken) throws XMLSignatureException {
        // Each step reads the content of the one before: the ContentInfo, its SignedData, the
        // encapsulated content as TSTInfo, then the time in it. Any ESYAException from these steps
        // becomes an XMLSignatureException, with the cause kept.
        try {
            mContentInfo = new EContentInfo(aToken);
            mSignedData = new ESignedData(mContentInfo.getContent());
            mTSTInfo = new ETSTInfo(mSignedData.getEncapsulatedContentInfo().getContent());
            mTime = mTSTInfo.getTime();
        } catch (ESYAException e) {
            throw new XMLSignatureException(e, "Zaman damgası çözülemedi: {0}", e.getMessage());
        }
    }

    public EContentInfo getContentInfo() {
        return mContentInfo;
    }

    public ESignedData getSignedData() {
        return mSignedData;
    }

    /** The TSTInfo the token signs. */
    public ETSTInfo getTSTInfo() {
        return mTSTInfo;
    }

    /** The genTime of the token. */
    public Calendar getTime() {
        return mTime;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public String getNamespace() {
        return QualifyingProperties.NS_XADES;
    }

    @Override
    public String getLocalName() {
        return "EncapsulatedTimeStamp";
    }
}
