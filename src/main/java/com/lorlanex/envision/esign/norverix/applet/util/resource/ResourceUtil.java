/*
 * Fetches and prepares the certificate validation policy and related signing configuration files,
 * and downloads other resources from configured URLs. getPolicy downloads the policy until one
 * call completes its download block, which a static flag guards. It rewrites Windows
 * trusted-certificate paths through modifyPolicyStream, writes the result to the store folder,
 * mirrors it into the cleaned configuration folder and may download two more XML files. It then
 * parses the policy from either the in-memory stream or the written file. getLicense and getp
 * download from further URL parameters without caching.
 */
package com.lorlanex.envision.esign.norverix.applet.util.resource;

import com.lorlanex.envision.esign.norverix.applet.CBKUtilities;
import com.lorlanex.envision.esign.norverix.applet.OSCheck;
import com.lorlanex.envision.esign.norverix.applet.UrlDownload;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.logging.Logger;

import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.PolicyReader;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.ValidationPolicy;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;

public class ResourceUtil {

    /**
     * Relative names resolve against this class's package, and names starting with "/" resolve
     * from the classpath root. The resource must exist, or url is null. The caller owns the
     * returned stream and must close it.
     */
    public static InputStream getFile(String aFileName) throws IOException {
        URL url = ResourceUtil.class.getResource(aFileName);
        return url.openStream();
    }

    /**
     * Set only after every download and write in the block below has succeeded. An exception
     * part-way leaves it false, so the next call repeats the whole download.
     */
    private static Boolean gAuxiliaryFilesAlreadyDownloaded = false;

    public static ValidationPolicy getPolicy(Logger msLogger, boolean pFromStream, boolean pForHSMSign) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, InvalidAlgorithmParameterException, IOException, ESYAException {
        InputStream modifiedPolicyStream = null;

        if (gAuxiliaryFilesAlreadyDownloaded == false) {
            File f = new File(CBKUtilities.STORE_FOLDER);
            if (!f.exists()) {
                f.mkdir();
            }

            // The policy is rewritten before it is written to disk, so the stored file already
            // holds the certificate folder for the platform.
            InputStream policyStream = UrlDownload.fileDownload(CBKUtilities.PARAM_url2);
            modifiedPolicyStream = modifyPolicyStream(policyStream);

            CBKUtilities.writeFile(modifiedPolicyStream, CBKUtilities.STORE_FOLDER + "certval-policy_xml", msLogger);

            // When the cleaned configuration folder differs from the store folder, the policy is
            // copied there as well, replacing any older copy.
            String cleaned_path = CBKUtilities.getCleanedFolderNameFor_xmlsignatureconfig();
            if (!cleaned_path.equals(CBKUtilities.STORE_FOLDER)) {
                File fnew = new File(cleaned_path + "certval-policy_xml");
                File fold = new File(CBKUtilities.STORE_FOLDER + "certval-policy_xml");
                Files.copy(fold.toPath(), fnew.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }

            // Each optional file is fetched only when its URL parameter is non-null and non-empty.
            // Otherwise any file already in the folder is left as it is.
            if ((CBKUtilities.PARAM_url7 != null) && (CBKUtilities.PARAM_url7 != "") && !CBKUtilities.PARAM_url7.isEmpty()) {
                String file_path = cleaned_path + "xmlsignature-config.xml";
                CBKUtilities.writeFile(UrlDownload.fileDownload(CBKUtilities.PARAM_url7), file_path, msLogger);
            }

            if ((CBKUtilities.PARAM_url8 != null) && (CBKUtilities.PARAM_url8 != "") && !CBKUtilities.PARAM_url8.isEmpty()) {
                String file_path = cleaned_path + "certval-policy-malimuhur.xml";
                CBKUtilities.writeFile(UrlDownload.fileDownload(CBKUtilities.PARAM_url8), file_path, msLogger);
            }

            gAuxiliaryFilesAlreadyDownloaded = true;
        }

        ValidationPolicy policy = null;
        // The stream is non-null only on the call that did the download, so later calls and HSM
        // signing always parse the stored file. reset rewinds the stream that writeFile has
        // already read; for the ByteArrayInputStream from modifyPolicyStream it goes back to
        // offset 0.
        if (pForHSMSign == false && pFromStream == true && modifiedPolicyStream != null) {
            modifiedPolicyStream.reset();
            policy = PolicyReader.readValidationPolicy(modifiedPolicyStream);
        } else {
            policy = PolicyReader.readValidationPolicy(CBKUtilities.STORE_FOLDER + "certval-policy_xml");
        }
        return policy;

    }

    /**
     * Reads the whole policy as text and joins its lines with the platform line separator. On
     * non-Windows systems it swaps the Windows trusted-certificate folder for one under the user's
     * home folder. It returns the text as a new in-memory stream, and any exception falls back to
     * returning the original stream object.
     */
    private static InputStream modifyPolicyStream(InputStream inputStream) {

        try {
            String lineSeparator = System.getProperty("line.separator");

            String pathSeparator = System.getProperty("file.separator");

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder result = new StringBuilder();
            boolean flag = false;
            String line;  // Not declared within while loop
            while ((line = reader.readLine()) != null) {
                // flag puts the separator only between lines, so lines "a" and "b" become "a",
                // separator, "b" with no trailing separator. An empty input gives an empty string.
                result.append(flag ? lineSeparator : "").append(line);
                flag = true;
            }
            String policyFileContent = result.toString();

            if (OSCheck.getOperatingSystemType() != OSCheck.OSType.Windows) {
                // for "HOMEDIR/.sertifikadeposu/TrustedCertificates/" path,
                //set "/home/<userName>/.sertifikadeposu/TrustedCertificates/" dir for Linux and MacOSX 

                String newFolder = CBKUtilities.USER_HOME_FOLDER + ".sertifikadeposu" + pathSeparator + "TrustedCertificates" + pathSeparator;
                String find = "C:\\CBKSoft\\TrustedCertificates\\";
                // change all "C:\CBKSoft\TrustedCertificates\" occurences to the new path for Linux and MacOsx
                policyFileContent = policyFileContent.replace(find, newFolder);

            }
            // getBytes and the InputStreamReader above both use the platform default charset, so
            // the text is re-encoded the same way it was decoded.
            return new ByteArrayInputStream(policyFileContent.getBytes());

        } catch (Exception ex) {

        }
        return inputStream;

    }

    public ResourceUtil() {
    }

    /**
     * Returns the open download stream, which the caller must read and close.
     */
    public static InputStream getLicense() throws Exception {
        return UrlDownload.fileDownload(CBKUtilities.PARAM_url1);
    }

    /**
     * Joins every line with no separator, so a body of "ab" and "cd" on two lines yields "abcd".
     * An empty download yields an empty string.
     */
    public static String getp() throws Exception {
        InputStream in = UrlDownload.fileDownload(CBKUtilities.PARAM_url3);
        InputStreamReader is = new InputStreamReader(in);
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(is);
        String read = br.readLine();
        while (read != null) {
            sb.append(read);
            read = br.readLine();
        }

        return sb.toString();
    }
}
