/*
 * Holds one BER SEQUENCE of nine optional components and converts it to and from bytes. decode
 * reads the components in a fixed order from a decode buffer. It checks size limits on the four
 * string fields and byte counts on three of the constructed fields. encode writes the same
 * components into an encode buffer from last to first and returns the number of bytes written.
 * Each of the nine public fields may be null, which means that component is absent. The static
 * initializer fills the shared labels table, which the size-check exceptions and print read by
 * index.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1NumericString;
import com.objsys.asn1j.runtime.Asn1PrintableString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * The caller owns the public fields and may set them directly. No check runs when a field is
 * assigned; the size limits are enforced only inside decode and encode.
 */
public class BuiltInStandardAttributes extends Asn1Type {

  /**
   * Written and read with its own APPLICATION 1 constructed tag, so encode adds no wrapper tag
   * around it.
   */
  public CountryName country_name;

  /**
   * Carries its own APPLICATION 2 constructed tag, handled the same way as country_name.
   */
  public AdministrationDomainName administration_domain_name;

  /**
   * Context tag [0], primitive and implicit; decode and encode reject a getLength outside 1 to 16.
   */
  public Asn1NumericString network_address;

  /**
   * Context tag [1], primitive and implicit; the allowed getLength range is 1 to 24.
   */
  public Asn1PrintableString terminal_identifier;

  /**
   * Context tag [2], constructed; the inner value keeps its own tag, so it is wrapped rather than
   * replaced.
   */
  public PrivateDomainName private_domain_name;

  /**
   * Context tag [3], primitive and implicit; the allowed getLength range is 1 to 256.
   */
  public Asn1PrintableString organization_name;

  /**
   * Context tag [4], primitive and implicit; the allowed getLength range is 1 to 32.
   */
  public Asn1NumericString numeric_user_identifier;

  /**
   * Context tag [5], constructed and implicit; its contents follow the [5] header directly.
   */
  public PersonalName personal_name;

  /**
   * Context tag [6], constructed and implicit, with the same length check on decode as
   * personal_name.
   */
  public OrganizationalUnitNames organizational_unit_names;

  /**
   * Starts with every component absent, so encoding this object right away gives an empty
   * sequence: with explicit true that is just the two-byte SEQUENCE header, since implicitSize is
   * 0.
   */
  public BuiltInStandardAttributes() {
    init();
  }

  /**
   * Stores the given references as they are, and a null argument leaves that component absent. No
   * size limit is checked here; an out-of-range string is only rejected later by encode.
   */
  public BuiltInStandardAttributes
    (CountryName country_name_,
     AdministrationDomainName administration_domain_name_,
     Asn1NumericString network_address_,
     Asn1PrintableString terminal_identifier_,
     PrivateDomainName private_domain_name_,
     Asn1PrintableString organization_name_,
     Asn1NumericString numeric_user_identifier_,
     PersonalName personal_name_,
     OrganizationalUnitNames organizational_unit_names_)
  {
    country_name = country_name_;
    administration_domain_name = administration_domain_name_;
    network_address = network_address_;
    terminal_identifier = terminal_identifier_;
    private_domain_name = private_domain_name_;
    organization_name = organization_name_;
    numeric_user_identifier = numeric_user_identifier_;
    personal_name = personal_name_;
    organizational_unit_names = organizational_unit_names_;
  }

  /**
   * The four string arguments are each wrapped in a new string object, so those four fields are
   * never null after this constructor. encode will then write and size-check all four, so the
   * other constructor is needed to leave one of them out.
   */
  public BuiltInStandardAttributes
    (CountryName country_name_,
     AdministrationDomainName administration_domain_name_,
     String network_address_,
     String terminal_identifier_,
     PrivateDomainName private_domain_name_,
     String organization_name_,
     String numeric_user_identifier_,
     PersonalName personal_name_,
     OrganizationalUnitNames organizational_unit_names_)
  {
    country_name = country_name_;
    administration_domain_name = administration_domain_name_;
    network_address = new Asn1NumericString (network_address_);
    terminal_identifier = new Asn1PrintableString (terminal_identifier_);
    private_domain_name = private_domain_name_;
    organization_name = new Asn1PrintableString (organization_name_);
    numeric_user_identifier = new Asn1NumericString (numeric_user_identifier_);
    personal_name = personal_name_;
    organizational_unit_names = organizational_unit_names_;
  }

