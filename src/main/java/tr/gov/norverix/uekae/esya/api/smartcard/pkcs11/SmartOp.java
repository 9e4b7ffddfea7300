/*
 * Delegates _in to Rsa_SS._in; the schemes call it with a mechanism and the card's mechanism list.
 */
package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11;

import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.scheme.Rsa_SS;

public class SmartOp
{
    private SmartOp()
    {
    }

    public static boolean _in(long aElement, long[] aList)
    {
        return Rsa_SS._in(aElement, aList);
    }
}
