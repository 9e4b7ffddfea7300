/*
 * Maps a BER SEQUENCE of two required OCTET STRING elements, sifreliAnahtar then sifreliVeri, to
 * and from Java objects on the ASN1J runtime. decode reads the fields in that order and encode
 * writes them back starting from the last one. print dumps them as an indented tree. The labels
 * used in errors and printing come from the static texts table, which is filled when the class
 * loads.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class ESYASifreliVeri extends Asn1Type {

    public Asn1OctetString sifreliAnahtar;


    public Asn1OctetString sifreliVeri;


    public ESYASifreliVeri() {
        init();
    }


    public ESYASifreliVeri(Asn1OctetString sifreliAnahtar_,
                           Asn1OctetString sifreliVeri_) {
        sifreliAnahtar = sifreliAnahtar_;
        sifreliVeri = sifreliVeri_;
    }


    /**
     * Wraps each byte array in a new Asn1OctetString, so callers need not build the runtime types
     * themselves.
     */
    public ESYASifreliVeri(byte[] sifreliAnahtar_, byte[] sifreliVeri_) {
        sifreliAnahtar = new Asn1OctetString(sifreliAnahtar_);
        sifreliVeri = new Asn1OctetString(sifreliVeri_);
    }


    /**
     * Clears both fields; decode calls this first so that a reused object keeps no values from an
     * earlier decode.
     */
    public void init() {
        sifreliAnahtar = null;
        sifreliVeri = null;

    }


    public void decode(Asn1BerDecodeBuffer _b, boolean explicit, int implicitLen)
            throws Asn1Exception, java.io.IOException {
        // With explicit set, matchTag consumes the universal SEQUENCE tag and returns its content
        // length; otherwise the caller has already read the tag and passes the length in
        // implicitLen.
        int _l = (!explicit) ? implicitLen : matchTag(_b, com.objsys.asn1j.runtime.Asn1Tag.SEQUENCE);


        init();
        Asn1BerDecodeContext _bc = new Asn1BerDecodeContext(_b, _l);

        IntHolder _il = new IntHolder();

        // Class 0, form 0, number 4 is a universal primitive OCTET STRING; matchElemTag stores the
        // element's length in _il, and that length is passed on as the implicit length.
        if (_bc.matchElemTag((short) 0, (short) 0, 4, _il, false)) {
            sifreliAnahtar = new Asn1OctetString();
            sifreliAnahtar.decode(_b, true, _il.value);
        } else {
            throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(_b, texts[6]);
        }


        // The second element must also be an OCTET STRING, and it is reported with its own label
        // when absent.
        if (_bc.matchElemTag((short) 0, (short) 0, 4, _il, false)) {
            sifreliVeri = new Asn1OctetString();
            sifreliVeri.decode(_b, true, _il.value);
        } else {
            throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(_b, texts[5]);
        }

        // Content left after both fields is rejected as an order error only when it starts with
        // another OCTET STRING; any other trailing tag is left unread.
        if (!_bc.expired()) {
            Asn1Tag _tag = _b.peekTag();
            if (_tag.equals((short) 0, (short) 0, 4))
                throw new com.objsys.asn1j.runtime.Asn1SeqOrderException();

        }

    }


    public int encode(Asn1BerEncodeBuffer _b, boolean explicit)
            throws Asn1Exception {
        int _l = 0;

        // Fields are written last-first because the BER encode buffer grows from its end, so this
        // order leaves sifreliAnahtar ahead of sifreliVeri, as decode expects.
        if (sifreliVeri != null) {
            _l += sifreliVeri.encode(_b, true);
        } else {
            throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(texts[1]);
        }

        if (sifreliAnahtar != null) {
            _l += sifreliAnahtar.encode(_b, true);
        } else {
            throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(texts[0]);
        }


        // The SEQUENCE header is added only for explicit encoding, and its length covers just the
        // content bytes summed in _l.
        if (explicit) _l += _b.encodeTagAndLength(com.objsys.asn1j.runtime.Asn1Tag.SEQUENCE, _l);

        return _l;
    }


    public void print(PrintStream _ps, String elemName, int indent)
    {
        indent(_ps, indent);
        _ps.println(elemName + texts[3]);
        // Null fields are skipped rather than rejected, so a partly built object can still be
        // printed.
        if (sifreliAnahtar != null) sifreliAnahtar.print(_ps, texts[2], indent + 1);
        if (sifreliVeri != null) sifreliVeri.print(_ps, texts[4], indent + 1);
        indent(_ps, indent);
        _ps.println("");
    }


    private static final long serialVersionUID = 55L;
    private static final String[] texts;

    static {
        String[] encoded = { "", "", "", "", "", "", "" };
        texts = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            texts[i] = decodeString(encoded[i]);
        }
        setKey(KeyHolder.DecodeKey);
    }

    // Strings are stored XOR-ed with a key that repeats every five characters
    private static String decodeString(String encoded) {
        // Each char is XOR-ed with one of five fixed values picked by its index mod 5; for
        // example, index 7 gives 7 % 5 = 2, so the value is 117. An empty input returns an empty
        // string.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 5;
                    break;
                case 1:
                    k = 22;
                    break;
                case 2:
                    k = 117;
                    break;
                case 3:
                    k = 84;
                    break;
                default:
                    k = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }

}
