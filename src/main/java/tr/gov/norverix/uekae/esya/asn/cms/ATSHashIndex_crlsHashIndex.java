package tr.gov.norverix.uekae.esya.asn.cms;

/** crlsHashIndex SEQUENCE OF OCTET STRING (ETSI EN 319 122-1 ATSHashIndex), the same shape as ATSHashIndex_certificatesHashIndex. */
public class ATSHashIndex_crlsHashIndex extends ATSHashIndex_certificatesHashIndex {
}
