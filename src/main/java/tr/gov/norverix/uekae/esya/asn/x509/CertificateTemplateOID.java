/*
 * Holds a certificate template identifier as an ASN.1 SEQUENCE and converts it to and from BER.
 * The SEQUENCE holds an object identifier, a major version integer and an optional minor version
 * integer. The constructors or decode fill the three public fields, and encode writes them back;
 * both directions reject a negative version. Decode and encode take their error texts from the
 * static message table, which is filled when the class loads. Print writes an indented dump of
 * whichever fields are set.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class CertificateTemplateOID extends Asn1Type {

    /**
     * Required in both directions; decode rejects the sequence if it does not start with an OBJECT
     * IDENTIFIER.
     */
    public Asn1ObjectIdentifier templateID;
    public Asn1Integer templateMajorVersion;
    /**
     * Optional: null means absent, so encode writes nothing for it, and decode leaves it null when
     * no further INTEGER follows.
     */
    public Asn1Integer templateMinorVersion;

    private static final long serialVersionUID = 55L;

    /**
     * Leaves all fields null; encoding such an object fails on the missing major version.
     */
    public CertificateTemplateOID() {
        init();
    }

    public CertificateTemplateOID(Asn1ObjectIdentifier templateID_,
            Asn1Integer templateMajorVersion_, Asn1Integer templateMinorVersion_) {
        this.templateID = templateID_;

        this.templateMajorVersion = templateMajorVersion_;

        this.templateMinorVersion = templateMinorVersion_;
    }

    /**
     * Leaves the minor version null, giving a sequence with only the two required elements.
     */
    public CertificateTemplateOID(Asn1ObjectIdentifier templateID_,
            Asn1Integer templateMajorVersion_) {
        this.templateID = templateID_;

        this.templateMajorVersion = templateMajorVersion_;
    }

    /**
     * Wraps raw arcs and longs; for example, arcs {1,2,3} with versions 5 and 0 become identifier
     * 1.2.3 and two INTEGER fields.
     */
    public CertificateTemplateOID(int[] templateID_, long templateMajorVersion_,
            long templateMinorVersion_) {
        this.templateID = new Asn1ObjectIdentifier(templateID_);

        this.templateMajorVersion = new Asn1Integer(templateMajorVersion_);

        this.templateMinorVersion = new Asn1Integer(templateMinorVersion_);
    }

    public CertificateTemplateOID(int[] templateID_, long templateMajorVersion_) {
        this.templateID = new Asn1ObjectIdentifier(templateID_);

        this.templateMajorVersion = new Asn1Integer(templateMajorVersion_);
    }

        /**
         * Called by the no-arg constructor and at the start of decode, so values from an earlier
         * decode never survive into a new one.
         */
        public void init() {
                      this.templateID = null;
                   this.templateMajorVersion = null;
                   this.templateMinorVersion = null;
                  }

    public boolean equals(Object inObj) {
        if (this == inObj)
            return true;

        if (!(inObj instanceof CertificateTemplateOID))
            return false;

        CertificateTemplateOID other = (CertificateTemplateOID) inObj;
        // Compares field by field: a null field here matches only a null field there, while a
        // non-null field defers to its own equals.
        return (((!(((this.templateID == null) && (other.templateID != null)))) && (((this.templateID == null) || 
( (this.templateID.equals(other.templateID)) )))) && ((!(((this.templateMajorVersion == null) && (other.templateMajorVersion != null)))) && (((this.templateMajorVersion == null) || 
( (this.templateMajorVersion.equals(other.templateMajorVersion)) )))) && ((!(((this.templateMinorVersion == null) && (other.templateMinorVersion != null))))) && (((this.templateMinorVersion == null) || 
( (this.templateMinorVersion.equals(other.templateMinorVersion)) ))));
    }

    /**
     * Mixes the set fields with the usual 31 multiplier and skips null ones; with all fields null
     * the result is 1, and with only templateID of hash h it is 31 + h.
     */
    public int hashCode() {
        int result;
        result = 1;
        if ( null != this.templateID ) {
          result = 31 * result + this.templateID.hashCode();
        }
        if ( null != this.templateMajorVersion ) {
          result = 31 * result + this.templateMajorVersion.hashCode();
        }
        if ( null != this.templateMinorVersion ) {
          result = 31 * result + this.templateMinorVersion.hashCode();
        }
        return (result);
    }

    public void decode(Asn1BerDecodeBuffer __b, boolean explicit,
        int explicitTagLength) throws Asn1Exception, IOException {
        int seqLength;
        Asn1BerDecodeContext __c;

        // With explicit true, the SEQUENCE tag is read here and its length is used; otherwise the
        // caller has already consumed the tag and passes the content length.
        if (explicit)
            seqLength = matchTag(__b, Asn1Tag.SEQUENCE);
        else
            seqLength = explicitTagLength;

        init();

        // Bounds element matching to the sequence content, so matchElemTag can tell when the
        // sequence ends.
        __c = new Asn1BerDecodeContext(__b, seqLength);

        IntHolder elmtLength = new IntHolder();

        // Universal class, primitive form, tag 6 is OBJECT IDENTIFIER; without it the whole
        // sequence is invalid.
        if ( __c.matchElemTag((short)0, (short)0x0000, (short)0x0006,
          elmtLength, false)) {
          this.templateID = new Asn1ObjectIdentifier();
          this.templateID.decode(__b, true, elmtLength.value);
        }
        else {
          throw new Asn1MissingRequiredException(__b, messageTable[2]);
        }
        if ( __c.matchElemTag((short)0, (short)0x0000, (short)0x0002,
          elmtLength, false)) {
          this.templateMajorVersion = new Asn1Integer();
          this.templateMajorVersion.decode(__b, true, elmtLength.value);
          // Versions must be zero or more, so a decoded -1 raises a constraint violation instead
          // of being kept.
          if ((this.templateMajorVersion.value) < 0x00000000) {
            throw new Asn1ConsVioException(messageTable[0], this.templateMajorVersion.value);
          }
        }
        else {
          throw new Asn1MissingRequiredException(__b, messageTable[3]);
        }
        // Uses the same INTEGER tag as the major version: a second INTEGER in order is read as the
        // minor version, and no match leaves it null.
        if ( __c.matchElemTag((short)0, (short)0x0000, (short)0x0002,
          elmtLength, false)) {
          this.templateMinorVersion = new Asn1Integer();
          this.templateMinorVersion.decode(__b, true, elmtLength.value);
          if ((this.templateMinorVersion.value) < 0x00000000) {
            throw new Asn1ConsVioException(messageTable[1], this.templateMinorVersion.value);
          }
        }

        // Leftover content that starts with one of the known element tags means an element is
        // repeated or out of order, so it is reported as a sequence order error rather than
        // skipped.
        if ( !__c.expired() ) {
        Asn1Tag __t = __b.peekTag();
          if ( __t.equals((short)0, (short)0x0000, (short)0x0006) ||
            __t.equals((short)0, (short)0x0000, (short)0x0002) ) throw new Asn1SeqOrderException();
        }
    }

    public int encode(Asn1BerEncodeBuffer __b, boolean explicit)
        throws Asn1Exception {
            // Components are written last first (minor, then major, then identifier) because the
            // header below is added only once the content length is known and must come before
            // them.
            int __codeLength = 0;
    // code minorVersion

        if ( null != templateMinorVersion ) {
          if ((this.templateMinorVersion.value) < 0x00000000) {
            throw new Asn1ConsVioException(messageTable[4], this.templateMinorVersion.value);
          }

          // Encoded with its own tag, so each call adds tag, length and content bytes to the
          // running total.
          __codeLength += templateMinorVersion.encode(__b, true);
            }
    // code majorVersion

        if ( null == templateMajorVersion ) {
          throw new Asn1MissingRequiredException(messageTable[5]);
        } else {
          if ((this.templateMajorVersion.value) < 0x00000000) {
            throw new Asn1ConsVioException(messageTable[6], this.templateMajorVersion.value);
          }

          __codeLength += templateMajorVersion.encode(__b, true);
            }
    // code components

      if ( null == templateID ) {
        // The identifier is checked last because it is written last; a missing major version has
        // already failed above.
        throw new Asn1MissingRequiredException(messageTable[7]);
      } else {
          __codeLength += templateID.encode(__b, true);
        }

    // code header
        if (explicit) {
            // The SEQUENCE tag and length are added only when explicit is true; for example, 12
            // content bytes gain a two-byte header and the method returns 14.
            __codeLength += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, __codeLength);
        }

        return __codeLength;
        }

    public void print(PrintStream __out, String __id, int __indentLevel) {

        indent(__out, __indentLevel);
      // Prints a header line with the caller's label, then each set field one level deeper; unset
      // fields print nothing.
      __out.println(__id + messageTable[8]);

      if ( null != this.templateID ) {
        this.templateID.print(__out, messageTable[9],
          __indentLevel + 1);
      }
      if ( null != this.templateMajorVersion ) {
        this.templateMajorVersion.print(__out, messageTable[11],
          __indentLevel + 1);
      }
      if ( null != this.templateMinorVersion ) {
        this.templateMinorVersion.print(__out, messageTable[10],
          __indentLevel + 1);
      }

        indent(__out, __indentLevel);
        __out.println("");
    }

    private static final String[] messageTable;

    static {
        // message strings are stored XOR-masked with a five-value repeating key
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[12];
        // Each string is unmasked character by character, with the mask picked by position modulo
        // 5, so positions 0, 5 and 10 share one mask; the result is interned and stored at the
        // same index.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        // Assigned only after every entry is unmasked, so the final field never holds a partly
        // filled table.
        messageTable = decoded;
        setKey(KeyHolder.DecodeKey);
    }
}
