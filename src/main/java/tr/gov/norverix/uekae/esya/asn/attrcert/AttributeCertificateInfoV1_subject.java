/*
 * Holds one of two alternatives of a BER CHOICE: an IssuerSerial carried under context tag [0] or
 * a GeneralNames carried under context tag [1]. Decoding reads a single tag and length, picks the
 * alternative from the tag, decodes its contents implicitly and stores it through setElement with
 * its choice id. Encoding dispatches on that stored choice id and writes the element's contents,
 * then its context tag and length. Labels for getElemName and print come from the choiceNames
 * table that the static initializer fills at class load.
 */
package tr.gov.norverix.uekae.esya.asn.attrcert;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import tr.gov.norverix.uekae.esya.asn.x509.GeneralNames;

/**
 * ASN.1 Definition:
 * <PRE>
 *      baseCertificateID [0] IssuerSerial,
 *      subjectName [1] GeneralNames
 * </PRE>
 */
public class AttributeCertificateInfoV1_subject extends Asn1Choice {
    /**
     * Each choice id also indexes choiceNames; index 0 belongs to neither alternative and serves
     * as the fallback label.
     */
    public final static byte _BASECERTIFICATEID = 1;
    public final static byte _SUBJECTNAME = 2;

    // Explicit (no argument) constructor
    public AttributeCertificateInfoV1_subject () {
        super();
    }

    // Initializing constructor
    public AttributeCertificateInfoV1_subject (byte choiceID_, Asn1Type element_) {
        // The id and element are stored as given, and encode casts the element by its id, so an
        // IssuerSerial stored under _SUBJECTNAME fails with a ClassCastException when encoded.
        setElement(choiceID_, element_);
    }

    private static final long serialVersionUID = 55L;


    // Setter methods for the elements of this choice
    @Override
    public String getElemName () {
        String elemName = choiceNames[0];
        try {
            switch (choiceID) {
                case _BASECERTIFICATEID: elemName = choiceNames[_BASECERTIFICATEID]; break;
                case _SUBJECTNAME: elemName = choiceNames[_SUBJECTNAME]; break;
            }
        }
        catch (Asn1InvalidChoiceOptionException e) {
            throw e;
        }
        return elemName;
    }

    public void set_baseCertificateID (IssuerSerial baseCertificateID_) {
        setElement(_BASECERTIFICATEID, baseCertificateID_);
    }

    public void set_subjectName (GeneralNames subjectName_) {
        setElement(_SUBJECTNAME, subjectName_);
    }

    @Override
    public void decode (Asn1BerDecodeBuffer _b, boolean _explicit, int _implicitLength)
         throws Asn1Exception, java.io.IOException
    {
        int i;
        Asn1Tag tag = new Asn1Tag ();
        int tlvByteCount;

        // Decode the tag and length for the element that was chosen
        _b.mark(8);
        tlvByteCount = _b.decodeTagAndLength(tag);
        // Decode the contents of the element that was chosen
        i = _b.getByteCount();
        // Class 128 is context-specific and 32 is constructed, so this matches identifier byte
        // 0xA0, [0]; the next branch matches 0xA1, [1]. A CHOICE has no tag of its own, so
        // _explicit and _implicitLength are not consulted.
        if (tag.equals((short) 128, (short) 32, 0)) {
            IssuerSerial baseCertificateID1 = new IssuerSerial();
            try {
                // The context tag replaces IssuerSerial's own tag, so it is decoded implicitly
                // with tlvByteCount as its content length.
                baseCertificateID1.decode(_b, false, tlvByteCount);
                setElement(_BASECERTIFICATEID, baseCertificateID1);
            }
            catch (Asn1Exception e) {
                throw e;
            }
        }
        else if (tag.equals((short) 128, (short) 32, 1)) {
            GeneralNames subjectName1 = new GeneralNames();
            try {
                subjectName1.decode(_b, false, tlvByteCount);
                setElement(_SUBJECTNAME, subjectName1);
            }
            catch (Asn1Exception e) {
                throw e;
            }
        }
        else {
            try {
                // Any other tag, for example a universal SEQUENCE 0x30, is rejected.
                throw new Asn1InvalidChoiceOptionException(_b, tag);
            }
            catch (Asn1Exception e) {
                throw e;
            }
        }
        // -9999 marks an indefinite length
        i = _b.getByteCount() - i;
        try {
            if(!(tlvByteCount == -9999 || tlvByteCount == i))
                throw new Asn1InvalidLengthException();
        }
        catch (Asn1Exception e) {
            throw e;
        }
    }


    // Encode method
    @Override
    public int encode (Asn1BerEncodeBuffer _b, boolean _explicit) throws
        Asn1Exception
    {
        int _len_ = 0;
        try {
            switch (choiceID) {
                case _BASECERTIFICATEID:
                {
                    int baseCertificateID2 = ((IssuerSerial) getElement()).encode(_b, false);
                    // The contents are written before their header, and the tag and length go in
                    // front of them: a 25-byte IssuerSerial adds 0xA0 and 0x19, giving 27.
                    _len_ += (baseCertificateID2 + _b.encodeTagAndLength((short) 128, (short) 32, 0, baseCertificateID2));
                }
                break;
                case _SUBJECTNAME:
                {
                    int subjectName2 = ((GeneralNames) getElement()).encode(_b, false);
                    _len_ += (subjectName2 + _b.encodeTagAndLength((short) 128, (short) 32, 1, subjectName2));
                }
                break;
                // Reached when choiceID matches neither alternative, so an unset choice cannot be
                // encoded.
                default:
                {
                    throw new Asn1InvalidChoiceOptionException ();
                }
            }
        }
        catch (Asn1Exception e) {
            throw e;
        }
        return _len_;
    }


    /**
     * Print to the given output stream
     */
    @Override
    public void print (java.io.PrintStream _out, String _varName, int _level) {
        try {
            // The chosen element prints one level deeper under the label from getElemName, and a
            // blank line closes the block.
            indent(_out, _level); _out.println(_varName + choiceNames[3]);
                                if (element != null)
                                    element.print(_out, getElemName(), _level + 1);
                        }
        catch (Asn1InvalidChoiceOptionException e) {
            throw e;
        }
        indent(_out, _level); _out.println("");
    }

    private static final String[] choiceNames;

    // Names are stored XOR-masked and unmasked at class load
    static
    {
        String[] encoded = { "", "", "", "" };
        int[] mask = { 113, 81, 111, 80, 9 };
        String[] _names = new String[encoded.length];
        // The mask cycles with period five: character l uses mask[l % 5], so the seventh character
        // (l = 6) uses mask[1].
        for (int n = 0; n < encoded.length; n++) {
            char[] ac = encoded[n].toCharArray();
            for (int l = 0; l < ac.length; l++) {
                ac[l] = (char) (ac[l] ^ mask[l % 5]);
            }
            _names[n] = (new String(ac)).intern();
        }
        choiceNames = _names;
        setKey(KeyHolder.DecodeKey);
    }
}
