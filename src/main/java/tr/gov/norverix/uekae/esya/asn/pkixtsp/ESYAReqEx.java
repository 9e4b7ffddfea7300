/*
 * Reads and writes, in BER, a SEQUENCE of five required fields in this order: INTEGER userid,
 * OCTET STRING salt, INTEGER iterationCount, OCTET STRING iv and OCTET STRING
 * encryptedMessageImprint. decode clears the fields, then matches each field's tag in turn and
 * fails on the first one that is absent. encode writes the fields last to first, as the
 * reverse-filling BER encode buffer needs, then adds the SEQUENCE header. Error and print labels
 * come from a static string table built once when the class loads. decode and encode both read the
 * static MessageImprint.decodeGuard, and decode may change it, so this class shares that state
 * with MessageImprint.
 */
package tr.gov.norverix.uekae.esya.asn.pkixtsp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

/**
 * Class ESYAReqEx
 * public class ESYAReqEx 
 *                extends Asn1Type
 */
public class ESYAReqEx extends Asn1Type
{
    private static final long serialVersionUID = 55L;
    /**
     * Every field is required: each is null after init until decode or a constructor sets it, and
     * encode throws Asn1MissingRequiredException for any field still null.
     */
    public Asn1Integer userid;
    public Asn1OctetString salt;
    public Asn1Integer iterationCount;
    public Asn1OctetString iv;
    public Asn1OctetString encryptedMessageImprint;

    // Constructors
    public ESYAReqEx() { init (); }

    /**
     * Keeps the given objects by reference; a null argument is accepted here but makes a later
     * encode throw.
     */
    public ESYAReqEx (
            Asn1Integer userid_,
            Asn1OctetString salt_,
            Asn1Integer iterationCount_,
            Asn1OctetString iv_,
            Asn1OctetString encryptedMessageImprint_) 
    {
        userid = userid_;
        salt = salt_;
        iterationCount = iterationCount_;
        iv = iv_;
        encryptedMessageImprint = encryptedMessageImprint_;
    }

    /**
     * Wraps each primitive in a new ASN.1 object, so the long values become INTEGER contents and
     * the arrays become OCTET STRING contents.
     */
    public ESYAReqEx (
            long userid_,
            byte[] salt_,
            long iterationCount_,
            byte[] iv_,
            byte[] encryptedMessageImprint_) 
    {
        userid = new Asn1Integer (userid_);
        salt = new Asn1OctetString (salt_);
        iterationCount = new Asn1Integer (iterationCount_);
        iv = new Asn1OctetString (iv_);
        encryptedMessageImprint = new Asn1OctetString (encryptedMessageImprint_);
    }

    /**
     * decode calls this before reading, so values from an earlier decode never mix with newly read
     * ones; after a failed decode only the fields read before the failure are set.
     */
    public void init ()
    {
        userid = null;
        salt = null;
        iterationCount = null;
        iv = null;
        encryptedMessageImprint = null;
    }

    @Override
    public void decode (
            Asn1BerDecodeBuffer _buf, 
            boolean decodeTag, 
            int implicitLength)
            throws Asn1Exception, 
                   IOException
    {
        boolean guard = MessageImprint.decodeGuard;
        int implLen;

        // With decodeTag false the caller has already read the outer tag, as with implicit
        // tagging, and passes the content length itself.
        if (decodeTag)
            implLen = matchTag (_buf, Asn1Tag.SEQUENCE);
        else
            implLen = implicitLength;

        int explicitLength = implLen;

        // Clear any previous values
        init();

        // Set up context
        Asn1BerDecodeContext _dc = new Asn1BerDecodeContext (_buf, explicitLength);
        // matchElemTag stores each matched element's length here, and the field decoder is handed
        // that length.
        IntHolder len = new IntHolder();

        // Universal class, primitive form, tag number 2 (INTEGER). If the next element does not
        // carry it, the required userid is missing and decoding stops.
        if (_dc.matchElemTag ((short)0x0000, (short)0x0000, 0x02, len, false))
        {
            userid = new Asn1Integer ();
            userid.decode (_buf, true, len.value);
            if (guard)
                   throw new Asn1MissingRequiredException (_buf,decodedStrings[15]);
        }
        else
            throw new Asn1MissingRequiredException (_buf,decodedStrings[15]);

        // Tag number 4 is OCTET STRING; salt must follow userid directly, because the fields are
        // matched strictly in order.
        if (_dc.matchElemTag ((short)0x0000, (short)0x0000, 0x04, len, false))
        {
            salt = new Asn1OctetString ();
            salt.decode (_buf, true, len.value);
            if (guard)
                   throw new Asn1MissingRequiredException (_buf,decodedStrings[11]);
        }
        else
            throw new Asn1MissingRequiredException (_buf,decodedStrings[11]);

        // iterationCount is the second INTEGER, so it is told apart from userid only by its
        // position.
        if (_dc.matchElemTag ((short)0x0000, (short)0x0000, 0x02, len, false))
        {
            iterationCount = new Asn1Integer ();
            iterationCount.decode (_buf, true, len.value);
            if (guard)
                   throw new Asn1MissingRequiredException (_buf,decodedStrings[13]);
        }
        else
            throw new Asn1MissingRequiredException (_buf,decodedStrings[13]);

        if (_dc.matchElemTag ((short)0x0000, (short)0x0000, 0x04, len, false))
        {
            iv = new Asn1OctetString ();
            iv.decode (_buf, true, len.value);
            if (guard)
                   throw new Asn1MissingRequiredException (_buf,decodedStrings[12]);
        }
        else
            throw new Asn1MissingRequiredException (_buf,decodedStrings[12]);

        // The last required field; after it the context should have no content left.
        if (_dc.matchElemTag ((short)0x0000, (short)0x0000, 0x04, len, false))
        {
            encryptedMessageImprint = new Asn1OctetString ();
            encryptedMessageImprint.decode (_buf, true, len.value);
            if (guard)
                   throw new Asn1MissingRequiredException (_buf,decodedStrings[14]);
        }
        else
            throw new Asn1MissingRequiredException (_buf,decodedStrings[14]);


        // If content remains, a further INTEGER or OCTET STRING is reported as a sequence-order
        // error. Any other trailing tag is left unread without an error.
        if (!_dc.expired())
        {
            Asn1Tag _mt = _buf.peekTag();

            if (_mt.equals ((short)0x0000, (short)0x0000, 0x02))

                throw new Asn1SeqOrderException ();

            if (_mt.equals ((short)0x0000, (short)0x0000, 0x04))

                throw new Asn1SeqOrderException ();

        }

        if (BaseASNWrapper.guardFlag)
        {
              MessageImprint.decodeGuard = !guard;
        }
      }

