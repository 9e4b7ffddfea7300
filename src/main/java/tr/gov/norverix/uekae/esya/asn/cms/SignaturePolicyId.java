/*
 * Holds a signature policy reference as a BER SEQUENCE with three fields in order: an object
 * identifier, a hash given as an OtherHashAlgAndValue, and an optional list of qualifiers. decode
 * clears the fields and then reads them in that order. It throws if either required field is
 * absent, or if a field turns up out of order. encode writes the fields in reverse, because the
 * encode buffer fills from its end, and it rejects a null required field. print walks the same
 * three fields for a readable dump.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class SignaturePolicyId extends Asn1Type
{
    private static final long serialVersionUID = 55L;

   /**
    * Required; encode throws when it is null.
    */
   public Asn1ObjectIdentifier sigPolicyId;

   public OtherHashAlgAndValue sigPolicyHash;

   /**
    * Optional; when null it is left out of the encoding, and print skips it.
    */
   public SignaturePolicyId_sigPolicyQualifiers sigPolicyQualifiers;

    private static final String[] elementLabels;

    // labels are stored XOR-masked and unmasked once at class load
    static {
        String[] encoded = { "", "", "", "", "", "", "", "" };
        elementLabels = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 19;
                        break;
                    case 1:
                        key = 34;
                        break;
                    case 2:
                        key = 29;
                        break;
                    case 3:
                        key = 60;
                        break;
                    default:
                        key = 75;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            elementLabels[i] = new String(chars).intern();
        }
        setKey(KeyHolder.DecodeKey);
    }

    /**
     * Every field starts as null, so both required fields must be set before encode will succeed.
     */
    public SignaturePolicyId () {
        init();
    }

    public SignaturePolicyId(Asn1ObjectIdentifier sigPolicyId_,
			     OtherHashAlgAndValue sigPolicyHash_, SignaturePolicyId_sigPolicyQualifiers sigPolicyQualifiers_)
    {

        sigPolicyId = sigPolicyId_;
        sigPolicyHash = sigPolicyHash_;
        sigPolicyQualifiers = sigPolicyQualifiers_;

    }
    /**
     * Leaves sigPolicyQualifiers unset, so the encoding carries only the two required fields.
     */
    public SignaturePolicyId(Asn1ObjectIdentifier sigPolicyId_,
			     OtherHashAlgAndValue sigPolicyHash_)
    {

        sigPolicyId = sigPolicyId_;
        sigPolicyHash = sigPolicyHash_;

    }
    /**
     * Builds the identifier from its arc numbers instead of taking a prepared
     * Asn1ObjectIdentifier.
     */
    public SignaturePolicyId(int[] sigPolicyId_,
			     OtherHashAlgAndValue sigPolicyHash_, SignaturePolicyId_sigPolicyQualifiers sigPolicyQualifiers_)
    {

        sigPolicyId = new Asn1ObjectIdentifier(sigPolicyId_);
        sigPolicyHash = sigPolicyHash_;
        sigPolicyQualifiers = sigPolicyQualifiers_;

    }
    public SignaturePolicyId(int[] sigPolicyId_,
			     OtherHashAlgAndValue sigPolicyHash_)
    {

        sigPolicyId = new Asn1ObjectIdentifier(sigPolicyId_);
        sigPolicyHash = sigPolicyHash_;

    }
    public void init() {
        sigPolicyId = null;
        sigPolicyHash = null;
        sigPolicyQualifiers = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer binBuf, boolean explicit, int implLen)
		throws Asn1Exception, IOException {

        Asn1BerDecodeContext dc;
        IntHolder elemLen = new IntHolder();

        if (explicit) {
            // With an explicit tag the SEQUENCE header is read here and its length bounds the
            // context; otherwise implLen already gives the content length.
            implLen = matchTag(binBuf, Asn1Tag.SEQUENCE);
        }

        // Clearing the fields first keeps a reused instance from carrying qualifiers over from an
        // earlier decode when the new data has none.
        init();
        dc = new Asn1BerDecodeContext (binBuf, implLen);

        // Tag 6 in universal, primitive form is an OBJECT IDENTIFIER and must come first.
        if (dc.matchElemTag((short)0, (short)0, 6, elemLen, false)) {
            sigPolicyId = new Asn1ObjectIdentifier();
            sigPolicyId.decode(binBuf, true, elemLen.value);
        }
        else throw new Asn1MissingRequiredException(binBuf, elementLabels[3]);

        // The hash and the qualifiers share the constructed SEQUENCE tag, so the first sequence
        // after the identifier is always taken as the hash.
        if (dc.matchElemTag((short)0, (short)32, 16, elemLen, false)) {
            sigPolicyHash = new OtherHashAlgAndValue();
            sigPolicyHash.decode(binBuf, true, elemLen.value);
        }
        else throw new Asn1MissingRequiredException(binBuf, elementLabels[2]);

        // A second sequence, if there is one, is read as the qualifiers; when it is missing the
        // field stays null from init.
        if (dc.matchElemTag((short)0, (short)32, 16, elemLen, false)) {
            sigPolicyQualifiers = new SignaturePolicyId_sigPolicyQualifiers();
            sigPolicyQualifiers.decode(binBuf, true, elemLen.value);
        }

        // When bytes remain and the next tag is an identifier or a sequence, a known field has
        // appeared out of place and decoding fails. Any other tag is left unread.
        if (!dc.expired()) {
            Asn1Tag tag = binBuf.peekTag();
            if (tag.equals((short)0, (short)0, 6) ||
                tag.equals((short)0, (short)32, 16)) {
                throw new Asn1SeqOrderException();
            }
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer binBuf, boolean explicit)
		throws Asn1Exception {

        int dataLen = 0;

        // Fields are written last-to-first because each write goes in front of the previous one;
        // the result reads identifier, hash, qualifiers.
        if (sigPolicyQualifiers != null) {
            dataLen +=
            sigPolicyQualifiers.encode(binBuf, true);

        }

        if (sigPolicyHash != null) {
            dataLen +=
            sigPolicyHash.encode(binBuf, true);

        } else {
            throw new Asn1MissingRequiredException(elementLabels[0]);
        }

        if (sigPolicyId != null) {
            dataLen +=
            sigPolicyId.encode(binBuf, true);

        } else {
            throw new Asn1MissingRequiredException(elementLabels[1]);
        }

        // The SEQUENCE header goes on last so that it sits in front of the contents; dataLen then
        // counts both the header and the contents.
        if (explicit) {
            dataLen += binBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, dataLen);
        }
        return dataLen;
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level)
	{
        indent(_out, _level);
        // Each field that is set is printed one level deeper under this header line.
        _out.println(_varName + elementLabels[7]);
        if (sigPolicyId != null) {
            sigPolicyId.print(_out, elementLabels[6],
		    _level + 1);
        }
        if (sigPolicyHash != null) {
            sigPolicyHash.print(_out, elementLabels[5],
		    _level + 1);
        }
        if (sigPolicyQualifiers != null) {
            sigPolicyQualifiers.print(_out, elementLabels[4],
		    _level + 1);
        }
        indent(_out, _level);
        _out.println("");

	}

}
