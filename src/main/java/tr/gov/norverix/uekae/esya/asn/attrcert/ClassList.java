package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.objsys.asn1j.runtime.Asn1BitString;

/**
 * ClassList ::= BIT STRING { unmarked (0), unclassified (1), restricted (2),
 *    confidential (3), secret (4), topSecret (5) }   (RFC 5755 section 4.4.6)
 */
public class ClassList extends Asn1BitString {

	/**
	 * Bit numbers follow the definition above, so setting bit 4 marks secret and bit 5 topSecret.
	 */
	public ClassList () {
	}
}
