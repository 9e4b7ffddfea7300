/*
 * Parses a validation policy XML document into a ValidationPolicy. The file overload opens a
 * stream and hands it to the stream overload. That overload parses with DOM, walks the root's
 * child elements, and sends each role element's class entries into the matching list of the policy
 * or its FindingPolicy. Unknown elements are ignored at every level, so a misspelt tag yields an
 * empty list rather than an error.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.policy;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import tr.gov.norverix.uekae.esya.api.certificate.validation.ParameterList;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/**
 * Reads a certificate validation policy from XML:
 * <pre>
 * &lt;policy&gt;
 *   &lt;find&gt;
 *     &lt;trustedcertificate&gt; &lt;class name="FQN"&gt; &lt;param name="..." value="..."/&gt; &lt;/class&gt; &lt;/trustedcertificate&gt;
 *     &lt;certificate&gt; ... &lt;/certificate&gt;  &lt;crosscertificate&gt; ... &lt;/crosscertificate&gt;  &lt;ocsp&gt; ... &lt;/ocsp&gt;
 *   &lt;/find&gt;
 *   &lt;check&gt;
 *     &lt;certificate&gt; ... &lt;/certificate&gt;  &lt;ocsp&gt; ... &lt;/ocsp&gt;
 *   &lt;/check&gt;
 *   &lt;defaultstorepath&gt;...&lt;/defaultstorepath&gt;   (optional)
 * &lt;/policy&gt;
 * </pre>
 * Other elements are skipped.
 */
public class PolicyReader {

    public static ValidationPolicy readValidationPolicy(String aFilePath) throws ESYAException {
        // The stream is closed on exit; an ESYAException from parsing passes through unchanged,
        // while an IOException from opening or closing is wrapped with the path.
        try (InputStream in = new FileInputStream(aFilePath)) {
            return readValidationPolicy(in);
        } catch (IOException e) {
            throw new ESYAException("Doğrulama politikası okunamadı: " + aFilePath, e);
        }
    }

    public static ValidationPolicy readValidationPolicy(InputStream aInputStream) throws ESYAException {
        Element root;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // These three features stop the parser from reading external entities or an external
            // DTD, so only the given stream is read.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Any parser setup, XML or read failure becomes one ESYAException; the root element's
            // own tag name is not checked.
            root = dbf.newDocumentBuilder().parse(aInputStream).getDocumentElement();
        } catch (Exception e) {
            throw new ESYAException("Doğrulama politikası çözülemedi", e);
        }

        ValidationPolicy policy = new ValidationPolicy();
        FindingPolicy finding = policy.bulmaPolitikasiAl();
        for (Element section : children(root)) {
            String name = section.getTagName();
            if (name.equals("defaultstorepath")) {
                // If the element appears more than once, the last one wins; its text is trimmed.
                policy.setDefaultStorePath(section.getTextContent().trim());
            } else if (name.equals("find")) {
                // Repeated role elements append to the same list, so two trustedcertificate blocks
                // give their classes in document order.
                for (Element role : children(section)) {
                    String roleName = role.getTagName();
                    if (roleName.equals("trustedcertificate"))
                        readClasses(role, finding.getTrustedCertificateFinders());
                    else if (roleName.equals("certificate"))
                        readClasses(role, finding.getCertificateFinders());
                    else if (roleName.equals("crosscertificate"))
                        readClasses(role, finding.getCrossCertificateFinders());
                    else if (roleName.equals("ocsp"))
                        readClasses(role, finding.getOCSPResponseFinders());
                }
            } else if (name.equals("check")) {
                // Under check, only the certificate and ocsp roles are read.
                for (Element role : children(section)) {
                    if (role.getTagName().equals("certificate"))
                        readClasses(role, policy.getCertificateCheckers());
                    else if (role.getTagName().equals("ocsp"))
                        readClasses(role, policy.getOCSPResponseCheckers());
                }
            }
        }
        return policy;
    }

    /**
     * Adds one PolicyClassInfo per class child, each with a new ParameterList, so the same
     * parameter name in two classes never clashes.
     */
    private static void readClasses(Element aRole, List<PolicyClassInfo> aList) {
        for (Element classElement : children(aRole)) {
            if (!classElement.getTagName().equals("class"))
                continue;
            ParameterList parameters = new ParameterList();
            for (Element param : children(classElement)) {
                // param children are added in order from their name and value attributes,
                // untrimmed; other children are ignored.
                if (param.getTagName().equals("param"))
                    parameters.addParameter(param.getAttribute("name"), param.getAttribute("value"));
            }
            // Only the class name is trimmed.
            aList.add(new PolicyClassInfo(classElement.getAttribute("name").trim(), parameters));
        }
    }

    private static List<Element> children(Element aElement) {
        List<Element> children = new ArrayList<Element>();
        // Text, comment and other non-element nodes are skipped, and document order is kept.
        for (Node n = aElement.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE)
                children.add((Element) n);
        }
        return children;
    }
}
