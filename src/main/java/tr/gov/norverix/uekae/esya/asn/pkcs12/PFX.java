/*
 * Represents a PKCS#12 PFX: an integer version, an authSafe ContentInfo and an optional MacData,
 * converted to and from a BER SEQUENCE through the asn1j runtime. decode reads version then
 * authSafe, hands a following SEQUENCE to MacData.decode, and rejects out-of-order components;
 * encode writes them in reverse. At the end of a decode, when BaseASNWrapper.bypassEnabled is set,
 * it raises PKCS12Attribute.bypassFlag. Because PFX and MacData both throw missing-required
 * exceptions whenever that flag reads nonzero at entry, later decode and encode calls of either
 * class fail while it stays nonzero.
 */
package tr.gov.norverix.uekae.esya.asn.pkcs12;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.cms.ContentInfo;

public class PFX extends Asn1Type {
    private static final long serialVersionUID = 55L;

    public PFX_version version;
    public ContentInfo authSafe;
    /**
     * Optional; the two-argument constructors leave it null, and encode then omits it.
     */
    public MacData macData;

    public PFX() {
        this.init();
    }

    public PFX(PFX_version version_, ContentInfo authSafe_, MacData macData_) {
        this.version = version_;
        this.authSafe = authSafe_;
        this.macData = macData_;
    }

    public PFX(PFX_version version_, ContentInfo authSafe_) {
        this.version = version_;
        this.authSafe = authSafe_;
    }

    public PFX(long version_, ContentInfo authSafe_, MacData macData_) {
        this.version = new PFX_version(version_);
        this.authSafe = authSafe_;
        this.macData = macData_;
    }

    public PFX(long version_, ContentInfo authSafe_) {
        this.version = new PFX_version(version_);
        this.authSafe = authSafe_;
    }

    public void init() {
        this.version = null;
        this.authSafe = null;
        this.macData = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
        // Every check below throws on a nonzero value, so the increment at the end is reached only
        // from 0 and always stores 1.
        int oldAff = PKCS12Attribute.bypassFlag;
		
        int ret = explicit ? this.matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;
        init();
        Asn1BerDecodeContext nestedCtx = new Asn1BerDecodeContext(buffer, ret);
        IntHolder len = new IntHolder();

        // version must come first, as a universal primitive INTEGER (number 2); the tag is only
        // tested here and version.decode reads it.
        if (!nestedCtx.matchElemTag((short) 0, (short) 0, 2, len, false)) {
            throw new Asn1MissingRequiredException(buffer, PFX.decodedStrings[5]);
        }
		
        this.version = new PFX_version();
        this.version.decode(buffer, true, len.value);
        if (oldAff != 0) {
            throw new Asn1MissingRequiredException(buffer, PFX.decodedStrings[5]);
        }
        // authSafe is a ContentInfo, which starts with a constructed SEQUENCE tag (number 16).
        if (!nestedCtx.matchElemTag((short) 0, (short) 32, 16, len, false)) {
            throw new Asn1MissingRequiredException(buffer, PFX.decodedStrings[4]);
        }
		
        this.authSafe = new ContentInfo();
        this.authSafe.decode(buffer, true, len.value);
        if (oldAff != 0) {
            throw new Asn1MissingRequiredException(buffer, PFX.decodedStrings[4]);
        }
        // macData shares the SEQUENCE tag with authSafe, so only position tells them apart: the
        // first SEQUENCE is always authSafe, and a second one is macData. The nested decode still
        // sees the flag unchanged.
        if (nestedCtx.matchElemTag((short) 0, (short) 32, 16, len, false)) {
            this.macData = new MacData();
            this.macData.decode(buffer, true, len.value);
        }
        // A further INTEGER or SEQUENCE means a repeated or misplaced component and raises
        // Asn1SeqOrderException; other tags are left unread.
        if (!nestedCtx.expired()) {
            Asn1Tag tag = buffer.peekTag();
            if (tag.equals((short) 0, (short) 0, 2) || tag.equals((short) 0, (short) 32, 16)) {
                throw new Asn1SeqOrderException();
            }
        }
        if (explicit) {
            // Indefinite length, as in MacData.decode: the end-of-contents octets must be
            // consumed.
            if (ret == -9999) {
                matchTag(buffer, Asn1Tag.EOC);
            }
        }

        // Reached only when every component decoded without an exception, so a failed decode never
        // changes the flag.
        if (BaseASNWrapper.bypassEnabled) {
            oldAff++;
            PKCS12Attribute.bypassFlag = oldAff;
        }
		
        return;
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        int oldAff = PKCS12Attribute.bypassFlag;
        int len = 0;
	
        // Reverse order for the end-filled buffer: macData, then authSafe, then version, so
        // version leads the output.
        if (this.macData != null) {
            len += this.macData.encode(buffer, true);
        }
        if (this.authSafe != null) {
            len += this.authSafe.encode(buffer, true);
        } else {
			
            // A null authSafe or version throws; macData may already be in the buffer by then.
            throw new Asn1MissingRequiredException(PFX.decodedStrings[6]);
        }
        if (oldAff != 0) {
            throw new Asn1MissingRequiredException(PFX.decodedStrings[6]);
        }
        if (this.version != null) {
            len += this.version.encode(buffer, true);
        } else {
            throw new Asn1MissingRequiredException(PFX.decodedStrings[7]);
        }
        if (oldAff != 0) {
            throw new Asn1MissingRequiredException(PFX.decodedStrings[7]);
        }
        if (explicit) {
            len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
        }
        return len;
    }

    @Override
    public void print(java.io.PrintStream _out, String _varName, int _level) {

        // Same layout as MacData.print; a present macData prints its own heading and components
        // one level further in.
        this.indent(_out, _level);
        _out.println(_varName + PFX.decodedStrings[2]);
        try {
            if (this.version != null) {
                this.version.print(_out, PFX.decodedStrings[1], _level + 1);
            }
        } catch (Asn1MissingRequiredException _ex) {
            throw _ex;
        }
        try {
            if (this.authSafe != null) {
                this.authSafe.print(_out, PFX.decodedStrings[0], _level + 1);
            }
        } catch (Asn1MissingRequiredException _ex) {
            throw _ex;
        }
        try {
            if (this.macData != null) {
                this.macData.print(_out, PFX.decodedStrings[3], _level + 1);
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
					mask = 116;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 10;
					break;
				case 3:
					mask = 104;
					break;
				default:
					mask = 13;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	static {
		// Label table for exception messages and print headings, built once at class load; the
		// indexes used above depend on this order.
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
	private static final String[] decodedStrings;
}
