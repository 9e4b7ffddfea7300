package tr.gov.norverix.uekae.esya.asn.x509;

public class X520name extends com.objsys.asn1j.runtime.Asn1Choice {

	private static final long serialVersionUID = 55L;

	public static final byte _UTF8STRING = 1;
	public static final byte _PRINTABLESTRING = 2;
	public static final byte _TELETEXSTRING = 3;
	public static final byte _UNIVERSALSTRING = 4;
	public static final byte _BMPSTRING = 5;

	private static final String[] labels;

	// Label texts are stored XOR-encoded and decoded once when the class loads.
	static {
	  String[] encoded = {
		"", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", ""
	  };
	  String[] decoded = new String[encoded.length];
	  for (int idx = 0; idx < encoded.length; idx++) {
		decoded[idx] = decodeLabel(encoded[idx]);
	  }
	  labels = decoded;
	  setKey(KeyHolder.DecodeKey);
	}

	private static String decodeLabel(String text) {
	  char[] chars = text.toCharArray();
	  for (int idx = 0; idx < chars.length; idx++) {
		int mask;
		switch (idx % 5) {
		case 0:
		   mask = 31;
		   break;
		case 1:
		   mask = 44;
		   break;
		case 2:
		   mask = 37;
		   break;
		case 3:
		   mask = 105;
		   break;
		default:
		   mask = 15;
		   break;
		}
		chars[idx] = (char) (chars[idx] ^ mask);
	  }
	  return new String(chars).intern();
	}

	// Constructors

	/**
	Constructs an X520name.
	*/
	public X520name() {

	}  // constructor

	/**
	Constructs an X520name with the specified choice id and value.
	*/
	public X520name(byte tag, com.objsys.asn1j.runtime.Asn1Type elem) {

	  setElement(tag, elem);

	}  // constructor

	// Public methods

	/**
	Gets the name of the element (choice alternative) which is contained in the Asn1Choice.
	@return   the name of the element (choice alternative) which is contained in the Asn1Choice.
	*/
	@Override
	public String getElemName() {

	  try {
		switch (choiceID) {
		case _UTF8STRING:
		   return labels[15];
		case _PRINTABLESTRING:
		   return labels[11];
		case _TELETEXSTRING:
		   return labels[16];
		case _UNIVERSALSTRING:
		   return labels[14];
		case _BMPSTRING:
		   return labels[12];
		}
	  } catch (com.objsys.asn1j.runtime.Asn1ConsVioException e) {
		throw e;
	  }  // catch
		return labels[13];
	}

	/**
	Sets this X520name to the UTF8String alternative with the specified value.
	*/
	public void set_utf8String(com.objsys.asn1j.runtime.Asn1UTF8String elem) {

	  super.setElement(X520name._UTF8STRING, elem);

	}

	/**
	Sets this X520name to the PrintableString alternative with the specified value.
	*/
	public void set_printableString(com.objsys.asn1j.runtime.Asn1PrintableString elem) {

	  super.setElement(X520name._PRINTABLESTRING, elem);

	}

	/**
	Sets this X520name to the TeletexString alternative with the specified value.
	*/
	public void set_teletexString(com.objsys.asn1j.runtime.Asn1T61String elem) {

	  super.setElement(X520name._TELETEXSTRING, elem);

	}

	/**
	Sets this X520name to the UniversalString alternative with the specified value.
	*/
	public void set_universalString(com.objsys.asn1j.runtime.Asn1UniversalString elem) {

	  super.setElement(X520name._UNIVERSALSTRING, elem);

	}

	/**
	Sets this X520name to the BMPString alternative with the specified value.
	*/
	public void set_bmpString(com.objsys.asn1j.runtime.Asn1BMPString elem) {

	  super.setElement(X520name._BMPSTRING, elem);

	}

