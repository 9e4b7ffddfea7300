package tr.gov.norverix.uekae.esya.api.xmlsignature.document;

/**
 * A document held as bytes. Its name, MIME type and encoding are not used by the engine: only
 * same-document references are resolved, and a signed document is parsed as XML.
 */
public class InMemoryDocument implements Document {

    private final byte[] mBytes;

    public InMemoryDocument(byte[] aBytes, String aURI, String aMIMEType, String aEncoding) {
        // The array is kept as given, not copied, so later changes to it show in getBytes.
        mBytes = aBytes;
    }

    @Override
    public byte[] getBytes() {
        return mBytes;
    }
}
