package tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci;

import tr.gov.norverix.uekae.esya.asn.depo.KOKGuvenSeviyesi;

/**
 * Trust level (güvenlik seviyesi) of a stored root certificate. The levels and their codes are those of
 * the ASN.1 enumeration asn.depo.KOKGuvenSeviyesi.
 */
public enum GuvenlikSeviyesi
{
	KANUNI(KOKGuvenSeviyesi._KANUNI),
	KURUMSAL(KOKGuvenSeviyesi._KURUMSAL),
	KISISEL(KOKGuvenSeviyesi._KISISEL);

	/**
	 * Stored in kok_sertifika.guven_seviyesi and matched there; changing a code leaves existing
	 * rows at another level.
	 */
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
