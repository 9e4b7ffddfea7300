/*
 * Holds an algorithm object identifier and optional open-type parameters as a BER SEQUENCE. decode
 * clears both fields, requires a universal tag 6 identifier first, and then takes the next element
 * as parameters while the sequence length lasts. encode writes the parameters before the
 * identifier and then the optional SEQUENCE header. equals and hashCode compare both fields,
 * treating null as a value. A non-zero value in the public static decodeFlag makes decode and
 * encode here fail with a missing-required error.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OpenType;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * <p/>
 * <b>ASN.1 definition:</b>
 * <blockquote><i>
 * <pre>
 * AlgorithmIdentifier ::= SEQUENCE {
 *    algorithm  OBJECT IDENTIFIER,
 *    parameters ANY DEFINED BY algorithm OPTIONAL
 * }
 * </pre></blockquote></i>
 */
public class AlgorithmIdentifier extends Asn1Type {
	private static final long serialVersionUID = 55L;
/**
 * Required on encode: a null algorithm makes encode throw, even after the parameters were already
 * written to the buffer.
 */
public Asn1ObjectIdentifier algorithm;
/**
 * Null means the optional parameters are absent, and encode then writes only the identifier.
 */
public Asn1OpenType parameters;
public AlgorithmIdentifier ()
{
  init ();
}
/**
 * These constructors skip init, so any field that is not passed in stays null by Java default.
 */
public AlgorithmIdentifier (Asn1ObjectIdentifier algorithm_, Asn1OpenType parameters_)
{
  algorithm = algorithm_;
  parameters = parameters_;
}
public AlgorithmIdentifier (Asn1ObjectIdentifier algorithm_)
{
  algorithm = algorithm_;
}
public AlgorithmIdentifier (int [] algorithm_, Asn1OpenType parameters_)
{
  algorithm = new Asn1ObjectIdentifier (algorithm_);
  parameters = parameters_;
}
public AlgorithmIdentifier (int [] algorithm_)
{
  algorithm = new Asn1ObjectIdentifier (algorithm_);
}
public void init ()
{
  algorithm = null;
  parameters = null;
}
/**
 * Two instances are equal only when each field is null in both or equal by that field's own
 * equals.
 */
public boolean equals (Object obj)
{
  if (this == obj) return true;
  if (!(obj instanceof AlgorithmIdentifier)) return false;
  AlgorithmIdentifier lhs = (AlgorithmIdentifier) obj;
  if (algorithm == null) {
    if (lhs.algorithm != null) return false;
  } else {
    if (!algorithm.equals (lhs.algorithm)) return false;
  }
  if (parameters == null) {
    if (lhs.parameters != null) return false;
  } else {
    if (!parameters.equals (lhs.parameters)) return false;
  }
  return true;
}
/**
 * Starts at 1 and folds in only the non-null fields, so two empty instances both hash to 1, and
 * one with only an algorithm hashes to 31 + algorithm.hashCode().
 */
public int hashCode ()
{
  int _result = 1;
  if (algorithm != null)
    _result = 31 * _result + algorithm.hashCode ();
  if (parameters != null)
    _result = 31 * _result + parameters.hashCode ();
  return _result;
}
public void decode (Asn1BerDecodeBuffer _bb, boolean _explicit, int _elmLen)
     throws Asn1Exception, IOException
{
// With explicit tagging, the SEQUENCE header is matched here; otherwise the caller passes the
// content length.
int _len0 = _explicit ? matchTag (_bb, Asn1Tag.SEQUENCE) : _elmLen;
// Clears both fields so that values from an earlier decode do not survive into this one.
init ();
// The context tracks how many of the _len0 content bytes remain, which expired() reports below.
Asn1BerDecodeContext _b0 = new Asn1BerDecodeContext (_bb, _len0);
IntHolder _elmLen0 = new IntHolder();

    try {
// The identifier must come first; any other first element is reported as a missing required field.
if (_b0.matchElemTag ((short) 0, (short) 0, 6, _elmLen0, false))
{
algorithm = new Asn1ObjectIdentifier ();

  algorithm.decode (_bb, true, _elmLen0.value);
  if (decodeFlag != 0)
    throw new Asn1MissingRequiredException (_bb, messages[1]);
}
else
  throw new Asn1MissingRequiredException (_bb, messages[1]);

if (!_b0.expired ())
{
// Whatever element is left in the sequence is taken as the parameters, whatever its tag, because
// the open type decodes the tag and contents as they are.
parameters = new Asn1OpenType ();

  parameters.decode (_bb, true, 0);
}
// An identifier tag found after the parameters means the elements arrived in the wrong order.
if (!_b0.expired ()) {
  Asn1Tag _ttmp = _bb.peekTag ();
  if (_ttmp.equals ((short) 0, (short) 0, 6))
    throw new Asn1SeqOrderException ();
}
    } catch (Asn1Exception _ex) {
      throw _ex;
    }

}

/**
 * The encode buffer is filled from its end, so the parameters are written first to come out after
 * the algorithm, and the SEQUENCE header is written last.
 */
public int encode (Asn1BerEncodeBuffer _bb, boolean _explicit)
    throws Asn1Exception
{
int _enc = 0;
if (parameters != null)
  _enc += parameters.encode (_bb, true);
if (algorithm != null)
  _enc += algorithm.encode (_bb, true);
else
  throw new Asn1MissingRequiredException (messages[0]);
if (decodeFlag != 0)
  throw new Asn1MissingRequiredException (messages[0]);

if (_explicit)
  _enc += _bb.encodeTagAndLength (Asn1Tag.SEQUENCE, _enc);
return _enc;
}
public void print (PrintStream _out, String _varName, int _level)
{
      indent (_out, _level);
      _out.println (_varName + messages[2]);
      if (algorithm != null)
        algorithm.print (_out, messages[4], _level+1);

      if (parameters != null)
        parameters.print (_out, messages[3], _level+1);

  indent (_out, _level);
  _out.println ("");
}
/**
 * Shared by all instances and by AdministrationDomainName, and read on every decode and encode, so
 * changing it affects all later calls in the process.
 */
public static int decodeFlag;
public static int controlFlag;
public static int flag;
public static int flowCounter;
public static int loopFlag;

private static final String[] messages;

static
{
	messages = new String[] {
		decodeString (""),
		decodeString (""),
		decodeString (""),
		decodeString (""),
		decodeString ("")
	};
	setKey (KeyHolder.DecodeKey);
}

// Removes the cyclic XOR mask from a stored message string
private static String decodeString (String key)
{
	// The same XOR pass as in AdministrationDomainName but with its own masks; for example, index
	// 6 gives 6 % 5 = 1 and so mask 116.
	char[] t = key.toCharArray ();
	int m = 0;
	while (m < t.length) {
		int mask;
		switch (m % 5) {
			case 0: mask = 28; break;
			case 1: mask = 116; break;
			case 2: mask = 72; break;
			case 3: mask = 21; break;
			default: mask = 121; break;
		}
		t[m] = (char) (t[m] ^ mask);
		m++;
	}
	return new String (t).intern ();
}
}
