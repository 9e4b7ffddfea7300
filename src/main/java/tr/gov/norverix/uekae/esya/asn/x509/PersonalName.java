/*
 * Represents a personal name as an ASN.1 SET of up to four PrintableString fields, each under its
 * own context-specific implicit tag [0] to [3], and converts it to and from BER. decode first
 * clears the fields with init, then reads elements in any order, rejecting duplicates, unknown
 * tags and out-of-range lengths, and requires surname. encode checks the same length ranges and
 * writes the fields from tag 3 down to tag 0. Both methods read the shared static
 * AlgorithmIdentifier.controlFlag, and a nonzero value changes their result. print, equals and
 * hashCode treat a null field as absent, and exception and print messages come from a static table
 * built once when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1PrintableString;

/**
 * Only surname is required; the other three fields may stay null, and a null field is left out of
 * the encoding, the output of print, and the hash.
 */
public class PersonalName extends com.objsys.asn1j.runtime.Asn1Type {

    private static final long serialVersionUID = 55L;

    //@(40)
    public Asn1PrintableString surname;
    //@(16)
    public Asn1PrintableString given_name;
    //@(5)
    public Asn1PrintableString initials;
    //@(3)
    public Asn1PrintableString generation_qualifier;

    /**
     * Leaves every field null, so encode on this object fails until surname is set.
     */
    public PersonalName() { init(); }

    /**
     * Stores the given objects as they are, nulls included; lengths are only checked later, by
     * encode.
     */
    public PersonalName
    (
        Asn1PrintableString surname_,
        Asn1PrintableString given_name_,
        Asn1PrintableString initials_,
        Asn1PrintableString generation_qualifier_
    ) {
        surname = surname_;
        given_name = given_name_;
        initials = initials_;
        generation_qualifier = generation_qualifier_;
    }

    /**
     * The other three fields keep their default null, so encoding writes only the [0] element.
     */
    public PersonalName
    (
        Asn1PrintableString surname_
    ) {
        surname = surname_;
    }

    /**
     * Wraps every argument in a new PrintableString, so no field ends up null even when some parts
     * of the name are unused.
     */
    public PersonalName
    (
        String surname_,
        String given_name_,
        String initials_,
        String generation_qualifier_
    ) {
        surname = new Asn1PrintableString(surname_);
        given_name = new Asn1PrintableString(given_name_);
        initials = new Asn1PrintableString(initials_);
        generation_qualifier = new Asn1PrintableString(generation_qualifier_);
    }

    public PersonalName
    (
        String surname_
    ) {
        surname = new Asn1PrintableString(surname_);
    }

    /**
     * decode calls this before reading, so fields set by an earlier decode or constructor never
     * survive into a new result.
     */
    public void init() {
        surname = null;
        given_name = null;
        initials = null;
        generation_qualifier = null;
    }

    /**
     * Uses instanceof, so a subclass instance can equal a PersonalName; two fields match when both
     * are null or when equals on the first returns true.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj)
          return true;

        if (!(obj instanceof PersonalName))
          return false;

        PersonalName other = (PersonalName) obj;

        if (surname == null) {
            if (other.surname != null) return false;
        } else if (!surname.equals(other.surname)) return false;

        if (given_name == null) {
            if (other.given_name != null) return false;
        } else if (!given_name.equals(other.given_name)) return false;

        if (initials == null) {
            if (other.initials != null) return false;
        } else if (!initials.equals(other.initials)) return false;

        if (generation_qualifier == null) {
            if (other.generation_qualifier != null) return false;
        } else if (!generation_qualifier.equals(other.generation_qualifier)) return false;

        return true;
    }

    /**
     * A null field is skipped rather than mixed in as zero. With only surname set, the result is
     * 31 * 1 + surname.hashCode(). Because of the skip, objects whose set fields line up the same
     * way after the nulls are dropped can get the same hash.
     */
    @Override
    public int hashCode() {
        final int _PRIME = 31;
        int _result = 1;
        if (surname != null) _result = _PRIME * _result + surname.hashCode();
        if (given_name != null) _result = _PRIME * _result + given_name.hashCode();
        if (initials != null) _result = _PRIME * _result + initials.hashCode();
        if (generation_qualifier != null) _result = _PRIME * _result + generation_qualifier.hashCode();
        return _result;
    }

