/*
 * Holds an ASN.1 SEQUENCE of two optional GeneralizedTime values, notBefore under implicit context
 * tag [0] and notAfter under [1], either of which may be null. decode clears both fields through
 * init, reads whichever tagged elements appear in order within the sequence length, and rejects a
 * leftover [0] or [1]; encode writes the present fields back with the same tags. equals and
 * hashCode treat two null fields as matching.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

public class PrivateKeyUsagePeriod extends com.objsys.asn1j.runtime.Asn1Type {

	private static final long serialVersionUID = 55L;
	
	public com.objsys.asn1j.runtime.Asn1GeneralizedTime notBefore;
	public com.objsys.asn1j.runtime.Asn1GeneralizedTime notAfter;

	private static final String[] labels;
	static {
		// Three passes, the default branch then states 0 and 1, fill indices 0 to 2 before the
		// loop exits.
		String[] decoded = new String[3];
		int index = 0;
		int state=-1;
		String s="";
		// each label is XOR-decoded with a five-character key cycle
		decoding:
		do {
			char[] cs=s.toCharArray();
			int pos=0;
			int len=cs.length;
			while (pos<len) {
				cs[pos]^=(char)((pos%5)<2 ? (pos%5)<1 ? 'O' : 0x04 : (pos%5)<3 ? '1' : (pos%5)<4 ? 'F' : 'Z');
				pos++;
			}
			s=new String(cs); s=s.intern();
			switch(state) {
			case 0: decoded[index++]=s; s=""; state=1; break;
			case 1: decoded[index++]=s; break decoding;
			default:decoded[index++]=s; s=""; state=0; break;
			}
		} while(true);
		labels=decoded;
		setKey(KeyHolder.DecodeKey);
	}
	public PrivateKeyUsagePeriod () {
		super();
		init ();
	}

	/**
	 * Unlike the no-argument constructor, these do not call init; the given values are stored as
	 * they are.
	 */
	public PrivateKeyUsagePeriod (
			com.objsys.asn1j.runtime.Asn1GeneralizedTime notBefore_,
			com.objsys.asn1j.runtime.Asn1GeneralizedTime notAfter_) {
		notBefore = notBefore_;
		notAfter = notAfter_;
	}

	public PrivateKeyUsagePeriod (
			String notBefore_, String notAfter_) {
		notBefore = new com.objsys.asn1j.runtime.Asn1GeneralizedTime(notBefore_);
		notAfter = new com.objsys.asn1j.runtime.Asn1GeneralizedTime(notAfter_);
	}

	public void init() {
		notBefore = null;
		notAfter = null;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if(!(obj instanceof PrivateKeyUsagePeriod)) return false;
		PrivateKeyUsagePeriod other = (PrivateKeyUsagePeriod)obj;
		if(notBefore==null) {
			if(other.notBefore!=null) return false;
		} else if(!notBefore.equals(other.notBefore)) return false;
		if(notAfter==null) {
			if(other.notAfter!=null) return false;
		} else if(!notAfter.equals(other.notAfter)) return false;
		return true;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null fields are skipped, so both null hashes to 1 and only notAfter set hashes to 31
		// plus notAfter's hash.
		if(notBefore!=null) {
			result=prime*result+notBefore.hashCode();
		}
		if(notAfter!=null) {
			result=prime*result+notAfter.hashCode();
		}return result;
	}
	
	public void decode(
			com.objsys.asn1j.runtime.Asn1BerDecodeBuffer buf,
			boolean berCoder,
			int explicitTagLen)
			throws 
			com.objsys.asn1j.runtime.Asn1Exception,
			java.io.IOException {
		int seqLen;
		// With berCoder false the caller has already consumed the SEQUENCE tag and passes its
		// length in explicitTagLen.
		if (berCoder)
			seqLen = matchTag(buf, com.objsys.asn1j.runtime.Asn1Tag.SEQUENCE);
		else
			seqLen = explicitTagLen;

		// Clearing first makes an absent element come out null instead of keeping a value from an
		// earlier decode.
		init();

		com.objsys.asn1j.runtime.Asn1BerDecodeContext context = 
			new com.objsys.asn1j.runtime.Asn1BerDecodeContext (buf, seqLen);
		com.objsys.asn1j.runtime.IntHolder elemLen = 
			new com.objsys.asn1j.runtime.IntHolder();

		// The time is decoded with berCoder false because the implicit [0] tag replaces its
		// universal tag.
		if (context.matchElemTag ((short)0x80, (short)0, 0, elemLen, true)) {

			int bytesDecoded = buf.getByteCount();
			notBefore = new com.objsys.asn1j.runtime.Asn1GeneralizedTime(true);
			notBefore.decode (buf, false, elemLen.value);
			int bytesEncoded = buf.getByteCount() - bytesDecoded;
			if(bytesEncoded!=elemLen.value && elemLen.value!=-9999)
				throw new com.objsys.asn1j.runtime.Asn1InvalidLengthException();
		}
		if (context.matchElemTag ((short)0x80, (short)0, 1, elemLen, true)) {

			int bytesDecoded = buf.getByteCount();
			notAfter = new com.objsys.asn1j.runtime.Asn1GeneralizedTime(true);
			notAfter.decode (buf, false, elemLen.value);
			int bytesEncoded = buf.getByteCount() - bytesDecoded;
			if(bytesEncoded!=elemLen.value && elemLen.value!=-9999)
				throw new com.objsys.asn1j.runtime.Asn1InvalidLengthException();
		}

		// Bytes left with a next tag of [0] or [1] mean a repeated or misordered element, for
		// example [1] then [0]; any other trailing tag is left unread.
		if (!context.expired()) {
			com.objsys.asn1j.runtime.Asn1Tag tag = buf.peekTag(); 
			if(tag.equals((short)0x80, (short)0, 0) || tag.equals((short)0x80, (short)0, 1)) {
				throw new com.objsys.asn1j.runtime.Asn1SeqOrderException();
			}
		}
	}

	public int encode(com.objsys.asn1j.runtime.Asn1BerEncodeBuffer buf, boolean berCoder)
			throws 
			com.objsys.asn1j.runtime.Asn1Exception {
		int bytesEncoded = 0;
		// The buffer fills from the end, so notAfter is written first to make notBefore lead the
		// output. With 15-byte contents, each element takes 15 plus a 2-byte header, 34 bytes in
		// all.
		if (notAfter != null) {
			int elemBytes = notAfter.encode (buf, false);
			bytesEncoded += elemBytes;
			bytesEncoded += buf.encodeTagAndLength((short)0x80, (short)0, 1, elemBytes);
		}
		if (notBefore != null) {
			int elemBytes = notBefore.encode (buf, false);
			bytesEncoded += elemBytes;
			bytesEncoded += buf.encodeTagAndLength((short)0x80, (short)0, 0, elemBytes);
		}
		// The SEQUENCE header, added only with berCoder true, grows that example to 36 bytes.
		if (berCoder) {
			bytesEncoded += buf.encodeTagAndLength(
				com.objsys.asn1j.runtime.Asn1Tag.SEQUENCE, bytesEncoded);
		}
		return bytesEncoded;
	}

	public void print(java.io.PrintStream _out, String _varName, int _level) {
		indent (_out, _level); _out.println(_varName + labels[1]);
		// Present fields print one level deeper, notBefore before notAfter.
		if (notBefore != null)
			notBefore.print (_out, labels[2], _level+1);

		if (notAfter != null)
			notAfter.print (_out, labels[0], _level+1);
		indent (_out, _level); _out.println("");
	}
}
