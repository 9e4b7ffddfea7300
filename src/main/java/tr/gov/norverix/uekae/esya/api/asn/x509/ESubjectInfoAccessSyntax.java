/*
 * Wraps an X.509 subject information access syntax, which is a sequence of access descriptions
 * that each pair an access-method OID with a location. The array constructor builds one
 * description per index, pairing method i, given as integer arcs, with location i, stored as a URI
 * general name. toExtension exposes the result as the subject info access extension.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import com.objsys.asn1j.runtime.Asn1IA5String;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.x509.AccessDescription;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;
import tr.gov.norverix.uekae.esya.asn.x509.SubjectInfoAccessSyntax;

public class ESubjectInfoAccessSyntax extends BaseASNWrapper<SubjectInfoAccessSyntax> implements ExtensionType {

    /**
     * Thrown by the array constructor when its two arrays differ in length.
     */
    private static final String lengthMismatchMessage = decode("");

    // Strings are kept XOR-masked in the class and unmasked on load.
    private static String decode(String aMasked) {
        char[] chars = aMasked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ESubjectInfoAccessSyntax(SubjectInfoAccessSyntax aObject) {
        super(aObject);
    }

    /**
     * metodlar and yerler are parallel arrays. Their lengths are checked before anything is built,
     * so two OIDs with two locations yield two descriptions, while two OIDs with one location
     * throw. Empty arrays give an empty sequence.
     */
    public ESubjectInfoAccessSyntax(int[][] metodlar, String[] yerler) throws ESYAException {
        super(new SubjectInfoAccessSyntax());

        if (metodlar.length != yerler.length) {
            throw new ESYAException(lengthMismatchMessage);
        }

        AccessDescription[] ads = new AccessDescription[metodlar.length];

        for (int i = 0; i < ads.length; i++) {
            // create generalName instance
            GeneralName gn = new GeneralName();
            // The location is wrapped as an IA5String URI, and its syntax is not checked here.
            gn.set_uniformResourceIdentifier(new Asn1IA5String(yerler[i]));

            // Create accessDescription
            AccessDescription ad = new AccessDescription(metodlar[i], gn);
            ads[i] = ad;
        }

        // Replaces the empty instance that was handed to the super call with one that holds the
        // built descriptions.
        mObject = new SubjectInfoAccessSyntax(ads);
    }

    @Override
    public EExtension toExtension(boolean aCritic) throws ESYAException {
        return new EExtension(EExtensions.oid_pe_subjectInfoAccess, aCritic, this);
    }
}
