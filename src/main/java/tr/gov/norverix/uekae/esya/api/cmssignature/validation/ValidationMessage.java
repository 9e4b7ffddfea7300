package tr.gov.norverix.uekae.esya.api.cmssignature.validation;

/** A message of a checker, with the exception that caused it if any. */
public class ValidationMessage
{
	private final String mMessage;
	private final Throwable mCause;

	public ValidationMessage(String aMessage)
	{
		this(aMessage, null);
	}

	public ValidationMessage(String aMessage, Throwable aCause)
	{
		mMessage = aMessage;
		mCause = aCause;
	}

	public String toString()
	{
		// For example, a message M with cause C prints as "M (C)".
		return mCause == null ? mMessage : mMessage + " (" + mCause + ")";
	}
}
