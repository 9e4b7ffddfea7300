package tr.gov.norverix.uekae.esya.api.crypto.params;

/** Password, salt and iteration count of a password based key. */
public class PBEKeySpec
        extends javax.crypto.spec.PBEKeySpec
{
    /**
     * The superclass copies the password, and clearPassword() wipes that copy.
     */
    public PBEKeySpec(char[] aPassword, byte[] aSalt, int aIterationCount)
    {
        super(aPassword, aSalt, aIterationCount);
    }
}
