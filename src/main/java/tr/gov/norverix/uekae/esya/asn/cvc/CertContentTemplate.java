/*
 * Holds, BER-decodes, BER-encodes and prints one constructed APPLICATION 78 element made of five
 * required members followed by two optional ones. decode reads the members in order, checks each
 * declared length against the bytes actually consumed, and rejects a leftover member tag as out of
 * order. encode writes them in reverse order and applies the same size rules: one byte for cpi and
 * six bytes each for ced and cxd. Both methods read the shared static
 * NonSelfDescCVCwithHeader.flowFlag on entry, and a nonzero value makes them stop with a
 * missing-required exception. Exception messages and print labels come from stringTable, which is
 * built once when the class loads.
 */
package tr.gov.norverix.uekae.esya.asn.cvc;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1InvalidLengthException;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;

/**
 * Certificate content template, encoded as a constructed APPLICATION 78 element
 * holding cpi, car, puk, chr and chat, followed by the optional ced and cxd.
 **/
public class CertContentTemplate extends Asn1Type {

	private static final long serialVersionUID = 55;
	
	/**
	 * Outer tag: class 64 is APPLICATION, form 32 is constructed, and the tag number is 78.
	 */
	public static final Asn1Tag TAG = new Asn1Tag((short) 64, (short) 32, 78);

	public Asn1OctetString cpi;
	public Asn1OctetString car;
	public ElcPuK puk;
	public Asn1OctetString chr;
	public Chat chat;
	public Asn1OctetString ced;
	public Asn1OctetString cxd;
	
	public CertContentTemplate () {
		init();
	}

	/**
	 * Leaves ced and cxd null, so encode omits both optional elements.
	 */
	public CertContentTemplate (Asn1OctetString cpi, Asn1OctetString car, ElcPuK puk, Asn1OctetString chr, Chat chat) {

		this.cpi = cpi;
		this.car = car;
		this.puk = puk;
		this.chr = chr;
		this.chat = chat;
	}
	
	public CertContentTemplate (Asn1OctetString cpi, Asn1OctetString car, ElcPuK puk, Asn1OctetString chr, Chat chat, Asn1OctetString ced, Asn1OctetString cxd) {

		this.cpi = cpi;
		this.car = car;
		this.puk = puk;
		this.chr = chr;
		this.chat = chat;
		this.ced = ced;
		this.cxd = cxd;
	}
	
	/**
	 * Wraps each byte array in a new Asn1OctetString; ced and cxd stay null and are not encoded.
	 */
	public CertContentTemplate (byte[] cpi, byte[] car, ElcPuK puk, byte[] chr, Chat chat) {

		this.cpi = new Asn1OctetString(cpi);
		this.car = new Asn1OctetString(car);
		this.puk = puk;
		this.chr = new Asn1OctetString(chr);
		this.chat = chat;
	}
	
	/**
	 * Wraps ced and cxd as well, so both are encoded; encode rejects them unless each holds
	 * exactly six bytes.
	 */
	public CertContentTemplate (byte[] cpi, byte[] car, ElcPuK puk, byte[] chr, Chat chat, byte[] ced, byte[] cxd) {

		this.cpi = new Asn1OctetString(cpi);
		this.car = new Asn1OctetString(car);
		this.puk = puk;
		this.chr = new Asn1OctetString(chr);
		this.chat = chat;
		this.ced = new Asn1OctetString(ced);
		this.cxd = new Asn1OctetString(cxd);
	}
		
	/**
	 * Clears every member so that a decode into a reused object keeps no values from an earlier
	 * message.
	 */
	public void init () {
		this.cpi = null;
		this.car = null;
		this.puk = null;
		this.chr = null;
		this.chat = null;
		this.ced = null;
		this.cxd = null;
	}


