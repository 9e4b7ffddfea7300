// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

/** What the buffers' getContext() gives: an event dispatcher that nothing listens to. */
public class Asn1Context {

	static final Asn1Context NONE = new Asn1Context();

	public final EventDispatcher eventDispatcher = new EventDispatcher();

	public static class EventDispatcher {

		public void startElement(String name, int index) {
		}

		public void endElement(String name, int index) {
		}
	}
}
