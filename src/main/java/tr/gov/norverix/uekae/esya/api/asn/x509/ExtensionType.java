package tr.gov.norverix.uekae.esya.api.asn.x509;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/** A wrapper that can be put into a certificate as an extension. */
public interface ExtensionType {

    /**
     * A verifier must reject a certificate carrying a critical extension it does not recognise
     * (RFC 5280 4.2).
     */
    EExtension toExtension(boolean aCritical) throws ESYAException;
}
