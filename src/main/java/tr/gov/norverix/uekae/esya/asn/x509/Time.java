/*
 * Models a CHOICE between a UTC time and a generalized time, keeping which alternative is held in
 * choiceID alongside the element. decode reads the next tag, rewinds the buffer and hands the
 * whole element to the matching runtime type: tag 23 for UTCTime and 24 for GeneralizedTime, with
 * any other tag an invalid choice. encode dispatches on choiceID and writes the held element with
 * its own tag. print and getElemName share one static message table, and the flag read from
 * AlgorithmIdentifier.decodeFlag decides whether each branch ends after its alternative.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Choice;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTCTime;

import java.io.IOException;
import java.io.PrintStream;

public class Time extends Asn1Choice {
    private static final long serialVersionUID = 55L;
    public static final byte _UTCTIME = 1;
    public static final byte _GENERALTIME = 2;

    public Time() {
    }

    /**
     * choiceId_ should be _UTCTIME with an Asn1UTCTime or _GENERALTIME with an
     * Asn1GeneralizedTime, since encode casts getElement() by choiceID and a mismatched pair fails
     * there with a ClassCastException.
     */
    public Time(byte choiceId_, Asn1Type element_) {
        this.setElement(choiceId_, element_);
    }

    @Override
    public String getElemName() {
        try {
            // Index 0 names the UTC alternative, 1 the generalized one, and 2 covers an unset or
            // unknown choice.
            switch(this.choiceID) {
                case _UTCTIME:
                    return messages[0];
                case _GENERALTIME:
                    return messages[1];
                default:
                    return messages[2];
            }
        } catch (Asn1InvalidChoiceOptionException e) {
            throw e;
        }
    }

    public void set_utcTime(Asn1UTCTime val) {
        this.setElement(_UTCTIME, val);
    }

    public void set_generalTime(Asn1GeneralizedTime val) {
        this.setElement(_GENERALTIME, val);
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
        int BusyChecker = AlgorithmIdentifier.decodeFlag;
        int explen = implicitLen;
        Asn1Tag tmpTag = new Asn1Tag();
        // Marking before reading the tag lets each branch reset, so the chosen type reads its own
        // tag and length again.
        buffer.mark(8);
        // implicitLen is replaced by the content length taken from the tag just read, and this is
        // the length passed to the chosen alternative.
        implicitLen = buffer.decodeTagAndLength(tmpTag);
        // Taken after the tag and length, so valLen later measures how far decoding advanced from
        // this point.
        int valStart = buffer.getByteCount();

        decodeChoice:
        {
            if(tmpTag.equals((short)0, (short)0, 23)) {
                buffer.reset();
                Asn1UTCTime utcTime = new Asn1UTCTime(true);
                utcTime.decode(buffer, true, implicitLen);
                this.setElement(_UTCTIME, utcTime);
                // When BusyChecker is 0 the labelled break skips the remaining test and the final
                // throw; otherwise control falls on to the next tag test.
                if(BusyChecker == 0) {
                    break decodeChoice;
                }
            }

            if(tmpTag.equals((short)0, (short)0, 24)) {
                buffer.reset();
                Asn1GeneralizedTime generalTime = new Asn1GeneralizedTime(true);
                generalTime.decode(buffer, true, implicitLen);
                this.setElement(_GENERALTIME, generalTime);
                if(BusyChecker == 0) {
                    break decodeChoice;
                }
            }

            // Reached when neither tag matched, or when BusyChecker is nonzero and no break was
            // taken.
            throw new Asn1InvalidChoiceOptionException(buffer, tmpTag);
        }

        int valLen = buffer.getByteCount() - valStart;

        try {
            // A length of -9999 bypasses the comparison; otherwise the bytes consumed must equal
            // the decoded length, or an invalid-length error is raised.
            if(implicitLen != -9999 && implicitLen != valLen) {
                throw new Asn1InvalidLengthException();
            }
        } catch (Asn1Exception e) {
            throw e;
        }
    }

    @Override
    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
        int BusyChecker = AlgorithmIdentifier.decodeFlag;

        int totLen;
        try {
            totLen = 0;
            // Each case casts the element to the type its choiceID implies, and nothing is written
            // for a choice that matches no case.
            switch(this.choiceID) {
                case _UTCTIME:
                    totLen += ((Asn1UTCTime)this.getElement()).encode(buffer, true);
                    if(BusyChecker == 0) {
                        return totLen;
                    }
                    // falls through when the flag is set
                case _GENERALTIME:
                    totLen += ((Asn1GeneralizedTime)this.getElement()).encode(buffer, true);

                    try {
                        if(BusyChecker == 0) {
                            return totLen;
                        }
                    } catch (Asn1Exception e) {
                        throw e;
                    }
                // Reached for any choiceID other than 1 or 2, including an unset choice, and also
                // after the generalized-time branch when BusyChecker is nonzero.
                default:
                    throw new Asn1InvalidChoiceOptionException();
            }
        } catch (Asn1Exception e) {
            throw e;
        }
    }

    @Override
    public void print(PrintStream _out, String _varName, int _level) {
        try {
            indent(_out, _level);
            // Prints the header line, then the held element one level deeper under its
            // alternative's name, and closes with an indented blank line; nothing is nested when
            // no element is set.
            _out.println(_varName + messages[3]);
            if(this.element != null) {
                this.element.print(_out, this.getElemName(), _level + 1);
            }
        } catch (Asn1InvalidChoiceOptionException e) {
            throw e;
        }

        indent(_out, _level);
        _out.println("");
    }

    private static final String[] messages;

    static {
        // Indices 0 to 2 serve getElemName and index 3 is the header suffix in print.
        messages = new String[] { unmask(""), unmask(""), unmask(""), unmask("") };
        setKey(KeyHolder.DecodeKey);
    }

    // The message strings are stored XOR-masked with a five-value key
    private static String unmask(String masked) {
        // Same position-cycling XOR as TerminalType, but with this class's own five key values, so
        // a masked table from one class does not unmask in the other.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 51;
                    break;
                case 1:
                    k = 62;
                    break;
                case 2:
                    k = 82;
                    break;
                case 3:
                    k = 116;
                    break;
                default:
                    k = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }
}
