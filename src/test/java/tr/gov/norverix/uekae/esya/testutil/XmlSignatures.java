/*
 * Checks an XML signature in a test with the JDK's XML signature API, failing a JUnit assertion
 * when the signature value or any of its references does not verify.
 */
package tr.gov.norverix.uekae.esya.testutil;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.PublicKey;

import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** XML signatures checked by the JDK's validation (JSR 105). */
public class XmlSignatures
{
    /** aSignature's signature value, with aKey, and every reference; the document's Id attributes are registered. */
    public static void assertValid(PublicKey aKey, Element aSignature) throws Exception
    {
        DOMValidateContext context = new DOMValidateContext(aKey, aSignature);
        // Same-document references such as "#id" resolve only through attributes registered as
        // IDs, so every element in the document carrying an Id attribute is registered before
        // unmarshalling.
        NodeList all = aSignature.getOwnerDocument().getElementsByTagNameNS("*", "*");
        for (int i = 0; i < all.getLength(); i++)
            if (((Element) all.item(i)).hasAttribute("Id"))
                context.setIdAttributeNS((Element) all.item(i), null, "Id");
        XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context);
        assertTrue(signature.getSignatureValue().validate(context), "SignatureValue");
        // Each reference is checked on its own, so a failure message names that reference's URI.
        for (Object reference : signature.getSignedInfo().getReferences())
            assertTrue(((Reference) reference).validate(context), ((Reference) reference).getURI());
    }
}
