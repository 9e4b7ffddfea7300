/*
 * Extends a time-stamped CAdES signature to the CAdES-C form by adding the complete certificate
 * references and complete revocation references attributes. When signing, _addUnsignedAttributes
 * lets EST add its attributes and then calls addCompleteReferences. For conversion, _convert picks
 * a path from the signer's current type. BES and EPES are first raised by the parent. For EST, the
 * signer certificate is validated at the signer's time and the resulting references are put into
 * the parameter map. ESC and every other type are rejected with an exception.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.CertRevocationInfoFinder;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.CompleteCertRefAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.CompleteRevRefAttr;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;

/**
 * This class is responsible for adding Certificate References and Revocation References Attributes  to CAdES-C signature.
 */
public class ESC extends EST {
    /**
     * Index 1 is the signer-certificate key and 4 the key for computed references. Index 3 is the
     * already-ESC message, and 2 and 0 surround the type name in the unsupported-type message.
     */
    private static final String[] STRINGS;

    // decodes the string table
    static {
        // nextStep starts at -1, so the default branch fills slot 0. Steps 0 to 2 fill slots 1 to
        // 3, and step 3 fills slot 4 and then publishes the table as STRINGS.
        String[] table = new String[5];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int nextStep = -1;
        decode: while (true) {
            int step = nextStep;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 98;
                                break;
                            case 1:
                                key = 121;
                                break;
                            case 2:
                                key = 48;
                                break;
                            case 3:
                                key = 54;
                                break;
                            default:
                                key = 15;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    int end = limit;
                    switch (step) {
                        case 0:
                            target[slot] = value;
                            target = table;
                            slot = 2;
                            encoded = "";
                            nextStep = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            target = table;
                            slot = 3;
                            encoded = "";
                            nextStep = 2;
                            continue decode;
                        case 2:
                            target[slot] = value;
                            target = table;
                            slot = 4;
                            encoded = "";
                            nextStep = 3;
                            continue decode;
                        case 3:
                            target[slot] = value;
                            STRINGS = table;
                            break decode;
                        default:
                            target[slot] = value;
                            target = table;
                            slot = 1;
                            encoded = "";
                            nextStep = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }

    /**
     * The type is assigned after the EST constructor, so this object reports ESC.
     */
    ESC(BaseSignedData aSignedData) {
        super(aSignedData);
        mSignatureType = ESignatureType.TYPE_ESC;
    }

    ESC(BaseSignedData aSignedData, ESignerInfo aSignerInfo) {
        super(aSignedData, aSignerInfo);
        mSignatureType = ESignatureType.TYPE_ESC;
    }

    @Override
    protected void _addUnsignedAttributes(Map<String,Object> aParameters) throws CMSSignatureException
    {
        // EST's attributes are added first because the references describe the certificates and
        // revocation data behind an already time-stamped signer.
        super._addUnsignedAttributes(aParameters);
        addCompleteReferences(aParameters);
    }

    /**
     * Both attributes read the same parameter map and are computed before either is added to the
     * signer.
     */
    private void addCompleteReferences(Map<String,Object> aParameters) throws CMSSignatureException
    {
        CompleteCertRefAttr compCertRef = new CompleteCertRefAttr();
        CompleteRevRefAttr compRevRef = new CompleteRevRefAttr();

        compCertRef.setParameters(aParameters);
        compRevRef.setParameters(aParameters);

        // setValue builds each attribute's content; getAttribute below returns what it produced.
        compCertRef.setValue();
        compRevRef.setValue();

        // Certificate references are added before revocation references.
        mSignerInfo.addUnsignedAttribute(compCertRef.getAttribute());
        mSignerInfo.addUnsignedAttribute(compRevRef.getAttribute());
    }

    @Override
    protected void _convert(ESignatureType aType, Map<String,Object> aParameters) throws CMSSignatureException
    {
        try
        {
            // BES and EPES lack a signature time stamp, so the parent conversion supplies it
            // before the references are added.
            if(aType.equals(ESignatureType.TYPE_BES) || aType.equals(ESignatureType.TYPE_EPES))
            {
                super._convert(aType, aParameters);
                addCompleteReferences(aParameters);
            }
            else if(aType == ESignatureType.TYPE_EST)
            {
                // The signer certificate must already be in the map under this key; the cast fails
                // if another type is stored there.
                ECertificate signerCert = (ECertificate)aParameters.get(STRINGS[1]);
                Calendar time;
                try
                {
                    // getTime supplies the moment used for validation, and its ESYAException is
                    // wrapped as a CMSSignatureException.
                    time = getTime();
                }
                catch(ESYAException ex)
                {
                    throw new CMSSignatureException(ex);
                }

                //validate certificates
                CertRevocationInfoFinder crlFinder = new CertRevocationInfoFinder(true);
                // The signer certificate is validated at that time, and the references are taken
                // from the validation result.
                List refs = crlFinder.getCertRevRefs(crlFinder.validateCertificate(signerCert, aParameters, time));
                // The references go into the map before addCompleteReferences, which passes that
                // same map to both attributes.
                aParameters.put(STRINGS[4], refs);

                addCompleteReferences(aParameters);
            }
            else if(aType == ESignatureType.TYPE_ESC)
            {
                // A signer that is already ESC cannot be converted to ESC again.
                throw new CMSSignatureException(STRINGS[3]);
            }
            else
                throw new CMSSignatureException(STRINGS[2] + aType.name() + STRINGS[0]);

        }
        catch(ESYAException ex)
        {
            // The exception is rethrown as it is, so callers see the original error unchanged.
            throw ex;
        }
    }
}
