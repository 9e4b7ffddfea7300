package tr.gov.norverix.uekae.esya.asn.cms;

/** PartialHashtree ::= SEQUENCE OF OCTET STRING (RFC 4998), the same shape as ATSHashIndex_certificatesHashIndex. */
public class PartialHashtree extends ATSHashIndex_certificatesHashIndex {
}
