/*
 * Finds one OCSP response in the ocsp_cevap table. The time and responder criteria become SQL
 * conditions on the epoch-millisecond and DER columns, and rows come newest first. Each row is
 * decoded and checked against the optional digest in Java, so the first match returned is the most
 * recently produced.
 */
package tr.gov.norverix.uekae.esya.api.infra.certstore.ops;

import java.util.Date;

import tr.gov.norverix.uekae.esya.api.asn.ocsp.EBasicOCSPResponse;
import tr.gov.norverix.uekae.esya.api.asn.ocsp.EOCSPResponse;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStore;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.template.OCSPSearchTemplate;

/**
 * Reads the OCSP responses of a store; a response is kept as its BasicOCSPResponse.
 */
public class CertStoreOCSPOps
{
	private final CertStore mStore;

	public CertStoreOCSPOps(CertStore aStore)
	{
		mStore = aStore;
	}

	/** The most recently produced response matching aTemplate, null if none does. */
	public EBasicOCSPResponse listOCSPResponses(final OCSPSearchTemplate aTemplate) throws CertStoreException
	{
		// Each set date is turned into milliseconds by millis, and unset ones add no condition. An
		// empty template therefore returns the newest stored response.
		RowSource<byte[]> source = new StoreQuery("SELECT deger FROM ocsp_cevap")
				.where("uretim_zamani > ?", millis(aTemplate.getProducedAtAfter()))
				.where("uretim_zamani < ?", millis(aTemplate.getProducedAtBefore()))
				.where("uretim_zamani = ?", millis(aTemplate.getProducedAt()))
				.where("cevaplayici = ?", aTemplate.getOCSPResponderID())
				.orderBy("uretim_zamani DESC")
				.open(mStore, aRow -> aRow.getBytes(1));
		try {
			for (byte[] value = source.nextItem(); value != null; value = source.nextItem()) {
				EBasicOCSPResponse response = new EBasicOCSPResponse(value);
				// The digest may be of the stored BasicOCSPResponse or of the full OCSPResponse
				// rebuilt around it, and hashMatches accepts either. With no digest asked for, the
				// null check skips building that OCSPResponse.
				if (aTemplate.getHash() == null || StoreQuery.hashMatches(aTemplate.getHashType(), aTemplate.getHash(), value,
						EOCSPResponse.getEOCSPResponse(response).getEncoded()))
					return response;
			}
			// Every row was read and none matched.
			return null;
		} catch (ESYAException e) {
			throw new CertStoreException("Depodaki OCSP cevapları okunamadı", e);
		} finally {
			source.close();
		}
	}

	/**
	 * A null date stays null so that where() drops the condition.
	 */
	private static Long millis(Date aDate)
	{
		return aDate == null ? null : aDate.getTime();
	}
}
