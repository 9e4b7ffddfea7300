/*
 * Wraps an OCSP response. It can build a successful response around an encoded basic response,
 * read the response status, and decode the basic response out of responseBytes on first request,
 * caching the result. getSingleResponse goes through that cached decode to reach the first
 * SingleResponse in tbsResponseData, so repeated calls decode the bytes once.
 */
package tr.gov.norverix.uekae.esya.api.asn.ocsp;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.ESYARuntimeException;
import tr.gov.norverix.uekae.esya.asn.ocsp.BasicOCSPResponse;
import tr.gov.norverix.uekae.esya.asn.ocsp.OCSPResponse;
import tr.gov.norverix.uekae.esya.asn.ocsp.OCSPResponseStatus;
import tr.gov.norverix.uekae.esya.asn.ocsp.ResponseBytes;
import tr.gov.norverix.uekae.esya.asn.ocsp.SingleResponse;

public class EOCSPResponse extends BaseASNWrapper<OCSPResponse> {

    // id-pkix-ocsp-basic (RFC 6960 section 4.2.1)
    private static final int[] oid_pkix_ocsp_basic = {1, 3, 6, 1, 5, 5, 7, 48, 1, 1};

    /**
     * Filled on the first getBasicOCSPResponse call that finds responseBytes, then reused. It
     * stays null while responseBytes is absent, so such calls keep returning null.
     */
    private EBasicOCSPResponse mBasicOCSPResponse;

    public EOCSPResponse(OCSPResponse aObject) {
        super(aObject);
    }

    public EOCSPResponse(byte[] aEncoded) throws ESYAException {
        super(aEncoded, new OCSPResponse());
    }

    /** A successful response that carries aBasicOCSPResponse. */
    public static EOCSPResponse getEOCSPResponse(EBasicOCSPResponse aBasicOCSPResponse) {
        // responseType is set to the id-pkix-ocsp-basic OID and response to the basic response's
        // encoding, which is the ResponseBytes layout RFC 6960 gives for a basic response.
        return new EOCSPResponse(new OCSPResponse(OCSPResponseStatus.successful(),
                new ResponseBytes(oid_pkix_ocsp_basic, aBasicOCSPResponse.getEncoded())));
    }

    /** The OCSPResponseStatus value: 0 successful, 1 malformedRequest ... 6 unauthorized. */
    public int getResponseStatus() {
        return mObject.responseStatus.getValue();
    }

    /** The basic response in responseBytes, null if the response has none. */
    public EBasicOCSPResponse getBasicOCSPResponse() {
        // A cached value is returned as is, and a response without responseBytes yields null. Only
        // a response that has bytes and is not yet cached is decoded.
        if (mBasicOCSPResponse == null && mObject.responseBytes != null) {
            try {
                mBasicOCSPResponse = new EBasicOCSPResponse(mObject.responseBytes.response.value);
            } catch (ESYAException e) {
                // A decode failure is rethrown unchecked so this getter needs no throws clause.
                // The cache stays null, so a later call tries the decode again.
                throw new ESYARuntimeException("OCSP cevabının BasicOCSPResponse alanı çözülemedi", e);
            }
        }
        return mBasicOCSPResponse;
    }

    /** The first SingleResponse, null if there is none. */
    public ESingleResponse getSingleResponse() {
        EBasicOCSPResponse basic = getBasicOCSPResponse();
        if (basic == null)
            return null;
        BasicOCSPResponse object = basic.getObject();
        SingleResponse[] responses = object.tbsResponseData.responses.elements;
        // Only the first of the responses is returned. An absent or empty array gives null rather
        // than an exception.
        return responses == null || responses.length == 0 ? null : new ESingleResponse(responses[0]);
    }
}
