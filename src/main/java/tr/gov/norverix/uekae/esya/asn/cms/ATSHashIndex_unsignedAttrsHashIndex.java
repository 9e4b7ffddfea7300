package tr.gov.norverix.uekae.esya.asn.cms;

/** unsignedAttrsHashIndex SEQUENCE OF OCTET STRING (ETSI EN 319 122-1 ATSHashIndex), the same shape as ATSHashIndex_certificatesHashIndex. */
public class ATSHashIndex_unsignedAttrsHashIndex extends ATSHashIndex_certificatesHashIndex {
}
