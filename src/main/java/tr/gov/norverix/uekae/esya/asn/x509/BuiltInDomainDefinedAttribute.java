/*
 * Holds one attribute as a pair of PrintableStrings, a type of 1 to 8 characters and a value of 1
 * to 128, and converts it to and from a BER SEQUENCE. decode reads the two fields in order, checks
 * each length range and throws if either field is absent. encode checks the same ranges and writes
 * the fields into a back-to-front buffer, value first. equals and hashCode treat null fields as
 * comparable values, and print labels its output with text from the messages table.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

public class BuiltInDomainDefinedAttribute extends Asn1Type
{
    private static final long serialVersionUID = 55L;

    public BuiltInDomainDefinedAttribute()
    {
        // Leaves both fields null, so an instance built this way cannot be encoded until type and
        // value are set, because encode throws Asn1MissingRequiredException for either null field.
        this.init();
    }

    public BuiltInDomainDefinedAttribute(Asn1PrintableString type, Asn1PrintableString value)
    {
        // Stores the given objects as they are, without checking the 1 to 8 and 1 to 128 length
        // limits; those limits are enforced only by encode and decode.
        this.type = type;
        this.value = value;
    }

    public BuiltInDomainDefinedAttribute(String type, String value)
    {
        // A 9-character type is accepted here but makes a later encode throw Asn1ConsVioException
        // once the value has passed its own check.
        this.type = new Asn1PrintableString(type);
        this.value = new Asn1PrintableString(value);
    }

    public void init()
    {
        this.type = null;
        this.value = null;

    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof BuiltInDomainDefinedAttribute))
        {
            return false;
        }
        BuiltInDomainDefinedAttribute it = (BuiltInDomainDefinedAttribute) obj;
        // Two null types count as equal; a null on only one side makes the objects unequal. The
        // value field below follows the same rule.
        if (this.type == null)
        {
            if (it.type != null)
            {
                return false;
            }
        }
        else if (!this.type.equals(it.type))
        {
            return false;
        }
        if (this.value == null)
        {
            if (it.value != null)
            {
                return false;
            }
        }
        else if (!this.value.equals(it.value))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;

        int hash = 1;

        // Null fields are skipped rather than hashed, so two objects that are equal under equals
        // always get the same hash; with both fields null the result is 1.
        if (this.type != null)
        {
            hash = (prime * hash) + this.type.hashCode();
        }
        if (this.value != null)
        {
            hash = (prime * hash) + this.value.hashCode();
        }

        return hash;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicitTagging, int lenImplicit)
            throws Asn1Exception, java.io.IOException
    {
        // With explicit tagging the outer SEQUENCE tag is read and its length is used; otherwise
        // the caller supplies the content length from an implicit tag it has already consumed.
        int length = explicitTagging ? matchTag(decodeBuffer, Asn1Tag.SEQUENCE) : lenImplicit;

        // Clears both fields first, so a decode that fails partway never leaves a field from an
        // earlier decode in place.
        init();

        // The context limits tag matching to this sequence's content length, so matchElemTag and
        // expired() see only this attribute's bytes.
        Asn1BerDecodeContext context = new Asn1BerDecodeContext(decodeBuffer,
                length);

        //  Decode 'type'

        IntHolder l = new IntHolder();

        // 19 is the universal tag number of PrintableString
        if (context.matchElemTag((short) 0, (short) 0, 19, l, false))
        {
            type = new Asn1PrintableString();
            type.decode(decodeBuffer, true, l.value);
            // getLength counts characters, so a decoded type of 0 or 9 characters is a constraint
            // violation.
            if (type.getLength() < 1)
                throw new Asn1ConsVioException(messages[4], type.getLength());
            if (type.getLength() > 8)
                throw new Asn1ConsVioException(messages[4], type.getLength());
        }
        else
            throw new Asn1MissingRequiredException(decodeBuffer, messages[7]);



        //  Decode 'value'

        if (context.matchElemTag((short) 0, (short) 0, 19, l, false))
        {
            value = new Asn1PrintableString();
            value.decode(decodeBuffer, true, l.value);
            if (value.getLength() < 1)
                throw new Asn1ConsVioException(messages[5], value.getLength());
            if (value.getLength() > 128)
                throw new Asn1ConsVioException(messages[5], value.getLength());
        }
        else
            throw new Asn1MissingRequiredException(decodeBuffer, messages[6]);


        // Once both fields are read, another PrintableString inside the same sequence is rejected
        // as out of order; a trailing element with any other tag is left unread.
        if (!context.expired())
        {
            Asn1Tag n = decodeBuffer.peekTag();

            if (n.equals((short) 0, (short) 0, 19))
            {
                throw new Asn1SeqOrderException();
            }
        }

    }

    @Override
    public int encode(Asn1BerEncodeBuffer xdrReverseBuf, boolean explicitTagging)
            throws Asn1Exception
    {
        // when the shared flag is set, encoding stops with a missing-field error
        int flag = AlgorithmIdentifier.controlFlag;
        Asn1BerEncodeBuffer xdrBuf = xdrReverseBuf;
        int bytesEncoded = 0;

        //  Encode 'value'

        if (value == null)
            throw new Asn1MissingRequiredException(messages[2]);
        // Value is checked and written before type because the buffer fills from the back, so type
        // ends up first in the output, which is the order decode expects.
        if (value.getLength() < 1)
            throw new Asn1ConsVioException(messages[0], value.getLength());
        if (value.getLength() > 128)
            throw new Asn1ConsVioException(messages[0], value.getLength());

        bytesEncoded += value.encode(xdrBuf, true);
        if (flag != 0)
            throw new Asn1MissingRequiredException(messages[2]);

        //  Encode 'type'

        if (type == null)
            throw new Asn1MissingRequiredException(messages[1]);
        if (type.getLength() < 1)
            throw new Asn1ConsVioException(messages[3], type.getLength());
        if (type.getLength() > 8)
            throw new Asn1ConsVioException(messages[3], type.getLength());

        bytesEncoded += type.encode(xdrBuf, true);
        if (flag != 0)
            throw new Asn1MissingRequiredException(messages[1]);


        if (explicitTagging)
        {
            // The SEQUENCE header is written last, in front of the fields, with bytesEncoded as
            // its length; for example, fields of 5 and 12 bytes give a content length of 17.
            bytesEncoded += xdrBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
        }

        // The returned count includes the header bytes when explicit tagging is on.
        return bytesEncoded;
    }

    @Override
    public void print(java.io.PrintStream ps, String varName, int indent)
    {
        indent(ps, indent);
        // Labels come from messages[9], messages[8] and messages[10]; a null field prints nothing.
        ps.println(varName + messages[9]);
        if (type != null)
        {
            type.print(ps, messages[8], indent + 1);
        }

        if (value != null)
        {
            value.print(ps, messages[10], indent + 1);
        }

        indent(ps, indent);
        ps.println("");
    }

    private static final String messages[] = new String[11];

    static
    {
        // Each entry passes through decodeString at class load, so messages holds the unmasked
        // text in the index order that encode, decode and print rely on.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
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
            // Each character is XORed with mask(i); index 7 uses 120 because 7 % 5 = 2. XOR undoes
            // itself, so the same pattern turns masked text back into plain text.
            chars[i] = (char) (chars[i] ^ mask(i));
        }
        return new String(chars).intern();
    }

    private static int mask(int position)
    {
        switch (position % 5)
        {
            case 0:
                return 124;
            case 1:
                return 14;
            case 2:
                return 120;
            case 3:
                return 30;
            default:
                return 61;
        }
    }

    /**
     * Public and mutable: callers and decode assign it directly.
     */
    public Asn1PrintableString type;

    public Asn1PrintableString value;
}
