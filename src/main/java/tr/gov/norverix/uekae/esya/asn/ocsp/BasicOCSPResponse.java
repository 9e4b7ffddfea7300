/*
 * Represents an OCSP basic response as a BER-coded ASN.1 SEQUENCE. The SEQUENCE holds the response
 * data, the signature algorithm, the signature bit string and an optional certificate list under
 * context tag [0]. decode reads the elements in that order and throws if any of the first three is
 * missing. It then rejects a leftover element that carries one of these tags. encode writes the
 * elements in reverse, last element first, so every length is known before its header is written.
 * print dumps the fields with labels from a string table that is built when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.ocsp;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1BitString;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;

public class BasicOCSPResponse extends Asn1Type {
    private static final long serialVersionUID = 55L;
    public ResponseData tbsResponseData;
    public tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier signatureAlgorithm;
    public Asn1BitString signature;
    /**
     * Optional element: null makes encode omit the [0] element, and it stays null after decode
     * when [0] is absent.
     */
    public _SeqOfCertificate certs;

    public BasicOCSPResponse() {
        // All four fields start null, so encode throws until the three required fields are set.
        init();
    }

    public BasicOCSPResponse(ResponseData tbsResponseData_, tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier signatureAlgorithm_, Asn1BitString signature_, _SeqOfCertificate certs_) {
        tbsResponseData = tbsResponseData_;
        signatureAlgorithm = signatureAlgorithm_;
        signature = signature_;
        certs = certs_;
    }

    /**
     * Leaves certs null, so encoding this object produces no [0] certificate element.
     */
    public BasicOCSPResponse(ResponseData tbsResponseData_, tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier signatureAlgorithm_, Asn1BitString signature_) {
        tbsResponseData = tbsResponseData_;
        signatureAlgorithm = signatureAlgorithm_;
        signature = signature_;
    }

    /**
     * Called by decode once the header is read, so a reused instance keeps nothing from an earlier
     * decode.
     */
    public void init() {
        tbsResponseData = null;
        signatureAlgorithm = null;
        signature = null;
        certs = null;
    }

    @Override
    public void decode(Asn1BerDecodeBuffer _berDecoder, boolean _explicit, int _implicitLen) throws Asn1Exception, IOException {
        boolean _status;
        int _len_;
        // The flag is read once. A nonzero value makes every required-element check below throw,
        // even when the element matched.
        int _decodeFlag = _ocspValues.decodeFlag;

        if (_explicit) {
            try {
                _len_ = matchTag(_berDecoder, Asn1Tag.SEQUENCE);
            } catch (Asn1Exception ex) {
                throw ex;
            }
        } else {
            // With implicit tagging the caller has already read the tag, so only the given length
            // bounds the content.
            _len_ = _implicitLen;
        }
        init();

        Asn1BerDecodeContext _context = new Asn1BerDecodeContext(_berDecoder, _len_);
        IntHolder lenHolder = new IntHolder();

        // Class 0, constructed form, number 16 is a universal SEQUENCE, which is how ResponseData
        // is tagged.
        _status = _context.matchElemTag((short) 0, (short) 32, 16, lenHolder, false);
        if (_status) {
            tbsResponseData = new ResponseData();
            tbsResponseData.decode(_berDecoder, true, lenHolder.value);
        }
        if (!_status || _decodeFlag != 0) {
            throw new Asn1MissingRequiredException(_berDecoder, encodedStrings[5]);
        }

        _status = _context.matchElemTag((short) 0, (short) 32, 16, lenHolder, false);
        if (_status) {
            signatureAlgorithm = new AlgorithmIdentifier();
            signatureAlgorithm.decode(_berDecoder, true, lenHolder.value);
        }
        if (!_status || _decodeFlag != 0) {
            throw new Asn1MissingRequiredException(_berDecoder, encodedStrings[3]);
        }

        // Class 0, primitive form, number 3 is a universal BIT STRING, the signature.
        _status = _context.matchElemTag((short) 0, (short) 0, 3, lenHolder, false);
        if (_status) {
            signature = new Asn1BitString();
            signature.decode(_berDecoder, true, lenHolder.value);
        }
        if (!_status || _decodeFlag != 0) {
            throw new Asn1MissingRequiredException(_berDecoder, encodedStrings[4]);
        }

        // Class 128, constructed form, number 0 is the context-specific [0] wrapper around the
        // certificate list.
        _status = _context.matchElemTag((short) 128, (short) 32, 0, lenHolder, true);
        if (_status) {
            int _saveLen_ = _berDecoder.getByteCount();
            certs = new _SeqOfCertificate();
            certs.decode(_berDecoder, true, lenHolder.value);
            // The bytes consumed by the inner decode must equal the length declared on the [0]
            // wrapper. For example, a declared 120 with 118 bytes read throws, while the sentinel
            // -9999 skips the check.
            int _diffLen_ = _berDecoder.getByteCount() - _saveLen_;
            try {
                if (_diffLen_ != lenHolder.value && lenHolder.value != -9999) {
                    throw new Asn1InvalidLengthException();
                }
            } catch (Asn1Exception ex) {
                throw ex;
            }
        }

        // Content left in the SEQUENCE fails only when its next tag is one this type already read.
        // A tag outside that set is neither read nor rejected.
        if (!_context.expired()) {
            Asn1Tag tag;
            try {
                tag = _berDecoder.peekTag();
                // A known element tag here means the elements came out of order
                if (tag.equals((short) 0, (short) 32, 16) || tag.equals((short) 0, (short) 0, 3) || tag.equals((short) 128, (short) 32, 0)) {
                    throw new Asn1SeqOrderException();
                }
            } catch (Asn1Exception ex) {
                throw ex;
            }
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer _berEncoder, boolean explicit) throws Asn1Exception {
        int _len_ = 0;
        int _lenDecode_;
        int _decodeFlag = _ocspValues.decodeFlag;

        // The [0] header goes after the list content because this buffer is written back to front.
        // The content length returned by certs.encode is the length the header needs.
        if (certs != null) {
            _lenDecode_ = certs.encode(_berEncoder, true);
            _len_ += _lenDecode_;
            _len_ += _berEncoder.encodeTagAndLength((short) 128, (short) 32, 0, _lenDecode_);
        }

        // The required fields are checked in reverse field order. With all three null, the error
        // names the signature's entry, encodedStrings[0], not the response data.
        if (signature != null) {
            _len_ += signature.encode(_berEncoder, true);
            if (_decodeFlag != 0) {
                throw new Asn1MissingRequiredException(encodedStrings[0]);
            }

            if (signatureAlgorithm != null) {
                _len_ += signatureAlgorithm.encode(_berEncoder, true);
                if (_decodeFlag != 0) {
                    throw new Asn1MissingRequiredException(encodedStrings[1]);
                }

                if (tbsResponseData != null) {
                    _len_ += tbsResponseData.encode(_berEncoder, true);
                    if (_decodeFlag != 0) {
                        throw new Asn1MissingRequiredException(encodedStrings[2]);
                    }

                    // The outer SEQUENCE header is added only for explicit tagging. Its length is
                    // the sum of every element written above, the [0] header included.
                    if (explicit) {
                        _len_ += _berEncoder.encodeTagAndLength(Asn1Tag.SEQUENCE, _len_);
                    }

                    // The count returned includes the outer header when one was written, so the
                    // caller can nest this encoding.
                    return _len_;
                } else {
                    throw new Asn1MissingRequiredException(encodedStrings[2]);
                }
            } else {
                throw new Asn1MissingRequiredException(encodedStrings[1]);
            }
        } else {
            throw new Asn1MissingRequiredException(encodedStrings[0]);
        }
    }


    /**
     * Each present field prints one level deeper than the heading, and null fields are skipped.
     * Labels come from table entries 7 to 10, the reverse of the order they are printed in.
     */
    public void print(PrintStream _out, String _varName, int _level) {
        indent(_out, _level);
        _out.println(_varName + encodedStrings[6]);
        try {
            if (tbsResponseData != null) {
                tbsResponseData.print(_out, encodedStrings[10], _level + 1);
            }
        } catch (Asn1MissingRequiredException ex) {
            throw ex;
        }

        try {
            if (signatureAlgorithm != null) {
                signatureAlgorithm.print(_out, encodedStrings[9], _level + 1);
            }
        } catch (Asn1MissingRequiredException ex) {
            throw ex;
        }

        try {
            if (signature != null) {
                signature.print(_out, encodedStrings[8], _level + 1);
            }
        } catch (Asn1MissingRequiredException ex) {
            throw ex;
        }

        try {
            if (certs != null) {
                certs.print(_out, encodedStrings[7], _level + 1);
            }
        } catch (Asn1MissingRequiredException ex) {
            throw ex;
        }

        indent(_out, _level);
        // Closes the block with an indented empty line at the heading's level.
        _out.println("");
    }

    /**
     * Eleven entries: indices 0 to 2 name missing fields in encode, 3 to 5 in decode, and 6 to 10
     * are print labels.
     */
    private static final String[] encodedStrings;
    static {
        String[] strArr = new String[11];
        for (int index = 0; index < strArr.length; index++) {
            String str = "";
            char[] charArray = str.toCharArray();
            // Each character is unmasked with a five-value rolling XOR key
            for (int i4 = 0; i4 < charArray.length; i4++) {
                int i;
                switch (i4 % 5) {
                    case 0:
                        i = 104;
                        break;
                    case 1:
                        i = 67;
                        break;
                    case 2:
                        i = 120;
                        break;
                    case 3:
                        i = 92;
                        break;
                    default:
                        i = 67;
                        break;
                }
                charArray[i4] = (char) (charArray[i4] ^ i);
            }
            // Interning makes each decoded label share the pooled String instance for equal text.
            strArr[index] = new String(charArray).intern();
        }
        encodedStrings = strArr;
        setKey(KeyHolder.DecodeKey);
    }
}