	/**
	Decodes data for an instance of a X520name.

	@param   buffer   a Asn1BerDecodeBuffer which contains the binary data to decode.

	@param   expTag   <code>false</code> if the implicit tag of the type is to be
		decoded; <code>true</code> if the explicit tag is to be decoded.

	@param   implLen   implicit length of the element.
	*/
	@Override
	public void decode(com.objsys.asn1j.runtime.Asn1BerDecodeBuffer buffer, boolean expTag, int implLen) throws com.objsys.asn1j.runtime.Asn1Exception, java.io.IOException {

	  int bytesDecoded = 0;
	  com.objsys.asn1j.runtime.Asn1Tag lTag = new com.objsys.asn1j.runtime.Asn1Tag();
	  try {
		buffer.mark(8);
		int length = buffer.decodeTagAndLength (lTag);
		int beforeDecode = buffer.getByteCount ();
		int afterDecode;

		if (lTag.equals((short)0, (short)0, 12)) {

		  buffer.reset();

		  com.objsys.asn1j.runtime.Asn1UTF8String elem = new com.objsys.asn1j.runtime.Asn1UTF8String();
		  try {
			 elem.decode(buffer, true, length);
			 if ((elem.getLength() < 1) || (elem.getLength() > 32768))
				throw new com.objsys.asn1j.runtime.Asn1ConsVioException(labels[9], elem.getLength());

			 super.setElement(X520name._UTF8STRING, elem);

		  } catch (com.objsys.asn1j.runtime.Asn1Exception e) {
			 throw e;
		  }

		}  // if (lTag.equals())_else
		else
		  if (lTag.equals((short)0, (short)0, 19)) {

			 buffer.reset();

			 com.objsys.asn1j.runtime.Asn1PrintableString elem = new com.objsys.asn1j.runtime.Asn1PrintableString();
			 try {
				elem.decode(buffer, true, length);
				if ((elem.getLength() < 1) || (elem.getLength() > 32768))
				   throw new com.objsys.asn1j.runtime.Asn1ConsVioException(labels[6], elem.getLength());

				super.setElement(X520name._PRINTABLESTRING, elem);

			 } catch (com.objsys.asn1j.runtime.Asn1Exception e) {
				throw e;
			 }

		  }  // if (lTag.equals())_else
		  else
			 if (lTag.equals((short)0, (short)0, 20)) {

				buffer.reset();

				com.objsys.asn1j.runtime.Asn1T61String elem = new com.objsys.asn1j.runtime.Asn1T61String();
				try {
				   elem.decode(buffer, true, length);
				   if ((elem.getLength() < 1) || (elem.getLength() > 32768))
					  throw new com.objsys.asn1j.runtime.Asn1ConsVioException(labels[7], elem.getLength());

				   super.setElement(X520name._TELETEXSTRING, elem);

				} catch (com.objsys.asn1j.runtime.Asn1Exception e) {
				   throw e;
				}

			 }  // if (lTag.equals())_else
			 else
				if (lTag.equals((short)0, (short)0, 28)) {

				   buffer.reset();

				   com.objsys.asn1j.runtime.Asn1UniversalString elem = new com.objsys.asn1j.runtime.Asn1UniversalString();
				   try {
					  elem.decode(buffer, true, length);
					  if ((elem.getLength() < 1) || (elem.getLength() > 32768))
						 throw new com.objsys.asn1j.runtime.Asn1ConsVioException(labels[10], elem.getLength());

					  super.setElement(X520name._UNIVERSALSTRING, elem);

				   } catch (com.objsys.asn1j.runtime.Asn1Exception e) {
					  throw e;
				   }

				}  // if (lTag.equals())_else
				else
				   if (lTag.equals((short)0, (short)0, 30)) {

					  buffer.reset();

					  com.objsys.asn1j.runtime.Asn1BMPString elem = new com.objsys.asn1j.runtime.Asn1BMPString();
					  try {
						 elem.decode(buffer, true, length);
						 if ((elem.getLength() < 1) || (elem.getLength() > 32768))
							throw new com.objsys.asn1j.runtime.Asn1ConsVioException(labels[8], elem.getLength());

						 super.setElement(X520name._BMPSTRING, elem);

					  } catch (com.objsys.asn1j.runtime.Asn1Exception e) {
						 throw e;
					  }

				   }  // if (lTag.equals())_else
				   else {

					throw new com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException (buffer, lTag);

				}  // if (lTag.equals())_else...else
			 afterDecode = buffer.getByteCount ();
			 bytesDecoded = afterDecode - beforeDecode;
			 if (length != -9999 &&
				  length != bytesDecoded)
				throw new com.objsys.asn1j.runtime.Asn1InvalidLengthException ();
	  } catch (com.objsys.asn1j.runtime.Asn1Exception e) {
		 throw e;
	  }

	}  // decode()

