/*
 * Immutable holder of two values; first() and getObject1() return the same field, as do second()
 * and getObject2().
 */
package tr.gov.norverix.uekae.esya.api.common.util.bag;

public class Pair<A, B>
{
	private final A mObject1;
	private final B mObject2;

	public Pair(A aObject1, B aObject2)
	{
		mObject1 = aObject1;
		mObject2 = aObject2;
	}

	public A first()
	{
		return mObject1;
	}

	public B second()
	{
		return mObject2;
	}

	public A getObject1()
	{
		return mObject1;
	}

	public B getObject2()
	{
		return mObject2;
	}
}
