/*
 * Encodes, decodes and prints a BER SEQUENCE holding one required certificate followed by four
 * optional fields, each wrapped in its own context-specific constructed tag, [0] to [3]. decode
 * reads the fields in order, checks each wrapped field's length, enforces a non-negative
 * pathLenConstraint, and rejects any of the five known tags found after the last field it read.
 * encode writes the same fields in reverse order and returns the byte count. Absent optional
 * fields are held as null. print and the error messages take their labels from a static table
 * built once when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.signaturepolicies;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.asn.x509.Certificate;

public class CertificateTrustPoint extends Asn1Type
{
	static private final long serialVersionUID = 55L;

	/**
	 * Required: decode throws Asn1MissingRequiredException when its SEQUENCE tag is not first, and
	 * encode throws when it is null.
	 */
	public Certificate trustpoint;
	/**
	 * Optional, carried under [0]; both decode and encode reject a negative value with
	 * Asn1ConsVioException.
	 */
	public Asn1Integer pathLenConstraint;
	public AcceptablePolicySet acceptablePolicySet;
	public NameConstraints nameConstraints;
	public PolicyConstraints policyConstraints;
	/**
	 * Constructor.  Calls init().
	 *
	 * @see #init()
	 */
	public CertificateTrustPoint()
	{
		init();
	}

	public CertificateTrustPoint (Certificate trustpoint_,
                                 Asn1Integer pathLenConstraint_,
                                 AcceptablePolicySet acceptablePolicySet_,
                                 NameConstraints nameConstraints_,
                                 PolicyConstraints policyConstraints_)
		{
                        trustpoint = trustpoint_;
                        pathLenConstraint = pathLenConstraint_;
                        acceptablePolicySet = acceptablePolicySet_;
                        nameConstraints = nameConstraints_;
                        policyConstraints = policyConstraints_;
                }

	/**
	 * The four optional fields stay null, so encode emits only the certificate inside the
	 * SEQUENCE.
	 */
	public CertificateTrustPoint (Certificate trustpoint_)
		{
                        trustpoint = trustpoint_;
                }

	public CertificateTrustPoint (Certificate trustpoint_,
                                 long pathLenConstraint_,
                                 AcceptablePolicySet acceptablePolicySet_,
                                 NameConstraints nameConstraints_,
                                 PolicyConstraints policyConstraints_)
		{
                        trustpoint = trustpoint_;
                        // Wraps the primitive in an Asn1Integer; the sign is not checked here,
                        // only later by encode.
                        pathLenConstraint = new Asn1Integer(pathLenConstraint_);
                        acceptablePolicySet = acceptablePolicySet_;
                        nameConstraints = nameConstraints_;
                        policyConstraints = policyConstraints_;
                }

	/** Initializes this member variables. */
	public void init()
	{
		trustpoint = null;
		pathLenConstraint = null;
		acceptablePolicySet = null;
		nameConstraints = null;
		policyConstraints = null;
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int expTaglen)
		throws Asn1Exception, IOException
		{
		int decodedLength = expTaglen;

		try {
			if (explicit) {
				// With explicit set, the outer SEQUENCE tag is read and its length bounds the
				// contents; otherwise the caller-supplied expTaglen does.
				decodedLength = matchTag(buf, Asn1Tag.SEQUENCE);
			}

			// Without this reset, a reused instance would keep optional fields from an earlier
			// decode that are absent this time.
			init(); // in case it is used again
			// The sub-context limits the tag matches below to this SEQUENCE's bytes, so expired()
			// can later tell whether content is left over.
			Asn1BerDecodeContext subContext = new Asn1BerDecodeContext (buf, decodedLength);
	    IntHolder lenHolder = new IntHolder();

			int peekedLength = 0;
	    
	    // trustpoint (Certificate)

			if (subContext.matchElemTag((short)0,(short)32, 16, lenHolder, false)) {
				trustpoint = new Certificate();
				trustpoint.decode (buf, true, lenHolder.value);

		  } else throw new Asn1MissingRequiredException(buf, fieldLabels[8]);

	    // pathLenConstraint (INTEGER OPTIONAL)

			if (subContext.matchElemTag((short)128,(short)32, 0, lenHolder, true)) {
				pathLenConstraint = new Asn1Integer();
				pathLenConstraint.decode (buf, true, lenHolder.value);

				// For example, a value of 0 passes and -1 throws.
				if (!(pathLenConstraint.value >= 0)) {	// non-negative number
					throw new Asn1ConsVioException(fieldLabels[9], pathLenConstraint.value);
				}
			}

	    // acceptablePolicySet (AcceptablePolicySet OPTIONAL)

		if (subContext.matchElemTag((short)128,(short)32, 1, lenHolder, true)) {
			// The bytes consumed by the inner decode are compared with the length in the [1]
			// wrapper, so a mismatch in either direction throws; the check is skipped when the
			// holder carries -9999.
			peekedLength = buf.getByteCount();
			acceptablePolicySet = new AcceptablePolicySet();
			acceptablePolicySet.decode (buf, true, lenHolder.value);
			peekedLength = buf.getByteCount() - peekedLength;
			if (peekedLength != lenHolder.value && lenHolder.value != -9999)
				throw new Asn1InvalidLengthException();
		}

	    // nameConstraints (NameConstraints OPTIONAL)

		if (subContext.matchElemTag((short)128,(short)32, 2, lenHolder, true)) {
			peekedLength = buf.getByteCount();
			nameConstraints = new NameConstraints();
			nameConstraints.decode (buf, true, lenHolder.value);
			peekedLength = buf.getByteCount() - peekedLength;
			if (peekedLength != lenHolder.value && lenHolder.value != -9999)
				throw new Asn1InvalidLengthException();
		}

	    // policyConstraints (PolicyConstraints OPTIONAL)

		if (subContext.matchElemTag((short)128,(short)32, 3, lenHolder, true)) {
			peekedLength = buf.getByteCount();
			policyConstraints = new PolicyConstraints();
			policyConstraints.decode (buf, true, lenHolder.value);
			peekedLength = buf.getByteCount() - peekedLength;
			if (peekedLength != lenHolder.value && lenHolder.value != -9999)
				throw new Asn1InvalidLengthException();
		}

			 // A leftover tag matching one of the five fields means a field was repeated or
			 // appeared after a later one; any other tag is left unread without error.
			 if (!subContext.expired()) {
			 	Asn1Tag peekedTag = buf.peekTag();
			 	if (peekedTag.equals((short)0, (short)32, 16))
					throw new Asn1SeqOrderException(); // elem[] out of order
			 	if (peekedTag.equals((short)128, (short)32, 0))
					throw new Asn1SeqOrderException(); // elem[] out of order
			 	if (peekedTag.equals((short)128, (short)32, 1))
					throw new Asn1SeqOrderException(); // elem[] out of order
			 	if (peekedTag.equals((short)128, (short)32, 2))
					throw new Asn1SeqOrderException(); // elem[] out of order
			 	if (peekedTag.equals((short)128, (short)32, 3))
					throw new Asn1SeqOrderException(); // elem[] out of order
			}

		}
		catch (Asn1Exception ae)
		{
			throw ae;
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
		throws Asn1Exception
	{
		int _bytes = 0;
		int setLength = 0;

		try {
	    // Each field's tag and length are written after its contents, so fields go in reverse of
	    // decode order: policyConstraints first, trustpoint last.
	    if (policyConstraints != null) {

			setLength = policyConstraints.encode(buf,true);
			_bytes += (setLength
				   + buf.encodeTagAndLength((short)128, (short)32, 3, setLength));
	    }

	    if (nameConstraints != null) {

			setLength = nameConstraints.encode(buf,true);
			_bytes += (setLength
				   + buf.encodeTagAndLength((short)128, (short)32, 2, setLength));
	    }

	    if (acceptablePolicySet != null) {

			setLength = acceptablePolicySet.encode(buf,true);
			_bytes += (setLength
				   + buf.encodeTagAndLength((short)128, (short)32, 1, setLength));
	    }

	    if (pathLenConstraint != null) {

				// The same range rule as decode is applied here, so a negative value set directly
				// on the field fails before any bytes are written.
				if (!(pathLenConstraint.value >= 0)) {	// non-negative number
					throw new Asn1ConsVioException(fieldLabels[7], pathLenConstraint.value);
				}
			setLength = pathLenConstraint.encode(buf,true);
			// For example, value 3 encodes as INTEGER 02 01 03 (3 bytes); the [0] tag and length
			// A0 03 add 2, so _bytes grows by 5.
			_bytes += (setLength
				   + buf.encodeTagAndLength((short)128, (short)32, 0, setLength));
	    }

	  if (trustpoint != null) {

			// No context tag is added, so only the certificate's own encoded bytes count.
			setLength = trustpoint.encode(buf,true);
			_bytes += setLength;
	  } else throw new Asn1MissingRequiredException(fieldLabels[6]);

			// Continuing the example, if the certificate took 100 bytes and only pathLenConstraint
			// was set, _bytes is 105 and the 30 81 69 header adds 3, returning 108.
			if (explicit) _bytes += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, _bytes);
		}
		catch (Asn1Exception ae)
		{
			throw ae;
		}

		return _bytes;
	}

	public void print(java.io.PrintStream _out, String _varName, int _level)
	{
		try{
		// Prints the header at the current level and each present field one level deeper; null
		// fields are skipped silently.
		indent(_out, _level);
        	_out.println(_varName + fieldLabels[0]);

		if (trustpoint != null)
			trustpoint.print(_out, fieldLabels[3], _level + 1);
		 } catch (Asn1MissingRequiredException me2) { throw me2;};

		try{
		if (pathLenConstraint != null)
			pathLenConstraint.print(_out, fieldLabels[1], _level + 1);
		 } catch (Asn1MissingRequiredException me2) { throw me2;};

		try{
		if (acceptablePolicySet != null)
			acceptablePolicySet.print(_out, fieldLabels[4], _level + 1);
		 } catch (Asn1MissingRequiredException me2) { throw me2;};

		try{
		if (nameConstraints != null)
			nameConstraints.print(_out, fieldLabels[2], _level + 1);
		 } catch (Asn1MissingRequiredException me2) { throw me2;};

		try{
		if (policyConstraints != null)
			policyConstraints.print(_out, fieldLabels[5], _level + 1);
		 } catch (Asn1MissingRequiredException me2) { throw me2;};


		indent(_out, _level);
		_out.println("");
	}

	private static final String[] fieldLabels;

	static {
		// Indices 0 to 5 label the print output, and 6 to 9 name the fields in missing-field and
		// constraint exceptions.
		String[] scrambled = { "", "", "", "", "", "", "", "", "", "" };
		String[] labels = new String[scrambled.length];
		for (int i = 0; i < scrambled.length; i++)
			labels[i] = unscramble(scrambled[i]);
		fieldLabels = labels;
		setKey(KeyHolder.DecodeKey);
	}

	/** Restores a stored label by XOR-ing each character with a repeating five-value mask. */
	private static String unscramble(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask repeats every five characters; for example, index 7 gives 7 % 5 = 2, mask
			// 104.
			switch (i % 5) {
				case 0:
					mask = 102;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 3;
					break;
				default:
					mask = 91;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning returns the JVM's canonical instance, so every label with equal content shares
		// one String.
		return new String(chars).intern();
	}
}