    /**
     * With explicit true the SET tag is read from the buffer and its length used; otherwise the
     * caller's implicitLength bounds the content.
     */
    @Override
    public  void decode(com.objsys.asn1j.runtime.Asn1BerDecodeBuffer _buf
                        , boolean explicit, int implicitLength)  throws com.objsys.asn1j.runtime.Asn1Exception
                            , java.io.IOException {
        // a nonzero flag ends the element loop after the first element
        int loopFlag = AlgorithmIdentifier.controlFlag;
        int _len;
        com.objsys.asn1j.runtime.Asn1Tag _t = new com.objsys.asn1j.runtime.Asn1Tag();

        // Identifier and length octets
        _len = explicit ? matchTag(_buf, com.objsys.asn1j.runtime.Asn1Tag.SET) : implicitLength;
        init();

        // Content octets
        com.objsys.asn1j.runtime.Asn1BerDecodeContext context =
            new com.objsys.asn1j.runtime.Asn1BerDecodeContext(_buf, _len);

        // The context ends the loop once _len content octets are used, so each pass reads exactly
        // one tagged element.
        while (!context.expired()) {
            _buf.mark(8);
            int _elemLen = _buf.decodeTagAndLength(_t);

            // Tag class 128 is context-specific, form 0 is primitive, and the last value is the
            // tag number, so this branch matches [0], which is surname.
            if (_t.equals((short) 128, (short) 0, 0)) {
                // The context remembers each tag already read, so a second [0] in the same SET is
                // an error and not a silent overwrite.
                if (context.hasDecoded(_t))
                  throw new com.objsys.asn1j.runtime.Asn1SetDuplicateException(_buf, _t);
                context.addTag(_t);
                surname = new Asn1PrintableString();
                surname.decode(_buf, false, _elemLen);
                // Enforces a length of 1 to 40; an empty surname fails here too.
                if (surname.getLength()<1 || surname.getLength()>40) throw new com.objsys.asn1j.runtime.Asn1ConsVioException(stringTable[12], surname.getLength());
            }

            else if (_t.equals((short) 128, (short) 0, 1)) {
                if (context.hasDecoded(_t))
                  throw new com.objsys.asn1j.runtime.Asn1SetDuplicateException(_buf, _t);
                context.addTag(_t);
                given_name = new Asn1PrintableString();
                given_name.decode(_buf, false, _elemLen);
                // given_name must hold 1 to 16 characters.
                if (given_name.getLength()<1 || given_name.getLength()>16) throw new com.objsys.asn1j.runtime.Asn1ConsVioException(stringTable[13], given_name.getLength());
            }

            else if (_t.equals((short) 128, (short) 0, 2)) {
                if (context.hasDecoded(_t))
                  throw new com.objsys.asn1j.runtime.Asn1SetDuplicateException(_buf, _t);
                context.addTag(_t);
                initials = new Asn1PrintableString();
                initials.decode(_buf, false, _elemLen);
                // initials must hold 1 to 5 characters.
                if (initials.getLength()<1 || initials.getLength()>5) throw new com.objsys.asn1j.runtime.Asn1ConsVioException(stringTable[11], initials.getLength());
            }

            else if (_t.equals((short) 128, (short) 0, 3)) {
                if (context.hasDecoded(_t))
                  throw new com.objsys.asn1j.runtime.Asn1SetDuplicateException(_buf, _t);
                context.addTag(_t);
                generation_qualifier = new Asn1PrintableString();
                generation_qualifier.decode(_buf, false, _elemLen);
                // generation_qualifier must hold 1 to 3 characters.
                if (generation_qualifier.getLength()<1 || generation_qualifier.getLength()>3) throw new com.objsys.asn1j.runtime.Asn1ConsVioException(stringTable[10], generation_qualifier.getLength());
            }

            else throw new com.objsys.asn1j.runtime.Asn1NotInSetException(_buf, _t);

            // Each branch above either stores a field or throws, so control reaches this point
            // only after a known element has been decoded.
            if (loopFlag != 0) break;
        }

        // Checked after the loop, because in a SET the surname element may come after the optional
        // ones.
        if (null == surname) throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(_buf);
    }