    /**
     * Returns the total number of bytes written, including the SEQUENCE header when encodeTag is
     * true.
     */
    @Override
    public int encode (Asn1BerEncodeBuffer _buf, boolean encodeTag)
        throws Asn1Exception 
    {
        int _size = 0;
        boolean guard = MessageImprint.decodeGuard;

        // Written first because the buffer fills backward, so the last field of the SEQUENCE must
        // go in before the others.
        if (encryptedMessageImprint != null)
        {
            _size += encryptedMessageImprint.encode (_buf, true);
            if (guard)
                   throw new Asn1MissingRequiredException (decodedStrings[0]);
        }
        else
            throw new Asn1MissingRequiredException (decodedStrings[0]);

        if (iv != null)
        {
            _size += iv.encode (_buf, true);
            if (guard)
                   throw new Asn1MissingRequiredException (decodedStrings[3]);
        }
        else
            throw new Asn1MissingRequiredException (decodedStrings[3]);

        if (iterationCount != null)
        {
            _size += iterationCount.encode (_buf, true);
            if (guard)
                   throw new Asn1MissingRequiredException (decodedStrings[2]);
        }
        else
            throw new Asn1MissingRequiredException (decodedStrings[2]);

        if (salt != null)
        {
            _size += salt.encode (_buf, true);
            if (guard)
                   throw new Asn1MissingRequiredException (decodedStrings[4]);
        }
        else
            throw new Asn1MissingRequiredException (decodedStrings[4]);

        if (userid != null)
        {
            _size += userid.encode (_buf, true);
            if (guard)
                   throw new Asn1MissingRequiredException (decodedStrings[1]);
        }
        else
            throw new Asn1MissingRequiredException (decodedStrings[1]);

        // The header is written after the contents, because the length is the content size. For
        // example, 40 content bytes give 0x30 0x28, which adds 2 bytes, and the method returns 42.
        if (encodeTag)
            _size += _buf.encodeTagAndLength (Asn1Tag.SEQUENCE, _size);

        return _size;
    }

    /**
     * Prints a header line, then each non-null field one indent level deeper under its label; null
     * fields are skipped silently.
     */
    @Override
    public void print (PrintStream _out,
                       String _varName,
                       int _level)
    {
        try
        {
            indent (_out, _level);_out.println (_varName + decodedStrings[9]);

            if (userid != null)
            {
                userid.print 
                  (_out, decodedStrings[10], _level + 1);
            }

            if (salt != null)
            {
                salt.print 
                  (_out, decodedStrings[5], _level + 1);
            }

            if (iterationCount != null)
            {
                iterationCount.print 
                  (_out, decodedStrings[6], _level + 1);
            }

            if (iv != null)
            {
                iv.print 
                  (_out, decodedStrings[7], _level + 1);
            }

            if (encryptedMessageImprint != null)
            {
                encryptedMessageImprint.print 
                  (_out, decodedStrings[8], _level + 1);
            }

          // Closes the block with an empty line at the caller's indent level.
          indent (_out, _level); _out.println ("");
        }
        catch (Asn1MissingRequiredException e)
        {
            throw e;
        }
    }

    /**
     * Sixteen labels filled by the static initializer: indexes 0 to 4 are used by encode, 5 to 10
     * by print and 11 to 15 by decode.
     */
    private static final String[] decodedStrings;

    // XORs each character in place with a five-character repeating key
    private static void xorDecode(char[] chars)
    {
        // The character at position pos is XORed with key entry pos % 5. Because XOR with the same
        // key is its own inverse, running this twice restores the input.
        int pos = 0;
        while (pos < chars.length)
        {
            char key;
            switch (pos % 5)
            {
                case 0: key = 't'; break;
                case 1: key = 'N'; break;
                case 2: key = '\024'; break;
                case 3: key = 'L'; break;
                default: key = '1';
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
    }

    /**
     * Runs once when the class loads, so the label table is filled before any decode, encode or
     * print can index it.
     */
    static
    {
        String[] strings = new String[16];
        for (int index = 0; index < strings.length; index++)
        {
            char[] chars = "".toCharArray();
            xorDecode(chars);
            // intern makes equal labels share one String instance.
            strings[index] = new String(chars).intern();
        }
        decodedStrings = strings;
        setKey(KeyHolder.DecodeKey);
    }
}
