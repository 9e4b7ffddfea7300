/*
 * Holds the qualifier list of a signature policy as a BER SEQUENCE OF SigPolicyQualifierInfo, kept
 * in a plain array. decode reads elements until the enclosing length runs out and rejects an empty
 * result. encode also refuses to write an empty array. print prints each element under a name
 * built from the variable name and its index.
 */
package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class SignaturePolicyId_sigPolicyQualifiers extends Asn1Type
{
	private static final long serialVersionUID = 55L;

	/**
	 * Null after the no-argument constructor; getLength, encode and print read it, and only print
	 * checks it for null.
	 */
	public SigPolicyQualifierInfo[] elements;

    private static final String[] elementLabels;

    // labels are stored XOR-masked and unmasked once at class load
    static {
        String[] encoded = { "", "" };
        elementLabels = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 98;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 21;
                        break;
                    case 3:
                        key = 17;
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

    public SignaturePolicyId_sigPolicyQualifiers ()
    { elements = null; }

    /**
     * Allocates slots without filling them, so every slot must be assigned before encode calls
     * encode on each one.
     */
    public SignaturePolicyId_sigPolicyQualifiers (int numRecords)
    { elements = new SigPolicyQualifierInfo [numRecords]; }

     public SignaturePolicyId_sigPolicyQualifiers (SigPolicyQualifierInfo[] elements_)
	{ elements = elements_; }

    @Override
    public int getLength() {
        return elements.length;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer binBuf, boolean explicit, int implLen)
		throws Asn1Exception, IOException {

        // Elements are gathered in a list first because their count is known only when the context
        // expires.
        LinkedList elements_ = new LinkedList();
        SigPolicyQualifierInfo elemDataElem;
        Asn1BerDecodeContext dc;

        if (explicit) {
            implLen = matchTag(binBuf, Asn1Tag.SEQUENCE);
        }

        dc = new Asn1BerDecodeContext (binBuf, implLen);
        while (!dc.expired()) {
            elemDataElem = new SigPolicyQualifierInfo();
            // Each element reads its own tag, so implLen is passed as 0.
            elemDataElem.decode(binBuf, true, 0);
            elements_.add(elemDataElem);
        }
        elements = new SigPolicyQualifierInfo[elements_.size()];
        elements_.toArray(elements);
        // At least one qualifier is required; a sequence with no content decodes to length 0 and
        // throws.
        if (elements.length < 1)
            throw new Asn1ConsVioException(elementLabels[0], elements.length);

    }

    @Override
    public int encode(Asn1BerEncodeBuffer binBuf, boolean explicit)
	throws Asn1Exception
    {
        int dataLen = 0;

        if (elements.length < 1)
            throw new Asn1ConsVioException(elementLabels[1], elements.length);

        // Walks backwards because the buffer fills from its end, so element 0 ends up first in the
        // output.
        for (int i = elements.length-1; i >= 0; i--) {
		dataLen += elements[i].encode(binBuf, true);
        }

        if (explicit) {
            dataLen += binBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, dataLen);
        }
        return dataLen;
    } // encode

    @Override
    public void print(PrintStream _out, String _varName, int _level)
	{
    if (elements != null) {
        for (int i = 0; i < elements.length; i++) {
       // For example, with _varName "q" the element at index 2 is printed under a name built from
       // "q" and 2, at the same level as the caller.
       String cname = _varName + "" + i + "";
       elements[i].print(_out, cname, _level);
   }
        }

	}

 } // end class SignaturePolicyId_sigPolicyQualifiers