	@Override
	public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _implicitLen) throws Asn1Exception, IOException {

		// The flag is read once per call, so a change to flowFlag during decoding does not affect
		// this call.
		boolean _conversionFlag = NonSelfDescCVCwithHeader.flowFlag != 0;
		
		int _l;
		// When explicit, the outer APPLICATION 78 tag is consumed here and its length bounds the
		// context; otherwise the caller has already read the tag and passes its length in.
		if (_explicit){
			try {
				_l = matchTag (_b,TAG);
			}catch (Asn1Exception e) {
				throw e;
			}
		}
		else {
			_l = _implicitLen;
		}
		init();
		Asn1BerDecodeContext _c = new Asn1BerDecodeContext (_b, _l);
		IntHolder _pd = new IntHolder();
		// cpi is required and must come first as a primitive APPLICATION 41 element; if any other
		// tag comes first, decoding fails with a missing-required exception.
		if (_c.matchElemTag((short) 64, (short) 0, 41, _pd, true)) {
			int _seqStartPos = _b.getByteCount ();
			try {
				cpi = new Asn1OctetString();
				cpi.decode (_b, false, _pd.value);
				// The content must be exactly one byte; a length of 2, for example, raises a
				// constraint violation carrying that length.
				if (cpi.getLength() != 1) {
					throw new Asn1ConsVioException (stringTable[17], cpi.getLength());
				}
			}catch (Asn1Exception e) {
				throw e;
			}
			// Bytes consumed must equal the declared length; for example, a declared length of 1
			// that consumed 2 bytes is rejected, unless the length was indefinite.
			int _actLen = _b.getByteCount () - _seqStartPos;
			// -9999 marks an indefinite length
			if ((_actLen != _pd.value) && (_pd.value != -9999)) {
				throw new Asn1InvalidLengthException ();
			}
			if(_conversionFlag) {
				// Flips the shared static BaseASNWrapper.flowToggle before aborting, so each
				// aborted decode alters state seen by other code.
				BaseASNWrapper.flowToggle = !BaseASNWrapper.flowToggle;
				throw new Asn1MissingRequiredException(_b, stringTable[20]);
			}
			else {
				if (_c.matchElemTag((short) 64, (short) 0, 2, _pd, true)) {
					int _seqStartPos2 = _b.getByteCount ();
					car = new Asn1OctetString();
					car.decode (_b, false, _pd.value);
					int _actLen2 = _b.getByteCount () - _seqStartPos2;
					if ((_actLen2 != _pd.value) && (_pd.value != -9999)) {
						throw new Asn1InvalidLengthException ();
					}
					if(_conversionFlag)
						throw new Asn1MissingRequiredException(_b, stringTable[18]);
					else {
						// puk is a constructed APPLICATION 73 element and decodes its own tag,
						// which is why explicit is true here.
						if (_c.matchElemTag ((short) 64, (short) 32, 73, _pd, false)) {
							puk = new ElcPuK();
							puk.decode (_b, true, _pd.value);
							if(_conversionFlag)
								throw new Asn1MissingRequiredException(_b, stringTable[21]);
						} else
							throw new Asn1MissingRequiredException(_b, stringTable[21]);
						if (_c.matchElemTag((short) 64, (short) 0, 32, _pd, true)) {
							int _seqStartPos3 = _b.getByteCount ();
							chr = new Asn1OctetString();
							chr.decode (_b, false, _pd.value);
							int _actLen3 = _b.getByteCount () - _seqStartPos3;
							if ((_actLen3 != _pd.value) && (_pd.value != -9999)) {
								throw new Asn1InvalidLengthException ();
							}
							if(_conversionFlag)
								throw new Asn1MissingRequiredException(_b, stringTable[19]);
							else {
								if (_c.matchElemTag ((short) 64, (short) 32, 76, _pd, false)) {
									chat = new Chat();
									chat.decode (_b, true, _pd.value);
									if(_conversionFlag)
										throw new Asn1MissingRequiredException(_b, stringTable[22]);
								} else
									throw new Asn1MissingRequiredException(_b, stringTable[22]);
								// ced is optional; when present it must come after chat, as
								// APPLICATION 37, with exactly six content bytes.
								if (_c.matchElemTag((short) 64, (short) 0, 37, _pd, true)) {
									int _seqStartPos4 = _b.getByteCount ();
									try {
										ced = new Asn1OctetString();
										ced.decode (_b, false, _pd.value);
										if (ced.getLength() != 6) {
											throw new Asn1ConsVioException (stringTable[16], ced.getLength());
										}
									}catch (Asn1Exception e) {
										throw e;
									}
									int _actLen4 = _b.getByteCount () - _seqStartPos4;
									if ((_actLen4 != _pd.value) && (_pd.value != -9999)) {
										throw new Asn1InvalidLengthException ();
									}
								}
								// cxd is optional and is tried only after ced, as APPLICATION 36,
								// again with exactly six content bytes.
								if (_c.matchElemTag((short) 64, (short) 0, 36, _pd, true)) {
									int _seqStartPos4 = _b.getByteCount ();
									try {
										cxd = new Asn1OctetString();
										cxd.decode (_b, false, _pd.value);
										if (cxd.getLength() != 6) {
											throw new Asn1ConsVioException (stringTable[23], cxd.getLength());
										}
									}catch (Asn1Exception e) {
										throw e;
									}
									int _actLen4 = _b.getByteCount () - _seqStartPos4;
									if ((_actLen4 != _pd.value) && (_pd.value != -9999)) {
										throw new Asn1InvalidLengthException ();
									}
								}
								// If bytes remain in this element and the next tag belongs to a
								// member, that member is repeated or out of order, and decoding
								// fails rather than skipping it.
								if(!_c.expired()){
									Asn1Tag _peekTag = _b.peekTag();
									if((_peekTag.equals((short) 64, (short) 0, 41)) ||
											(_peekTag.equals((short) 64, (short) 0, 2)) || 
											(_peekTag.equals((short) 64, (short) 32, 73)) ||
											(_peekTag.equals((short) 64, (short) 0, 32)) ||
											(_peekTag.equals((short) 64, (short) 32, 76)) ||
											(_peekTag.equals((short) 64, (short) 0, 37)) ||
											(_peekTag.equals((short) 64, (short) 0, 36))
											){
										throw new Asn1SeqOrderException();
									}
								}
								// An explicit element with indefinite length ends with an
								// end-of-contents marker, which must be consumed so the caller's
								// position is correct.
								if (_explicit && _l == -9999) {
									matchTag (_b,Asn1Tag.EOC);
								}
							}
						} else
						{
							throw new Asn1MissingRequiredException(_b, stringTable[19]);
						}
					}
				} else
				{
					throw new Asn1MissingRequiredException(_b, stringTable[18]);
				}
			}

		} else
		{
			throw new Asn1MissingRequiredException(_b, stringTable[20]);
		}

	}

	@Override
	public int encode (Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception {
		
		boolean _conversionFlag = NonSelfDescCVCwithHeader.flowFlag != 0;
		int _enclen = 0;
		int _totlen = 0;
		// The BER encode buffer fills from its end backward, so members are written last-first,
		// cxd before ced and cpi last, to produce forward order.
		if (cxd != null) {

			if(cxd.getLength() != 6){
				throw new Asn1ConsVioException(stringTable[9], cxd.getLength());
			}
			_enclen = cxd.encode (_b, false);
			// The total adds content and header bytes; for six content bytes under tag 37 the
			// header has a two-byte high-number tag and a one-byte length, giving 9 bytes.
			_totlen += _enclen + _b.encodeTagAndLength ((short) 64, (short) 0, 36, _enclen);
		}
		if (ced != null) {

			if(ced.getLength() != 6){
				throw new Asn1ConsVioException(stringTable[8], ced.getLength());
			}
			_enclen = ced.encode (_b, false);
			_totlen += _enclen + _b.encodeTagAndLength ((short) 64, (short) 0, 37, _enclen);
		}
		if (chat != null) {
			// chat and puk encode their own tags, so their return value already includes the
			// header.
			_totlen += chat.encode (_b, true);
		} else{
			throw new Asn1MissingRequiredException(stringTable[11]);
		}
		if(_conversionFlag)
			throw new Asn1MissingRequiredException(stringTable[11]);
		else {
			if (chr != null) {
				_enclen = chr.encode (_b, false);
				_totlen += _enclen + _b.encodeTagAndLength ((short) 64, (short) 0, 32, _enclen);
			} else{
				throw new Asn1MissingRequiredException(stringTable[14]);
			}
			if(_conversionFlag)
				throw new Asn1MissingRequiredException(stringTable[14]);
			else {
				if (puk != null) {
					_totlen += puk.encode (_b, true);
				} else{
					throw new Asn1MissingRequiredException(stringTable[10]);
				}
				if(_conversionFlag)
					throw new Asn1MissingRequiredException(stringTable[10]);
				else {
					if (car != null) {
						_enclen = car.encode (_b, false);
						_totlen += _enclen + _b.encodeTagAndLength ((short) 64, (short) 0, 2, _enclen);
					} else{
						throw new Asn1MissingRequiredException(stringTable[12]);
					}
					if(_conversionFlag)
						throw new Asn1MissingRequiredException(stringTable[12]);
					else {
						if (cpi != null) {

							// cpi must be one byte: one content byte, a two-byte tag for 41 and a
							// one-byte length add 4 bytes to the total.
							if(cpi.getLength() != 1){
								throw new Asn1ConsVioException(stringTable[13], cpi.getLength());
							}
							_enclen = cpi.encode (_b, false);
							_totlen += _enclen + _b.encodeTagAndLength ((short) 64, (short) 0, 41, _enclen);
						} else{
							throw new Asn1MissingRequiredException(stringTable[15]);
						}
						if(_conversionFlag)
							throw new Asn1MissingRequiredException(stringTable[15]);
						else {
							// With explicit encoding the APPLICATION 78 header is written in front
							// of all members and its size is added, so the return value covers the
							// whole element.
							if (_explicit) {
								_enclen = _totlen;
								_enclen += _b.encodeTagAndLength (TAG, _enclen);
								_totlen = _enclen;
							}
							return _totlen;
						}
					}
				}
			}
		}
	}


	/**
	 * Decoded in place at class initialisation; indexes 0 to 7 label print output and the rest
	 * serve as exception messages.
	 */
	private static final String[] stringTable = decodeStrings(new String[] {
		"", "", "", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "", "", ""
	});

	static {
		setKey(KeyHolder.DecodeKey);
	}

	/** Unmasks each string by XOR-ing its characters with a five-value repeating mask. */
	private static String[] decodeStrings(String[] encoded) {
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] ^= maskFor(j);
			}
			encoded[i] = new String(chars).intern();
		}
		return encoded;
	}

	/**
	 * Only the position modulo 5 selects the value, so index 7 uses the same value as index 2.
	 */
	private static int maskFor(int index) {
		switch (index % 5) {
			case 0:
				return 38;
			case 1:
				return 94;
			case 2:
				return 44;
			case 3:
				return 19;
			default:
				return 101;
		}
	}

	
	
	@Override
	public void print(PrintStream _ps, String _varName, int _level) {
		try {
			indent (_ps, _level);
			_ps.println (_varName + stringTable[3]);		
			if (cpi != null) {
				cpi.print (_ps, stringTable[4], _level + 1);
			}
		}catch (Asn1ConsVioException _ex) {
			throw _ex;
		}
		try {
			if (car != null) {
				car.print (_ps, stringTable[0], _level + 1);
			}
		}catch (Asn1ConsVioException _ex) {
			throw _ex;
		}
		try {
			if (puk != null) {
				puk.print (_ps, stringTable[7], _level + 1);
			}
		}catch (Asn1ConsVioException _ex) {
			throw _ex;
		}
		try {
			if (chr != null) {
				chr.print (_ps, stringTable[5], _level + 1);
			}
		}catch (Asn1ConsVioException _ex) {
			throw _ex;
		}
		try {
			if (chat != null) {
				chat.print (_ps, stringTable[1], _level + 1);
			}
		}catch (Asn1ConsVioException _ex) {
			throw _ex;
		}
		try {
			if (ced != null) {
				ced.print (_ps, stringTable[6], _level + 1);
			}
		}catch (Asn1ConsVioException _ex) {
			throw _ex;
		}
		try {
			if (cxd != null) {
				cxd.print (_ps, stringTable[2], _level + 1);
			}
		}catch (Asn1ConsVioException _ex) {
			throw _ex;
		}
		indent (_ps, _level);
		_ps.println ("");		
	}


}
