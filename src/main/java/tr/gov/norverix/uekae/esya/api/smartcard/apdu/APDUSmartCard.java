package tr.gov.norverix.uekae.esya.api.smartcard.apdu;

import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.BaseSmartCard;

/**
 * Type of the cards driven by APDU commands. The card managers close the session only for this
 * type; no APDU card is implemented here.
 */
public abstract class APDUSmartCard implements BaseSmartCard
{
}
