/*
 * Loads trust anchors from every regular file directly inside one directory, decoding each file as
 * a certificate; nothing is thrown, and problems are logged while the files that decode are still
 * returned.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.trusted;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.util.PathUtil;

/** Reads the trusted certificates from the files (DER) in the directory given by the parameter "dizin". */
public class TrustedCertificateFinderFromFileSystem extends TrustedCertificateFinder {

    private static final Logger logger = LoggerFactory.getLogger(TrustedCertificateFinderFromFileSystem.class);

    private static final String PARAM_DIZIN = "dizin";

    @Override
    protected List<ECertificate> _findTrustedCertificate() {
        List<ECertificate> found = new ArrayList<ECertificate>();
        String dizin = mParameters.getParameterAsString(PARAM_DIZIN);
        // Without the parameter the result is an empty list, not an error.
        if (dizin == null) {
            logger.error("Güvenilir sertifika dizini verilmemiş");
            return found;
        }
        File[] files = new File(PathUtil.getRawPath(dizin)).listFiles();
        // listFiles gives null when the path is not a directory or cannot be read.
        if (files == null) {
            logger.error("Güvenilir sertifika dizini okunamadı: " + dizin);
            return found;
        }
        for (File file : files) {
            // Subdirectories are skipped, not searched.
            if (!file.isFile())
                continue;
            try {
                // Any failure on one file is logged and the loop goes on with the next file.
                found.add(new ECertificate(file));
            } catch (Exception e) {
                logger.warn("Sertifika okunamadı: " + file, e);
            }
        }
        return found;
    }
}
