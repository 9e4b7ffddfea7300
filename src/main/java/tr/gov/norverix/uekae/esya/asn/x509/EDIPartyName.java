/*
 * Models a BER SEQUENCE of an optional name assigner and a required party name, both directory
 * strings, each inside its own context-specific constructed tag, [0] and [1]. decode takes [0]
 * only when present, requires [1], and checks that each inner value used exactly the length its
 * tag declared. encode writes partyName and then nameAssigner into a buffer filled from its end,
 * so they come out in tag order, and leaves out an absent nameAssigner. The two public fields are
 * the state all methods share.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class EDIPartyName extends Asn1Type {

    public EDIPartyName() {
        init();
    }

    public void init() {
        this.nameAssigner = null;
        this.partyName = null;
    }

    /**
     * Fields are kept as given; a null partyName is caught only when encode runs.
     */
    public EDIPartyName(DirectoryString nameAssigner_, DirectoryString partyName_) {
        this.nameAssigner = nameAssigner_;
        this.partyName = partyName_;
    }

    /**
     * Leaves nameAssigner null, so encode omits the [0] element for this object.
     */
    public EDIPartyName(DirectoryString partyName_) {
        this.partyName = partyName_;
    }

    /**
     * Compares field by field, treating two nulls as equal; the first mismatch returns false.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EDIPartyName)) {
            return false;
        }
        EDIPartyName it = (EDIPartyName) obj;
        if (nameAssigner == null) {
            if (it.nameAssigner != null) {
                return false;
            }
        } else {
            if (!nameAssigner.equals(it.nameAssigner)) {
                return false;
            }
        }
        if (partyName == null) {
            if (it.partyName != null) {
                return false;
            }
        } else {
            if (!partyName.equals(it.partyName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts at 1 and folds in each non-null field with multiplier 31; with only partyName set the
     * result is 31 + its hash.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        if (null != nameAssigner) {
            result = (PRIME * result) + nameAssigner.hashCode();
        }
        if (null != partyName) {
            result = (PRIME * result) + partyName.hashCode();
        }
        return result;
    }

    public void decode(Asn1BerDecodeBuffer _buf, boolean explicit, int implicitLength) throws Asn1Exception, IOException {
        int implicitLength_ = implicitLength;
        int explicitLength_;

        if (explicit) {
            explicitLength_ = matchTag(_buf, Asn1Tag.SEQUENCE);
        } else {
            explicitLength_ = implicitLength_;
        }
        // Resets both fields so an absent optional nameAssigner ends up null rather than keeping
        // an earlier value.
        init();

        Asn1BerDecodeContext _context = new Asn1BerDecodeContext(_buf, explicitLength_);
        IntHolder l = new IntHolder();

        // Decode element 'nameAssigner'
        if (_context.matchElemTag((short) 128, (short) 32, 0, l, true)) {

            // Records the buffer position so the bytes the inner value consumes can be compared
            // with the length read from the [0] tag.
            int byteCount = _buf.getByteCount();
            this.nameAssigner = new DirectoryString();
            this.nameAssigner.decode(_buf, false, l.value);
            int dataParsed = _buf.getByteCount() - byteCount;
            // A mismatch means the tag and its content disagree, e.g. a tag claiming 10 bytes
            // around a 9-byte string; it is an error unless the length read is -9999, which this
            // check exempts.
            if (dataParsed != l.value) {
                if (l.value != -9999) {
                    throw new Asn1InvalidLengthException();
                }
            }
        }

        // Decode element 'partyName'
        if (_context.matchElemTag((short) 128, (short) 32, 1, l, true)) {

            // Same length check as for nameAssigner, but here a missing [1] tag is an error.
            int byteCount = _buf.getByteCount();
            this.partyName = new DirectoryString();
            this.partyName.decode(_buf, false, l.value);
            int dataParsed = _buf.getByteCount() - byteCount;
            if (dataParsed != l.value) {
                if (l.value != -9999) {
                    throw new Asn1InvalidLengthException();
                }
            }
        } else {
            throw new Asn1MissingRequiredException(_buf, fieldNames[4]);
        }

        // Remaining bytes that start with [0] or [1] mean an element was repeated or given out of
        // order.
        if (!_context.expired()) {
            Asn1Tag tmp = _buf.peekTag();
            if (tmp.equals((short) 128, (short) 32, 0) || tmp.equals((short) 128, (short) 32, 1)) {
                throw new Asn1SeqOrderException();
            }
        }
    } // decode


    public int encode(Asn1BerEncodeBuffer _buf, boolean explicit) throws Asn1Exception {
        int reverseOffset = 0;

        // 'partyName'
        if (this.partyName != null) {
            // The string is encoded first, then the [1] constructed context tag and its length in
            // front of it; a 10-byte string with a short-form length gets 2 header bytes, adding
            // 12.
            int totalLen = 0;

            int totalLen2 = 0;
            totalLen2 = this.partyName.encode(_buf, false);
            totalLen += totalLen2;

            totalLen += _buf.encodeTagAndLength((short) 128, (short) 32, 1, totalLen2);

            reverseOffset += totalLen;
        } else {
            throw new Asn1MissingRequiredException(fieldNames[3]);
        }
        // 'nameAssigner'
        if (this.nameAssigner != null) {
            // nameAssigner is optional, so a null field writes nothing and raises no exception.
            int totalLen = 0;

            int totalLen2 = 0;
            totalLen2 = this.nameAssigner.encode(_buf, false);
            totalLen += totalLen2;

            totalLen += _buf.encodeTagAndLength((short) 128, (short) 32, 0, totalLen2);

            reverseOffset += totalLen;
        }

        if (explicit) {
            // The SEQUENCE header covers both elements; a caller that supplies its own tag passes
            // explicit=false and gets only the element bytes.
            reverseOffset += _buf.encodeTagAndLength(Asn1Tag.SEQUENCE, reverseOffset);
        }

        return reverseOffset;
    } // encode


    /**
     * Prints the name line and then each non-null field one level deeper, nameAssigner before
     * partyName, followed by an indented blank line.
     */
    public void print(PrintStream _out, String _varName, int _level) {
        indent(_out, _level);
        _out.println(_varName + fieldNames[0]);
        if (this.nameAssigner != null) {
            this.nameAssigner.print(_out, fieldNames[2], _level + 1);
        }

        if (this.partyName != null) {
            this.partyName.print(_out, fieldNames[1], _level + 1);
        }
        indent(_out, _level);
        _out.println("");
    }

    // Undoes the XOR masking of the string table entries
    private static String reveal(String masked) {
        // Each character is XORed with one of five fixed values chosen by its position modulo 5;
        // the interned result lets equal entries share one String.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 5;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public DirectoryString nameAssigner;
    public DirectoryString partyName;
    private static final long serialVersionUID = 55L;
    /**
     * Built once at class load; decode, encode and print take their labels from it.
     */
    private static final String fieldNames[] = {
            reveal(""), reveal(""), reveal(""), reveal(""), reveal("")
    };

    static {
        // Runs once at class load, passing KeyHolder.DecodeKey to the inherited setKey.
        setKey(KeyHolder.DecodeKey);
    }
} // SEQUENCE