	/**
	Encodes data for an instance of an X520name.

	@param   buffer   a Asn1BerEncodeBuffer which is to receive the encoded data.

	@param   expTag   <code>false</code> if the implicit tag of the type is to be
		encoded; <code>true</code> if the explicit tag is to be encoded.
	*/
	@Override
	public int encode(com.objsys.asn1j.runtime.Asn1BerEncodeBuffer buffer, boolean expTag) throws com.objsys.asn1j.runtime.Asn1Exception {

	  int bytesEncoded = 0;

	  try {
		switch (choiceID) {
		case _UTF8STRING:
		   com.objsys.asn1j.runtime.Asn1UTF8String elem0 = (com.objsys.asn1j.runtime.Asn1UTF8String)element;
		   try {
			  if ((elem0.getLength() < 1) || (elem0.getLength() > 32768))
				 throw new com.objsys.asn1j.runtime.Asn1ConsVioException(labels[1], elem0.getLength());

			  bytesEncoded += elem0.encode(buffer, true);
		   } catch (com.objsys.asn1j.runtime.Asn1Exception e) {
			  throw e;
		   }

		   break;

		case _PRINTABLESTRING:
		   com.objsys.asn1j.runtime.Asn1PrintableString elem1 = (com.objsys.asn1j.runtime.Asn1PrintableString)element;
		   try {
			  if ((elem1.getLength() < 1) || (elem1.getLength() > 32768))
				 throw new com.objsys.asn1j.runtime.Asn1ConsVioException(labels[5], elem1.getLength());

			  bytesEncoded += elem1.encode(buffer, true);
		   } catch (com.objsys.asn1j.runtime.Asn1Exception e) {
			  throw e;
		   }

		   break;

		case _TELETEXSTRING:
		   com.objsys.asn1j.runtime.Asn1T61String elem2 = (com.objsys.asn1j.runtime.Asn1T61String)element;
		   try {
			  if ((elem2.getLength() < 1) || (elem2.getLength() > 32768))
				 throw new com.objsys.asn1j.runtime.Asn1ConsVioException(labels[4], elem2.getLength());

			  bytesEncoded += elem2.encode(buffer, true);
		   } catch (com.objsys.asn1j.runtime.Asn1Exception e) {
			  throw e;
		   }

		   break;

		case _UNIVERSALSTRING:
		   com.objsys.asn1j.runtime.Asn1UniversalString elem3 = (com.objsys.asn1j.runtime.Asn1UniversalString)element;
		   try {
			  if ((elem3.getLength() < 1) || (elem3.getLength() > 32768))
				 throw new com.objsys.asn1j.runtime.Asn1ConsVioException(labels[2], elem3.getLength());

			  bytesEncoded += elem3.encode(buffer, true);
		   } catch (com.objsys.asn1j.runtime.Asn1Exception e) {
			  throw e;
		   }

		   break;

		case _BMPSTRING:
		   com.objsys.asn1j.runtime.Asn1BMPString elem4 = (com.objsys.asn1j.runtime.Asn1BMPString)element;
		   try {
			  if ((elem4.getLength() < 1) || (elem4.getLength() > 32768))
				 throw new com.objsys.asn1j.runtime.Asn1ConsVioException(labels[3], elem4.getLength());

			  bytesEncoded += elem4.encode(buffer, true);
		   } catch (com.objsys.asn1j.runtime.Asn1Exception e) {
			  throw e;
		   }

		   break;
		default:
		   throw new com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException();
		}  // switch
		return bytesEncoded;
	  } catch (com.objsys.asn1j.runtime.Asn1Exception e) {
		throw e;
	  }

	}  // encode()

	/**
	 * Prints data for an instance of a X520name.
	 * @param ps       A PrintStream where the data is to be printed.
	 * @param param    A variable name for the type, typically the name of
	 *                 the member variable of another type, e.g., a sequence.
	 * @param i        Specifies number of tabs to insert before printing the
	 *                 tag and value for the element.
	 */
	@Override
	public void print(java.io.PrintStream ps, String param, int i) {

	  try {
	    indent(ps, i);
	    ps.println(param + labels[0]);

	      if (element != null)
	          element.print(ps, getElemName(), i+1);

	  } catch (com.objsys.asn1j.runtime.Asn1ConsVioException e) {
	    throw e;
	  }

	  indent(ps, i);
	  ps.println("");

	}  // print()

}  // class X520name
