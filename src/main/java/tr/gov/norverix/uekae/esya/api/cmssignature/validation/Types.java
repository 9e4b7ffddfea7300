package tr.gov.norverix.uekae.esya.api.cmssignature.validation;

public class Types
{
	/** The outcome of one checker. */
	public enum CheckerResult_Status
	{
		SUCCESS,
		UNSUCCESS,
		/**
		 * The checker found nothing to check. CheckAllChecker can tolerate this when
		 * aIgnoreNotFound is set.
		 */
		NOTFOUND
	}

	/** The kind of time-stamp whose time TimeStampTimeChecker compares with the earlier ones. */
	public enum TS_Type
	{
		/**
		 * ESC is used by CAdES_C_TimeStampAttrChecker; ESA is the default of the archive checkers,
		 * and ESAv3 is used by the v3 one.
		 */
		ESC,
		ES_REFS,
		ESA,
		ESAv3
	}
}
