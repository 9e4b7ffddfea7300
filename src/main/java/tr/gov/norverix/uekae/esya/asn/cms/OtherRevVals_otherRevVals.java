package tr.gov.norverix.uekae.esya.asn.cms;

/** otherRevVals: SEQUENCE-tagged value kept as its raw component TLVs (RFC 5126 6.3.4 OtherRevVals), the same shape as OtherRevRefs_otherRevRefs. */
public class OtherRevVals_otherRevVals extends OtherRevRefs_otherRevRefs {
}
