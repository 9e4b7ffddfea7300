/*
 * Prints a CMP failure-info bit string by naming each set bit; the bits and their BER coding come
 * from Asn1BitString, and only print is added here.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

import com.objsys.asn1j.runtime.Asn1BitString;

import java.io.PrintStream;

/** PKIFailureInfo ::= BIT STRING { badAlg (0) ... duplicateCertReq (26) } (RFC 4210 5.2.3). */
public class PKIFailureInfo extends Asn1BitString {
	/**
	 * Entry i is the label for bit i, so the order must match the bit positions.
	 */
	private static final String[] bitNames = {
		"badAlg", "badMessageCheck", "badRequest", "badTime", "badCertId", "badDataFormat",
		"wrongAuthority", "incorrectData", "missingTimeStamp", "badPOP", "certRevoked",
		"certConfirmed", "wrongIntegrity", "badRecipientNonce", "timeNotAvailable",
		"unacceptedPolicy", "unacceptedExtension", "addInfoNotAvailable", "badSenderNonce",
		"badCertTemplate", "signerNotTrusted", "transactionIdInUse", "unsupportedVersion",
		"notAuthorized", "systemUnavail", "systemFailure", "duplicateCertReq"
	};

	public PKIFailureInfo() {
	}

	public void print(PrintStream out, String varName, int level) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < numbits; i++) {
			if (isBitSet(i)) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				// A set bit beyond the named range prints as its number, so a set bit 30 shows as
				// "30"; with bits 1 and 9 set the line reads "{ badMessageCheck, badPOP }".
				sb.append(i < bitNames.length ? bitNames[i] : Integer.toString(i));
			}
		}
		indent(out, level);
		out.println(varName + " = { " + sb + " }");
	}
}
