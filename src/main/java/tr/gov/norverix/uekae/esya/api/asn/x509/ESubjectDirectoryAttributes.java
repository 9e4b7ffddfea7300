/*
 * Wraps an X.509 subject directory attributes value, which is a sequence of attributes that each
 * pair an object identifier with a list of open-type values. getAttributeValue returns the raw
 * values stored under one OID, and getRoleSyntax uses it to build a role wrapper from the first
 * role value. toString sends every attribute through formatAttribute, which picks a formatter by
 * OID. Each formatter re-encodes every open-type value to DER, decodes it as the concrete ASN.1
 * type and joins the resulting text. toExtension wraps the whole value as a certificate extension.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import com.objsys.asn1j.runtime.Asn1BMPString;
import com.objsys.asn1j.runtime.Asn1DerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1DerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1T61String;
import com.objsys.asn1j.runtime.Asn1UTF8String;
import com.objsys.asn1j.runtime.Asn1UniversalString;

import java.io.IOException;
import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.bundle.cert.CertI18n;
import tr.gov.norverix.uekae.esya.asn.util.UtilSubjectDirectoryAttr;
import tr.gov.norverix.uekae.esya.asn.x509.Attribute;
import tr.gov.norverix.uekae.esya.asn.x509.DirectoryString;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;
import tr.gov.norverix.uekae.esya.asn.attrcert.RoleSyntax;
import tr.gov.norverix.uekae.esya.asn.x509.SubjectDirectoryAttributes;

public class ESubjectDirectoryAttributes extends BaseASNWrapper<SubjectDirectoryAttributes> {

    /**
     * Shared by getRoleSyntax and formatAttribute, which both swallow their exceptions and leave
     * this log as the only record of a failure.
     */
    private static final Logger logger = LoggerFactory.getLogger(ESubjectDirectoryAttributes.class);
    /**
     * Message table read by fixed position. Indexes 0 to 9 are each used at one call site below,
     * and all of them are unmasked once, when the class loads.
     */
    private static final String[] messages = { decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("") };

    // Strings are kept XOR-masked in the class and unmasked on load.
    private static String decode(String aMasked) {
        char[] chars = aMasked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, so the character at index 7 uses the same key
            // as the one at index 2, because 7 % 5 = 2.
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical instance, so equal unmasked strings share one object.
        return new String(chars).intern();
    }

    public ESubjectDirectoryAttributes(SubjectDirectoryAttributes aObject) {
        super(aObject);
    }

    /**
     * The super call installs an empty sequence, which is then filled with the underlying
     * Attribute objects taken from the given wrappers.
     */
    public ESubjectDirectoryAttributes(EAttribute[] aAttributes) {
        super(new SubjectDirectoryAttributes());

        mObject.elements = unwrapArray(aAttributes);
    }

    @Override
    public String toString() {
        // Writes one line per attribute. An attribute with an unrecognised OID still adds its
        // newline, so it shows up as a blank line, and a null element array produces an empty
        // string.
        StringBuilder attribute = new StringBuilder();
        Attribute[] attrs = mObject.elements;
        if (attrs != null) {
            for (Attribute attr : attrs) {
                attribute.append(formatAttribute(attr)).append("\n");
            }
        }
        return attribute.toString();
    }

    public Asn1OpenType[] getAttributeValue(Asn1ObjectIdentifier aOID)
            throws IOException, Asn1Exception {
        // Linear scan that returns the values of the first attribute whose type equals the OID.
        // Later attributes with the same OID are ignored, and null means that no attribute
        // matched.
        Attribute[] attrs = getObject().elements;
        for (int i = 0; i < attrs.length; i++) {
            if (attrs[i].type.equals(aOID)) {
                return attrs[i].values.elements;
            }
        }
        return null;
    }

    public ERoleSyntax getRoleSyntax() {
        // Returns null in two cases: when there is no role attribute, and when building the
        // wrapper throws, in which case the error is logged.
        try {
            Asn1OpenType[] values =
                    getAttributeValue(UtilSubjectDirectoryAttr.oid_at_role);

            if (values == null) {
                return null;
            }

            // Only the first role value is used, even when the attribute holds several; its stored
            // encoded bytes are passed to the wrapper.
            return new ERoleSyntax(values[0].value);

        } catch (Exception e) {
            logger.error(messages[9], e);
            return null;
        }
    }

    private String formatAttribute(Attribute aAttribute) {
        // Stays empty when the OID is none of the six recognised types. Because the concatenation
        // finishes before the += takes effect, a formatter exception also leaves it empty rather
        // than holding a partial label.
        String attribute = "";
        Asn1ObjectIdentifier type = aAttribute.type;
        Asn1OpenType[] values = aAttribute.values.elements;

        try {
            if (type.equals(UtilSubjectDirectoryAttr.oid_pda_countryOfCitizenship)) {
                // Each recognised branch builds the localised label, then a separator taken from
                // the message table, then the formatted values.
                attribute += CertI18n.message(CertI18n.COUNTRYCITIZENSHIP) + messages[6] + formatPrintableValues(values);
            } else if (type.equals(UtilSubjectDirectoryAttr.oid_pda_countryOfResidence)) {
                attribute += CertI18n.message(CertI18n.COUNTRYRESIDENCE) + messages[4] + formatPrintableValues(values);
            } else if (type.equals(UtilSubjectDirectoryAttr.oid_pda_dateOfBirth)) {
                attribute += CertI18n.message(CertI18n.DATEOFBIRTH) + messages[2] + formatDateValues(values);
            } else if (type.equals(UtilSubjectDirectoryAttr.oid_pda_gender)) {
                attribute += CertI18n.message(CertI18n.GENDER) + messages[7] + formatPrintableValues(values);
            } else if (type.equals(UtilSubjectDirectoryAttr.oid_pda_placeOfBirth)) {
                attribute += CertI18n.message(CertI18n.PLACEOFBIRTH) + messages[3] + formatDirectoryStringValues(values);
            } else if (type.equals(UtilSubjectDirectoryAttr.oid_at_role)) {
                attribute += CertI18n.message(CertI18n.ROLE) + messages[1] + formatRoleValues(values);
            }
        } catch (Exception e) {
            logger.warn(messages[5], e);
        }
        return attribute;
    }

    /**
     * Values are joined with no separator, so two values "TR" and "DE" give "TRDE". Any encode or
     * decode failure is rethrown as an ESYAException.
     */
    private String formatPrintableValues(Asn1OpenType[] aValues)
            throws ESYAException {
        String printable = "";
        try {
            for (Asn1OpenType value : aValues) {
                // A new buffer for each value limits each decode to that value's own bytes.
                Asn1DerEncodeBuffer buf = new Asn1DerEncodeBuffer();
                value.encode(buf);

                Asn1PrintableString ps = new Asn1PrintableString();
                ps.decode(new Asn1DerDecodeBuffer(buf.getMsgCopy()));

                printable += ps.value;
            }
            return printable;
        } catch (Exception e) {
            throw new ESYAException(e);
        }
    }

    /**
     * Each value is decoded as a GeneralizedTime and formatted with the pattern at messages[8]. A
     * formatter is created for each value, and the results are joined with no separator.
     */
    private String formatDateValues(Asn1OpenType[] aValues)
            throws ESYAException {
        String date = "";

        try {
            for (Asn1OpenType value : aValues) {
                Asn1DerEncodeBuffer buf = new Asn1DerEncodeBuffer();
                value.encode(buf);

                Asn1GeneralizedTime dob = new Asn1GeneralizedTime();
                dob.decode(new Asn1DerDecodeBuffer(buf.getMsgCopy()));

                SimpleDateFormat sdf = new SimpleDateFormat(messages[8]);

                // The first getTime yields a Calendar, and the second yields the Date that
                // SimpleDateFormat formats.
                date += sdf.format(dob.getTime().getTime());
            }
            return date;
        } catch (Exception e) {
            throw new ESYAException(e);
        }
    }

    /**
     * Decodes each value as a DirectoryString choice and appends the text of whichever of the five
     * string alternatives is present. Results are joined with no separator.
     */
    private String formatDirectoryStringValues(Asn1OpenType[] aValues)
            throws ESYAException {
        String dirString = "";

        try {
            for (Asn1OpenType value : aValues) {
                Asn1DerEncodeBuffer buf = new Asn1DerEncodeBuffer();
                value.encode(buf);

                DirectoryString ds = new DirectoryString();
                ds.decode(new Asn1DerDecodeBuffer(buf.getMsgCopy()));

                switch (ds.getChoiceID()) {
                    case DirectoryString._PRINTABLESTRING:
                        dirString += ((Asn1PrintableString) ds.getElement()).value;
                        break;

                    case DirectoryString._TELETEXSTRING:
                        dirString += ((Asn1T61String) ds.getElement()).value;
                        break;

                    case DirectoryString._BMPSTRING:
                        dirString += ((Asn1BMPString) ds.getElement()).value;
                        break;

                    case DirectoryString._UNIVERSALSTRING:
                        dirString += ((Asn1UniversalString) ds.getElement()).value;
                        break;

                    case DirectoryString._UTF8STRING:
                        dirString += ((Asn1UTF8String) ds.getElement()).value;
                        break;

                    default:
                        // Any other alternative throws here. The catch below then wraps this
                        // exception inside another ESYAException.
                        throw new ESYAException(messages[0]);
                }
            }

            return dirString;
        } catch (Exception e) {
            throw new ESYAException(e);
        }
    }

    /**
     * Only the roleName of each decoded RoleSyntax is read. A value adds text only when that name
     * is a registered ID, and each arc is followed by a space, so arcs {1, 2, 3} give "1 2 3 ".
     */
    private String formatRoleValues(Asn1OpenType[] aValues)
            throws ESYAException {
        String role = "";

        try {
            for (Asn1OpenType value : aValues) {
                Asn1DerEncodeBuffer buf = new Asn1DerEncodeBuffer();
                value.encode(buf);

                RoleSyntax r = new RoleSyntax();
                r.decode(new Asn1DerDecodeBuffer(buf.getMsgCopy()));
                GeneralName gr = r.roleName;

                // choice 9 holds an object identifier
                if (gr.getChoiceID() == GeneralName._REGISTEREDID) {
                    int[] gInts = ((Asn1ObjectIdentifier) gr.getElement()).value;
                    role += "";
                    for (int f : gInts) {
                        role += f + " ";
                    }
                    role += "";
                }
            }
            return role;
        } catch (Exception e) {
            throw new ESYAException(e);
        }
    }

    /**
     * The caller decides whether the extension is marked critical, and the value is stored under
     * the subject directory attributes OID.
     */
    public EExtension toExtension(boolean aCritic) throws ESYAException {
        return new EExtension(EExtensions.oid_ce_subjectDirectoryAttributes,
                aCritic, this);
    }
}
