package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11;

public class SmartOp
{
    private SmartOp()
    {
    }

    public static boolean _in(long aElement, long[] aList)
    {
        if (aList == null)
            return false;
        for (long element : aList) {
            if (element == aElement)
                return true;
        }
        return false;
    }
}
