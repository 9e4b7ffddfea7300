package tr.gov.norverix.uekae.esya.asn.cms;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

import tr.gov.norverix.uekae.esya.asn.x509.Attribute;

public class UnsignedAttributes extends Asn1Type {

	private static final long serialVersionUID = 55L;
	public Attribute[] elements;

	/**
	 * No-argument constructor. Sets array field to <code>null</code>.
	 */
	public UnsignedAttributes() {
		this.elements = null;
	}

	public UnsignedAttributes(int n) {
		this.elements = new Attribute[n];
	}

	public UnsignedAttributes(Attribute[] initVal) {
		this.elements = initVal;
	} // end of constructor

	/**
	 * Decode <code>UnsignedAttributes</code> from the specified data buffer.
	 * 
	 * @param buf
	 *            Data buffer containing encoded
	 *            <code>UnsignedAttributes</code>.
	 * @param explicit
	 *            <code>true</code> if the decoder should instantiate
	 *            <code>Tag</code>s and decode them.
	 * @exception Asn1Exception
	 *                If array length constraints specified in the ASN.1 module
	 *                are violated, or invalid (e.g., tag is wrong) encoded data
	 *                is found.
	 * @exception IOException
	 *                From the underlying I/O system.
	 */
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int expTag)
			throws Asn1Exception, IOException {

		if (explicit) {
			try {
				expTag = matchTag(buf, Asn1Tag.SET);
			} catch (Asn1Exception ae) {
				throw ae;
			}
		}

		int vlen = expTag;

		LinkedList decodeList = new LinkedList();
		Asn1BerDecodeContext setContext = new Asn1BerDecodeContext(buf, vlen);

		while (!setContext.expired()) {

			Attribute Element = new Attribute();

			Element.decode(buf, true, 0);

			decodeList.add(Element);

		} // end while for loop

		try {
			this.elements = new Attribute[decodeList.size()];
			decodeList.toArray(this.elements);
			if (this.elements.length < 1) {
				throw new Asn1ConsVioException(errorMessages[0],
						this.elements.length);
			}
		} catch (Asn1Exception ae) {
			throw ae;
		}

		// -9999 marks an indefinite length encoding
		if (explicit && vlen == -9999) {
			try {
				matchTag(buf, Asn1Tag.EOC);
			} catch (Asn1Exception ae) {
				throw ae;
			}
		}

	} // end of function UnsignedAttributes.decode(Asn1BerDecodeBuffer, boolean,
	  // int)

	/**
	 * Encode <code>UnsignedAttributes</code> and write its encoded form into
	 * the specified data buffer.
	 * 
	 * @param buf
	 *            Data buffer into which <code>UnsignedAttributes</code> encoded
	 *            data is written.
	 * @param explicit
	 *            <code>true</code> if encoder should generate and encode any
	 *            <code>Tag</code>.
	 * @return Encoded length in bytes.
	 * @exception Asn1Exception
	 *                If array length constraints specified in the ASN.1 module
	 *                are violated, or other encoding rules are broken.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
			throws Asn1Exception {
		int size, totalSize = 0;

		try {
			if (this.elements.length < 1) {
				throw new Asn1ConsVioException(errorMessages[1],
						this.elements.length);
			}
		} catch (Asn1Exception ae) {
			throw ae;
		}

		for (int i = this.elements.length - 1; i >= 0; --i) {
			size = this.elements[i].encode(buf, true);
			totalSize += size;
		}

		if (explicit) {
			totalSize += buf.encodeTagAndLength(Asn1Tag.SET, totalSize);
		}

		return totalSize;
	} // end of function UnsignedAttributes.encode(Asn1BerEncodeBuffer, boolean)

	// Array size constraint error messages.
	private final static String[] errorMessages = {
			"",
			"" };

	static {
		setKey(KeyHolder.DecodeKey);
	}

	/**
	 * Prints this <code>UnsignedAttributes</code> content to the
	 * <code>PrintStream</code> object.
	 * 
	 * @param _out
	 *            <code>PrintStream</code> used for printing.
	 * @param _varName
	 *            Variable name used to label <code>this</code> in the printed
	 *            output.
	 * @param _level
	 *            Indentation depth level when printing.
	 */
	public void print(PrintStream _out, String _varName, int _level) {

		if (this.elements != null) {
			for (int i = 0; i < this.elements.length; ++i) {

				String _arrayVarName = _varName + "" + i + "";

				this.elements[i].print(_out, _arrayVarName, _level);

			} // end for loop
		}

	} // end of function UnsignedAttributes.print(PrintStream, String, int)

} // end of type UnsignedAttributes
