/*
 * Reads and extends a CMS SignedData in place: getters wrap the live inner objects, and each adder
 * swaps an element array for a one-longer copy made by append. Adders skip duplicates, each in its
 * own way: certificates through ECertificate.equals on the list read back, digest algorithms by
 * OID only, and revocation entries by the DER of the whole choice. Adding an OCSP response that
 * was not already present also sets the version to 5.
 */
package tr.gov.norverix.uekae.esya.api.asn.cms;

import com.objsys.asn1j.runtime.Asn1OpenType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.x509.EAlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.cms.CertificateChoices;
import tr.gov.norverix.uekae.esya.asn.cms.CMSVersion;
import tr.gov.norverix.uekae.esya.asn.cms.CertificateSet;
import tr.gov.norverix.uekae.esya.asn.cms.OtherRevocationInfoFormat;
import tr.gov.norverix.uekae.esya.asn.cms.RevocationInfoChoice;
import tr.gov.norverix.uekae.esya.asn.cms.RevocationInfoChoices;
import tr.gov.norverix.uekae.esya.asn.cms.SignedData;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.asn.x509.Certificate;

public class ESignedData extends BaseASNWrapper<SignedData> {

    // id-ri-ocsp-response (RFC 5940 4.2)
    private static final int[] oid_ri_ocsp_response = {1, 3, 6, 1, 5, 5, 7, 16, 2};

    public ESignedData(SignedData aObject) {
        super(aObject);
    }

    public ESignedData(byte[] aBytes) throws ESYAException {
        super(aBytes, new SignedData());
    }

    public EEncapsulatedContentInfo getEncapsulatedContentInfo() {
        // Wraps the inner object itself, so changes made through the wrapper reach this
        // SignedData.
        return new EEncapsulatedContentInfo(mObject.encapContentInfo);
    }

    public int getSignerInfoCount() {
        return mObject.signerInfos.elements.length;
    }

    /** The SignerInfo at aIndex, over the same object. */
    public ESignerInfo getSignerInfo(int aIndex) {
        // An index outside 0 to getSignerInfoCount() - 1 throws ArrayIndexOutOfBoundsException.
        return new ESignerInfo(mObject.signerInfos.elements[aIndex]);
    }

    /** Appends the SignerInfo itself (not a copy). */
    public void addSignerInfo(ESignerInfo aSignerInfo) {
        mObject.signerInfos.elements = append(mObject.signerInfos.elements, aSignerInfo.getObject());
    }

    /** The X.509 certificates of the certificates field; empty if none. */
    public List<ECertificate> getCertificates() {
        List<ECertificate> list = new ArrayList<ECertificate>();
        if (mObject.certificates != null)
            for (CertificateChoices choice : mObject.certificates.elements)
                if (choice.getChoiceID() == CertificateChoices._CERTIFICATE)
                    list.add(new ECertificate((Certificate) choice.getElement()));
        return list;
    }

    /** Adds aCertificate to the certificates field unless it is there already. */
    public void addCertificate(ECertificate aCertificate) {
        if (getCertificates().contains(aCertificate))
            return;
        // An absent field is first created empty, so the first certificate added makes the field
        // appear in the encoding.
        if (mObject.certificates == null) {
            mObject.certificates = new CertificateSet();
            mObject.certificates.elements = new CertificateChoices[0];
        }
        CertificateChoices choice = new CertificateChoices();
        choice.set_certificate(aCertificate.getObject());
        mObject.certificates.elements = append(mObject.certificates.elements, choice);
    }

    /** Adds aAlgorithm to digestAlgorithms unless an identifier of the same algorithm is there already. */
    public void addDigestAlgorithm(EAlgorithmIdentifier aAlgorithm) {
        AlgorithmIdentifier[] algorithms = mObject.digestAlgorithms.elements;
        for (AlgorithmIdentifier algorithm : algorithms)
            if (algorithm.algorithm.equals(aAlgorithm.getAlgorithm()))
                return;
        mObject.digestAlgorithms.elements = append(algorithms, aAlgorithm.getObject());
    }

    /** Adds aCRL to the crls field unless it is there already. */
    public void addCRL(ECRL aCRL) {
        RevocationInfoChoice choice = new RevocationInfoChoice();
        choice.set_crl(aCRL.getObject());
        // The version is left unchanged when a CRL is added.
        addRevocationInfo(choice);
    }

    /**
     * Adds aOCSPResponse to the crls field, as other revocation information of format id-ri-ocsp-response
     * (RFC 5940 4.2), unless it is there already. The version becomes 5 (RFC 5652 5.1).
     */
    public void addOCSPResponse(EOCSPResponse aOCSPResponse) {
        RevocationInfoChoice choice = new RevocationInfoChoice();
        // The response goes in as its full DER encoding inside an open type, under the OCSP format
        // OID.
        choice.set_other(new OtherRevocationInfoFormat(oid_ri_ocsp_response.clone(), new Asn1OpenType(aOCSPResponse.getEncoded())));
        // The version changes only when the response was really added; a duplicate leaves it as it
        // is.
        if (addRevocationInfo(choice))
            mObject.version = new CMSVersion(5);
    }

    private boolean addRevocationInfo(RevocationInfoChoice aChoice) {
        if (mObject.crls == null) {
            mObject.crls = new RevocationInfoChoices();
            mObject.crls.elements = new RevocationInfoChoice[0];
        }
        // The comparison is by full DER, so a CRL never matches an OCSP entry, and the same
        // response added twice is stored once.
        byte[] encoded = encode(aChoice);
        for (RevocationInfoChoice present : mObject.crls.elements)
            if (Arrays.equals(encode(present), encoded))
                return false;
        mObject.crls.elements = append(mObject.crls.elements, aChoice);
        // True tells addOCSPResponse that the set grew.
        return true;
    }
}
