/*
 * Builds an XAdES archive timestamp element over a signature and everything attached to it so far,
 * or wraps one read from a document. When creating a new one, the constructor gathers the covered
 * bytes through getContentForTimeStamp, hashes them and sends the hash to a timestamp server
 * through TSClient. It then stores the reply as an encapsulated timestamp child. The order of the
 * writes in getContentForTimeStamp fixes the hashed byte stream, so reordering, adding or skipping
 * a step yields a different digest. The element's local name, namespace and error message keys
 * come from a string table that the static initializer fills once.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs;

import java.io.ByteArrayOutputStream;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.infra.tsclient.TSClient;
import tr.gov.norverix.uekae.esya.api.infra.tsclient.TSSettings;
import tr.gov.norverix.uekae.esya.api.signature.attribute.TimestampType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.C14nMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.DigestMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.BaseElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.SignedInfo;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.XMLObject;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignaturePropertyElement;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.EncapsulatedTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.timestamp.XAdESTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.KriptoUtil;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;
import tr.gov.norverix.uekae.esya.asn.pkixtsp.TimeStampResp;

/**
 * Because it is an unsigned signature property, it lives in the signature's
 * UnsignedSignatureProperties list, which getContentForTimeStamp also walks. getType reports it as
 * the version-2 archive timestamp.
 */
public class ArchiveTimeStamp extends XAdESTimeStamp implements UnsignedSignaturePropertyElement {
    /**
     * Seven constants shared by all instances. Indexes 0 and 5 are the local name and namespace, 1
     * and 4 build the namespace declaration attribute, and 2, 3 and 6 are the message arguments
     * passed to XMLSignatureException.
     */
    private static final String[] STRINGS;

