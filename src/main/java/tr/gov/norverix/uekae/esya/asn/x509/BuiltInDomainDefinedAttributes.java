/*
 * Holds a list of BuiltInDomainDefinedAttribute entries, which must number 1 to 4, and converts it
 * to and from a BER SEQUENCE OF. decode reads attributes until the enclosing length is used up and
 * then checks the count. encode checks the count and writes the elements from last to first into a
 * back-to-front buffer, so they come out in array order. Each loop in equals, hashCode, decode,
 * encode and print stops after its first pass whenever AlgorithmIdentifier.controlFlag is nonzero.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;

public class BuiltInDomainDefinedAttributes extends com.objsys.asn1j.runtime.Asn1Type
{
    private static final long serialVersionUID = 55L;

    public BuiltInDomainDefinedAttributes()
    {
        // elements stays null here, and getLength and encode read elements.length, so the array
        // must be assigned before either is called.
        elements = null;
    }

    public BuiltInDomainDefinedAttributes(int arrayLength)
    {
        // Creates an array of null slots; each slot must be filled before encode, which calls
        // encode on every element.
        elements = new BuiltInDomainDefinedAttribute[arrayLength];
    }

    public BuiltInDomainDefinedAttributes(BuiltInDomainDefinedAttribute[] elements)
    {
        // Keeps the caller's array itself, so later changes to that array show through.
        this.elements = elements;
    }

    @Override
    public int getLength()
    {
        // Returns the element count, not a byte length.
        return elements.length;
    }

    @Override
    public boolean equals(Object obj)
    {
        int flag = AlgorithmIdentifier.controlFlag;
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof BuiltInDomainDefinedAttributes))
        {
            return false;
        }

        BuiltInDomainDefinedAttributes it = (BuiltInDomainDefinedAttributes) obj;
        // Two null arrays are equal; null against non-null is not.
        if (this.elements == null && it.elements != null) return false;
        if (this.elements != null && it.elements == null) return false;
        if (this.elements == null && it.elements == null) return true;
        if (this.elements.length != it.elements.length) return false;
        for (int i = 0; i < this.elements.length; i++)
        {
            // A null slot matches only a null slot; non-null slots are compared with
            // BuiltInDomainDefinedAttribute.equals.
            if (this.elements[i] == null && it.elements[i] != null) return false;
            if (this.elements[i] != null && it.elements[i] == null) return false;
            if (this.elements[i] != null && !this.elements[i].equals(it.elements[i])) return false;
            if (flag != 0) break;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        int flag = AlgorithmIdentifier.controlFlag;
        final int prime = 31;

        int hash = 1;

        if (elements != null)
        {
            for (int i = 0; i < elements.length; i++)
            {
                // Null slots are skipped, so [null, a] and [a] hash alike, although equals tells
                // them apart by their lengths.
                if (elements[i] != null)
                {
                    hash = (prime * hash) + elements[i].hashCode();
                }
                if (flag != 0)
                {
                    break;
                }
            }
        }

        return hash;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicitTagging, int lenImplicit)
            throws Asn1Exception, java.io.IOException
    {
        int flag = AlgorithmIdentifier.controlFlag;
        int length = explicitTagging ? matchTag(decodeBuffer, Asn1Tag.SEQUENCE) : lenImplicit;

        java.util.LinkedList decodedElements = new java.util.LinkedList();

        Asn1BerDecodeContext context = new Asn1BerDecodeContext(decodeBuffer,
                length);

        // Each pass decodes one attribute, including its own SEQUENCE tag, until the content
        // length is used up; empty content gives zero elements, which the count check below
        // rejects.
        while (!context.expired())
        {
            BuiltInDomainDefinedAttribute val = new BuiltInDomainDefinedAttribute();

            val.decode(decodeBuffer, true, 0);

            decodedElements.add(val);

            if (flag != 0)
            {
                break;
            }
        }

        // The count is checked only after every element is decoded, so five attributes decode
        // fully and then throw Asn1ConsVioException with a count of 5.
        elements = new BuiltInDomainDefinedAttribute[decodedElements.size()];
        decodedElements.toArray(elements);
        if (elements.length < 1)
            throw new Asn1ConsVioException(messages[0], elements.length);
        if (elements.length > 4)
            throw new Asn1ConsVioException(messages[0], elements.length);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer xdrReverseBuf, boolean explicitTagging)
            throws Asn1Exception
    {
        int flag = AlgorithmIdentifier.controlFlag;
        Asn1BerEncodeBuffer xdrBuf = xdrReverseBuf;
        int bytesEncoded = 0;

        //  Encode 'elements'

        if (elements.length < 1)
            throw new Asn1ConsVioException(messages[1], elements.length);
        if (elements.length > 4)
            throw new Asn1ConsVioException(messages[1], elements.length);

        // Iterates in reverse because the buffer fills from the back: for [a, b], b is written
        // first, so a comes first in the output.
        for (int i = elements.length - 1; i >= 0; i--)
        {

            bytesEncoded += elements[i].encode(xdrBuf, true);

            if (flag != 0)
            {
                break;
            }
        }


        if (explicitTagging)
        {
            // The outer header is added last, with the summed element sizes as its length.
            bytesEncoded += xdrBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
        }

        return bytesEncoded;
    }

    @Override
    public void print(java.io.PrintStream ps, String varName, int indent)
    {
        int flag = AlgorithmIdentifier.controlFlag;
        if ((elements != null))
        {
            for (int i = 0; i < elements.length; i++)
            {
                // Each element gets a name made from varName and its index, and is printed at the
                // same indent as the list.
                String varName0 = varName + "" + i + "";
                elements[i].print(ps, varName0, indent);
                if (flag != 0)
                {
                    break;
                }
            }

        }
    }

    private static final String messages[] = new String[2];

    static
    {
        // Unmasked at class load in the same way as in BuiltInDomainDefinedAttribute, but with
        // this class's own mask pattern.
        String[] encoded = { "", "" };
        for (int index = 0; index < messages.length; index++)
        {
            messages[index] = decodeString(encoded[index]);
        }
        setKey(KeyHolder.DecodeKey);
    }

    // strings are stored XOR-masked with a repeating five-value pattern
    private static String decodeString(String line)
    {
        char[] chars = line.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // Index 6 uses 103 because 6 % 5 = 1.
            chars[i] = (char) (chars[i] ^ mask(i));
        }
        return new String(chars).intern();
    }

    private static int mask(int position)
    {
        switch (position % 5)
        {
            case 0:
                return 125;
            case 1:
                return 103;
            case 2:
                return 126;
            case 3:
                return 95;
            default:
                return 101;
        }
    }

    /**
     * Public and mutable; decode replaces it with a newly built array.
     */
    public BuiltInDomainDefinedAttribute[] elements;
}
