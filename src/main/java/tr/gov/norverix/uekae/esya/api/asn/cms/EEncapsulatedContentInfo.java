/*
 * Gives read and write access to the eContentType and eContent of an EncapsulatedContentInfo. It
 * wraps the object it is given, so setContent on the wrapper returned by
 * ESignedData.getEncapsulatedContentInfo changes that SignedData directly.
 */
package tr.gov.norverix.uekae.esya.api.asn.cms;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.cms.EncapsulatedContentInfo;

public class EEncapsulatedContentInfo extends BaseASNWrapper<EncapsulatedContentInfo> {

    public EEncapsulatedContentInfo(EncapsulatedContentInfo aObject) {
        super(aObject);
    }

    public Asn1ObjectIdentifier getContentType() {
        return mObject.eContentType;
    }

    /** The octets of eContent, null if the content is not encapsulated. */
    public byte[] getContent() {
        return mObject.eContent == null ? null : mObject.eContent.value;
    }

    public void setContent(byte[] aContent) {
        mObject.eContent = new Asn1OctetString(aContent);
    }
}
