/*
 * Signs XML content as an XML signature with RSA-SHA256 and SHA-256 digests, returning the signed
 * document as bytes. sign optionally copies the certificate store, then detectAndSignInternal
 * builds a Context from the configuration folder and checks whether the input already parses as a
 * signature. Unsigned input goes to signInternal, which appends an enveloped signature to the root
 * element. Signed input goes to signCounterInternal, which counter-signs the newest signature in
 * the chain. Both paths strip element prefixes before signing and serialize through
 * XMLDocument_To_ByteArray, while digestReferences separately digests the references of a Manifest
 * and of any manifests nested in it.
 */
package com.lorlanex.envision.esign.norverix.applet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.crypto.Algorithms;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.xmlsignature.C14nMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.DigestMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.SignatureMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.TransformType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.config.Config;
import tr.gov.norverix.uekae.esya.api.xmlsignature.document.InMemoryDocument;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.Manifest;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.Reference;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.Transform;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.Transforms;

public class AppletUtilXADES {

    private final static Logger gLogger = Logger.getLogger(AppletUtilXADES.class.getName());

    public static boolean CHECK_QC_STATEMENT = true;
    public static String gLogData;

    public static byte[] sign(ECertificate pCertificate, BaseSigner pSigner, String pFileName, byte[] pXMLFileContents, boolean pFirstFile) throws XMLSignatureException, TransformerException, IOException, Exception {
        // The step markers A1-A3 here and B1-B7 below are logged through CBKUtilities.debugLog and
        // show how far a signing run got before it failed.
        CBKUtilities.debugLog(gLogger, Level.INFO, "          A1");
        // The certificate store is copied only when the caller marks this as the first file of a
        // run; a failed copy is logged and signing still goes on.
        if (pFirstFile)
        {
            try {
                CBKUtilities.debugLog(gLogger, Level.INFO, "          A2");
                AppletUtil.copyCertStore();
                CBKUtilities.debugLog(gLogger, Level.INFO, "          A3");
            } catch (Exception ex) {
                gLogger.log(Level.SEVERE, "CBK-copyCertStore: " + ex.getMessage(), ex);
            }
        }

        return detectAndSignInternal(pCertificate, pSigner, pFileName, pXMLFileContents, Algorithms.SIGNATURE_RSA_SHA256);
    }

    private static Context Create_Context() throws XMLSignatureException {

        // The folder string is joined directly to the config file name, so it must already end
        // with a path separator.
        String file_path = CBKUtilities.getCleanedFolderNameFor_xmlsignatureconfig();
        Context context = new Context(file_path);
        Config cfg = new Config(file_path + "xmlsignature-config.xml");

        context.setConfig(cfg);

        // Maps the XAdES, OAGIS and xmldsig namespaces to the xades, oa and ds prefixes in the
        // config held by the returned context.
        cfg.getNsPrefixMap().setPrefix("http://uri.etsi.org/01903/v1.3.2#", "xades");
        cfg.getNsPrefixMap().setPrefix("http://www.openapplications.org/oagis/9", "oa");
        cfg.getNsPrefixMap().setPrefix("http://www.w3.org/2000/09/xmldsig#", "ds");

        return context;
    }

    private static byte[] detectAndSignInternal( ECertificate pCertificate, BaseSigner pSigner, String pFileName, byte[] pXMLFileContents, String signingAlgorithm) throws XMLSignatureException, TransformerException, IOException, Exception {

        CBKUtilities.debugLog(gLogger, Level.INFO, "          B1");

        Context context = Create_Context();

        CBKUtilities.debugLog(gLogger, Level.INFO, "          B2");

        Document xdoc = newEnvelope(pXMLFileContents);

        XMLSignature signature_Check = null;

        CBKUtilities.debugLog(gLogger, Level.INFO, "          B3");

        // Any exception from parsing, including input that is not XML at all, is treated as having
        // no existing signature.
        try {
            signature_Check = XMLSignature.parse(xdoc, context);
            CBKUtilities.debugLog(gLogger, Level.INFO, "          B4");
        } catch (Exception ex) {
            signature_Check = null;
            CBKUtilities.debugLog(gLogger, Level.INFO, "          B5");
        }

        // An already signed document gets a counter signature, otherwise a new enveloped signature
        if ((signature_Check != null) && (signature_Check.getSignatureMethod() != null)) {
            CBKUtilities.debugLog(gLogger, Level.INFO, "          B7");
            return signCounterInternal(context, pCertificate, pSigner, pFileName, pXMLFileContents);
        } else {
            CBKUtilities.debugLog(gLogger, Level.INFO, "          B6");
            return signInternal(context, pCertificate, pSigner, pFileName, pXMLFileContents);
        }
    }

