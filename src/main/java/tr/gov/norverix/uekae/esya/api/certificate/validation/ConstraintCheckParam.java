package tr.gov.norverix.uekae.esya.api.certificate.validation;

/**
 * Path-processing state of the certificate being checked (RFC 5280 6.1.2): its position in the path counted from
 * the trust anchor (0), and the max_path_length left for the certificates below it. An order of -1 means the
 * position is to be ignored (DeltaCRLController, while it looks for the CRL issuer).
 */
public class ConstraintCheckParam {

    /**
     * -1 marks a position to be ignored; otherwise 0 is the trust anchor and counts grow
     * downwards.
     */
    private long mCertificateOrder;
    private int mMaxPathLength;

    public long getCertificateOrder() {
        return mCertificateOrder;
    }

    public void setCertificateOrder(long aCertificateOrder) {
        mCertificateOrder = aCertificateOrder;
    }

    /**
     * Package-private, so only classes in this package read or change the remaining length.
     */
    int getMaxPathLength() {
        return mMaxPathLength;
    }

    void setMaxPathLength(int aMaxPathLength) {
        mMaxPathLength = aMaxPathLength;
    }
}