  /**
   * Clears all nine fields to null; decode calls this first so that a reused object keeps nothing
   * from an earlier decode.
   */
  public void init () {
    country_name = null;
    administration_domain_name = null;
    network_address = null;
    terminal_identifier = null;
    private_domain_name = null;
    organization_name = null;
    numeric_user_identifier = null;
    personal_name = null;
    organizational_unit_names = null;
  }

  /**
   * Two objects are equal when each of the nine fields is either null in both or equal by the
   * component's own equals. The fields are checked in declaration order and the first mismatch
   * returns false.
   */
  @Override
  public boolean equals (Object obj) {
    if (this == obj) {
      return true; // Check if both reference the same object.
    }
    if (!(obj instanceof BuiltInStandardAttributes)) {
      return false; // Check type (also rejects null).
    }
    BuiltInStandardAttributes that = (BuiltInStandardAttributes)obj;

    // Each block follows the same pattern: when this side is null the other side must be null too,
    // and otherwise the component's equals decides, which also returns false for a null on the
    // other side.
    if (country_name == null)
    {
      if (that.country_name != null)
        return false;
    }
    else
    {
      if (!country_name.equals (that.country_name))
        return false;
    }
    if (administration_domain_name == null)
    {
      if (that.administration_domain_name != null)
        return false;
    }
    else
    {
      if (!administration_domain_name.equals (that.administration_domain_name))
        return false;
    }
    if (network_address == null)
    {
      if (that.network_address != null)
        return false;
    }
    else
    {
      if (!network_address.equals (that.network_address))
        return false;
    }
    if (terminal_identifier == null)
    {
      if (that.terminal_identifier != null)
        return false;
    }
    else
    {
      if (!terminal_identifier.equals (that.terminal_identifier))
        return false;
    }
    if (private_domain_name == null)
    {
      if (that.private_domain_name != null)
        return false;
    }
    else
    {
      if (!private_domain_name.equals (that.private_domain_name))
        return false;
    }
    if (organization_name == null)
    {
      if (that.organization_name != null)
        return false;
    }
    else
    {
      if (!organization_name.equals (that.organization_name))
        return false;
    }
    if (numeric_user_identifier == null)
    {
      if (that.numeric_user_identifier != null)
        return false;
    }
    else
    {
      if (!numeric_user_identifier.equals (that.numeric_user_identifier))
        return false;
    }
    if (personal_name == null)
    {
      if (that.personal_name != null)
        return false;
    }
    else
    {
      if (!personal_name.equals (that.personal_name))
        return false;
    }
    if (organizational_unit_names == null)
    {
      if (that.organizational_unit_names != null)
        return false;
    }
    else
    {
      if (!organizational_unit_names.equals (that.organizational_unit_names))
        return false;
    }
    return true;
  }

  /**
   * Starts from 1 and folds in each non-null field as 31 * previous + field hash, in declaration
   * order. Null fields are skipped rather than counted as 0. Example: with only country_name set,
   * whose hash is h, the result is 31 + h. Equal objects have the same fields null and equal
   * fields set, so they get the same hash.
   */
  @Override
  public int hashCode () {
    int hasCode = 1;
    if (country_name != null)
      hasCode = 31 * hasCode + country_name.hashCode ();
    if (administration_domain_name != null)
      hasCode = 31 * hasCode + administration_domain_name.hashCode ();
    if (network_address != null)
      hasCode = 31 * hasCode + network_address.hashCode ();
    if (terminal_identifier != null)
      hasCode = 31 * hasCode + terminal_identifier.hashCode ();
    if (private_domain_name != null)
      hasCode = 31 * hasCode + private_domain_name.hashCode ();
    if (organization_name != null)
      hasCode = 31 * hasCode + organization_name.hashCode ();
    if (numeric_user_identifier != null)
      hasCode = 31 * hasCode + numeric_user_identifier.hashCode ();
    if (personal_name != null)
      hasCode = 31 * hasCode + personal_name.hashCode ();
    if (organizational_unit_names != null)
      hasCode = 31 * hasCode + organizational_unit_names.hashCode ();
    return hasCode;
  }

