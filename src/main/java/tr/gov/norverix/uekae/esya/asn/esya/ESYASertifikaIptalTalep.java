/*
 * Represents an ASN.1 SEQUENCE of three required members: a constructed card serial-number
 * element, a UTF8String registrar name and an ENUMERATED operation type. It is converted to and
 * from BER through the ASN1J runtime. Decode reads the members in declared order and rejects
 * leftover repeated member tags. Encode writes them in reverse, since the encode buffer fills from
 * the end. Labels for print and for the missing-element errors come from a ten-entry string table,
 * which the static initializer builds once when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.esya;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTF8String;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class ESYASertifikaIptalTalep
        extends Asn1Type {
    /**
     * Indices 0–2 name members in encode errors, 3–5 in decode errors, and 6–9 are print labels.
     * The array is assigned only once, when the static block finishes.
     */
    private static final String[] strings;
    private static final long serialVersionUID = 0x37L;
    public ESYASertifikaIptalTalep_kartSeriNo kartSeriNo;
    public Asn1UTF8String kayitciAdi;
    public ESYASertifikaIptalTalep_islemTipi islemTipi;

    /**
     * islemTipi is cleared and then init clears all three members, so a new instance starts fully
     * null and must be filled before encode.
     */
    public ESYASertifikaIptalTalep() {
        islemTipi = null;
        init();
    }

    public ESYASertifikaIptalTalep(ESYASertifikaIptalTalep_kartSeriNo kartSeriNo_, Asn1UTF8String kayitciAdi_, ESYASertifikaIptalTalep_islemTipi islemTipi_) {
        islemTipi = null;
        kartSeriNo = kartSeriNo_;
        kayitciAdi = kayitciAdi_;
        islemTipi = islemTipi_;
    }

    /**
     * Convenience form that wraps a plain Java string in an Asn1UTF8String for the registrar name.
     */
    public ESYASertifikaIptalTalep(ESYASertifikaIptalTalep_kartSeriNo kartSeriNo_, String kayitciAdi_, ESYASertifikaIptalTalep_islemTipi islemTipi_) {
        islemTipi = null;
        kartSeriNo = kartSeriNo_;
        kayitciAdi = new Asn1UTF8String(kayitciAdi_);
        islemTipi = islemTipi_;
    }

    public void init() {
        kartSeriNo = null;
        kayitciAdi = null;
        islemTipi = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
            throws Asn1Exception, IOException {
        boolean _flag = _esyaValues.controlFlag;
        int length = 0;
        // With explicit true, the outer SEQUENCE tag is read here and supplies the length.
        // Otherwise the caller has consumed an implicit tag and passes the length in.
        if (explicit) {
            length = matchTag(buffer, Asn1Tag.SEQUENCE);
        } else {
            length = implicitLength;
        }
        // Clearing the members first means values from an earlier decode on this object never mix
        // with new ones.
        init();
        Asn1BerDecodeContext context;
        // The context bounds matching to length bytes, which is what lets expired() detect the end
        // of the content.
        context = new Asn1BerDecodeContext(buffer, length);
        IntHolder holder;
        holder = new IntHolder();
        // (0, 32, 16) is the universal constructed SEQUENCE tag expected for kartSeriNo. It is
        // matched without being consumed, so the child decode, with explicit true, reads it again
        // itself.
        if (!context.matchElemTag((short) 0, (short) 32, 16, holder, false)) {
            throw new Asn1MissingRequiredException(buffer, strings[5]);
        }
        kartSeriNo = new ESYASertifikaIptalTalep_kartSeriNo();
        kartSeriNo.decode(buffer, true, holder.value);
        if (_flag) {
            throw new Asn1MissingRequiredException(buffer, strings[5]);
        }
        // Tag 12 in the universal primitive class is UTF8String.
        if (!context.matchElemTag((short) 0, (short) 0, 12, holder, false)) {
            throw new Asn1MissingRequiredException(buffer, strings[3]);
        }
        kayitciAdi = new Asn1UTF8String();
        kayitciAdi.decode(buffer, true, holder.value);
        if (_flag) {
            throw new Asn1MissingRequiredException(buffer, strings[3]);
        }
        // Tag 10 is ENUMERATED. The raw integer is read from the buffer and then mapped to an
        // islemTipi constant by valueOf.
        if (!context.matchElemTag((short) 0, (short) 0, 10, holder, false)) {
            throw new Asn1MissingRequiredException(buffer, strings[4]);
        }
        int enumValue = buffer.decodeEnumValue(ESYASertifikaIptalTalep_islemTipi.TAG, true, holder.value);
        islemTipi = ESYASertifikaIptalTalep_islemTipi.valueOf(enumValue);
        if (_flag) {
            throw new Asn1MissingRequiredException(buffer, strings[4]);
        }
        // Leftover content is an error only when its next tag matches one of the three member
        // tags, which would be a repeated or misordered member. Other trailing tags are passed
        // over.
        if (!context.expired()) {
            Asn1Tag tag = buffer.peekTag();
            if (tag.equals((short) 0, (short) 32, 16) || tag.equals((short) 0, (short) 0, 12) || tag.equals((short) 0, (short) 0, 10)) {
                throw new Asn1SeqOrderException();
            }
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
            throws Asn1Exception {
        // Members are written from last to first, and each null check runs just before its own
        // member. A missing kartSeriNo is therefore reported after the other two have already been
        // written into the buffer.
        boolean _flag = _esyaValues.controlFlag;
        // i totals the bytes written. For example, an 8-byte kartSeriNo, a 7-byte UTF8String (tag,
        // length and five ASCII chars) and a 3-byte enum give 18, and the SEQUENCE tag and length
        // add 2, for 20 in all.
        int i = 0;
        if (islemTipi == null) {
            throw new Asn1MissingRequiredException(strings[1]);
        }
        i += islemTipi.encode(buffer, true);
        if (_flag) {
            throw new Asn1MissingRequiredException(strings[1]);
        }
        if (kayitciAdi == null) {
            throw new Asn1MissingRequiredException(strings[2]);
        }
        i += kayitciAdi.encode(buffer, true);
        if (_flag) {
            throw new Asn1MissingRequiredException(strings[2]);
        }
        if (kartSeriNo == null) {
            throw new Asn1MissingRequiredException(strings[0]);
        }
        i += kartSeriNo.encode(buffer, true);
        if (_flag) {
            throw new Asn1MissingRequiredException(strings[0]);
        }
        // Without explicit, no header is written, leaving tagging to the enclosing type.
        if (explicit) {
            i += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
        }
        return i;
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        // Writes a header at _level, then each non-null member one level deeper in declaration
        // order, then an indented blank line.
        indent(_out, _level);
        _out.println((new StringBuilder()).append(_varName).append(strings[6]).toString());
        if (kartSeriNo != null) {
            kartSeriNo.print(_out, strings[9], _level + 1);
        }
        if (kayitciAdi != null) {
            kayitciAdi.print(_out, strings[8], _level + 1);
        }
        if (islemTipi != null) {
            islemTipi.print(_out, strings[7], _level + 1);
        }
        indent(_out, _level);
        _out.println("");
    }

    // Builds the string table by XOR-decoding each entry, then registers the runtime key.
    static {
        // Ten entries are filled in turn. Each encoded text has its chars transformed in place, is
        // turned back into an interned String and is stored in the slot chosen by the switch
        // below.
        String[] decoded = new String[10];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int step = -1;
        nextString: while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] source = chars;
            int phase;
            // A one-char input starts with the transform and longer inputs with the end check.
            // After that the two phases alternate until pos reaches end, so each char is changed
            // exactly once.
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = source;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int mask;
                        // The mask depends only on pos % 5, so chars five positions apart share a
                        // mask. For example, positions 2, 7 and 12 all take the third value.
                        switch (pos % 5) {
                            case 0:
                                mask = 70;
                                break;
                            case 1:
                                mask = 119;
                                break;
                            case 2:
                                mask = 30;
                                break;
                            case 3:
                                mask = 109;
                                break;
                            default:
                                mask = 29;
                                break;
                        }
                        work[at] = (char) (c ^ mask);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = source;
                        at = end;
                    }
                    phase = 1;
                    continue;
                }
                if ((end = end) <= pos) {
                    String value = new String(source).intern();
                    int at = end;
                    // step starts at -1, so the default case stores slot 0 and sets up slot 1 with
                    // step 0. Each case from 0 to 7 stores its slot and advances to the next. Case
                    // 8 fills slot 9, assigns the table, calls setKey and ends the loop.
                    switch (current) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue nextString;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue nextString;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue nextString;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue nextString;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue nextString;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            continue nextString;
                        case 6:
                            target[slot] = value;
                            target = decoded;
                            slot = 8;
                            encoded = "";
                            step = 7;
                            continue nextString;
                        case 7:
                            target[slot] = value;
                            target = decoded;
                            slot = 9;
                            encoded = "";
                            step = 8;
                            continue nextString;
                        case 8:
                            target[slot] = value;
                            strings = decoded;
                            setKey(KeyHolder.DecodeKey);
                            break nextString;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue nextString;
                    }
                }
                phase = 0;
            }
        }
    }
}
