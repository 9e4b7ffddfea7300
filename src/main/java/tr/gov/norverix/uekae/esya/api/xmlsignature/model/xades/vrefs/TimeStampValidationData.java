package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignaturePropertyElement;

/**
 * xadesv141:TimeStampValidationData (ETSI TS 101 903 v1.4.1): the certificates and
 * revocation data that validate a time-stamp, in CertificateValues and RevocationValues.
 */
public class TimeStampValidationData extends BaseElement implements UnsignedSignaturePropertyElement {

    /** aCertificateValues and aRevocationValues may be null. */
    public TimeStampValidationData(Context aContext, CertificateValues aCertificateValues, RevocationValues aRevocationValues) {
        super(aContext);
        // DOM appendChild moves the given elements here, out of any former parent. Both values
        // null give an empty element.
        if (aCertificateValues != null)
            mElement.appendChild(aCertificateValues.getElement());
        if (aRevocationValues != null)
            mElement.appendChild(aRevocationValues.getElement());
    }

    @Override
    public String getNamespace() {
        // This element is in the v1.4.1 namespace, while its CertificateValues and
        // RevocationValues children stay in the XAdES namespace.
        return QualifyingProperties.NS_XADES_141;
    }

    @Override
    public String getLocalName() {
        return "TimeStampValidationData";
    }
}
