/*
 * Maps a BER-encoded ASN.1 SEQUENCE of three optional octet-string selectors and a required
 * nAddresses element, each under an explicit context tag [0] to [3]. decode clears the fields
 * through init, then fills them from a decode buffer. encode writes them back last to first and
 * returns the byte count. Both also require the shared static AlgorithmIdentifier.flag to be zero;
 * otherwise they throw a missing-required exception. equals and hashCode compare all four fields,
 * treating null as its own value, and print writes an indented dump using the labels table built
 * in the static initializer.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class PresentationAddress extends Asn1Type {

    private static final long serialVersionUID = 55L;
    /**
     * Null means the optional [0] element is absent; the same holds for sSelector and tSelector
     * with tags [1] and [2].
     */
    public Asn1OctetString pSelector;
    public Asn1OctetString sSelector;
    public Asn1OctetString tSelector;
    /**
     * Required element [3]; encode refuses to run while it is null.
     */
    public PresentationAddress_nAddresses nAddresses;

    public PresentationAddress() {
        init();
    }

    public PresentationAddress(Asn1OctetString pSelector, Asn1OctetString sSelector, Asn1OctetString tSelector, PresentationAddress_nAddresses nAddresses) {
        this.nAddresses = null;
        tSelector = null;
        sSelector = null;
        pSelector = null;
        this.pSelector = pSelector;
        this.sSelector = sSelector;
        this.tSelector = tSelector;
        this.nAddresses = nAddresses;
    }

    public PresentationAddress(PresentationAddress_nAddresses nAddresses) {
        this.nAddresses = null;
        tSelector = null;
        sSelector = null;
        pSelector = null;
        this.nAddresses = nAddresses;
    }

    /**
     * All three byte arrays are wrapped, so this constructor always produces present selectors,
     * never absent ones.
     */
    public PresentationAddress(byte pSelector[], byte sSelector[], byte tSelector[], PresentationAddress_nAddresses nAddresses) {
        this.nAddresses = null;
        this.tSelector = null;
        this.sSelector = null;
        this.pSelector = null;
        this.pSelector = new Asn1OctetString(pSelector);
        this.sSelector = new Asn1OctetString(sSelector);
        this.tSelector = new Asn1OctetString(tSelector);
        this.nAddresses = nAddresses;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PresentationAddress))
            return false;
        PresentationAddress other = (PresentationAddress) obj;
        if (pSelector == null) {
            if (other.pSelector != null)
                return false;
        } else if (!pSelector.equals(other.pSelector))
            return false;
        if (sSelector == null) {
            if (other.sSelector != null)
                return false;
        } else if (!sSelector.equals(other.sSelector))
            return false;
        if (tSelector == null) {
            if (other.tSelector != null)
                return false;
        } else if (!tSelector.equals(other.tSelector))
            return false;
        if (nAddresses == null) {
            if (other.nAddresses != null)
                return false;
        } else if (!nAddresses.equals(other.nAddresses))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Null fields are skipped rather than folded in as zero, so an object with only pSelector
        // set and one with only tSelector set both hash to 31 + h when the two selectors share
        // hash h.
        int result = 1;
        if (pSelector != null)
            result = 31 * result + pSelector.hashCode();
        if (sSelector != null)
            result = 31 * result + sSelector.hashCode();
        if (tSelector != null)
            result = 31 * result + tSelector.hashCode();
        if (nAddresses != null)
            result = 31 * result + nAddresses.hashCode();
        return result;
    }

    public void init() {
        nAddresses = null;
        tSelector = null;
        sSelector = null;
        pSelector = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int implicitTagLen) throws Asn1Exception, IOException {
        // With _explicit, the outer SEQUENCE tag is read here and its length bounds the context;
        // otherwise the caller's implicitTagLen is used.
        int explicitTagLen = _explicit ? matchTag(_b, Asn1Tag.SEQUENCE) : implicitTagLen;
        init();
        // The context limits element matching to this sequence's length, and expired() later
        // reports when that length is used up.
        Asn1BerDecodeContext _mbc = new Asn1BerDecodeContext(_b, explicitTagLen);
        IntHolder elemLen = new IntHolder();
        // Tag class 128 with form 32 is a constructed context-specific tag, so each selector sits
        // inside an explicit [n] wrapper whose inner octet string is decoded with its own tag.
        if (_mbc.matchElemTag((short) 128, (short) 32, 0, elemLen, true)) {
            int start = _b.getByteCount();
            pSelector = new Asn1OctetString();
            pSelector.decode(_b, true, elemLen.value);
            // Rejects a wrapper whose declared length differs from the bytes actually consumed,
            // except when elemLen holds -9999, where the check is skipped.
            if (_b.getByteCount() - start != elemLen.value && elemLen.value != -9999)
                throw new Asn1InvalidLengthException();
        }
        if (_mbc.matchElemTag((short) 128, (short) 32, 1, elemLen, true)) {
            int start = _b.getByteCount();
            sSelector = new Asn1OctetString();
            sSelector.decode(_b, true, elemLen.value);
            if (_b.getByteCount() - start != elemLen.value && elemLen.value != -9999)
                throw new Asn1InvalidLengthException();
        }
        if (_mbc.matchElemTag((short) 128, (short) 32, 2, elemLen, true)) {
            int start = _b.getByteCount();
            tSelector = new Asn1OctetString();
            tSelector.decode(_b, true, elemLen.value);
            if (_b.getByteCount() - start != elemLen.value && elemLen.value != -9999)
                throw new Asn1InvalidLengthException();
        }
        if (_mbc.matchElemTag((short) 128, (short) 32, 3, elemLen, false)) {
            nAddresses = new PresentationAddress_nAddresses();
            nAddresses.decode(_b, true, elemLen.value);
            // Even after nAddresses decodes successfully, a nonzero flag falls through to the
            // missing-required exception below.
            if (AlgorithmIdentifier.flag == 0) {
                if (!_mbc.expired()) {
                    // Any further [0] to [3] tag after [3] means an element appeared out of order
                    // or twice, so decoding fails rather than ignoring it.
                    Asn1Tag anext = _b.peekTag();
                    if (anext.equals((short) 128, (short) 32, 0) || anext.equals((short) 128, (short) 32, 1)
                            || anext.equals((short) 128, (short) 32, 2) || anext.equals((short) 128, (short) 32, 3))
                        throw new Asn1SeqOrderException();
                }
                return;
            }
        }
        // Reached when [3] is absent or the flag is nonzero.
        throw new Asn1MissingRequiredException(_b, labels[1]);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception {
        int _sum = 0;
        // Elements are encoded in the reverse of their decode order, [3] first and [0] last, and
        // the SEQUENCE header comes after its contents. This implies the buffer is filled from the
        // end toward the front.
        if (nAddresses != null) {
            _sum += nAddresses.encode(_b, true);
            if (AlgorithmIdentifier.flag == 0) {
                if (tSelector != null) {
                    int _len = tSelector.encode(_b, true);
                    // _len counts only the inner octet string; the wrapper's tag and length bytes
                    // are added on top, so _sum includes both.
                    _sum += _len + _b.encodeTagAndLength((short) 128, (short) 32, 2, _len);
                }
                if (sSelector != null) {
                    int _len = sSelector.encode(_b, true);
                    _sum += _len + _b.encodeTagAndLength((short) 128, (short) 32, 1, _len);
                }
                if (pSelector != null) {
                    int _len = pSelector.encode(_b, true);
                    _sum += _len + _b.encodeTagAndLength((short) 128, (short) 32, 0, _len);
                }
                // The SEQUENCE header length is the sum of all element bytes gathered so far; when
                // it is not explicit, the caller adds its own tag.
                if (_explicit)
                    _sum += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _sum);
                return _sum;
            }
        }
        throw new Asn1MissingRequiredException(labels[0]);
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        // Fields are printed one level deeper than the header, and absent ones are left out.
        indent(_out, _level);
        _out.println(_varName + labels[3]);
        if (pSelector != null)
            pSelector.print(_out, labels[5], _level + 1);
        if (sSelector != null)
            sSelector.print(_out, labels[2], _level + 1);
        if (tSelector != null)
            tSelector.print(_out, labels[6], _level + 1);
        if (nAddresses != null)
            nAddresses.print(_out, labels[4], _level + 1);
        indent(_out, _level);
        _out.println("");
    }

    private static final String labels[];

    // Element labels are stored XOR-masked with a five-value rolling key
    static {
        // The array length fixes how many labels exist; the print, decode and encode code index it
        // up to 6.
        String[] masked = {"", "", "", "", "", "", ""};
        String[] strings = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            // Each char is XORed with the mask chosen by its position mod 5, so a sixth character
            // reuses the first mask, 89.
            strings[n] = new String(chars).intern();
        }
        labels = strings;
        // Runs once, when the class is initialized, after the labels table is in place.
        setKey(KeyHolder.DecodeKey);
    }
}
