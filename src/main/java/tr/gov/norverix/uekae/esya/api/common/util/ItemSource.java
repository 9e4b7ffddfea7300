package tr.gov.norverix.uekae.esya.api.common.util;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/**
 * Gives items one at a time.
 */
public interface ItemSource<T>
{
	/** The next item, or null when there are no more. */
	T nextItem() throws ESYAException;

	/**
	 * Releases what the source holds; call it after the last item.
	 */
	void close();
}
