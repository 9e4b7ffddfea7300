/*
 * Builds and upgrades ESX-Type2 signatures on top of the inherited ESC behaviour. Both
 * _addUnsignedAttributes and _convert end in addTimeStampedCertsCrls, which appends a
 * TimeStampedCertsCrlsAttr to the shared mSignerInfo and can re-check it. The parameter map is
 * read throughout, and _convert also writes to it. The labels array, filled once by the static
 * initializer, supplies map keys and message parts.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

import java.util.HashMap;
import java.util.Map;

import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.TimeStampedCertsCrlsAttr;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.CMSSignatureI18n;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.E_KEYS;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.CheckerResult;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.TimeStampedCertsCrlsRefsAttrChecker;

public class ESX2 extends ESC {

    ESX2(BaseSignedData aSignedData) {
        super(aSignedData);
        // Set after the superclass constructor, so this type replaces any type the ESC constructor
        // assigned; the second constructor does the same.
        mSignatureType = ESignatureType.TYPE_ESX_Type2;
    }

    ESX2(BaseSignedData aSignedData, ESignerInfo aSignerInfo) {
        super(aSignedData, aSignerInfo);
        mSignatureType = ESignatureType.TYPE_ESX_Type2;
    }

    /**
     * The inherited ESC attributes go on first, and the time-stamped certs/CRLs attribute is
     * appended after them.
     */
    @Override
    protected void _addUnsignedAttributes(Map<String, Object> aParameters) throws CMSSignatureException {
        super._addUnsignedAttributes(aParameters);

        addTimeStampedCertsCrls(aParameters);
    }

    private void addTimeStampedCertsCrls(Map<String, Object> aParameters) throws CMSSignatureException {
        // Called first, with the signature time-stamp OID and true; the attribute below is built
        // only if this returns without throwing.
        _addTSCertRevocationValues(aParameters, AttributeOIDs.id_aa_signatureTimeStampToken, true);

        // setParameters comes before the argument-less setValue, and the finished attribute is
        // appended to mSignerInfo's unsigned attributes.
        TimeStampedCertsCrlsAttr attr = new TimeStampedCertsCrlsAttr();
        attr.setParameters(aParameters);
        attr.setValue();
        mSignerInfo.addUnsignedAttribute(attr.getAttribute());

        //Test the result
        if ((Boolean)aParameters.get(labels[3])) {
            // Runs only when the map holds true under labels[3]; the value is cast and unboxed, so
            // a missing entry throws NullPointerException. The checker gets this signature, which
            // already carries the new attribute.
            TimeStampedCertsCrlsRefsAttrChecker checker = new TimeStampedCertsCrlsRefsAttrChecker();
            // The copy leaves the caller's map intact while keeping the labels[4] entry away from
            // the checker.
            Map<String, Object> params = new HashMap<String, Object>(aParameters);
            params.remove(labels[4]);
            checker.setParameters(params);

            CheckerResult result = new CheckerResult();
            // On failure the result is logged and an exception thrown, but the attribute added
            // above stays on mSignerInfo.
            if (!checker.check(this, result)) {
                logger.error(result.toString());
                throw new CMSSignatureException(CMSSignatureI18n.getMsg(E_KEYS.CERTSCRLS_TIMESTAMP_INVALID));
            }
        }
    }

    /**
     * Adds the attributes that turn a signature of the given type into ESX-Type2
     *
     * @param aType
     * @param aParameters
     * @throws CMSSignatureException
     */
    @Override
    protected void _convert(ESignatureType aType, Map<String, Object> aParameters) throws CMSSignatureException {

        // Written into the caller's map before any branch, so every call below receives the signer
        // info.
        aParameters.put(labels[1], mSignerInfo);

        //BES, EPES or EST -> ESX-Type2
        if (aType.equals(ESignatureType.TYPE_BES) || aType.equals(ESignatureType.TYPE_EPES) || aType == ESignatureType.TYPE_EST) {
            // These types lack the ESC layer, so the ESC conversion runs before the attribute is
            // added.
            super._convert(aType, aParameters);
            addTimeStampedCertsCrls(aParameters);
        }//ESC -> ESX-Type2
        else if (aType == ESignatureType.TYPE_ESC || aType == ESignatureType.TYPE_ESX_Type2) {
            // ESC already has that layer. An ESX-Type2 source is accepted too and gets one more
            // attribute of this kind.
            addTimeStampedCertsCrls(aParameters);
        }
        else {
            // Other types, for example TYPE_ESXLong, fail with labels[2], the type name and
            // labels[0].
            throw new CMSSignatureException(labels[2] + aType.name() + labels[0]);
        }
    }

    /**
     * Five entries: indices 1, 3 and 4 are parameter keys; 0 and 2 are message parts.
     */
    private static final String[] labels;
    // decodes the obfuscated message strings
    static {
        // op drives the order: the first pass uses op -1 (default) and fills slot 0. Ops 0, 1 and
        // 2 then fill slots 1 to 3, and op 3 exits the switch so slot 4 is filled last.
        String[] s = new String[5];
        int ctr = 0;
        int op = -1;
        String ns = "";
        do {
            String stringVal = ns;
            int operation = op;
            char[] charArray = stringVal.toCharArray();
            // The XOR key depends on the position modulo 5, so position 7 uses the key for
            // remainder 2.
            for (int i = 0, len = charArray.length, max = i + len; max > i; i++) {
                switch (i % 5) {
                    case 0:
                        charArray[i] = (char) (charArray[i] ^ 46);
                        break;

                    case 1:
                        charArray[i] = (char) (charArray[i] ^ 22);
                        break;

                    case 2:
                        charArray[i] = (char) (charArray[i] ^ 96);
                        break;

                    case 3:
                        charArray[i] = (char) (charArray[i] ^ 86);
                        break;

                    default:
                        charArray[i] = (char) (charArray[i] ^ 81);
                        break;
                }
            }
            String result = new String(charArray).intern();
            switch (operation) {
                case 0:
                    s[ctr] = result;
                    ctr = 2;
                    ns = "";
                    op = 1;
                    continue;

                case 1:
                    s[ctr] = result;
                    ctr = 3;
                    ns = "";
                    op = 2;
                    continue;

                case 2:
                    s[ctr] = result;
                    ctr = 4;
                    ns = "";
                    op = 3;
                    continue;

                case 3:
                    break;

                default:
                    s[ctr] = result;
                    ctr = 1;
                    ns = "";
                    op = 0;
                    continue;
            }
            // Reached only from op 3, with ctr 4; the break ends the loop.
            s[ctr] = result;
            break;
        } while (true);

        labels = s;
    }
}
