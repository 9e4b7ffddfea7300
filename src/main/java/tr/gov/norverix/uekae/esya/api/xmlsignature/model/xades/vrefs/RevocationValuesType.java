package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * RevocationValuesType (ETSI TS 101 903 v1.3.2 section 7.6.2): CRLs in CRLValues/EncapsulatedCRLValue
 * and OCSP responses (OCSPResponse) in OCSPValues/EncapsulatedOCSPValue, each DER and Base64 encoded.
 */
public abstract class RevocationValuesType extends BaseElement {

    /** A new one with no value yet. */
    protected RevocationValuesType(Context aContext) {
        super(aContext);
    }

    protected RevocationValuesType(Element aElement, Context aContext) {
        super(aElement, aContext);
    }

    public int getCRLValueCount() {
        // These counts read the DOM on each call and reflect what is present at that moment.
        return getListItems("CRLValues", "EncapsulatedCRLValue").size();
    }

    public int getOCSPValueCount() {
        return getListItems("OCSPValues", "EncapsulatedOCSPValue").size();
    }

    public List<ECRL> getAllCRLs() throws XMLSignatureException {
        List<ECRL> list = new ArrayList<ECRL>();
        try {
            // One EncapsulatedCRLValue that cannot be decoded fails the whole call, and no partial
            // list is returned.
            for (Element element : getListItems("CRLValues", "EncapsulatedCRLValue"))
                list.add(new ECRL(XmlUtil.getBase64DecodedText(element)));
        } catch (ESYAException e) {
            throw new XMLSignatureException(e, "SİL çözülemedi: {0}", getLocalName());
        }
        return list;
    }

    public List<EOCSPResponse> getAllOCSPResponses() throws XMLSignatureException {
        List<EOCSPResponse> list = new ArrayList<EOCSPResponse>();
        try {
            // The same holds for OCSP: one response that cannot be decoded throws, and the values
            // decoded before it are discarded.
            for (Element element : getListItems("OCSPValues", "EncapsulatedOCSPValue"))
                list.add(new EOCSPResponse(XmlUtil.getBase64DecodedText(element)));
        } catch (ESYAException e) {
            throw new XMLSignatureException(e, "OCSP cevabı çözülemedi: {0}", getLocalName());
        }
        return list;
    }

    /** Adds aEncoded in an aLocalName element under aListName, which is made if it is not there. */
    protected void addValue(String aListName, String aLocalName, byte[] aEncoded) {
        // An existing list element is reused, so later values go into the same CRLValues or
        // OCSPValues.
        Element list = getChild(aListName);
        // A newly made list is appended at the end, so the first call for each list name fixes the
        // order of CRLValues and OCSPValues.
        if (list == null)
            list = addChild(mElement, QualifyingProperties.NS_XADES, aListName);
        XmlUtil.setBase64EncodedText(addChild(list, QualifyingProperties.NS_XADES, aLocalName), aEncoded);
    }

    @Override
    public String getNamespace() {
        return QualifyingProperties.NS_XADES;
    }
}
