package tr.gov.norverix.uekae.esya.api.infra.cache;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of at most a fixed number of items, each kept for a fixed time; when full, the least recently
 * used item goes. Not synchronized: callers share an instance under their own lock.
 */
public class FixedSizedCache<K, V>
{
	private final long mTimeToLiveNanos;
	private final Map<K, Item<V>> mItems;

	public FixedSizedCache(final int aMaxSize, Duration aTimeToLive)
	{
		mTimeToLiveNanos = aTimeToLive.toNanos();
		// The access-order flag (true) makes get() move an entry to the end, so the eldest entry
		// is the least recently used. That is also why even reads change the map.
		mItems = new LinkedHashMap<K, Item<V>>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, Item<V>> aEldest)
			{
				// Checked after each put: with aMaxSize 2, the third distinct key drops the least
				// recently used one.
				return size() > aMaxSize;
			}
		};
	}

	/** The item put under aKey, null if there is none or it has expired. */
	public V getItem(K aKey)
	{
		Item<V> item = mItems.get(aKey);
		if (item == null)
			return null;
		// Comparing a difference of nanoTime values stays correct across its wraparound. Expired
		// items stay in the map until they are read or evicted.
		if (System.nanoTime() - item.mPutAt > mTimeToLiveNanos) {
			mItems.remove(aKey);
			return null;
		}
		return item.mValue;
	}

	public void put(K aKey, V aValue)
	{
		// Putting an existing key replaces its value and restarts its time to live.
		mItems.put(aKey, new Item<V>(aValue, System.nanoTime()));
	}

	private static class Item<V>
	{
		final V mValue;
		final long mPutAt;

		Item(V aValue, long aPutAt)
		{
			mValue = aValue;
			mPutAt = aPutAt;
		}
	}
}
