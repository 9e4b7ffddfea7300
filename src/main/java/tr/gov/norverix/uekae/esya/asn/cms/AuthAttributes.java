package tr.gov.norverix.uekae.esya.asn.cms;

/** AuthAttributes ::= SET SIZE (1..MAX) OF Attribute (RFC 5652 9.1); encoded in DER order (X.690 11.6), the same shape as SignedAttributes. */
public class AuthAttributes extends SignedAttributes {
}
