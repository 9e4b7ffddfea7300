// Replacement for the ASN.1 runtime com.objsys.asn1j.runtime, which no registry serves: own code written from its callers in this tree (see README, stubs).
package com.objsys.asn1j.runtime;

import java.util.Objects;

public abstract class Asn1Choice extends Asn1Type {

	/** The chosen alternative, 1-based in declaration order; 0 when none is set. */
	protected byte choiceID;
	protected Asn1Type element;

	public Asn1Type getElement() {
		return element;
	}

	public int getChoiceID() {
		return choiceID;
	}

	public void setElement(int choiceID, Asn1Type element) {
		this.choiceID = (byte) choiceID;
		this.element = element;
	}

	public abstract String getElemName();

	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass())
			return false;
		Asn1Choice other = (Asn1Choice) obj;
		return choiceID == other.choiceID && Objects.equals(element, other.element);
	}

	public int hashCode() {
		return 31 * choiceID + Objects.hashCode(element);
	}
}
