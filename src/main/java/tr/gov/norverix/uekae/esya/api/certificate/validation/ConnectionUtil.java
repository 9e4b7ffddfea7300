/*
 * Reads what a URL points to through the JDK's URLConnection, either all at once into a byte array
 * or as an open stream that the caller must close. Both paths go through open, and an I/O failure
 * comes back as an ESYAException naming the address.
 */
package tr.gov.norverix.uekae.esya.api.certificate.validation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/** Reads data from a URL (HTTP GET, or any scheme the JDK opens). */
public class ConnectionUtil {

    /**
     * @param aTimeout connect and read timeout in milliseconds; null for the JDK's default
     */
    public static byte[] urldenVeriOku(String aUrl, String aTimeout) throws ESYAException {
        // try-with-resources closes the stream even when readAllBytes fails.
        try (InputStream in = open(aUrl, aTimeout)) {
            return in.readAllBytes();
        } catch (IOException | NumberFormatException e) {
            // NumberFormatException comes from a timeout string that is not an integer, such as
            // "5s", and is wrapped like a read failure.
            throw new ESYAException("Adresten veri okunamadı: " + aUrl, e);
        }
    }

    public static InputStream urldenStreamOku(String aUrl) throws ESYAException {
        try {
            return open(aUrl, null);
        } catch (IOException e) {
            throw new ESYAException("Adresten veri okunamadı: " + aUrl, e);
        }
    }

    private static InputStream open(String aUrl, String aTimeout) throws IOException {
        URLConnection connection = new URL(aUrl).openConnection();
        if (aTimeout != null) {
            // trim lets " 5000 " parse as 5000. That one value, in milliseconds, bounds both the
            // connect and each read, and 0 means no limit.
            int timeout = Integer.parseInt(aTimeout.trim());
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
        }
        return connection.getInputStream();
    }
}