    /**
     * Each field's content is written before its tag and length, so the buffer fills from the end
     * backward. Encoding tag 3 first and surname last leaves the elements in ascending tag order
     * in the output. For a 5-character surname alone, _len is 5, the tag and length add 2, and the
     * total is 7.
     */
    @Override
    public  int encode(com.objsys.asn1j.runtime.Asn1BerEncodeBuffer _buf
                        , boolean explicit)  throws com.objsys.asn1j.runtime.Asn1Exception {
        int _totalEncodedLen=0, _len;

    // A null optional field adds nothing to the output and nothing to the total.
    if( generation_qualifier ==  null )
    ;
    else
    {
    if (generation_qualifier.getLength()<1 || generation_qualifier.getLength()>3) throw new com.objsys.asn1j.runtime.Asn1ConsVioException(stringTable[3], generation_qualifier.getLength());
    _len = generation_qualifier.encode(_buf, false);
    // encodeTagAndLength returns the number of tag and length octets it wrote; these are added to
    // the content length so the total counts whole elements.
    _totalEncodedLen += _len + _buf.encodeTagAndLength((short) 128, (short) 0, 3, _len);
    }

    if( initials ==  null )
    ;
    else
    {
    if (initials.getLength()<1 || initials.getLength()>5) throw new com.objsys.asn1j.runtime.Asn1ConsVioException(stringTable[1], initials.getLength());
    _len = initials.encode(_buf, false);
    _totalEncodedLen += _len + _buf.encodeTagAndLength((short) 128, (short) 0, 2, _len);
    }

    if( given_name ==  null )
    ;
    else
    {
    if (given_name.getLength()<1 || given_name.getLength()>16) throw new com.objsys.asn1j.runtime.Asn1ConsVioException(stringTable[0], given_name.getLength());
    _len = given_name.encode(_buf, false);
    _totalEncodedLen += _len + _buf.encodeTagAndLength((short) 128, (short) 0, 1, _len);
    }

    // Unlike the optional fields, a null surname aborts the encoding.
    if( surname ==  null )
      throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(stringTable[4]);
    if (surname.getLength()<1 || surname.getLength()>40) throw new com.objsys.asn1j.runtime.Asn1ConsVioException(stringTable[2], surname.getLength());
    _len = surname.encode(_buf, false);
    _totalEncodedLen += _len + _buf.encodeTagAndLength((short) 128, (short) 0, 0, _len);
    // Runs after surname is already written, so when the flag is nonzero the method throws and no
    // length is returned.
    if (AlgorithmIdentifier.controlFlag != 0)
      throw new com.objsys.asn1j.runtime.Asn1MissingRequiredException(stringTable[4]);

        // The outer SET header wraps the summed length of all the fields. In the 7-byte example it
        // adds 2 octets, for 9 in total.
        if (explicit) _totalEncodedLen += _buf.encodeTagAndLength (com.objsys.asn1j.runtime.Asn1Tag.SET, _totalEncodedLen);
        return _totalEncodedLen;
    }

    /**
     * Writes the header line at _level, then each present field one level deeper in tag order,
     * then a closing line at _level again.
     */
    @Override
    public void print(java.io.PrintStream _out, String _varName, int _level) {
        indent(_out, _level);
        _out.println(_varName + stringTable[6]);
        if (surname != null) surname.print(_out, stringTable[7], _level + 1);
        if (given_name != null) given_name.print(_out, stringTable[8], _level + 1);
        if (initials != null) initials.print(_out, stringTable[9], _level + 1);
        if (generation_qualifier != null) generation_qualifier.print(_out, stringTable[5], _level + 1);
        indent(_out, _level);
        _out.println("");
    }

    /**
     * Shared by decode, encode and print for exception and label text, and filled once by the
     * static block below.
     */
    private static final String[] stringTable;

