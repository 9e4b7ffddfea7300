package tr.gov.norverix.uekae.esya.api.asn;

import com.objsys.asn1j.runtime.Asn1DerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1DerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.util.Arrays;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/** Base of the E* wrappers: holds a generated ASN.1 object and gives its DER encoding. */
public abstract class BaseASNWrapper<T extends Asn1Type>
{
	// Flow flags that the generated ASN.1 classes read and toggle; declared with their default (false).
	public static boolean CLASS_FLAG;
	public static boolean advanceState;
	public static boolean bypassEnabled;
	public static boolean controlFlag;
	public static boolean controlSwitch;
	public static boolean decodeFlag;
	public static boolean f2flags;
	public static boolean flag;
	public static boolean flowFlag;
	public static boolean flowToggle;
	public static boolean guardFlag;
	public static boolean parseFlag;

	protected T mObject;

	protected BaseASNWrapper(T aObject)
	{
		mObject = aObject;
	}

	/** Decodes aEncoded (BER or DER) into aEmpty. */
	protected BaseASNWrapper(byte[] aEncoded, T aEmpty) throws ESYAException
	{
		try {
			// aEmpty becomes the wrapped object only when decoding succeeds.
			aEmpty.decode(new Asn1DerDecodeBuffer(aEncoded));
		} catch (Asn1Exception | IOException | NullPointerException e) {
			throw new ESYAException("ASN.1 çözülemedi: " + aEmpty.getClass().getSimpleName(), e);
		}
		mObject = aEmpty;
	}

	public T getObject()
	{
		return mObject;
	}

	/** The DER encoding, or null if the object cannot be encoded. */
	public byte[] getEncoded()
	{
		try {
			return encode(mObject);
		} catch (Asn1Exception | NullPointerException e) {
			return null;
		}
	}

	/** The DER encoding of aObject; failures propagate. */
	protected static byte[] encode(Asn1Type aObject)
	{
		Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
		aObject.encode(buffer);
		return buffer.getMsgCopy();
	}

	/** A copy of aArray one longer, with aElement last. */
	protected static <E> E[] append(E[] aArray, E aElement)
	{
		// copyOf keeps the array's runtime type, so the element fits; aArray itself is left
		// unchanged.
		E[] longer = Arrays.copyOf(aArray, aArray.length + 1);
		longer[aArray.length] = aElement;
		return longer;
	}

	/** The wrapped objects, in an array of the wrapped type that the wrapper class names. */
	@SuppressWarnings("unchecked")
	protected static <T extends Asn1Type> T[] unwrapArray(BaseASNWrapper<T>[] aWrappers)
	{
		// The component class of aWrappers must directly extend BaseASNWrapper with a concrete
		// type: an EAttribute[] gives an Attribute[].
		ParameterizedType base = (ParameterizedType) aWrappers.getClass().getComponentType().getGenericSuperclass();
		T[] objects = (T[]) Array.newInstance((Class<?>) base.getActualTypeArguments()[0], aWrappers.length);
		for (int i = 0; i < aWrappers.length; i++)
			objects[i] = aWrappers[i].getObject();
		return objects;
	}

	public boolean equals(Object aObject)
	{
		// Equality is by class and DER encoding, matching hashCode; ESignedData relies on this to
		// find duplicates.
		return aObject != null && aObject.getClass() == getClass()
			&& Arrays.equals(getEncoded(), ((BaseASNWrapper<?>) aObject).getEncoded());
	}

	public int hashCode()
	{
		return Arrays.hashCode(getEncoded());
	}
}
