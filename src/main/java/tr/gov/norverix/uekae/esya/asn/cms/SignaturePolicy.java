/*
 * Models a BER-encoded choice between two alternatives: a NULL value that marks an implied
 * signature policy, or a SignaturePolicyId sequence that names the policy. Callers pick the
 * alternative with one of the setters or with the two-argument constructor; decode picks it from
 * the tag it reads. Both encode and print use the stored alternative. The choice has no outer tag
 * of its own, so encode writes only the selected element with its own tag. The element-label table
 * is filled once when the class loads and is then only read.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1Null;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class SignaturePolicy extends Asn1Choice
{
    private static final long serialVersionUID = 55L;

    /**
     * Choice identifiers stored in choiceID; decode, encode and getElemName all branch on these
     * two values.
     */
    public static final byte _SIGNATUREPOLICYIMPLIED = 1;
    public static final byte _SIGNATUREPOLICYID = 2;

    private static final String[] elementLabels;

    // labels are stored XOR-masked and unmasked once at class load
    static {
        String[] encoded = { "", "", "", "" };
        elementLabels = new String[encoded.length];
        // Each label is unmasked one character at a time, with a key that cycles every five
        // positions; for example the character at index 7 uses the key for 7 % 5 = 2.
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 114;
                        break;
                    case 2:
                        key = 100;
                        break;
                    case 3:
                        key = 10;
                        break;
                    default:
                        key = 45;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            elementLabels[i] = new String(chars).intern();
        }
        // Runs only after every label has been filled in.
        setKey(KeyHolder.DecodeKey);
    }

    public SignaturePolicy () {
    }

    public SignaturePolicy (byte choiceId_, Asn1Type element_)
    {
        setElement(choiceId_, element_);
    }

    @Override
    public String getElemName()
    {
        // Any choiceID other than the two known ones, including that of an instance that was never
        // set, falls back to the label at index 1.
        switch (choiceID) {
            case _SIGNATUREPOLICYIMPLIED:
                return elementLabels[3];
            case _SIGNATUREPOLICYID:
                return elementLabels[2];
            default:
                return elementLabels[1];
        }
    }

    /**
     * Selects the NULL alternative; the shared Asn1Null.NULL_VALUE instance becomes the element.
     */
    public void set_signaturePolicyImplied() {
        setElement(_SIGNATUREPOLICYIMPLIED, Asn1Null.NULL_VALUE);
    }
    public void set_signaturePolicyId(SignaturePolicyId value) {
        setElement(_SIGNATUREPOLICYID, value);
    }

    @Override
    public void decode(Asn1BerDecodeBuffer binBuf, boolean explicit, int implLen)
		throws Asn1Exception, IOException {

        Asn1Tag tag = new Asn1Tag();
        // Marks the buffer before reading the header so that reset can rewind to it, letting the
        // chosen element decode with explicit set to true and read the same tag itself.
        binBuf.mark(8);
        int elemLen = binBuf.decodeTagAndLength(tag);
        int valueStart = binBuf.getByteCount();

        // Universal class, primitive form, tag number 5 is an ASN.1 NULL.
        if (tag.equals((short)0, (short)0, 5)) {
            binBuf.reset();
            Asn1Null element = new Asn1Null();
            element.decode(binBuf, true, elemLen);
            setElement(_SIGNATUREPOLICYIMPLIED, element);
        }
        else if (tag.equals((short)0, (short)32, 16)) {
            binBuf.reset();
            SignaturePolicyId element = new SignaturePolicyId();
            element.decode(binBuf, true, elemLen);
            setElement(_SIGNATUREPOLICYID, element);
        }
        else {
            throw new Asn1InvalidChoiceOptionException(binBuf, tag);
        }

        // Counts the bytes consumed since the end of the first header and compares that count with
        // the declared length; the special value -9999 skips this check.
        int elemEnd = binBuf.getByteCount() - valueStart;
        if ((elemLen != -9999) && (elemLen != elemEnd))
            throw new Asn1InvalidLengthException();
    }

    @Override
    public int encode(Asn1BerEncodeBuffer binBuf, boolean explicit)
		throws Asn1Exception {

        int dataLen = 0;
        // Casting getElement() to the type that matches choiceID relies on the setters and decode
        // keeping the two in step.
        switch (choiceID) {
            case _SIGNATUREPOLICYIMPLIED:
                dataLen += ((Asn1Null)getElement()).encode(binBuf, true);
                break;
            case _SIGNATUREPOLICYID:
                dataLen += ((SignaturePolicyId)getElement()).encode(binBuf, true);
                break;
            // An instance whose alternative was never chosen cannot be encoded and throws here.
            default:
                throw new Asn1InvalidChoiceOptionException();
        }
        return dataLen;
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level)
	{
        indent(_out, _level);
        _out.println(_varName + elementLabels[0]);
        // Nothing is printed for the element when none is set; the name and the closing blank line
        // still appear.
        if (element != null)
            element.print(_out, getElemName(), _level + 1);
        indent(_out, _level);
        _out.println("");
	}

}
