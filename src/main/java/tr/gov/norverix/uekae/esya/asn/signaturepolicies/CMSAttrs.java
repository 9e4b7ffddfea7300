package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

/** CMSAttrs ::= SEQUENCE OF OBJECT IDENTIFIER (RFC 3125), the same shape as AcceptablePolicySet. */
public class CMSAttrs extends AcceptablePolicySet {
}
