package tr.gov.norverix.uekae.esya.api.crypto.alg;

/** An algorithm known by its JCA name. */
public interface Algorithm
{
    /**
     * The JCA standard name, in the form getInstance takes.
     */
    String getName();
}
