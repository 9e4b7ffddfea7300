package tr.gov.norverix.uekae.esya.api.asn.cms;

import com.objsys.asn1j.runtime.Asn1DerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.asn.profile.TurkishESigProfile;
import tr.gov.norverix.uekae.esya.api.asn.x509.EAlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.cms.SignaturePolicy;
import tr.gov.norverix.uekae.esya.asn.cms.SignaturePolicyId;
import tr.gov.norverix.uekae.esya.asn.cms.SignerInfo;
import tr.gov.norverix.uekae.esya.asn.cms.UnsignedAttributes;
import tr.gov.norverix.uekae.esya.asn.x509.Attribute;

/**
 * Wraps a CMS SignerInfo. Getters read the wrapped object directly, and addUnsignedAttribute
 * changes it in place.
 */
public class ESignerInfo extends BaseASNWrapper<SignerInfo> {

    // id-aa-ets-sigPolicyId (ETSI TS 101 733, 5.8.1)
    private static final Asn1ObjectIdentifier oid_sigPolicyId = new Asn1ObjectIdentifier(new int[]{1, 2, 840, 113549, 1, 9, 16, 2, 15});

    public ESignerInfo(SignerInfo aObject) {
        super(aObject);
    }

    public ESignerInfo(byte[] aBytes) throws ESYAException {
        super(aBytes, new SignerInfo());
    }

    public EAlgorithmIdentifier getDigestAlgorithm() {
        return new EAlgorithmIdentifier(mObject.digestAlgorithm);
    }

    public EAlgorithmIdentifier getSignatureAlgorithm() {
        return new EAlgorithmIdentifier(mObject.signatureAlgorithm);
    }

    /** The octets of the signature value. */
    public byte[] getSignature() {
        return mObject.signature.value;
    }

    /** The signed attributes (getEncoded gives null if there are none). */
    public ESignedAttributes getSignedAttributes() {
        return new ESignedAttributes(mObject.signedAttrs);
    }

    /** The signed attributes of type aType, over the same objects; empty if none. */
    public List<EAttribute> getSignedAttribute(Asn1ObjectIdentifier aType) {
        // The signed attributes are optional, so a missing set is passed as null and filter turns
        // it into an empty list.
        return filter(mObject.signedAttrs == null ? null : mObject.signedAttrs.elements, aType);
    }

    /** The unsigned attributes of type aType, over the same objects; empty if none. */
    public List<EAttribute> getUnsignedAttribute(Asn1ObjectIdentifier aType) {
        return filter(mObject.unsignedAttrs == null ? null : mObject.unsignedAttrs.elements, aType);
    }

    /** Appends aAttribute itself (not a copy), so later changes to it show in this SignerInfo. */
    public void addUnsignedAttribute(EAttribute aAttribute) {
        // Creates the unsigned set on first use, so the append below always has an array to
        // extend.
        if (mObject.unsignedAttrs == null)
            mObject.unsignedAttrs = new UnsignedAttributes(new Attribute[0]);
        mObject.unsignedAttrs.elements = append(mObject.unsignedAttrs.elements, aAttribute.getObject());
    }

    /** The profile whose policy the signature-policy-identifier attribute names; null if absent or not a known profile. */
    public TurkishESigProfile getProfile() throws ESYAException {
        // Only the first signature-policy attribute is read, and only its value at index 0; any
        // others are ignored.
        List<EAttribute> attributes = getSignedAttribute(oid_sigPolicyId);
        if (attributes.isEmpty())
            return null;
        SignaturePolicy policy = new SignaturePolicy();
        try {
            policy.decode(new Asn1DerDecodeBuffer(attributes.get(0).getValue(0)));
        } catch (Asn1Exception | IOException e) {
            // A value that does not decode is an error, while an absent attribute gives null.
            throw new ESYAException("İmza politikası özniteliği çözülemedi", e);
        }
        // The implied-policy choice names no OID, so no profile can match it.
        if (policy.getChoiceID() != SignaturePolicy._SIGNATUREPOLICYID)
            return null;
        return TurkishESigProfile.fromOID(((SignaturePolicyId) policy.getElement()).sigPolicyId.value);
    }

    /**
     * Keeps encoding order and matches on the type OID's equals. A null array gives an empty list,
     * never null.
     */
    private static List<EAttribute> filter(Attribute[] aAttributes, Asn1ObjectIdentifier aType) {
        List<EAttribute> list = new ArrayList<EAttribute>();
        if (aAttributes != null)
            for (Attribute attribute : aAttributes)
                if (attribute.type.equals(aType))
                    list.add(new EAttribute(attribute));
        return list;
    }
}
