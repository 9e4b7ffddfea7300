package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

/** AttributeTypeConstraints ::= SEQUENCE OF AttributeType (OBJECT IDENTIFIER) (RFC 3125), the same shape as AcceptablePolicySet. */
public class AttributeTypeConstraints extends AcceptablePolicySet {
}
