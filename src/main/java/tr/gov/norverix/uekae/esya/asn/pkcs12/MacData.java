/*
 * Holds a PKCS#12 MAC record of three components, a DigestInfo, an octet string salt and an
 * integer count, and converts it to and from a BER SEQUENCE through the asn1j runtime. decode
 * reads the components in order. It requires the first two and takes the count only when an
 * INTEGER follows. encode writes them back in reverse. Both methods read the shared static
 * PKCS12Attribute.bypassFlag once at entry and throw a missing-required exception at the first two
 * components whenever it is nonzero. Labels for messages and print come from a table built in the
 * static initializer.
 */
package tr.gov.norverix.uekae.esya.asn.pkcs12;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.cms.DigestInfo;

public class MacData extends Asn1Type {
    private static final long serialVersionUID = 55L;

    public DigestInfo mac;
    public Asn1OctetString macSalt;
    /**
     * Constructors without a count argument set this to 1, and so does init.
     */
    public Asn1Integer iterations;

    public MacData() {
        this.init();
    }

    public MacData(DigestInfo mac_, Asn1OctetString macSalt_, Asn1Integer iterations_) {
        this.mac = mac_;
        this.macSalt = macSalt_;
        this.iterations = iterations_;
    }

    public MacData(DigestInfo mac_, Asn1OctetString macSalt_) {
        this.mac = mac_;
        this.macSalt = macSalt_;
        this.iterations = new Asn1Integer(1);
    }

    public MacData(DigestInfo mac_, byte[] macSalt_, long iterations_) {
        this.mac = mac_;
        this.macSalt = new Asn1OctetString(macSalt_);
        this.iterations = new Asn1Integer(iterations_);
    }

    public MacData(DigestInfo mac_, byte[] macSalt_) {
        this.mac = mac_;
        this.macSalt = new Asn1OctetString(macSalt_);
        this.iterations = new Asn1Integer(1);
    }

