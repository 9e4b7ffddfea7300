package tr.gov.norverix.uekae.esya.asn.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AsnIO {

	/** Writes aData to the file aPath ("dosyaya yaz"), replacing what the file held. */
	public static void dosyayaz(byte[] aData, String aPath) throws IOException {
		// Creates the file if absent. A missing parent directory gives an IOException.
		Files.write(Paths.get(aPath), aData);
	}
}
