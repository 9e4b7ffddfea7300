/*
 * Reads and writes one OCSP per-certificate answer as a BER SEQUENCE of certificate ID, status and
 * thisUpdate time, plus optional nextUpdate and extensions, all held in public fields. decode
 * clears the fields through init, then reads the elements in order through a decode context. It
 * rejects missing required parts, wrong inner lengths and elements that turn up again after their
 * place. encode walks the same fields in reverse, because the encode buffer fills from the end,
 * and wraps the two optional values in explicit context tags. print writes the non-null fields as
 * an indented tree, with labels from a name table built once when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.ocsp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.x509.Extensions;

public class SingleResponse extends Asn1Type
{
    private static final long serialVersionUID = 55L;
    public CertID certID;
    public CertStatus certStatus;
    public Asn1GeneralizedTime thisUpdate;
    public Asn1GeneralizedTime nextUpdate;
    public Extensions singleExtensions;
    /**
     * Indexed by position across decode, encode and print, for exception messages and printed
     * labels; filled by the static block below.
     */
    private static final String fieldNames[];

    static 
    {
        // Field names are stored XOR-encoded and decoded once at class load
        String encoded[] = {
            "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String _ocspValues_[] = new String[13];
        // Each character at position m is XORed with one of five keys chosen by m % 5, so the key
        // pattern repeats every five characters; intern() lets equal results share one String.
        for(int i = 0; i < encoded.length; i++)
        {
            char ac[] = encoded[i].toCharArray();
            for(int m = 0; m < ac.length; m++)
            {
                int key;
                switch(m % 5)
                {
                case 0:
                    key = 107;
                    break;

                case 1:
                    key = 22;
                    break;

                case 2:
                    key = 85;
                    break;

                case 3:
                    key = 55;
                    break;

                default:
                    key = 30;
                    break;
                }
                ac[m] = (char)(ac[m] ^ key);
            }
            _ocspValues_[i] = (new String(ac)).intern();
        }
        fieldNames = _ocspValues_;
        setKey(KeyHolder.DecodeKey);
    }

    /**
     * Starts with every field null; decode fills them afterwards.
     */
    public SingleResponse()
    {
        init();
    }

    public SingleResponse(CertID _certID, CertStatus _certStatus, Asn1GeneralizedTime _thisUpdate, Asn1GeneralizedTime _nextUpdate, Extensions _singleExtensions)
    {
        certID = _certID;
        certStatus = _certStatus;
        thisUpdate = _thisUpdate;
        nextUpdate = _nextUpdate;
        singleExtensions = _singleExtensions;
    }

    /**
     * nextUpdate and singleExtensions stay null, so encode writes neither of their tagged
     * elements.
     */
    public SingleResponse(CertID _certID, CertStatus _certStatus, Asn1GeneralizedTime _thisUpdate)
    {
        certID = _certID;
        certStatus = _certStatus;
        thisUpdate = _thisUpdate;
    }

    /**
     * Both time strings are wrapped in Asn1GeneralizedTime objects, so nextUpdate is never null
     * here and encode always writes the [0] element for objects built this way.
     */
    public SingleResponse(CertID _certID, CertStatus _certStatus, String _thisUpdate, String _nextUpdate, Extensions _singleExtensions)
    {
        certID = _certID;
        certStatus = _certStatus;
        thisUpdate = new Asn1GeneralizedTime(_thisUpdate);
        nextUpdate = new Asn1GeneralizedTime(_nextUpdate);
        singleExtensions = _singleExtensions;
    }

    public SingleResponse(CertID _certID, CertStatus _certStatus, String _thisUpdate)
    {
        certID = _certID;
        certStatus = _certStatus;
        thisUpdate = new Asn1GeneralizedTime(_thisUpdate);
    }

    /**
     * Called before decoding, so an optional element missing from the new input is left null
     * rather than keeping a value from an earlier decode.
     */
    public void init()
    {
        certID = null;
        certStatus = null;
        thisUpdate = null;
        nextUpdate = null;
        singleExtensions = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean flag, int i)
        throws Asn1Exception, IOException
    {
        int flag2 = _ocspValues.flowFlag;
        int r = i;
        // When flag is true, the outer SEQUENCE tag and length are read here and r becomes the
        // content length; otherwise the caller has already read them and passes that length as i.
        if(flag)
            try
            {
                r = matchTag(buffer, Asn1Tag.SEQUENCE);
            }
            catch(Asn1Exception _ex)
            {
                throw _ex;
            }
        init();
        // The context tracks how many of the r content bytes remain, which lets matchElemTag and
        // expired stop at the end of this SEQUENCE.
        Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buffer, r);
        IntHolder lenHolder = new IntHolder();
        // certID must come first, with universal constructed tag 16, which is a SEQUENCE.
        if(!ctxt.matchElemTag((short)0, (short)32, 16, lenHolder, false))
            throw new Asn1MissingRequiredException(buffer, fieldNames[8]);
        certID = new CertID();
        certID.decode(buffer, true, lenHolder.value);
        if(flag2 != 0)
        {
            BaseASNWrapper.flowToggle = !BaseASNWrapper.flowToggle;
            throw new Asn1MissingRequiredException(buffer, fieldNames[8]);
        }
        // Running out of content right after certID means the required status is absent.
        if(ctxt.expired())
            throw new Asn1MissingRequiredException(buffer, fieldNames[6]);
        // certStatus is a choice, so its tag is only peeked and must be context [0] primitive, [1]
        // constructed or [2] primitive; the CertStatus decoder then reads the tag itself.
        Asn1Tag tag3 = buffer.peekTag();
        if(!tag3.equals((short)128, (short)0, 0) && !tag3.equals((short)128, (short)32, 1) && !tag3.equals((short)128, (short)0, 2))
            throw new Asn1MissingRequiredException(buffer, fieldNames[7]);
        certStatus = new CertStatus();
        certStatus.decode(buffer, true, lenHolder.value);
        if(flag2 != 0)
            throw new Asn1MissingRequiredException(buffer, fieldNames[7]);
        // thisUpdate is required and uses universal tag 24, GeneralizedTime.
        if(!ctxt.matchElemTag((short)0, (short)0, 24, lenHolder, false))
            throw new Asn1MissingRequiredException(buffer, fieldNames[9]);
        thisUpdate = new Asn1GeneralizedTime(true);
        thisUpdate.decode(buffer, true, lenHolder.value);
        if(flag2 != 0)
            throw new Asn1MissingRequiredException(buffer, fieldNames[9]);
        // nextUpdate is optional and sits inside a constructed context tag [0]; the inner
        // GeneralizedTime decodes its own tag.
        if(ctxt.matchElemTag((short)128, (short)32, 0, lenHolder, true))
        {
            int l = buffer.getByteCount();
            nextUpdate = new Asn1GeneralizedTime(true);
            nextUpdate.decode(buffer, true, lenHolder.value);
            // The bytes used by the inner value must equal the length declared on the [0] wrapper
            // unless the holder reads -9999; for example, a wrapper claiming 17 bytes around a
            // 15-byte time throws.
            l = buffer.getByteCount() - l;
            if(l != lenHolder.value && lenHolder.value != -9999)
                throw new Asn1InvalidLengthException();
        }
        // Extensions follow the same pattern under constructed context tag [1].
        if(ctxt.matchElemTag((short)128, (short)32, 1, lenHolder, true))
        {
            int k1 = buffer.getByteCount();
            singleExtensions = new Extensions();
            singleExtensions.decode(buffer, true, lenHolder.value);
            k1 = buffer.getByteCount() - k1;
            if(k1 != lenHolder.value && lenHolder.value != -9999)
                throw new Asn1InvalidLengthException();
        }
        // Leftover content that begins with one of this sequence's own element tags means an
        // element was repeated or out of order, such as a second [0] after the extensions; any
        // other trailing tag is left unread.
        if(!ctxt.expired())
        {
            Asn1Tag tag4 = buffer.peekTag();
            if(tag4.equals((short)0, (short)32, 16) || tag4.equals((short)0, (short)0, 24) || tag4.equals((short)128, (short)32, 0) || tag4.equals((short)128, (short)32, 1))
                throw new Asn1SeqOrderException();
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
        throws Asn1Exception
    {
        int flag = _ocspValues.flowFlag;
        // _total counts the bytes written so far; because the buffer grows from the end, the last
        // element is written first.
        int _total = 0;
        if(singleExtensions != null)
        {
            // old__total marks where the inner value starts, so _total - old__total is the
            // extensions length alone; a 20-byte extensions encoding gets the two-byte header A1
            // 14, adding 22 bytes in all.
            int old__total = _total;
            _total += singleExtensions.encode(buffer, true);
            _total += buffer.encodeTagAndLength((short)128, (short)32, 1, _total - old__total);
        }
        if(nextUpdate != null)
        {
            int old__total = _total;
            _total += nextUpdate.encode(buffer, true);
            _total += buffer.encodeTagAndLength((short)128, (short)32, 0, _total - old__total);
        }
        // A null required field throws only after any optional elements have already been written
        // into the buffer.
        if(thisUpdate != null)
            _total += thisUpdate.encode(buffer, true);
        else
            throw new Asn1MissingRequiredException(fieldNames[11]);
        if(flag != 0)
            throw new Asn1MissingRequiredException(fieldNames[11]);
        if(certStatus != null)
            _total += certStatus.encode(buffer, true);
        else
            throw new Asn1MissingRequiredException(fieldNames[12]);
        if(flag != 0)
            throw new Asn1MissingRequiredException(fieldNames[12]);
        if(certID != null)
            _total += certID.encode(buffer, true);
        else
            throw new Asn1MissingRequiredException(fieldNames[10]);
        if(flag != 0)
            throw new Asn1MissingRequiredException(fieldNames[10]);
        // The SEQUENCE header covers everything written above; with explicit false the caller
        // writes its own tag and length.
        if(explicit)
            _total += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, _total);
        return _total;
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level)
    {
        indent(_out, _level);
        _out.println(_varName + fieldNames[0]);
        try
        {
            // Fields print one level deeper in declaration order, and null fields are skipped.
            if(certID != null)
                certID.print(_out, fieldNames[1], _level + 1);
        }
        catch(Asn1MissingRequiredException _ex)
        {
            throw _ex;
        }
        try
        {
            if(certStatus != null)
                certStatus.print(_out, fieldNames[2], _level + 1);
        }
        catch(Asn1MissingRequiredException _ex)
        {
            throw _ex;
        }
        try
        {
            if(thisUpdate != null)
                thisUpdate.print(_out, fieldNames[5], _level + 1);
        }
        catch(Asn1MissingRequiredException _ex)
        {
            throw _ex;
        }
        try
        {
            if(nextUpdate != null)
                nextUpdate.print(_out, fieldNames[3], _level + 1);
        }
        catch(Asn1MissingRequiredException _ex)
        {
            throw _ex;
        }
        try
        {
            if(singleExtensions != null)
                singleExtensions.print(_out, fieldNames[4], _level + 1);
        }
        catch(Asn1MissingRequiredException _ex)
        {
            throw _ex;
        }
        indent(_out, _level);
        _out.println("");
    }
}
