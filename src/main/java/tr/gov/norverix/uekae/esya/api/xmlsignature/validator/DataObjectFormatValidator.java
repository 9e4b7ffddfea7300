/*
 * Checks each XAdES DataObjectFormat in the signed properties against the signature's SignedInfo
 * references and enveloped objects. validate walks qualifying properties, then signed properties,
 * then signed data object properties, and returns null as soon as one of them is absent. For each
 * format it finds the reference whose Id matches the format's object reference, then compares the
 * MIME type and encoding of every ds:Object whose Id matches that reference's URI. The first
 * missing reference or mismatch returns INVALID at once; otherwise the last format yields VALID.
 * Message keys are decoded once, when the class loads.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResult;
import tr.gov.norverix.uekae.esya.api.xmlsignature.ValidationResultType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.Reference;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.SignedInfo;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.XMLObject;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.DataObjectFormat;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.QualifyingProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.SignedDataObjectProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.SignedProperties;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.I18n;

public class DataObjectFormatValidator implements Validator{
    /**
     * Set in the static block at the end of the class; decodeKeys never logs, so nothing uses it
     * before then.
     */
    private static Logger logger ;

    /* (non-Javadoc)
     * @see tr.gov.norverix.uekae.esya.api.xmlsignature.validator.Validator#getName()
     */
    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    /* (non-Javadoc)
     * @see tr.gov.norverix.uekae.esya.api.xmlsignature.validator.Validator#validate(tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature, tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate)
     */
    @Override
    public ValidationResult validate(XMLSignature theSignature,
            ECertificate signerCertificate) throws XMLSignatureException {
        QualifyingProperties qp = theSignature.getQualifyingProperties();
        if (qp == null)
            return null;

        SignedProperties sp = qp.getSignedProperties();
        if (sp == null)
            return null;

        SignedDataObjectProperties sdop = sp.getSignedDataObjectProperties();
        if (sdop == null)
            return null;

        for (int i = 0; i < sdop.getDataObjectFormatCount(); i++) {
            DataObjectFormat dof = sdop.getDataObjectFormat(i);

            // Drops the first character of the ObjectReference, so "#ref1" becomes "ref1"; an
            // empty value makes substring throw.
            String objectRef = dof.getObjectReference().substring(1);
            Reference ref = null;
            SignedInfo sigInfo = theSignature.getSignedInfo();
            for (int j = 0; j < sigInfo.getReferenceCount(); j++) {
                Reference candidate = sigInfo.getReference(j);
                // References without an Id are skipped, and the first reference with a matching Id
                // wins.
                if (candidate.getId() != null && candidate.getId().equals(objectRef)) {
                    ref = candidate;
                    break;
                }
            }

            // A format that points at no reference ends validation as INVALID, and the formats
            // after it are not checked.
            if (ref == null) {
                String msg = I18n.translate(messageKeys[8]);
                logger.warn(msg);
                return new ValidationResult(ValidationResultType.INVALID,
                        I18n.translate(messageKeys[5]), msg, null,
                        this.getClass());
            }

            String uri = ref.getURI();
            if (uri.startsWith("")) {
                // Drops the leading character of the URI in the same way, so "#obj1" is matched
                // against object Ids as "obj1".
                uri = uri.substring(1);
                for (int j = 0; j < theSignature.getObjectCount(); j++) {
                    XMLObject object = theSignature.getObject(j);
                    // The loop does not break on a match, so every object sharing that Id is
                    // checked.
                    if (uri.equals(object.getId())) {
                        logger.debug(messageKeys[7]);

                        String mime = object.getMIMEType();
                        String formatMime = dof.getMIMEType();

                        // The check runs only when the object declares a MIME type, and case is
                        // ignored, so "text/XML" matches "text/xml"; a null format MIME type
                        // against a non-null object type fails.
                        if (mime != null && !mime.equalsIgnoreCase(formatMime)) {
                            String msg = I18n.translate(messageKeys[2], formatMime, mime);
                            logger.warn(msg);
                            return new ValidationResult(ValidationResultType.INVALID,
                                    msg,
                                    I18n.translate(messageKeys[6]), null,
                                    this.getClass());
                        }

                        String encoding = object.getEncoding();
                        String formatEncoding = dof.getEncoding();

                        // Follows the same rule as the MIME check: no object encoding means no
                        // check, and a null format encoding against a declared one is a mismatch.
                        if (encoding != null
                                && !encoding.equalsIgnoreCase(formatEncoding)) {
                            String msg = I18n.translate(messageKeys[3], formatEncoding, encoding);
                            logger.warn(msg);
                            return new ValidationResult(ValidationResultType.INVALID,
                                    msg,
                                    I18n.translate(messageKeys[1]), null,
                                    this.getClass());
                        }
                    }
                }
            }
            // VALID is returned only after the last format; with three formats, i=0 and i=1
            // continue and i=2 returns.
            if (i + 1 < sdop.getDataObjectFormatCount())
                continue;
            return new ValidationResult(ValidationResultType.VALID,
                    I18n.translate(messageKeys[4]),
                    I18n.translate(messageKeys[0]), null,
                    this.getClass());
        }
        // Reached only when there are no DataObjectFormat entries.
        return null;
    }
    /**
     * Indexes 0 to 8 are all used by validate, so the array length must stay at nine.
     */
    private static final String[] messageKeys =
    decodeKeys(new String[]{"", "", "", "", "",
                            "", "", "", ""});

    // Message keys are stored XOR-encoded with a repeating five-value mask.
    private static String[] decodeKeys(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // The mask depends on the position modulo 5, so positions 0 and 5 share 82, and
                // positions 4 and 9 share 99; XOR with the same mask undoes itself.
                switch (j % 5) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            // Each decoded key is interned so equal keys share one instance.
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }

    static {logger = LoggerFactory.getLogger(DataObjectFormatValidator.class);}
}