    private static Document newEnvelope(byte[] pXMLFileContents) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

            // A namespace-aware parser gives elements local names, which Clean_XMLElement_Prefix
            // relies on; external general and parameter entities, external DTD loading and entity
            // expansion are all turned off.
            dbf.setNamespaceAware(true);
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);

            DocumentBuilder db = dbf.newDocumentBuilder();

            return db.parse(new ByteArrayInputStream(pXMLFileContents));
        } catch (Exception ex) {
            return null;
        }
    }

    private static byte[] signInternal(Context context, ECertificate pCertificate, BaseSigner pSigner, String pFileName, byte[] pXMLFileContents) throws TransformerException, XMLSignatureException, IOException {

        // The input is parsed again here rather than reusing the document parsed during detection,
        // and the new document becomes the context's document.
        Document envelopeDoc = newEnvelope(pXMLFileContents);

        context.setDocument(envelopeDoc);

        XMLSignature signature = new XMLSignature(context, false);

        // The signature becomes the last child of the root, so the document that the empty URI
        // refers to contains it, and the enveloped transform removes it from the digest input.
        envelopeDoc.getDocumentElement().appendChild(signature.getElement());

        Transforms transforms = new Transforms(context);

        transforms.addTransform(new Transform(context, TransformType.ENVELOPED.getUrl()));
        signature.addDocument("", "text/xml", transforms, DigestMethod.SHA_256, false);

        context.getConfig().getNsPrefixMap().setPrefix("http://uri.etsi.org/01903/v1.3.2#", "xades");
        context.getConfig().getNsPrefixMap().setPrefix("http://www.openapplications.org/oagis/9", "oa");
        context.getConfig().getNsPrefixMap().setPrefix("http://www.w3.org/2000/09/xmldsig#", "ds");
        Add_Transform(signature, context);

        signature.getSignedInfo().setSignatureMethod(SignatureMethod.RSA_SHA256);

        signature.addKeyInfo(pCertificate);

        Calendar now = Calendar.getInstance();

        // The signing time is set five minutes before the local clock, so a run at 10:00 records
        // 09:55.
        now.add(Calendar.MINUTE, -5);

        signature.setSigningTime(now);

        // Canonical XML 1.0 with comments is resolved from its URI and used for SignedInfo.
        signature.getSignedInfo().setCanonicalizationMethod(C14nMethod.resolve("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments"));

        // Prefixes are removed before sign, because the signature value is computed over
        // SignedInfo as it stands at that point.
        Clean_XMLElement_Prefix(signature.getElement());

        signature.getSignedInfo().getElement().getOwnerDocument().setStrictErrorChecking(false);

        // With the prefixes gone, this default namespace declaration keeps SignedInfo and its
        // unprefixed children in the xmldsig namespace.
        signature.getSignedInfo().getElement().setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", "http://www.w3.org/2000/09/xmldsig#");

        // This runs after prefix removal, so the signature's Object elements are unprefixed and
        // match the plain tag name used in Clean_Duplicate_Encoding_Attribute.
        Clean_Duplicate_Encoding_Attribute(signature.getDocument());

        signature.sign(pSigner);

        return XMLDocument_To_ByteArray(signature.getDocument(), true);
    }

    private static byte[] signCounterInternal(Context context, ECertificate pCertificate, BaseSigner pSigner, String pFileName, byte[] pXMLFileContents) throws TransformerException, XMLSignatureException, IOException, Exception {

        XMLSignature lastSignature;

        // Each SignatureValue that has no Id gets a random one before the content is parsed as an
        // in-memory document under the given file name.
        pXMLFileContents = Process_XML_Data(pXMLFileContents);

        InMemoryDocument mdoc = new InMemoryDocument(pXMLFileContents, pFileName, "text/xml", "");

        lastSignature = XMLSignature.parse(mdoc, context);

        context.getConfig().getNsPrefixMap().setPrefix("http://www.w3.org/2000/09/xmldsig#", "ds");
        context.getConfig().getNsPrefixMap().setPrefix("http://uri.etsi.org/01903/v1.3.2#", "xades");
        context.getConfig().getNsPrefixMap().setPrefix("http://www.openapplications.org/oagis/9", "oa");

        List<XMLSignature> lstCS = lastSignature.getAllCounterSignatures();

        // Descend to the most recent counter signature
        while ((lstCS != null) && (lstCS.size() > 0)) {
            // Always taking the last counter signature follows the newest branch: if A has counter
            // signatures B and C, and C has D, the loop ends on D and the new counter signature
            // signs D.
            lastSignature = lstCS.get(lstCS.size() - 1);
            lstCS = lastSignature.getAllCounterSignatures();
        }

        XMLSignature counterSignature = lastSignature.createCounterSignature();

        // Only references of the counter-signed-signature type get the
        // canonicalization-with-comments transform; the time, method and prefix steps below mirror
        // signInternal.
        Add_Transform(counterSignature, context);
        counterSignature.getSignedInfo().setSignatureMethod(SignatureMethod.RSA_SHA256);

        counterSignature.addKeyInfo(pCertificate);

        Calendar now = Calendar.getInstance();

        now.add(Calendar.MINUTE, -5);

        counterSignature.setSigningTime(now);

        counterSignature.getSignedInfo().setCanonicalizationMethod(C14nMethod.resolve("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments"));

        Clean_XMLElement_Prefix(counterSignature.getElement());

        counterSignature.getSignedInfo().getElement().getOwnerDocument().setStrictErrorChecking(false);

        counterSignature.getSignedInfo().getElement().setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", "http://www.w3.org/2000/09/xmldsig#");

        counterSignature.sign(pSigner);

        return XMLDocument_To_ByteArray(counterSignature.getDocument(), true);
    }

    /**
     * Uses an identity Transformer with default output settings to serialize the whole DOM into
     * memory.
     */
    private static byte[] XMLDocument_To_ByteArray(Document pDocument, Boolean pAddNewLine) throws TransformerFactoryConfigurationError, TransformerException, IOException {

        byte[] ret;

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        ByteArrayOutputStream fileStream = new ByteArrayOutputStream();

        Source input = new DOMSource(pDocument);
        Result output = new StreamResult(fileStream);
        transformer.transform(input, output);

        ret = fileStream.toByteArray();

        fileStream.close();

        if (pAddNewLine) {
            // Put a line break after the XML declaration
            String temp = new String(ret, StandardCharsets.UTF_8);
            // Decoding as UTF-8 matches the transformer's default output encoding. The newline
            // goes after the first '>', so "<?xml ...?><root>" becomes two lines; if there is no
            // '>', indexOf gives -1 and the newline is inserted at position 0.
            String filteredStr = new StringBuilder(temp).insert(temp.indexOf('>') + 1, "\n").toString();
            ret = filteredStr.getBytes(StandardCharsets.UTF_8);
        }

        return ret;
    }

    /**
     * For every SignedInfo reference whose Type equals the XAdES CounterSignedSignature URI,
     * ignoring case, sets a new Transforms holding only canonical XML with comments. References of
     * any other type, or with no type, are left unchanged.
     */
    private static void Add_Transform(XMLSignature counterSignature, Context context) throws XMLSignatureException {
        Reference refe;
        Transforms transforms;
        for (int i = 0; i < counterSignature.getSignedInfo().getReferenceCount(); i++) {
            refe = counterSignature.getSignedInfo().getReference(i);
            if ((refe != null) && (refe.getType() != null) && (refe.getType().equalsIgnoreCase("http://uri.etsi.org/01903#CounterSignedSignature"))) {
                transforms = new Transforms(context);
                transforms.addTransform(new Transform(context, "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments"));
                refe.setTransforms(transforms);
            }
        }
    }

    /**
     * Walks the subtree depth-first through child nodes only, so attributes are never visited.
     * Every node with a local name loses its prefix, and text nodes have none. DigestMethod,
     * DigestValue, X509IssuerName and X509SerialNumber elements also get their own xmldsig default
     * namespace declaration.
     */
    private static void Clean_XMLElement_Prefix(Node elem) {
        if (elem != null) {
            String name = elem.getLocalName();

            if ((name) != null) {
                elem.setPrefix(null);

                if (name.equalsIgnoreCase("DigestMethod") || name.equalsIgnoreCase("DigestValue") || name.equalsIgnoreCase("X509IssuerName") || name.equalsIgnoreCase("X509SerialNumber")) {
                    ((Element) elem).setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", "http://www.w3.org/2000/09/xmldsig#");
                }

            }

            if (elem.hasChildNodes()) {
                Node item;
                // The child list is read again on each pass, which gives a stable count because
                // the walk never adds or removes children.
                for (int i = 0; i < elem.getChildNodes().getLength(); i++) {
                    item = elem.getChildNodes().item(i);
                    Clean_XMLElement_Prefix(item);
                }
            }
        }
    }

    /**
     * getElementsByTagName matches qualified names, so only elements named exactly Object are
     * checked, and a non-empty Encoding attribute is removed from them.
     */
    private static void Clean_Duplicate_Encoding_Attribute(Document doc) {
        if (doc != null) {
            NodeList elemList = doc.getElementsByTagName("Object");
            for (int i = 0; i < elemList.getLength(); i++) {
                NamedNodeMap attributes = elemList.item(i).getAttributes();
                Node attr = attributes.getNamedItem("Encoding");

                if (attr != null) {
                    if (attr.getNodeValue() != "") {
                        attributes.removeNamedItem("Encoding");
                    }
                }
            }
        }
    }

    private static byte[] Process_XML_Data(byte[] pXMLFileContents) throws TransformerFactoryConfigurationError, TransformerException, IOException {

        Document doc = newEnvelope(pXMLFileContents);

        // Two passes are needed because tag-name lookup matches the qualified name: the first
        // finds unprefixed SignatureValue elements, the second those written as ds:SignatureValue,
        // and other prefixes are not matched.
        NodeList elemList = doc.getElementsByTagName("SignatureValue");
        for (int i = 0; i < elemList.getLength(); i++) {
            NamedNodeMap attributes = elemList.item(i).getAttributes();

            Node attr = attributes.getNamedItem("Id");

            if (attr == null) {
                ((Element) elemList.item(i)).setAttribute("Id", "Signature-Value-Id-" + UUID.randomUUID().toString());
            }
        }

        elemList = doc.getElementsByTagName("ds:SignatureValue");
        for (int i = 0; i < elemList.getLength(); i++) {
            NamedNodeMap attributes = elemList.item(i).getAttributes();

            Node attr = attributes.getNamedItem("Id");

            if (attr == null) {
                ((Element) elemList.item(i)).setAttribute("Id", "Signature-Value-Id-" + UUID.randomUUID().toString());
            }
        }

        // Serialized without the extra newline, because these bytes are parsed again rather than
        // returned to the caller.
        return XMLDocument_To_ByteArray(doc, false);
    }

    /**
     * For each reference in order, writes its transformed bytes to a file named by the reference
     * index under a fixed folder, then generates its digest value. A failed write is printed and
     * skipped, so digesting still goes on. A reference that points to a manifest has that manifest
     * digested recursively, and its indexes start again from 0.
     */
    protected static void digestReferences(Manifest aReferences) throws XMLSignatureException {
        Reference reference;
        for (int i = 0; i < aReferences.getReferenceCount(); ++i) {
            reference = aReferences.getReference(i);

            tr.gov.norverix.uekae.esya.api.xmlsignature.document.Document transformed = reference.getTransformedDocument();
            try {
                OutputStream fileStream = new FileOutputStream("c:\\temp\\xades\\" + i + ".xml");
                fileStream.write(transformed.getBytes());
                fileStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            reference.generateDigestValue();

            // if reference is of type Manifest, digest them too.
            Manifest manifest = reference.getReferencedManifest();
            try {
                if (manifest != null) {
                    digestReferences(manifest);
                }
            } catch (XMLSignatureException ex) {
                throw ex;
            }

        }
    }
}
