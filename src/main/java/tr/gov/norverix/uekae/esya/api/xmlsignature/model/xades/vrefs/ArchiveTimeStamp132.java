/*
 * Wraps an archive timestamp element read from a document and rebuilds the bytes it covers with a
 * different rule from its parent. Everything, including the transformed references and SignedInfo,
 * is canonicalized with the inherited mCanonicalizationMethod. KeyInfo is optional. ds:Object
 * elements that a reference already targets by a same-document fragment are left out, a check
 * isReferenced performs. Only the element-reading constructor exists, so this class never requests
 * a timestamp itself.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs;

import java.io.ByteArrayOutputStream;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.signature.attribute.TimestampType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.SignedInfo;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.XMLObject;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignaturePropertyElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

public class ArchiveTimeStamp132 extends ArchiveTimeStamp implements UnsignedSignaturePropertyElement {
    /**
     * Three constants: index 0 is the namespace, 1 the error message key and 2 the local name.
     */
    private static final String[] STRINGS;

    // Decodes the XOR-masked string constants.
    static {
        // Same chained decoding as the parent's table, but shorter: the default branch fills slot
        // 0, case 0 fills slot 1, and case 1 fills slot 2 and publishes the array.
        String[] decoded = new String[3];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextCase = -1;
        decode: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int index = pos;
                    while (true) {
                        char ch = work[index];
                        int key;
                        // The key repeats every five positions. For example, position 8 gives 8 %
                        // 5 = 3 and so key 96.
                        switch (pos % 5) {
                            case 0:
                                key = 91;
                                break;
                            case 1:
                                key = 4;
                                break;
                            case 2:
                                key = 47;
                                break;
                            case 3:
                                key = 96;
                                break;
                            default:
                                key = 67;
                                break;
                        }
                        work[index] = (char) (ch ^ key);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        index = end;
                    }
                    state = 1;
                    continue;
                }
                // When pos reaches the length, the interned result goes to the slot for this pass.
                if ((end = end) <= pos) {
                    String value = new String(buffer).intern();
                    int last = end;
                    switch (currentCase) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            nextCase = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            STRINGS = decoded;
                            break decode;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextCase = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Delegates to the parent's element constructor, so reading works exactly as in
     * ArchiveTimeStamp.
     */
    public ArchiveTimeStamp132(Element aElement, Context aContext) throws XMLSignatureException {
        super(aElement, aContext);
    }


    @Override
    public byte[] getContentForTimeStamp(XMLSignature aSignature) throws XMLSignatureException {
        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            SignedInfo si = aSignature.getSignedInfo();

            //the canonicalized octets of each ds:Reference element's transformed content
            for (int k = 0; k < si.getReferenceCount(); k++) {
                // The transform takes this timestamp's canonicalization method, whereas the parent
                // calls the no-argument form.
                baos.write(si.getReference(k).getTransformedDocument(mCanonicalizationMethod).getBytes());
            }

            try {
                //ds:SignedInfo
                baos.write(XmlUtil.outputDOM(si.getElement(), mCanonicalizationMethod));

                //ds:SignatureValue
                baos.write(XmlUtil.outputDOM(aSignature.getSignatureValueElement(), mCanonicalizationMethod));

                //ds:KeyInfo
                if (aSignature.getKeyInfo() != null)
                    baos.write(XmlUtil.outputDOM(aSignature.getKeyInfo().getElement(), mCanonicalizationMethod));
            } catch (Exception e) {
                // Rethrown unchanged, so the outer catch still wraps it with this element's
                // message.
                throw e;
            }

            //All listed XML elements of the UnsignedSignatureProperties element,
            // from the first to the last element up to the
            // xades141:ArchiveTimeStamp element to be created, excluding the current xades141:ArchiveTimeStamp element and all
            // elements after this element.
            for (UnsignedSignaturePropertyElement ustype : aSignature.getQualifyingProperties()
                    .getUnsignedSignatureProperties().getProperties()) {
                // Only properties before this element count. If this element is absent from the
                // list, all of them are written.
                if (ustype.equals(this))
                    break;

                baos.write(XmlUtil.outputDOM(((BaseElement) ustype).getElement(), mCanonicalizationMethod));
            }

            XMLObject xmlObjQP = aSignature.getQualifyingPropertiesObject();
            for (int k = 0; k < aSignature.getObjectCount(); k++){
                XMLObject obj = aSignature.getObject(k);
                //Object XML elements in the ds:Signature element excluding the one holding the
                // qualifying properties and those referenced by the ds:Reference elements of ds:SignedInfo element
                if (!obj.equals(xmlObjQP) && !isReferenced(obj, si))
                    baos.write(XmlUtil.outputDOM(obj.getElement(), mCanonicalizationMethod));
            }

            return baos.toByteArray();
        } catch (Exception e) {
            // Any failure becomes XMLSignatureException with message key 1 and the local name.
            throw new XMLSignatureException(e, STRINGS[1], getLocalName());
        }
    }
    /**
     * Checks if ds:Object is referenced by the ds:Reference elements of ds:SignedInfo element
     * @param xmlObj the object to check
     * @param si the signed info holding the references
     * @return true if so, false if not
     */
    private boolean isReferenced(XMLObject xmlObj, SignedInfo si){
        // An object with a null or empty Id cannot be referenced by fragment, so it counts as
        // unreferenced and is included.
        String id = xmlObj.getId();
        if (id == null || id.length() == 0)
            return false;
        for (int k= 0; k < si.getReferenceCount(); k++){
            String refId = si.getReference(k).getURI();
            // Only same-document fragments match. For example, "#d1" gives substring "d1", which
            // equals Id "d1" and returns true. "#" alone, an empty or null URI, or a URI without a
            // leading '#' never match. The comparison is exact and case-sensitive.
            if (refId != null && refId.length() > 1 && refId.charAt(0) == '#' && refId.substring(1).equals(id))
                return true;
        }
        return false;
    }

    @Override
    public TimestampType getType() {
        return TimestampType.ARCHIVE_TIMESTAMP;
    }

    @Override
    public String getLocalName() {
        return STRINGS[2];
    }

    @Override
    public String getNamespace() {
        return STRINGS[0];
    }
}
