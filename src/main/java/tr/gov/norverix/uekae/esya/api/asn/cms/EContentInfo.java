package tr.gov.norverix.uekae.esya.api.asn.cms;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.cms.ContentInfo;

public class EContentInfo extends BaseASNWrapper<ContentInfo> {

    public EContentInfo(ContentInfo aObject) {
        super(aObject);
    }

    public EContentInfo(byte[] aBytes) throws ESYAException {
        // aBytes must encode a ContentInfo; a decoding failure gives an ESYAException.
        super(aBytes, new ContentInfo());
    }

    public Asn1ObjectIdentifier getContentType() {
        return mObject.contentType;
    }

    public void setContentType(Asn1ObjectIdentifier aContentType) {
        mObject.contentType = aContentType;
    }

    /** The encoding of the content inside [0] (for signed data, the SignedData), null if absent. */
    public byte[] getContent() {
        return mObject.content == null ? null : mObject.content.value;
    }

    /** aContent: the encoding of the content, which goes inside [0]. */
    public void setContent(byte[] aContent) {
        // Stored as an open type, so aContent must already be a complete encoding with its own tag
        // and length.
        mObject.content = new Asn1OpenType(aContent);
    }
}
