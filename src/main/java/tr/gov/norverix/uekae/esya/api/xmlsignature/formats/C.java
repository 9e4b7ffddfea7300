package tr.gov.norverix.uekae.esya.api.xmlsignature.formats;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.infra.tsclient.TSSettings;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.SignatureType;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignature;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.config.TimestampConfig;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.RefsOnlyTimeStamp;
import tr.gov.norverix.uekae.esya.api.xmlsignature.model.xades.vrefs.SigAndRefsTimeStamp;

public class C extends T {
    private static final String[] errorMessages = new String[]{
            decode("\u001c3\u001c1\n\u0004\u0018\r,<\tU\u0011\u000b&\u0004".toCharArray()).intern(),
            decode("\u0016#\u0017\u0015\u001a\u0003\u0003\u001f\u00066\u001b)\r\u0016w1\u001d\u0004\u0016U%\u0017\u0010\u001d\u0017,\u001b\u0005l&\u0014\u0000P\u000e$C-\0050\u0017p\u0017\u0007\u0000\"\u0000O\u0007a6\u0016\u0005\u001b\u001f\u0000\u0018Z0\u0017\u001f\u0011a/\u0016\u0002\u0016<\u001e\u0018\u001b\u0003%\u0003\u001f\u0017\u001b/O\u001d\u0000\u001b\u0002Ul&\u0014\u0000P\u000e+\u0004^\u0001#\u0010\u0015\u0004\u0003-\u0019^\u001a1\u001a\u0013\u0015\u0000<\u0016P\u0016,\u0003^-/A=&\u001d\u001d`4\u0010\u0019\r\"\u0003\u0017\u001d\u0016&C\u0011\0\u000b&\u001b\u0002P".toCharArray()).intern(),
            decode("\u0016#\u0017\u0015\u001a\u0003\u0003\u001f\u00066\u001b)\r\u0016w1\u001d\u0004\u0016U%\u0017\u0010\u001d\u0017,\u001b\u0005l&\u0014\u0000P\u001d;C5\0325\\,&&\0006\u00167\u0010R;[!\u0002\u001d\u00115]%\0161\u0010Am\n\u0005pC6\u001b\u001d\u001d.\n\u0006y7/]-7\n\u001b\u001a>1\u0011\u0002\n0:".toCharArray()).intern(),
            decode("\u0016#\u0017\u0015\u001a\u0003\u0003\u001f\u00066\u001b)\r\u0016w1\u001d\u0004\u0016U%\u0017\u0010\u001d\u0017,\u001b\u0005l&\u0014\u0000P*8\\;&-\"%2\u0016K-2A2>:Jc9/'6K*\u0000@ ~\u001a'k(\u0019\fMy\u0001$=9\n\u0016&\f\u0014\u000bxb\u0013\t\u0018\u0005X\u0003;0\u001b\u001c4\u001f\u000e%\u0018\u001e\n".toCharArray()).intern()
    };
    private static Logger log = LoggerFactory.getLogger(C.class);

    // Reverses the XOR masking applied to the message strings, using a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

    public C(Context aContext, XMLSignature aSignature) {
        super(aContext, aSignature);
    }

    @Override
    public SignatureFormat evolveToT() throws XMLSignatureException {
        throw new XMLSignatureException(errorMessages[2], SignatureType.XAdES_C, SignatureType.XAdES_T);
    }

    @Override
    public SignatureFormat evolveToC() throws XMLSignatureException {
        throw new XMLSignatureException(errorMessages[3], SignatureType.XAdES_C);
    }

    @Override
    public SignatureFormat evolveToX1() throws XMLSignatureException {
        TimestampConfig tsConf = mContext.getConfig().getTimestampConfig();
        TSSettings tsSettings = tsConf.getSettings();

        SigAndRefsTimeStamp sigAndRefsTimeStamp = new SigAndRefsTimeStamp(mContext, mSignature, tsConf.getDigestMethod(), tsSettings);
        mSignature.getQualifyingProperties().getUnsignedProperties().getUnsignedSignatureProperties().
                addSigAndRefsTimeStamp(sigAndRefsTimeStamp);

        addTimestampValidationDataForSignatureTS();
        addTimestampValidationDataForAllDataObjectsTS();
        addTimestampValidationDataForIndividualDataObjectsTS();
        return new X(mContext, mSignature);
    }

    @Override
    public SignatureFormat evolveToX2() throws XMLSignatureException {

        TimestampConfig tsConf = mContext.getConfig().getTimestampConfig();
        TSSettings tsSettings = tsConf.getSettings();

        RefsOnlyTimeStamp ts = new RefsOnlyTimeStamp(mContext, mSignature, tsConf.getDigestMethod(), tsSettings);
        mSignature.getQualifyingProperties().getUnsignedProperties().getUnsignedSignatureProperties().
                addRefsOnlyTimeStamp(ts);

        addTimestampValidationDataForSignatureTS();
        addTimestampValidationDataForAllDataObjectsTS();
        addTimestampValidationDataForIndividualDataObjectsTS();
        return new X(mContext, mSignature);
    }

    @Override
    public SignatureFormat evolveToXL() throws XMLSignatureException {
        throw new XMLSignatureException(errorMessages[0], SignatureType.XAdES_C, SignatureType.XAdES_X_L, SignatureType.XAdES_X);
    }

    @Override
    public SignatureFormat evolveToA() throws XMLSignatureException {
        throw new XMLSignatureException(errorMessages[1], SignatureType.XAdES_C, SignatureType.XAdES_A, SignatureType.XAdES_X);
    }
}
