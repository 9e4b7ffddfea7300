package tr.gov.norverix.uekae.esya.api.xmlsignature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

import tr.gov.norverix.uekae.esya.api.certificate.validation.check.certificate.CertificateStatusInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.SignedDataValidationResult;
import tr.gov.norverix.uekae.esya.api.xmlsignature.config.Config;

/**
 * What the signature elements share: the configuration and the DOM document new elements are made in.
 */
public class Context {

    private Config mConfig;
    private Document mDocument;
    // by signature (two XMLSignature objects of one element are the same signature)
    private final Map<XMLSignature, List<SignedDataValidationResult>> mTimestampValidationResults = new HashMap<XMLSignature, List<SignedDataValidationResult>>();
    /**
     * Each signature's data is made on first request and kept, so later calls return the same
     * object for callers to fill.
     */
    private final Map<XMLSignature, CertValidationData> mValidationData = new HashMap<XMLSignature, CertValidationData>();

    /**
     * @param aBaseURI the folder the configuration and its files are read from (a plain path, "C:\...\" too);
     * the program's references are all same-document ones, so nothing is resolved against it and it is not kept
     */
    public Context(String aBaseURI) {
    }

    public Config getConfig() {
        return mConfig;
    }

    public void setConfig(Config aConfig) {
        mConfig = aConfig;
    }

    /** The document new elements are made in; an empty one if none was set. */
    public Document getDocument() {
        // The document is built once and kept, so later calls return the same one.
        // setDocument(null) makes the next call build a new one.
        if (mDocument == null) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Namespace awareness is set so the new document handles namespaced elements.
                factory.setNamespaceAware(true);
                mDocument = factory.newDocumentBuilder().newDocument();
            } catch (ParserConfigurationException e) {
                throw new IllegalStateException("XML belgesi oluşturulamadı", e);
            }
        }
        return mDocument;
    }

    public void setDocument(Document aDocument) {
        mDocument = aDocument;
    }

    /**
     * The result of validating the certificate of aSignature. Nothing in the engine validates a
     * signature's certificate into the context, so there is none: null.
     */
    public CertificateStatusInfo getValidationResult(XMLSignature aSignature) {
        return null;
    }

    /** The validation results of aSignature's time-stamps found valid so far, in that order; empty if none. */
    public List<SignedDataValidationResult> getTimestampValidationResults(XMLSignature aSignature) {
        List<SignedDataValidationResult> results = mTimestampValidationResults.get(aSignature);
        // The empty list returned when nothing is stored is not kept, so adding to it records
        // nothing; use addTimestampValidationResult.
        return results == null ? new ArrayList<SignedDataValidationResult>() : results;
    }

    public void addTimestampValidationResult(XMLSignature aSignature, SignedDataValidationResult aResult) {
        List<SignedDataValidationResult> results = mTimestampValidationResults.get(aSignature);
        if (results == null)
            mTimestampValidationResults.put(aSignature, results = new ArrayList<SignedDataValidationResult>());
        // Results are kept in call order, and a result added twice appears twice.
        results.add(aResult);
    }

    /** The validation data of aSignature's time-stamps, made empty on the first call. */
    public CertValidationData getValidationData(XMLSignature aSignature) {
        CertValidationData data = mValidationData.get(aSignature);
        if (data == null)
            mValidationData.put(aSignature, data = new CertValidationData());
        return data;
    }
}
