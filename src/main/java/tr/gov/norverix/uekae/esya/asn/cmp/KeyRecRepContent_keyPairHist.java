/*
 * Holds the key pair history part of a key recovery response: a SEQUENCE OF one or more
 * CertifiedKeyPair values under context tag [2]. decode reads the [2] tag when explicit, then the
 * inner SEQUENCE tag, whose length bounds how many pairs are read. encode works backwards into the
 * buffer, writing the pairs last to first, then the SEQUENCE header, then the [2] header, so the
 * result reads back in element order.
 */
package tr.gov.norverix.uekae.esya.asn.cmp;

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

public class KeyRecRepContent_keyPairHist extends Asn1Type {

  public KeyRecRepContent_keyPairHist() {
    this.elements = null;
  }

  /**
   * Leaves every slot null; the slots must be filled before encode, which calls encode on the
   * pairs.
   */
  public KeyRecRepContent_keyPairHist(int numRecords) {
    this.elements = new CertifiedKeyPair[numRecords];
  }


  public KeyRecRepContent_keyPairHist (CertifiedKeyPair[] elements_)
  {
    this.elements = elements_;
  }

  /**
   * Needs elements to be set; the no-arg constructor leaves it null, which makes this throw
   * NullPointerException.
   */
  public int getLength()
  {
    return elements.length;
  }

  
  public void decode
    (Asn1BerDecodeBuffer buffer, 
    boolean explicit, int implicitLen)
    throws Asn1Exception, IOException
  {
    int seqOfLen;
    if (explicit) {
      seqOfLen = matchTag (buffer, TAG);
    }
    else {
      seqOfLen = implicitLen;
    }
    // The inner SEQUENCE tag is always read, and its length replaces any length taken from the
    // wrapper or passed by the caller.
    seqOfLen = matchTag (buffer, Asn1Tag.SEQUENCE);

    LinkedList elmStore = new LinkedList();

    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, seqOfLen);

    // Each pair decodes with its own tag while bytes of the SEQUENCE remain.
    for (; !context.expired(); ) {

      CertifiedKeyPair elm0 = new CertifiedKeyPair();
      elm0.decode(buffer, true, 0);
      elmStore.add(elm0);
      if (PKIStatusInfo.controlFlag != 0) {
        break;
      }
    }
    
    elements = new CertifiedKeyPair[elmStore.size()];
    elmStore.toArray(elements);
    
    // An empty SEQUENCE is rejected because the history must hold at least one pair.
    if (elements.length < 1) {
      throw new Asn1ConsVioException (labels[1], elements.length);
    }
  }

  public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    int totalLen = 0;
    

    // An empty or zero-length array is refused before anything is written to the buffer.
    if (elements.length < 1) {
      throw new Asn1ConsVioException (labels[0], elements.length);
    }

    int seqOfLen = 0;

    // Example: a single 120-byte pair gives 120, the SEQUENCE header 30 78 makes 122, and the
    // explicit [2] header A2 7A makes 124.
    for (int i0 = elements.length - 1; i0 >= 0; i0--) {
      totalLen += elements[i0].encode (buffer, true);
      if (PKIStatusInfo.controlFlag != 0) {
        break;
      }
    }

    seqOfLen = totalLen; 

    totalLen += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, seqOfLen);
                    
    if (explicit) {
      totalLen += buffer.encodeTagAndLength (TAG, totalLen);
    }
    return totalLen;
  }

  public void print (PrintStream out, String varName, int level) {

    if (elements != null) {
      for (int i0 = 0; i0 < elements.length; i0++) {
        String elmName = varName + "" + i0 + "";
        elements[i0].print(out, elmName, level);
        if (PKIStatusInfo.controlFlag != 0) {
          return;
        }
      }
          
    }

  }

  public CertifiedKeyPair[] elements;

  public  static final Asn1Tag TAG = 
  new Asn1Tag((short) 128, (short) 32, 2);

  private static final long serialVersionUID = 55L;

private static final String labels[] = {
    "",
    ""
  };
 static {
  setKey(KeyHolder.DecodeKey);
 }
 
}
