/*
 * Repeats a fixed sequence of XML signature API calls and checks the result with the JDK's XML
 * signature validation. sign() parses the input and, when no signature is found, makes an
 * enveloped XAdES signature. Otherwise it adds a counter signature to the most deeply nested
 * existing one. In both cases namespace prefixes, transforms, signing time and canonicalization
 * are set in a fixed order before signing. One key pair, certificate and signer are made in
 * createSigner and shared by all tests, while each test gets its own temp folder that holds the
 * configuration file when one is written. Further tests cover rejecting non-signature input and
 * checking DataObjectFormat entries against their objects.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.xmlsignature.config.Config;
import tr.gov.norverix.uekae.esya.api.xmlsignature.document.InMemoryDocument;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.Reference;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.Transform;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.Transforms;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.XMLObject;
import tr.gov.norverix.uekae.esya.api.xmlsignature.validator.DataObjectFormatValidator;
import tr.gov.norverix.uekae.esya.testutil.TestCA;
import tr.gov.norverix.uekae.esya.testutil.XmlSignatures;

/**
 * The calls AppletUtilXADES makes, in its order, checked by the JDK's XML signature validation.
 */
class XAdESSigningTest {

    private static final String DS = "http://www.w3.org/2000/09/xmldsig#";
    private static final String XADES = "http://uri.etsi.org/01903/v1.3.2#";
    private static final String XMLNS = "http://www.w3.org/2000/xmlns/";
    private static final String C14N_WITH_COMMENTS = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments";
    /**
     * Default namespace, an oa prefix that setPrefixes maps, a comment, and non-ASCII text written
     * as UTF-8.
     */
    private static final byte[] INPUT = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<belge xmlns=\"urn:test\" xmlns:oa=\"http://www.openapplications.org/oagis/9\">\n"
            + "  <!-- açıklama --><oa:kalem no=\"1\">Değer</oa:kalem>\n</belge>").getBytes(StandardCharsets.UTF_8);

    /**
     * Set once in createSigner. sSigner signs with the private half and assertValid checks with
     * the public half of the same pair.
     */
    private static KeyPair sKeys;
    private static ECertificate sCertificate;
    private static BaseSigner sSigner;

    /**
     * An instance field, so each test gets its own folder.
     */
    @TempDir
    Path mFolder;

    @BeforeAll
    static void createSigner() throws Exception {
        TestCA ca = new TestCA("XAdES Test Kok");
        sKeys = ca.getUserKeys();
        sCertificate = ca.issue("XAdES Test");
        sSigner = TestCA.signer(sKeys.getPrivate(), "SHA256withRSA");
    }

    @Test
    void newDocumentGetsEnvelopedXAdESBES() throws Exception {
        // A config file whose root element carries no settings.
        Files.write(mFolder.resolve("xmlsignature-config.xml"), "<xml-signature-config/>".getBytes(StandardCharsets.UTF_8));

        // The trailing "/" is needed because sign appends the config file name straight onto the
        // folder string.
        Document signed = parse(sign(mFolder + "/", INPUT));

        List<Element> signatures = signatures(signed);
        assertEquals(1, signatures.size());
        // The signature's parent is the document element, which makes it enveloped inside the
        // input rather than the input wrapped in it.
        assertSame(signed.getDocumentElement(), signatures.get(0).getParentNode());
        XmlSignatures.assertValid(sKeys.getPublic(), signatures.get(0));
        assertEquals(1, signed.getElementsByTagNameNS(XADES, "SigningTime").getLength());
        assertEquals(1, signed.getElementsByTagNameNS(XADES, "SigningCertificate").getLength());
        assertEquals("text/xml", signed.getElementsByTagNameNS(XADES, "MimeType").item(0).getTextContent());
    }

    @Test
    void signedDocumentGetsCounterSignatureOnTheNewestSignature() throws Exception {
        // no xmlsignature-config.xml in this folder: the defaults serve
        byte[] xml = sign(mFolder + "/", INPUT);
        // The second call sees a signed document and counter-signs it. The third counter-signs
        // that counter signature.
        xml = sign(mFolder + "/", xml);
        xml = sign(mFolder + "/", xml);

        List<Element> signatures = signatures(parse(xml));
        assertEquals(3, signatures.size());
        // Document order puts outer signatures first. For S0 holding S1 holding S2, the loop
        // checks that S1's nearest enclosing signature is S0 and S2's is S1, so each new one went
        // on the newest.
        for (int i = 0; i < signatures.size(); i++) {
            XmlSignatures.assertValid(sKeys.getPublic(), signatures.get(i));
            if (i > 0)
                assertSame(signatures.get(i - 1), enclosingSignature(signatures.get(i)));
        }
    }

    @Test
    void inputThatIsNotXmlFails() throws Exception {
        byte[] notXml = "imzalanacak düz metin".getBytes(StandardCharsets.UTF_8);
        Context context = new Context(mFolder + "/");

        // Three failing inputs: a null document, bytes that are not XML, and well-formed XML with
        // no signature. sign() relies on the last case throwing to choose the enveloped path.
        assertThrows(XMLSignatureException.class, () -> XMLSignature.parse((Document) null, context));
        assertThrows(XMLSignatureException.class, () -> XMLSignature.parse(new InMemoryDocument(notXml, "a.xml", "text/xml", ""), context));
        assertThrows(XMLSignatureException.class, () -> XMLSignature.parse(parse(INPUT), context));
    }

    @Test
    void everyDataObjectFormatIsCheckedAgainstItsObject() throws Exception {
        Context context = new Context(mFolder + "/");
        XMLSignature signature = new XMLSignature(context, false);
        context.getDocument().appendChild(signature.getElement());
        // "#nesne-1" and "#nesne-2" are same-document references to the Id attributes that
        // addObject sets.
        signature.addDocument("#nesne-1", "text/plain", null, DigestMethod.SHA_256, false);
        signature.addDocument("#nesne-2", "text/xml", null, DigestMethod.SHA_256, false);
        addObject(signature, "nesne-1", "text/plain");
        addObject(signature, "nesne-2", "text/plain"); // ikinci DataObjectFormat text/xml diyor

        // The first object matches its format. INVALID therefore arises only if the validator also
        // checks the second pair, rather than stopping after the first.
        assertEquals(ValidationResultType.INVALID, new DataObjectFormatValidator().validate(signature, sCertificate).getType());
    }

    private static void addObject(XMLSignature aSignature, String aId, String aMIMEType) {
        // Builds an Object element through XMLObject and appends it to the signature element. Id
        // and MimeType are set without a namespace.
        Element object = new XMLObject(aSignature.getContext()).getElement();
        object.setAttributeNS(null, "Id", aId);
        object.setAttributeNS(null, "MimeType", aMIMEType);
        aSignature.getElement().appendChild(object);
    }

    /**
     * Returns the ds:Signature elements in document order, so an enclosing signature comes before
     * the ones nested in it.
     */
    private static List<Element> signatures(Document aDocument) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = aDocument.getElementsByTagNameNS(DS, "Signature");
        for (int i = 0; i < nodes.getLength(); i++)
            list.add((Element) nodes.item(i));
        return list;
    }

    /**
     * Walks up the ancestors to the nearest ds:Signature. Precondition: aSignature lies inside
     * another signature.
     */
    private static Node enclosingSignature(Element aSignature) {
        Node node = aSignature.getParentNode();
        while (!(DS.equals(node.getNamespaceURI()) && "Signature".equals(node.getLocalName())))
            node = node.getParentNode();
        return node;
    }

    private static Document parse(byte[] aXml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for the getElementsByTagNameNS lookups the tests make.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(aXml));
    }

    // ---- AppletUtilXADES's calls, in its order (the certificate store copy and the logging left out) ----

    private static byte[] sign(String aFolder, byte[] aXml) throws Exception {
        // aFolder must end with a separator, because the config file name is appended directly.
        Context context = new Context(aFolder);
        Config cfg = new Config(aFolder + "xmlsignature-config.xml");
        context.setConfig(cfg);
        setPrefixes(context);

        XMLSignature check;
        // Any parse failure, including the null document newEnvelope returns for bad input, sets
        // check to null. A null check, or one with no signature method, leads to the enveloped
        // path.
        try {
            check = XMLSignature.parse(newEnvelope(aXml), context);
        } catch (Exception ex) {
            check = null;
        }
        if (check != null && check.getSignatureMethod() != null)
            return signCounter(context, aXml);
        return signEnveloped(context, aXml);
    }

    private static byte[] signEnveloped(Context aContext, byte[] aXml) throws Exception {
        Document envelopeDoc = newEnvelope(aXml);
        aContext.setDocument(envelopeDoc);
        // The signature element is appended to the root element of the input.
        XMLSignature signature = new XMLSignature(aContext, false);
        envelopeDoc.getDocumentElement().appendChild(signature.getElement());
        Transforms transforms = new Transforms(aContext);
        // The reference "" covers the whole document. The enveloped transform removes this
        // signature element from what gets digested.
        transforms.addTransform(new Transform(aContext, TransformType.ENVELOPED.getUrl()));
        signature.addDocument("", "text/xml", transforms, DigestMethod.SHA_256, false);
        setPrefixes(aContext);
        addTransform(signature, aContext);
        signature.getSignedInfo().setSignatureMethod(SignatureMethod.RSA_SHA256);
        signature.addKeyInfo(sCertificate);
        // The signing time is set five minutes before the current time.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, -5);
        signature.setSigningTime(now);
        signature.getSignedInfo().setCanonicalizationMethod(C14nMethod.resolve(C14N_WITH_COMMENTS));
        // Runs after all content is added and before sign, so every element signed below has had
        // its prefix removed.
        cleanPrefixes(signature.getElement());
        signature.getSignedInfo().getElement().getOwnerDocument().setStrictErrorChecking(false);
        // SignedInfo gets an explicit default-namespace declaration for DS, since cleanPrefixes
        // left it unprefixed.
        signature.getSignedInfo().getElement().setAttributeNS(XMLNS, "xmlns", DS);
        // Clean_Duplicate_Encoding_Attribute(signature.getDocument()): no Encoding is written, nothing to remove
        signature.sign(sSigner);
        return toBytes(signature.getDocument(), true);
    }

    private static byte[] signCounter(Context aContext, byte[] aXml) throws Exception {
        // The input is first given SignatureValue Ids by addSignatureValueIds and then parsed from
        // memory.
        XMLSignature signature = XMLSignature.parse(new InMemoryDocument(addSignatureValueIds(aXml), "belge.xml", "text/xml", ""), aContext);
        setPrefixes(aContext);
        List<XMLSignature> counterSignatures = signature.getAllCounterSignatures();
        // Descends through the last counter signature at each level. For S0 with counter S1 that
        // has counter S2, the loop goes S0, S1, S2 and stops when the list is null or empty.
        while (counterSignatures != null && counterSignatures.size() > 0) {
            signature = counterSignatures.get(counterSignatures.size() - 1);
            counterSignatures = signature.getAllCounterSignatures();
        }
        XMLSignature counterSignature = signature.createCounterSignature();
        addTransform(counterSignature, aContext);
        counterSignature.getSignedInfo().setSignatureMethod(SignatureMethod.RSA_SHA256);
        counterSignature.addKeyInfo(sCertificate);
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, -5);
        counterSignature.setSigningTime(now);
        counterSignature.getSignedInfo().setCanonicalizationMethod(C14nMethod.resolve(C14N_WITH_COMMENTS));
        cleanPrefixes(counterSignature.getElement());
        counterSignature.getSignedInfo().getElement().getOwnerDocument().setStrictErrorChecking(false);
        counterSignature.getSignedInfo().getElement().setAttributeNS(XMLNS, "xmlns", DS);
        counterSignature.sign(sSigner);
        return toBytes(counterSignature.getDocument(), true);
    }

    private static void setPrefixes(Context aContext) throws XMLSignatureException {
        // Maps namespace URIs to the prefixes in the context's config. sign calls this before
        // parsing, and both signing paths call it again afterwards.
        aContext.getConfig().getNsPrefixMap().setPrefix(XADES, "xades");
        aContext.getConfig().getNsPrefixMap().setPrefix("http://www.openapplications.org/oagis/9", "oa");
        aContext.getConfig().getNsPrefixMap().setPrefix(DS, "ds");
    }

    private static void addTransform(XMLSignature aSignature, Context aContext) throws XMLSignatureException {
        // Only references whose Type equals the CounterSignedSignature URI, ignoring case, get
        // their transforms replaced by a single C14N-with-comments transform.
        for (int i = 0; i < aSignature.getSignedInfo().getReferenceCount(); i++) {
            Reference reference = aSignature.getSignedInfo().getReference(i);
            if (reference.getType() != null && reference.getType().equalsIgnoreCase("http://uri.etsi.org/01903#CounterSignedSignature")) {
                Transforms transforms = new Transforms(aContext);
                transforms.addTransform(new Transform(aContext, C14N_WITH_COMMENTS));
                reference.setTransforms(transforms);
            }
        }
    }

    private static void cleanPrefixes(Node aNode) {
        // Text and comment nodes have a null local name and are only descended into. setPrefix
        // changes the prefix but keeps the element's namespace URI.
        if (aNode.getLocalName() != null) {
            aNode.setPrefix(null);
            // The matched names (any case) also get a default-namespace declaration for DS on the
            // element itself.
            if (aNode.getLocalName().matches("(?i)DigestMethod|DigestValue|X509IssuerName|X509SerialNumber"))
                ((Element) aNode).setAttributeNS(XMLNS, "xmlns", DS);
        }
        for (int i = 0; i < aNode.getChildNodes().getLength(); i++)
            cleanPrefixes(aNode.getChildNodes().item(i));
    }

    private static byte[] addSignatureValueIds(byte[] aXml) throws Exception {
        Document doc = newEnvelope(aXml);
        // getElementsByTagName matches qualified names, so both the unprefixed and the ds-prefixed
        // spellings are searched.
        for (String name : new String[]{"SignatureValue", "ds:SignatureValue"}) {
            NodeList list = doc.getElementsByTagName(name);
            for (int i = 0; i < list.getLength(); i++)
                if (list.item(i).getAttributes().getNamedItem("Id") == null)
                    ((Element) list.item(i)).setAttribute("Id", "Signature-Value-Id-" + UUID.randomUUID());
        }
        return toBytes(doc, false);
    }

    private static Document newEnvelope(byte[] aXml) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            // Parses with external general entities, external parameter entities and external DTD
            // loading all turned off. Any failure returns null instead of throwing.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(aXml));
        } catch (Exception ex) {
            return null;
        }
    }

    private static byte[] toBytes(Document aDocument, boolean aAddNewLine) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(aDocument), new StreamResult(out));
        // Without the newline flag, the transformer output is returned as it is.
        if (!aAddNewLine)
            return out.toByteArray();
        String text = out.toString(StandardCharsets.UTF_8);
        // Inserts a newline after the first '>', which ends the XML declaration when the
        // transformer writes one. With no '>' at all, indexOf gives -1 and the newline goes at
        // offset 0.
        return new StringBuilder(text).insert(text.indexOf('>') + 1, "\n").toString().getBytes(StandardCharsets.UTF_8);
    }
}
