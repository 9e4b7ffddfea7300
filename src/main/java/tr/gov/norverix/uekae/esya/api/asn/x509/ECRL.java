/*
 * Wraps a decoded X.509 CRL built from bytes or from a whole file, and reads its issuer,
 * thisUpdate time and CRL number. The CRL number is found through EExtensions.decodeValue over the
 * CRL extensions. toString combines the issuer's canonical name with thisUpdate.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import com.objsys.asn1j.runtime.Asn1BigInteger;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.Calendar;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.ESYARuntimeException;
import tr.gov.norverix.uekae.esya.asn.x509.CertificateList;

public class ECRL extends BaseASNWrapper<CertificateList> {

    // id-ce-cRLNumber (RFC 5280 section 5.2.3)
    private static final Asn1ObjectIdentifier oid_ce_cRLNumber = new Asn1ObjectIdentifier(new int[]{2, 5, 29, 20});

    public ECRL(byte[] aEncoded) throws ESYAException {
        super(aEncoded, new CertificateList());
    }

    public ECRL(File aFile) throws ESYAException, IOException {
        // Reads the whole file into memory before decoding. Read failures come out as IOException
        // and decode failures as ESYAException.
        this(Files.readAllBytes(aFile.toPath()));
    }

    public EName getIssuer() {
        return new EName(mObject.tbsCertList.issuer);
    }

    public Calendar getThisUpdate() {
        try {
            // thisUpdate is a Time choice, so it is read through ETime. Its checked failure is
            // rethrown unchecked, so this getter and toString need no throws clause.
            return new ETime(mObject.tbsCertList.thisUpdate).getTime();
        } catch (ESYAException e) {
            throw new ESYARuntimeException("SİL thisUpdate alanı okunamadı", e);
        }
    }

    /** The CRL number extension's value, or null if the CRL has none. */
    public BigInteger getCRLNumber() {
        // A CRL without extensions gives null here, and one whose extensions lack a CRL number
        // gives null from decodeValue. A CRL number that is present but undecodable throws
        // instead.
        if (mObject.tbsCertList.crlExtensions == null)
            return null;
        Asn1BigInteger number = new EExtensions(mObject.tbsCertList.crlExtensions).decodeValue(oid_ce_cRLNumber, new Asn1BigInteger());
        return number == null ? null : number.value;
    }

    @Override
    public String toString() {
        return "CRL issuer: " + getIssuer().stringValue() + ", thisUpdate: " + getThisUpdate().getTime();
    }
}
