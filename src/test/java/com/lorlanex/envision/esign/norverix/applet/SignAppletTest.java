package com.lorlanex.envision.esign.norverix.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;

import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * SignApplet's job, through its main with a parameter file: two files downloaded from the server stand-in are signed
 * on the SoftHSM2 token, one as attached CAdES (type 1) and one as enveloped XAdES (type 6), and uploaded. The first
 * run is the user's (certificate, PIN on the pad, İmzala); its CERT= token, handed to the next run as encStpB64,
 * signs again without the dialog.
 */
class SignAppletTest {

    private static final byte[] TEXT = "İmzalanacak belge".getBytes(StandardCharsets.UTF_8);
    private static final byte[] XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><belge><satir>Değer</satir></belge>"
            .getBytes(StandardCharsets.UTF_8);

    @Test
    void signsDownloadedFilesAndTheTokenSignsTheNextRunWithoutTheDialog(@TempDir Path aDir) throws Exception {
        try (ProgramBench bench = new ProgramBench(aDir)) {
            X509Certificate cert = bench.putOnCard("Imza Deneme", "12345678901", false);
            Files.write(bench.mServe.resolve("belge.txt"), TEXT);
            Files.write(bench.mServe.resolve("belge.xml"), XML);
            Map<String, String> params = bench.parameters();
            params.put("imzalanacakDosyaSayisi", "2");
            params.put("fileDownloadURL", bench.mUrl + "belge.txt@:@" + bench.mUrl + "belge.xml");
            params.put("imzalanacakDosyalar", "belge.txt@:@belge.xml");
            params.put("imzalanacakDosyalarSignType", "1@:@6");
            params.put("imzalanacakDosyalarSignMode", "1@:@1");
            params.put("fileUploadURL", bench.mUrl + "DOC_File_Receiver.ashx");
            params.put("SOURCE", "test");
            params.put("SID", "oturum-1");
            params.put("Data", "is-1");

            Map<String, String> first = bench.run(SignApplet.class, params, ProgramBench.PIN, "İmzala", Charset.defaultCharset());
            assertEquals("1", first.get("RES"));
            assertFalse(first.get("CERT").isEmpty());
            assertUploadedAndVerifies(bench, cert);

            Files.delete(bench.mUpload.resolve("belge.txt.p7s"));
            Files.delete(bench.mUpload.resolve("belge.xml_sig.xml"));
            params.put("encStpB64", first.get("CERT"));
            Map<String, String> second = bench.run(SignApplet.class, params, null, null, Charset.defaultCharset());
            assertEquals("1", second.get("RES"));
            assertUploadedAndVerifies(bench, cert);
        }
    }

    private static void assertUploadedAndVerifies(ProgramBench aBench, X509Certificate aCert) throws Exception {
        LoginAppletTest.assertVerifies(Base64.getEncoder().encodeToString(Files.readAllBytes(aBench.mUpload.resolve("belge.txt.p7s"))),
                TEXT, aCert);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document signed = factory.newDocumentBuilder().parse(new ByteArrayInputStream(Files.readAllBytes(aBench.mUpload.resolve("belge.xml_sig.xml"))));
        NodeList signatures = signed.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        assertEquals(1, signatures.getLength());
        DOMValidateContext context = new DOMValidateContext(aCert.getPublicKey(), signatures.item(0));
        NodeList all = signed.getElementsByTagNameNS("*", "*");
        for (int i = 0; i < all.getLength(); i++)
            if (((Element) all.item(i)).hasAttribute("Id"))
                context.setIdAttributeNS((Element) all.item(i), null, "Id");
        XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context);
        assertTrue(signature.getSignatureValue().validate(context));
        for (Object reference : signature.getSignedInfo().getReferences())
            assertTrue(((Reference) reference).validate(context), ((Reference) reference).getURI());
    }
}