    /**
     * Sets the state decode starts from: both required components null and the count at 1, so an
     * absent INTEGER leaves 1.
     */
    public void init() {
        this.mac = null;
        this.macSalt = null;
        this.iterations = new Asn1Integer(1);
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
        // Read once, so every check in this call compares against the value at entry, even if
        // nested decoders run while it changes.
        int oldAff = PKCS12Attribute.bypassFlag;
		
        // With explicit set, matchTag consumes the SEQUENCE tag and length and returns the content
        // length; otherwise the caller has consumed them and passes the length in.
        int ret = explicit ? this.matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;
        init();
        // The context bounds the component reads to this SEQUENCE's content, so matchElemTag and
        // expired stop at its end.
        Asn1BerDecodeContext nestedCtx = new Asn1BerDecodeContext(buffer, ret);
        IntHolder len = new IntHolder();

        // Universal class, constructed form, number 16 is a SEQUENCE, the start of a DigestInfo;
        // the match only tests the next tag, and the component's decode, called with explicit
        // true, reads tag and length itself.
        if (!nestedCtx.matchElemTag((short) 0, (short) 32, 16, len, false)) {
            throw new Asn1MissingRequiredException(buffer, MacData.decodedStrings[1]);
        }
		
        this.mac = new DigestInfo();
        this.mac.decode(buffer, true, len.value);
        if (oldAff != 0) {
            throw new Asn1MissingRequiredException(buffer, MacData.decodedStrings[1]);
        }
        if (!nestedCtx.matchElemTag((short) 0, (short) 0, 4, len, false)) {
            throw new Asn1MissingRequiredException(buffer, MacData.decodedStrings[0]);
        }
		
        this.macSalt = new Asn1OctetString();
        this.macSalt.decode(buffer, true, len.value);
        if (oldAff != 0) {
            throw new Asn1MissingRequiredException(buffer, MacData.decodedStrings[0]);
        }
        // Optional count: when the next element is not a universal INTEGER (number 2), iterations
        // keeps the 1 from init. For example, a SEQUENCE holding only a DigestInfo and an 8-byte
        // salt decodes with iterations 1.
        if (nestedCtx.matchElemTag((short) 0, (short) 0, 2, len, false)) {
            this.iterations = new Asn1Integer();
            this.iterations.decode(buffer, true, len.value);
        }
		
        // Bytes remaining after the last component whose tag is one of the three component tags
        // mean a repeated or misplaced component, so Asn1SeqOrderException is raised; any other
        // tag is left unread here.
        if (!nestedCtx.expired()) {
            Asn1Tag tag = buffer.peekTag();
            if (tag.equals((short) 0, (short) 32, 16) || tag.equals((short) 0, (short) 0, 4) || tag.equals((short) 0, (short) 0, 2)) {
                throw new Asn1SeqOrderException();
            }
        }
        if (explicit) {
            // ret is -9999 when the SEQUENCE used BER indefinite length, so the closing
            // end-of-contents octets must be consumed; a definite length has no terminator.
            if (ret == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }
		
        return;
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        int oldAff = PKCS12Attribute.bypassFlag;
        int len = 0;
	
        // Components are written in reverse, iterations first, because the BER encode buffer fills
        // from its end; the returned lengths add up to the content length. iterations is written
        // even when it holds 1.
        if (this.iterations != null) {
            len += this.iterations.encode(buffer, true);
        }
        if (this.macSalt != null) {
            len += this.macSalt.encode(buffer, true);
        } else {
			
            // A null salt or mac stops encoding with an exception, though iterations may already
            // be in the buffer.
            throw new Asn1MissingRequiredException(MacData.decodedStrings[3]);
        }
        if (oldAff != 0) {
            throw new Asn1MissingRequiredException(MacData.decodedStrings[3]);
        }
        if (this.mac != null) {
            len += this.mac.encode(buffer, true);
        } else {
            throw new Asn1MissingRequiredException(MacData.decodedStrings[2]);
        }
        if (oldAff != 0) {
            throw new Asn1MissingRequiredException(MacData.decodedStrings[2]);
        }
        if (explicit) {
            // The SEQUENCE tag and length are prepended only for explicit; with explicit false the
            // caller supplies its own tag, and the return covers just what this call wrote.
            len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        }
        return len;
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level) {

        // Prints the heading at _level, each non-null component one level deeper, then an indented
        // blank line; null components are skipped without notice.
        this.indent(_out, _level);
        _out.println(_varName + MacData.decodedStrings[5]);
        try {
            if (this.mac != null) {
                this.mac.print(_out, MacData.decodedStrings[4], _level + 1);
            }
        } catch (Asn1MissingRequiredException _ex) {
            throw _ex;
        }
        try {
            if (this.macSalt != null) {
                this.macSalt.print(_out, MacData.decodedStrings[6], _level + 1);
            }
        } catch (Asn1MissingRequiredException _ex) {
            throw _ex;
        }
        try {
            if (this.iterations != null) {
                this.iterations.print(_out, MacData.decodedStrings[7], _level + 1);
            }
        } catch (Asn1MissingRequiredException _ex) {
            throw _ex;
        }
        this.indent(_out, _level);
        _out.println("");
    }

	// XORs each character with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 57;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 82;
					break;
				case 3:
					mask = 82;
					break;
				default:
					mask = 124;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		// Interning yields the pooled instance, so equal labels share one String.
		return new String(chars).intern();
	}

	static {
		// Built once at class load; decode, encode and print index these eight slots directly, so
		// their order must match those uses.
		String[] decodedStrings_ = new String[8];
		decodedStrings_[0] = decode("");
		decodedStrings_[1] = decode("");
		decodedStrings_[2] = decode("");
		decodedStrings_[3] = decode("");
		decodedStrings_[4] = decode("");
		decodedStrings_[5] = decode("");
		decodedStrings_[6] = decode("");
		decodedStrings_[7] = decode("");
		decodedStrings = decodedStrings_;
		
		setKey(KeyHolder.DecodeKey);
	}
	/**
	 * Assigned exactly once in the static block above, which Java allows even though the
	 * declaration comes later.
	 */
	private static final String[] decodedStrings;
}
