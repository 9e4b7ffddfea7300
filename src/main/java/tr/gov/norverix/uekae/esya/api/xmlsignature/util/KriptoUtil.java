package tr.gov.norverix.uekae.esya.api.xmlsignature.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import tr.gov.norverix.uekae.esya.api.xmlsignature.DigestMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;

public class KriptoUtil {

    public static byte[] digest(byte[] aData, DigestMethod aDigestMethod) throws XMLSignatureException {
        try {
            return MessageDigest.getInstance(aDigestMethod.getAlgorithmName()).digest(aData);
        } catch (NoSuchAlgorithmException e) {
            throw new XMLSignatureException(e, "Özet algoritması bulunamadı: {0}", aDigestMethod.getUrl());
        }
    }
}
