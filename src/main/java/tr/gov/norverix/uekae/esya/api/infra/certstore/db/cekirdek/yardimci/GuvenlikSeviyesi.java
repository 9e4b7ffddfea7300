package tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci;

/**
 * Trust level (güvenlik seviyesi) of a stored root certificate. The levels and their codes are those of
 * the ASN.1 enumeration asn.depo.KOKGuvenSeviyesi.
 */
public enum GuvenlikSeviyesi
{
	KANUNI(1),
	KURUMSAL(2),
	KISISEL(3);

	private final int mValue;

	GuvenlikSeviyesi(int aValue)
	{
		mValue = aValue;
	}

	public int getValue()
	{
		return mValue;
	}
}
