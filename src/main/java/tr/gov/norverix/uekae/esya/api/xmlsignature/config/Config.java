package tr.gov.norverix.uekae.esya.api.xmlsignature.config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.core.xml.NamespacePrefixMap;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

/**
 * Settings of the XML signature engine, from an xmlsignature-config.xml file. The plainest file is
 * {@code <xml-signature-config/>}; every setting has a default, so elements the engine does not
 * know are passed over, and a missing file leaves all defaults.
 */
public class Config {
    private static final Logger logger = LoggerFactory.getLogger(Config.class);

    /**
     * One map per Config. Everyone who calls getNsPrefixMap shares and changes this same instance.
     */
    private final NamespacePrefixMap mNsPrefixMap = new NamespacePrefixMap();
    private final TimestampConfig mTimestampConfig = new TimestampConfig();
    private final ValidationConfig mValidationConfig = new ValidationConfig();

    /**
     * @throws XMLSignatureException if the file is there but cannot be read as XML
     */
    public Config(String aConfigFile) throws XMLSignatureException {
        File file = new File(aConfigFile);
        // isFile is false for a directory too, which is then treated like a missing file and falls
        // back to defaults.
        if (!file.isFile()) {
            logger.warn("XML imza ayar dosyası yok, varsayılanlar kullanılacak: " + aConfigFile);
            return;
        }
        try {
            // no setting is read from it yet: the namespace prefixes are set by the caller, the
            // time-stamp and validation settings keep their defaults
            XmlUtil.parse(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            // A file that exists but cannot be read fails here instead of falling back to
            // defaults.
            throw new XMLSignatureException(e, "XML imza ayar dosyası okunamadı: {0}", aConfigFile);
        }
    }

    /** The namespace prefixes new elements get; one map, changed in place by its users. */
    public NamespacePrefixMap getNsPrefixMap() {
        return mNsPrefixMap;
    }

    public TimestampConfig getTimestampConfig() {
        return mTimestampConfig;
    }

    public ValidationConfig getValidationConfig() {
        return mValidationConfig;
    }
}