    // Decodes the XOR-masked string constants.
    static {
        // Each pass of the outer loop turns one string into one slot. On the first pass nextCase
        // is -1, so the default branch fills slot 0 and moves to case 0. Each numbered case then
        // fills the current slot and advances to the next one, until case 5 fills slot 6 and
        // publishes the array into STRINGS.
        String[] decoded = new String[7];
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
            // A one-character string goes straight to the XOR step. Longer strings first reach the
            // end check in state 1 and only switch to state 0 if characters remain.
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
                        // The key repeats every five positions. For example, position 7 gives 7 %
                        // 5 = 2 and so key 90, the same key as positions 2 and 12. XOR with the
                        // same key twice gives back the original character.
                        switch (pos % 5) {
                            case 0:
                                key = 14;
                                break;
                            case 1:
                                key = 29;
                                break;
                            case 2:
                                key = 90;
                                break;
                            case 3:
                                key = 20;
                                break;
                            default:
                                key = 116;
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
                // Once pos reaches the string length, the buffer becomes an interned String, and
                // the branch chosen for this pass stores it in its slot.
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
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            nextCase = 2;
                            continue decode;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            nextCase = 3;
                            continue decode;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            nextCase = 4;
                            continue decode;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            nextCase = 5;
                            continue decode;
                        case 5:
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
     * Creates a new archive timestamp over the given signature.
     */
    public ArchiveTimeStamp(Context aContext, XMLSignature aSignature, DigestMethod aDMForTimestamp, TSSettings aAyar) throws XMLSignatureException {
        // The superclass constructor supplies mContext and mElement, which the following lines
        // rely on.
        super(aContext);

        // declare the namespace prefix on the element
        String nsPrefix = mContext.getConfig().getNsPrefixMap().getPrefix(getNamespace());
        // Adds a namespace declaration attribute whose name is STRINGS[4] plus the configured
        // prefix and whose namespace is STRINGS[1]. A null prefix throws here, outside the try
        // block, so it reaches the caller unwrapped.
        mElement.setAttributeNS(STRINGS[1], STRINGS[4] + nsPrefix.intern(), getNamespace());

        addLineBreak();
        try {
            //Hash the content
            DigestMethod dm = (aDMForTimestamp != null) ? aDMForTimestamp : mContext.getConfig().getTimestampConfig().getDigestMethod();
            byte[] content = getContentForTimeStamp(aSignature);
            byte[] hash = KriptoUtil.digest(content, dm);

            //Add XAdES_Timestamp
            TSClient client = new TSClient();
            // Only the hash, not the content, goes to the server, using the settings in aAyar.
            // getObject yields the ASN.1 TimeStampResp.
            TimeStampResp response = client.timestamp(hash, aAyar).getObject();
            // The response is wrapped together with the signature and this element, so the child
            // knows what it timestamps.
            addEncapsulatedTimeStamp(new EncapsulatedTimeStamp(mContext, aSignature, this, response));
        } catch (Exception e) {
            // A failure in hashing, in the server request or in building the child is reported as
            // XMLSignatureException, with the cause and message keys 2 and 3.
            throw new XMLSignatureException(e, STRINGS[2], STRINGS[3]);
        }
    }

    /**
     * Wraps an existing element; no hash is computed and no server is contacted.
     */
    public ArchiveTimeStamp(Element aElement, Context aContext) throws XMLSignatureException {
        super(aElement, aContext);
    }


    @Override
    public byte[] getContentForTimeStamp(XMLSignature aSignature) throws XMLSignatureException {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            SignedInfo si = aSignature.getSignedInfo();
            C14nMethod cm = getCanonicalizationMethod();

            //The transformed content of each ds:Reference element.
            for (int k = 0; k < si.getReferenceCount(); k++)
                baos.write(si.getReference(k).getTransformedDocument().getBytes());

            //The SignedInfo element's the canonicalized octets.
            baos.write(si.getCanonicalizedBytes());


            //The SignatureValue element canonicalized octets.
            baos.write(XmlUtil.outputDOM(aSignature.getSignatureValueElement(), cm));

            //The KeyInfo element canonicalized octets.
            baos.write(XmlUtil.outputDOM(aSignature.getKeyInfo().getElement(), cm));

            //All listed XML elements of the UnsignedSignatureProperties element,
            // from the first to the last element up to the
            // xades141:ArchiveTimeStamp element to be created, excluding the current xades141:ArchiveTimeStamp element and all
            // elements after this element.
            for (UnsignedSignaturePropertyElement ustype : aSignature.getQualifyingProperties()
                    .getUnsignedSignatureProperties().getProperties()) {
                // When this element is not yet in the list, as while the constructor is still
                // building it, nothing matches and every unsigned property is included.
                if (ustype.equals(this))
                    break;

                // Each listed property must also be a BaseElement; otherwise the cast fails and
                // the error is reported as XMLSignatureException below.
                baos.write(XmlUtil.outputDOM(((BaseElement) ustype).getElement(), cm));
            }

            //All Object XML elements in the ds:Signature element excluding the one holding the qualifying properties
            XMLObject xmlObjQP = aSignature.getQualifyingPropertiesObject();

            for (int k = 0; k < aSignature.getObjectCount(); k++){
                XMLObject obj = aSignature.getObject(k);
                // For example, with three objects where object 1 holds the qualifying properties,
                // objects 0 and 2 are written, in that order.
                if (!obj.equals(xmlObjQP))
                    baos.write(XmlUtil.outputDOM(obj.getElement(), cm));
            }

            return baos.toByteArray();

        } catch (Exception e) {
            // Any failure while collecting the bytes is wrapped with message key 6, and the local
            // name identifies which timestamp failed.
            throw new XMLSignatureException(e, STRINGS[6],
                    getLocalName());
        }
    }

    @Override
    public TimestampType getType() {
        // ArchiveTimeStamp132 reports ARCHIVE_TIMESTAMP instead, and this value is what tells the
        // two apart.
        return TimestampType.ARCHIVE_TIMESTAMP_V2;
    }

    @Override
    public String getLocalName() {
        return STRINGS[0];
    }

    @Override
    public String getNamespace() {
        return STRINGS[5];
    }
}