  // Decode method
  @Override
  public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException
  {
    // When explicit, the SEQUENCE tag is matched here and its length is used; otherwise the
    // enclosing type has already read the tag and passes the content length in.
    int len = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;

    init ();
    // The context limits the following tag matches to the len content bytes of this sequence, so a
    // match never reads past the end of the SEQUENCE.
    Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, len);
    IntHolder lenHolder = new IntHolder ();

    // APPLICATION class (64) with constructed form (32). Passing false as the final argument and
    // then calling decode with explicit true lets the component match this tag itself, mirroring
    // encode, which writes no extra tag for it.
    if (context.matchElemTag ((short)64, (short)32, 1, lenHolder, false)) {
      country_name = new CountryName();
      country_name.decode (buffer, true, lenHolder.value);
    }
    if (context.matchElemTag ((short)64, (short)32, 2, lenHolder, false)) {
      administration_domain_name = new AdministrationDomainName();
      administration_domain_name.decode (buffer, true, lenHolder.value);
    }
    // CONTEXT class (128), primitive form (0), tag 0. The tag is consumed here, and the string
    // decodes its contents with explicit false, using lenHolder.value as its length.
    if (context.matchElemTag ((short)128, (short)0, 0, lenHolder, true)) {
      network_address = new Asn1NumericString();
      network_address.decode (buffer, false, lenHolder.value);
      // The size limit is checked after decoding, so a value that is too short or too long is
      // rejected with labels[0] and its actual length.
      if (network_address.getLength() < 1
        || network_address.getLength() > 16)
        throw new Asn1ConsVioException (labels[0], network_address.getLength());
    }
    if (context.matchElemTag ((short)128, (short)0, 1, lenHolder, true)) {
      terminal_identifier = new Asn1PrintableString();
      terminal_identifier.decode (buffer, false, lenHolder.value);
      if (terminal_identifier.getLength() < 1
        || terminal_identifier.getLength() > 24)
        throw new Asn1ConsVioException (labels[1], terminal_identifier.getLength());
    }
    // The byte count is recorded before decoding so the bytes the inner value consumed can be
    // compared with the length announced in the [2] header.
    if (context.matchElemTag ((short)128, (short)32, 2, lenHolder, true)) {
      int bytesDecoded = buffer.getByteCount();
      private_domain_name = new PrivateDomainName();
      // Decoded with explicit true because the inner value keeps its own tag inside the [2]
      // wrapper.
      private_domain_name.decode (buffer, true, lenHolder.value);
      // A difference between the bytes consumed and the announced length means the header and
      // contents disagree. The check is skipped only when lenHolder.value holds -9999.
      if ((buffer.getByteCount() - bytesDecoded) != lenHolder.value
        && lenHolder.value != -9999)
        throw new Asn1InvalidLengthException ();
    }
    // Same steps as network_address, with tag [3], range 1 to 256 and labels[2].
    if (context.matchElemTag ((short)128, (short)0, 3, lenHolder, true)) {
      organization_name = new Asn1PrintableString();
      organization_name.decode (buffer, false, lenHolder.value);
      if (organization_name.getLength() < 1
        || organization_name.getLength() > 256)
        throw new Asn1ConsVioException (labels[2], organization_name.getLength());
    }
    // Same steps with tag [4], range 1 to 32 and labels[3].
    if (context.matchElemTag ((short)128, (short)0, 4, lenHolder, true)) {
      numeric_user_identifier = new Asn1NumericString();
      numeric_user_identifier.decode (buffer, false, lenHolder.value);
      if (numeric_user_identifier.getLength() < 1
        || numeric_user_identifier.getLength() > 32)
        throw new Asn1ConsVioException (labels[3], numeric_user_identifier.getLength());
    }
    // Constructed and implicit, so the contents are decoded with explicit false, and then the
    // consumed byte count is checked as for private_domain_name.
    if (context.matchElemTag ((short)128, (short)32, 5, lenHolder, true)) {
      int bytesDecoded = buffer.getByteCount();
      personal_name = new PersonalName();
      personal_name.decode (buffer, false, lenHolder.value);
      if ((buffer.getByteCount() - bytesDecoded) != lenHolder.value
        && lenHolder.value != -9999)
        throw new Asn1InvalidLengthException ();
    }
    // Same steps as personal_name, with tag [6].
    if (context.matchElemTag ((short)128, (short)32, 6, lenHolder, true)) {
      int bytesDecoded = buffer.getByteCount();
      organizational_unit_names = new OrganizationalUnitNames();
      organizational_unit_names.decode (buffer, false, lenHolder.value);
      if ((buffer.getByteCount() - bytesDecoded) != lenHolder.value
        && lenHolder.value != -9999)
        throw new Asn1InvalidLengthException ();
    }
    // The matches above accept components only in declaration order, so a known tag that appears
    // late, for example [1] after [3], is never matched and stays in the buffer. Finding one of
    // the nine tags here therefore means the input was out of order. An unknown tag raises no
    // error here.
    if (context.expired() == false) {
      // A known element left over here is out of order
      Asn1Tag tag = buffer.peekTag();
      if (tag.equals ((short)64, (short)32, 1)
        || tag.equals ((short)64, (short)32, 2)
        || tag.equals ((short)128, (short)0, 0)
        || tag.equals ((short)128, (short)0, 1)
        || tag.equals ((short)128, (short)32, 2)
        || tag.equals ((short)128, (short)0, 3)
        || tag.equals ((short)128, (short)0, 4)
        || tag.equals ((short)128, (short)32, 5)
        || tag.equals ((short)128, (short)32, 6))
        throw new Asn1SeqOrderException (); 
    }
  }

  // Encode method
  @Override
  public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    // implicitSize adds up the bytes written for the contents, which is the length the SEQUENCE
    // header needs when explicit is true.
    int implicitSize = 0;
    int entryLength;

    // Components are written from last to first because the BER encode buffer grows from the end
    // toward the front. Each tag and length is written after its contents, once the content length
    // is known.
    if (organizational_unit_names != null) {
      entryLength = organizational_unit_names.encode (buffer, false);
      // Example: a [6] value whose contents take 10 bytes gets a 2-byte header (one tag byte and
      // one short-form length byte), so implicitSize grows by 12.
      implicitSize += (entryLength + buffer.encodeTagAndLength ((short)128, (short)32, 6, entryLength));
    }
    if (personal_name != null) {
      entryLength = personal_name.encode (buffer, false);
      implicitSize += (entryLength + buffer.encodeTagAndLength ((short)128, (short)32, 5, entryLength));
    }
    if (numeric_user_identifier != null) {
      // The same size limit as decode, but checked before writing so nothing partial goes into the
      // buffer. The exception here uses labels[5], while decode uses labels[3].
      if (numeric_user_identifier.getLength() < 1
        || numeric_user_identifier.getLength() > 32)
        throw new Asn1ConsVioException (labels[5], numeric_user_identifier.getLength());
      entryLength = numeric_user_identifier.encode (buffer, false);
      implicitSize += (entryLength + buffer.encodeTagAndLength ((short)128, (short)0, 4, entryLength));
    }
    if (organization_name != null) {
      if (organization_name.getLength() < 1
        || organization_name.getLength() > 256)
        throw new Asn1ConsVioException (labels[6], organization_name.getLength());
      // Example: an organization_name of 5 characters encodes to 5 content bytes, plus 2 bytes of
      // [3] header, so implicitSize grows by 7.
      entryLength = organization_name.encode (buffer, false);
      implicitSize += (entryLength + buffer.encodeTagAndLength ((short)128, (short)0, 3, entryLength));
    }
    if (private_domain_name != null) {
      // Encoded with explicit true so the inner value writes its own tag first. The [2]
      // constructed header written next then wraps those bytes, matching the explicit decode.
      entryLength = private_domain_name.encode (buffer, true);
      implicitSize += (entryLength + buffer.encodeTagAndLength ((short)128, (short)32, 2, entryLength));
    }
    if (terminal_identifier != null) {
      if (terminal_identifier.getLength() < 1
        || terminal_identifier.getLength() > 24)
        throw new Asn1ConsVioException (labels[4], terminal_identifier.getLength());
      entryLength = terminal_identifier.encode (buffer, false);
      implicitSize += (entryLength + buffer.encodeTagAndLength ((short)128, (short)0, 1, entryLength));
    }
    if (network_address != null) {
      if (network_address.getLength() < 1
        || network_address.getLength() > 16)
        throw new Asn1ConsVioException (labels[7], network_address.getLength());
      entryLength = network_address.encode (buffer, false);
      implicitSize += (entryLength + buffer.encodeTagAndLength ((short)128, (short)0, 0, entryLength));
    }
    if (administration_domain_name != null) {
      // No wrapper tag is added here because the component writes its own APPLICATION tag when
      // explicit is true; its return value already includes that header.
      implicitSize += administration_domain_name.encode (buffer, true);
    }
    // Written last, so in the final byte order it comes first, just after the SEQUENCE header.
    if (country_name != null) {
      implicitSize += country_name.encode (buffer, true);
    }
    // The SEQUENCE header goes only around the full content length. With explicit false the caller
    // supplies the tag and gets back only the content size.
    if (explicit) {
      implicitSize += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, implicitSize);
    }
    // The returned count covers everything this call wrote, including the SEQUENCE header when
    // explicit is true.
    return implicitSize;
  }

  // Print method
  @Override
  public void print (PrintStream out, String varName, int level)
  {
    // Prints varName followed by labels[8] at the given indent. Each present component is then
    // printed one level deeper under its own label from indices 9 to 17, and absent components
    // print nothing.
    indent (out, level); out.println (varName + labels[8]);
    if (country_name != null)
      country_name.print (out, labels[10], level +1);
    if (administration_domain_name != null)
      administration_domain_name.print (out, labels[11], level +1);
    if (network_address != null)
      network_address.print (out, labels[12], level +1);
    if (terminal_identifier != null)
      terminal_identifier.print (out, labels[17], level +1);
    if (private_domain_name != null)
      private_domain_name.print (out, labels[14], level +1);
    if (organization_name != null)
      organization_name.print (out, labels[9], level +1);
    if (numeric_user_identifier != null)
      numeric_user_identifier.print (out, labels[15], level +1);
    if (personal_name != null)
      personal_name.print (out, labels[13], level +1);
    if (organizational_unit_names != null)
      organizational_unit_names.print (out, labels[16], level +1);
    // Closes the block with an indented empty line.
    indent (out, level); out.println ("");
  }

  /**
   * Shared by all instances: indices 0 to 3 label decode size errors, 4 to 7 label encode size
   * errors, and 8 to 17 are used by print.
   */
  private static final String[] labels;

  /**
   * Fixed serialization id, read by Java serialization if the Asn1Type base class is serializable.
   */
  static private final long serialVersionUID = 0x37L;

  static {
    // There are 18 slots, one for each label index used by decode, encode and print.
    String[] str = new String[18];
    String temp0 = "";
    // No case matches -1, so control enters at default. Since no block ends with break, it then
    // falls through every case below, and each of the 18 blocks runs once, in order.
    switch(-1) {
      default:
      {
        // Each character is XORed with one of five values picked by its index modulo 5, so the
        // five values repeat every five characters. Each block starts from the same temp0, so all
        // 18 slots get the same result.
        char[] chars = temp0.toCharArray();
        int len = chars.length;
        // The two branches of the condition stop at the same point, because when len is 1, j<1 is
        // the same as j<len. The loop therefore runs once per character.
        for (int j = 0; len!=1 ? j < len : j<1; j++) {
          switch(j%5) {
            case 0: chars[j] ^= 105; break;
            case 1: chars[j] ^= 43; break;
            case 2: chars[j] ^= 55; break;
            case 3: chars[j] ^= 60; break;
            default: chars[j] ^= 26; break;
          }
        }
        // intern returns the pooled copy of the result, so equal labels share one String instance.
        str[0] = new String(chars).intern();
      }
      case 0:
      {
        char[] chars = temp0.toCharArray();
        int len = chars.length;
        for (int j = 0; len!=1 ? j < len : j<1; j++) {
          switch(j%5) {
            case 0: chars[j] ^= 105; break;
            case 1: chars[j] ^= 43; break;
            case 2: chars[j] ^= 55; break;
            case 3: chars[j] ^= 60; break;
            default: chars[j] ^= 26; break;
          }
        }
        str[1] = new String(chars).intern();
      }
      case 1:
      {
        char[] chars = temp0.toCharArray();
        int len = chars.length;
        for (int j = 0; len!=1 ? j < len : j<1; j++) {
          switch(j%5) {
            case 0: chars[j] ^= 105; break;
            case 1: chars[j] ^= 43; break;
            case 2: chars[j] ^= 55; break;
            case 3: chars[j] ^= 60; break;
            default: chars[j] ^= 26; break;
          }
        }
        str[2] = new String(chars).intern();
      }
      case 2:
      {
        char[] chars = temp0.toCharArray();
        int len = chars.length;
        for (int j = 0; len!=1 ? j < len : j<1; j++) {
          switch(j%5) {
            case 0: chars[j] ^= 105; break;
            case 1: chars[j] ^= 43; break;
            case 2: chars[j] ^= 55; break;
            case 3: chars[j] ^= 60; break;
            default: chars[j] ^= 26; break;
          }
        }
        str[3] = new String(chars).intern();
      }
      case 3:
      {
        char[] chars = temp0.toCharArray();
        int len = chars.length;
        for (int j = 0; len!=1 ? j < len : j<1; j++) {
          switch(j%5) {
            case 0: chars[j] ^= 105; break;
            case 1: chars[j] ^= 43; break;
            case 2: chars[j] ^= 55; break;
            case 3: chars[j] ^= 60; break;
            default: chars[j] ^= 26; break;
          }
        }
        str[4] = new String(chars).intern();
      }
      case 4:
      {
        char[] chars = temp0.toCharArray();
        int len = chars.length;
        for (int j = 0; len!=1 ? j < len : j<1; j++) {
          switch(j%5) {
            case 0: chars[j] ^= 105; break;
            case 1: chars[j] ^= 43; break;
            case 2: chars[j] ^= 55; break;
            case 3: chars[j] ^= 60; break;
            default: chars[j] ^= 26; break;
          }
        }
        str[5] = new String(chars).intern();
      }
      case 5:
      {
        char[] chars = temp0.toCharArray();
        int len = chars.length;
        for (int j = 0; len!=1 ? j < len : j<1; j++) {
          switch(j%5) {
            case 0: chars[j] ^= 105; break;
            case 1: chars[j] ^= 43; break;
            case 2: chars[j] ^= 55; break;
            case 3: chars[j] ^= 60; break;
            default: chars[j] ^= 26; break;
          }
        }
        str[6] = new String(chars).intern();
      }
      case 6:
      {
        char[] chars = temp0.toCharArray();
        int len = chars.length;
        for (int j = 0; len!=1 ? j < len : j<1; j++) {
          switch(j%5) {
            case 0: chars[j] ^= 105; break;
            case 1: chars[j] ^= 43; break;
            case 2: chars[j] ^= 55; break;
            case 3: chars[j] ^= 60; break;
            default: chars[j] ^= 26; break;
          }
        }
        str[7] = new String(chars).intern();
      }
      case 7:
      {
        char[] chars = temp0.toCharArray();
        int len = chars.length;
        for (int j = 0; len!=1 ? j < len : j<1; j++) {
          switch(j%5) {
            case 0: chars[j] ^= 105; break;
            case 1: chars[j] ^= 43; break;
            case 2: chars[j] ^= 55; break;
            case 3: chars[j] ^= 60; break;
            default: chars[j] ^= 26; break;
          }
        }
        str[8] = new String(chars).intern();
      }
      case 8:
      {
        char[] chars = temp0.toCharArray();
        int len = chars.length;
        for (int j = 0; len!=1 ? j < len : j<1; j++) {
          switch(j%5) {
            case 0: chars[j] ^= 105; break;
            case 1: chars[j] ^= 43; break;
            case 2: chars[j] ^= 55; break;
            case 3: chars[j] ^= 60; break;
            default: chars[j] ^= 26; break;
          }
        }
        str[9] = new String(chars).intern();
      }
      case 9:
      {
        char[] chars = temp0.toCharArray();
        int len = chars.length;
        for (int j = 0; len!=1 ? j < len : j<1; j++) {
          switch(j%5) {
            case 0: chars[j] ^= 105; break;
            case 1: chars[j] ^= 43; break;
            case 2: chars[j] ^= 55; break;
            case 3: chars[j] ^= 60; break;
            default: chars[j] ^= 26; break;
          }
        }
        str[10] = new String(chars).intern();
      }
      case 10:
      {
        char[] chars = temp0.toCharArray();
        int len = chars.length;
        for (int j = 0; len!=1 ? j < len : j<1; j++) {
          switch(j%5) {
            case 0: chars[j] ^= 105; break;
            case 1: chars[j] ^= 43; break;
            case 2: chars[j] ^= 55; break;
            case 3: chars[j] ^= 60; break;
            default: chars[j] ^= 26; break;
          }
        }
        str[11] = new String(chars).intern();
      }
      case 11:
      {
        char[] chars = temp0.toCharArray();
        int len = chars.length;
        for (int j = 0; len!=1 ? j < len : j<1; j++) {
          switch(j%5) {
            case 0: chars[j] ^= 105; break;
            case 1: chars[j] ^= 43; break;
            case 2: chars[j] ^= 55; break;
            case 3: chars[j] ^= 60; break;
            default: chars[j] ^= 26; break;
          }
        }
        str[12] = new String(chars).intern();
      }
      case 12:
      {
        char[] chars = temp0.toCharArray();
        int len = chars.length;
        for (int j = 0; len!=1 ? j < len : j<1; j++) {
          switch(j%5) {
            case 0: chars[j] ^= 105; break;
            case 1: chars[j] ^= 43; break;
            case 2: chars[j] ^= 55; break;
            case 3: chars[j] ^= 60; break;
            default: chars[j] ^= 26; break;
          }
        }
        str[13] = new String(chars).intern();
      }
      case 13:
      {
        char[] chars = temp0.toCharArray();
        int len = chars.length;
        for (int j = 0; len!=1 ? j < len : j<1; j++) {
          switch(j%5) {
            case 0: chars[j] ^= 105; break;
            case 1: chars[j] ^= 43; break;
            case 2: chars[j] ^= 55; break;
            case 3: chars[j] ^= 60; break;
            default: chars[j] ^= 26; break;
          }
        }
        str[14] = new String(chars).intern();
      }
      case 14:
      {
        char[] chars = temp0.toCharArray();
        int len = chars.length;
        for (int j = 0; len!=1 ? j < len : j<1; j++) {
          switch(j%5) {
            case 0: chars[j] ^= 105; break;
            case 1: chars[j] ^= 43; break;
            case 2: chars[j] ^= 55; break;
            case 3: chars[j] ^= 60; break;
            default: chars[j] ^= 26; break;
          }
        }
        str[15] = new String(chars).intern();
      }
      case 15:
      {
        char[] chars = temp0.toCharArray();
        int len = chars.length;
        for (int j = 0; len!=1 ? j < len : j<1; j++) {
          switch(j%5) {
            case 0: chars[j] ^= 105; break;
            case 1: chars[j] ^= 43; break;
            case 2: chars[j] ^= 55; break;
            case 3: chars[j] ^= 60; break;
            default: chars[j] ^= 26; break;
          }
        }
        str[16] = new String(chars).intern();
      }
      case 16:
      {
        char[] chars = temp0.toCharArray();
        int len = chars.length;
        for (int j = 0; len!=1 ? j < len : j<1; j++) {
          switch(j%5) {
            case 0: chars[j] ^= 105; break;
            case 1: chars[j] ^= 43; break;
            case 2: chars[j] ^= 55; break;
            case 3: chars[j] ^= 60; break;
            default: chars[j] ^= 26; break;
          }
        }
        str[17] = new String(chars).intern();
      }
    }
    // The static final field is assigned only after all 18 slots are filled, so no method sees a
    // partly built table.
    labels = str;
    setKey(KeyHolder.DecodeKey);
  }
}
