package tr.gov.norverix.uekae.esya.api.signature;

import java.io.IOException;
import java.io.InputStream;

/** Data to be signed, independent of the signature format. */
public interface Signable
{
    /** A new stream over the data, from its start, on each call. */
    InputStream getContent() throws IOException;
}