    // every entry is unscrambled by XOR with a five-value rolling key
    static {
        // Fourteen slots, from index 0 to index 13, the highest index that decode uses.
        String[] strings = new String[14];
        String encoded;
        char[] chars;
        int index;

        encoded = "";
        chars = encoded.toCharArray();
        index = 0;
        while (index < chars.length) {
            chars[index] ^= (char)(( index%5 == 0 ? 0x79 : ( index%5 == 1 ? 0x2E : ( index%5 == 2 ? 0x24 : ( index%5 == 3 ? 0x12 : 0x0C ) ) ) ));
            index++;
        }
        // Interning makes each entry share one instance with any equal string held elsewhere in
        // the JVM.
        strings[0] = new String(chars).intern();

        encoded = "";
        chars = encoded.toCharArray();
        index = 0;
        while (index < chars.length) {
            chars[index] ^= (char)(( index%5 == 0 ? 0x79 : ( index%5 == 1 ? 0x2E : ( index%5 == 2 ? 0x24 : ( index%5 == 3 ? 0x12 : 0x0C ) ) ) ));
            index++;
        }
        strings[1] = new String(chars).intern();

        encoded = "";
        chars = encoded.toCharArray();
        index = 0;
        while (index < chars.length) {
            chars[index] ^= (char)(( index%5 == 0 ? 0x79 : ( index%5 == 1 ? 0x2E : ( index%5 == 2 ? 0x24 : ( index%5 == 3 ? 0x12 : 0x0C ) ) ) ));
            index++;
        }
        strings[2] = new String(chars).intern();

        encoded = "";
        chars = encoded.toCharArray();
        index = 0;
        while (index < chars.length) {
            chars[index] ^= (char)(( index%5 == 0 ? 0x79 : ( index%5 == 1 ? 0x2E : ( index%5 == 2 ? 0x24 : ( index%5 == 3 ? 0x12 : 0x0C ) ) ) ));
            index++;
        }
        strings[3] = new String(chars).intern();

        encoded = "";
        chars = encoded.toCharArray();
        index = 0;
        while (index < chars.length) {
            chars[index] ^= (char)(( index%5 == 0 ? 0x79 : ( index%5 == 1 ? 0x2E : ( index%5 == 2 ? 0x24 : ( index%5 == 3 ? 0x12 : 0x0C ) ) ) ));
            index++;
        }
        strings[4] = new String(chars).intern();

        encoded = "";
        chars = encoded.toCharArray();
        index = 0;
        while (index < chars.length) {
            chars[index] ^= (char)(( index%5 == 0 ? 0x79 : ( index%5 == 1 ? 0x2E : ( index%5 == 2 ? 0x24 : ( index%5 == 3 ? 0x12 : 0x0C ) ) ) ));
            index++;
        }
        strings[5] = new String(chars).intern();

        encoded = "";
        chars = encoded.toCharArray();
        index = 0;
        while (index < chars.length) {
            chars[index] ^= (char)(( index%5 == 0 ? 0x79 : ( index%5 == 1 ? 0x2E : ( index%5 == 2 ? 0x24 : ( index%5 == 3 ? 0x12 : 0x0C ) ) ) ));
            index++;
        }
        strings[6] = new String(chars).intern();

        encoded = "";
        chars = encoded.toCharArray();
        index = 0;
        while (index < chars.length) {
            chars[index] ^= (char)(( index%5 == 0 ? 0x79 : ( index%5 == 1 ? 0x2E : ( index%5 == 2 ? 0x24 : ( index%5 == 3 ? 0x12 : 0x0C ) ) ) ));
            index++;
        }
        strings[7] = new String(chars).intern();

        encoded = "";
        chars = encoded.toCharArray();
        index = 0;
        while (index < chars.length) {
            chars[index] ^= (char)(( index%5 == 0 ? 0x79 : ( index%5 == 1 ? 0x2E : ( index%5 == 2 ? 0x24 : ( index%5 == 3 ? 0x12 : 0x0C ) ) ) ));
            index++;
        }
        strings[8] = new String(chars).intern();

        encoded = "";
        chars = encoded.toCharArray();
        index = 0;
        while (index < chars.length) {
            chars[index] ^= (char)(( index%5 == 0 ? 0x79 : ( index%5 == 1 ? 0x2E : ( index%5 == 2 ? 0x24 : ( index%5 == 3 ? 0x12 : 0x0C ) ) ) ));
            index++;
        }
        strings[9] = new String(chars).intern();

        encoded = "";
        chars = encoded.toCharArray();
        index = 0;
        while (index < chars.length) {
            chars[index] ^= (char)(( index%5 == 0 ? 0x79 : ( index%5 == 1 ? 0x2E : ( index%5 == 2 ? 0x24 : ( index%5 == 3 ? 0x12 : 0x0C ) ) ) ));
            index++;
        }
        strings[10] = new String(chars).intern();

        encoded = "";
        chars = encoded.toCharArray();
        index = 0;
        while (index < chars.length) {
            chars[index] ^= (char)(( index%5 == 0 ? 0x79 : ( index%5 == 1 ? 0x2E : ( index%5 == 2 ? 0x24 : ( index%5 == 3 ? 0x12 : 0x0C ) ) ) ));
            index++;
        }
        strings[11] = new String(chars).intern();

        encoded = "";
        chars = encoded.toCharArray();
        index = 0;
        while (index < chars.length) {
            chars[index] ^= (char)(( index%5 == 0 ? 0x79 : ( index%5 == 1 ? 0x2E : ( index%5 == 2 ? 0x24 : ( index%5 == 3 ? 0x12 : 0x0C ) ) ) ));
            index++;
        }
        strings[12] = new String(chars).intern();

        encoded = "";
        chars = encoded.toCharArray();
        index = 0;
        while (index < chars.length) {
            chars[index] ^= (char)(( index%5 == 0 ? 0x79 : ( index%5 == 1 ? 0x2E : ( index%5 == 2 ? 0x24 : ( index%5 == 3 ? 0x12 : 0x0C ) ) ) ));
            index++;
        }
        strings[13] = new String(chars).intern();

        // Published only after all fourteen entries are filled, so the other methods never see a
        // partly built table.
        stringTable = strings;

        // Runs once, while the class loads, after stringTable has been assigned.
        setKey(KeyHolder.DecodeKey);
    }

}
