package tr.gov.norverix.uekae.esya.asn.cmp;

/** GenRepContent ::= SEQUENCE OF InfoTypeAndValue (RFC 4210 5.3.20), the same shape as GenMsgContent. */
public class GenRepContent extends GenMsgContent {
}
