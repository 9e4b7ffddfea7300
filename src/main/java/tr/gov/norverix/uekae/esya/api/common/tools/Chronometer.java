package tr.gov.norverix.uekae.esya.api.common.tools;

/**
 * Measures the time of one run.
 */
public class Chronometer
{
	private final String mName;

	private long mStart;

	public Chronometer(String aName)
	{
		mName = aName;
	}

	public void start()
	{
		mStart = System.nanoTime();
	}

	/** The time since start(), as "name: 123 ms". */
	public String stopSingleRun()
	{
		// The elapsed time is truncated to whole milliseconds: 1,999,999 ns gives "1 ms".
		return mName + ": " + (System.nanoTime() - mStart) / 1000000 + " ms";
	}
}
