/*
 * Maps a parsed XML signature to a SignatureType by checking which qualifying properties it
 * carries, and builds the matching SignatureFormat object for a given type. resolve reads only the
 * signature's qualifying, signed and unsigned property trees. construct turns a SignatureType into
 * the format class that will read or populate that signature within a Context. Every type resolve
 * can return has its own case in construct. Error text comes from a static table filled once at
 * class load by decode.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.core;

import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.SignatureType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureRuntimeException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.formats.A;
import tr.gov.norverix.uekae.esya.api.xmlsignature.formats.BES;
import tr.gov.norverix.uekae.esya.api.xmlsignature.formats.C;
import tr.gov.norverix.uekae.esya.api.xmlsignature.formats.EPES;
import tr.gov.norverix.uekae.esya.api.xmlsignature.formats.SignatureFormat;
import tr.gov.norverix.uekae.esya.api.xmlsignature.formats.T;
import tr.gov.norverix.uekae.esya.api.xmlsignature.formats.X;
import tr.gov.norverix.uekae.esya.api.xmlsignature.formats.XL;
import tr.gov.norverix.uekae.esya.api.xmlsignature.formats.XMLDSig;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.SignedProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.SignedSignatureProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.UnsignedSignatureProperties;

public class SignatureFormatSupport {
    /**
     * Fragments for the exception text built in construct: index 1 goes before the type name and
     * index 0 after it.
     */
    private static final String[] messages;

    static {
        // Filled in the static initializer, so the array is ready before construct can ever throw.
        messages = new String[] {
                decode(""),
                decode("")
        };
    }

    // Decodes an obfuscated string literal.
    private static String decode(String encoded) {
        // Works on a fresh copy of the input's characters. Each character is XORed with a key
        // chosen by its position modulo 5, so the key pattern repeats every five characters; for
        // example, index 7 gives 7 % 5 = 2 and key 54.
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // Interning returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

    /**
     * Reports the most complete XAdES form present by testing unsigned properties from the richest
     * form downwards, so the first match wins. For example, a signature holding both an archive
     * time stamp and certificate values is reported as XAdES_A, never XAdES_X_L.
     */
    public static SignatureType resolve(XMLSignature aSignature) {
        QualifyingProperties m_qProps = aSignature.getQualifyingProperties();
        if (m_qProps != null) {
            UnsignedProperties m_unsignedProps = m_qProps.getUnsignedProperties();
            if (m_unsignedProps != null) {
                UnsignedSignatureProperties m_unsignedSigProps = m_unsignedProps.getUnsignedSignatureProperties();

                if (m_unsignedSigProps != null) {
                    if (m_unsignedSigProps.getArchiveTimeStampCount() > 0) {
                        return SignatureType.XAdES_A;
                    } else if (m_unsignedSigProps.getCertificateValues() != null || m_unsignedSigProps.getRevocationValues() != null) {
                        return SignatureType.XAdES_X_L;
                    } else if (m_unsignedSigProps.getSigAndRefsTimeStampCount() > 0 || m_unsignedSigProps.getRefsOnlyTimeStampCount() > 0) {
                        return SignatureType.XAdES_X;
                    } else if (m_unsignedSigProps.getCompleteCertificateRefs() != null) {
                        return SignatureType.XAdES_C;
                    } else if (m_unsignedSigProps.getSignatureTimeStampCount() > 0) {
                        return SignatureType.XAdES_T;
                    }
                }
            }
            // Reached when unsigned properties are missing or carry none of the tested elements,
            // so such a signature is classed by its signed properties alone.
            SignedProperties m_signedProps = m_qProps.getSignedProperties();
            if (m_signedProps != null) {
                SignedSignatureProperties m_signedSigProps = m_signedProps.getSignedSignatureProperties();
                // EPES needs the whole chain down to a non-null SignaturePolicyId; a policy
                // identifier without one falls back to BES.
                if (m_signedSigProps != null && m_signedSigProps.getSignaturePolicyIdentifier() != null && m_signedSigProps.getSignaturePolicyIdentifier().getSignaturePolicyId() != null) {
                    return SignatureType.XAdES_EPES;
                }
            }
            // Any signature that has qualifying properties is at least BES.
            return SignatureType.XAdES_BES;
        }
        // No QualifyingProperties at all means a plain XML-DSig signature.
        return SignatureType.XMLDSig;
    }

    /**
     * Creates a new instance of SignatureFormat with given type
     *
     * @param aType
     * @param aContext - Keeps reference to the context within which the new instance will be used.
     * @param aSignature - XADES signature whose components will be read and/or populated
     * @return new instance of SignatureFormat
     */
    public static SignatureFormat construct(SignatureType aType, Context aContext, XMLSignature aSignature) {
        SignatureFormat m_format;
        // Switching on a null aType throws NullPointerException before any case runs.
        switch (aType) {
            case XMLDSig:
                m_format = new XMLDSig(aContext, aSignature);
                break;
            case XAdES_BES:
                m_format = new BES(aContext, aSignature);
                break;
            case XAdES_EPES:
                m_format = new EPES(aContext, aSignature);
                break;
            case XAdES_T:
                m_format = new T(aContext, aSignature);
                break;
            case XAdES_C:
                m_format = new C(aContext,aSignature);
                break;
            case XAdES_X:
                m_format = new X(aContext,aSignature);
                break;
            case XAdES_X_L:
                m_format = new XL(aContext,aSignature);
                break;
            case XAdES_A:
                m_format = new A(aContext,aSignature);
                break;
            default:
                // Reached only for a SignatureType constant without a case above; the message
                // wraps the constant's name between two fixed fragments.
                throw new XMLSignatureRuntimeException(messages[1] + aType.name() + messages[0]);
        }
        return m_format;
    }
}
