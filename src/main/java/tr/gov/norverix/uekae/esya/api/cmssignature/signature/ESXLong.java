/*
 * Builds and upgrades CAdES-X Long signatures on top of the inherited ESC behaviour, adding
 * certificate and revocation values to the shared mSignerInfo through the inherited
 * addCertAndRevocationValues. _addUnsignedAttributes runs the ESC step before it. _convert chooses
 * the work by source type and rejects a signature that is already X Long. The labels array from
 * the static initializer gives one map key and the error text.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

import java.util.Map;

import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;

public class ESXLong extends ESC {

    ESXLong(BaseSignedData aSignedData) {
        super(aSignedData);
        // Set after the superclass constructor, so this type replaces any type ESC assigned; the
        // second constructor does the same.
        mSignatureType = ESignatureType.TYPE_ESXLong;
    }

    ESXLong(BaseSignedData aSignedData, ESignerInfo aSignerInfo) {
        super(aSignedData, aSignerInfo);
        mSignatureType = ESignatureType.TYPE_ESXLong;
    }

    /**
     * The inherited ESC attributes go on first, and the certificate and revocation values follow.
     */
    @Override
    protected void _addUnsignedAttributes(Map<String, Object> aParameters) throws CMSSignatureException {
        super._addUnsignedAttributes(aParameters);

        addCertAndRevocationValues(mSignerInfo, aParameters);
    }

    /**
     * Adds the attributes that turn a signature of the given type into CAdES-X Long
     *
     * @param aType
     * @param aParameters
     * @throws CMSSignatureException
     */
    @Override
    protected void _convert(ESignatureType aType, Map<String, Object> aParameters) throws CMSSignatureException {

        //BES, EPES or EST -> CAdES-X Long
        if (aType == ESignatureType.TYPE_BES || aType == ESignatureType.TYPE_EPES || aType == ESignatureType.TYPE_EST) {
            // BES, EPES and EST still need the ESC layer, so the ESC conversion runs before the
            // values are added.
            super._convert(aType, aParameters);
            addCertAndRevocationValues(mSignerInfo, aParameters);
        }//ESC -> CAdES-X Long
        else if (aType == ESignatureType.TYPE_ESC) {
            // Only this branch stores the signer info in the caller's map, under labels[3].
            aParameters.put(labels[3], mSignerInfo);
            addCertAndRevocationValues(mSignerInfo, aParameters);
        }
        else if (aType == ESignatureType.TYPE_ESXLong) {
            // An X Long source is refused with the fixed labels[2] message instead of being
            // converted again.
            throw new CMSSignatureException(labels[2]);
        }
        else {
            // Other types, such as TYPE_ESX_Type2, fail with labels[0], the type name and
            // labels[1].
            throw new CMSSignatureException(labels[0] + aType.name() + labels[1]);
        }
    }

    /**
     * Four entries: index 3 is a parameter key, and the rest are message text.
     */
    private static final String[] labels;
    // decodes the obfuscated message strings
    static {
        // This follows the ESX2 ordering, one step shorter: ops -1, 0 and 1 fill slots 0, 1 and 2,
        // and op 2 exits so slot 3 is filled last.
        String[] s = new String[4];
        int ctr = 0;
        int op = -1;
        String ns = "";
        do {
            String stringVal = ns;
            int operation = op;
            char[] charArray = stringVal.toCharArray();
            // The keys cycle by position modulo 5, so position 5 reuses the key of position 0.
            for (int i = 0, len = charArray.length, max = i + len; max > i; i++) {
                switch (i % 5) {
                    case 0:
                        charArray[i] = (char) (charArray[i] ^ 117);
                        break;

                    case 1:
                        charArray[i] = (char) (charArray[i] ^ 84);
                        break;

                    case 2:
                        charArray[i] = (char) (charArray[i] ^ 54);
                        break;

                    case 3:
                        charArray[i] = (char) (charArray[i] ^ 74);
                        break;

                    default:
                        charArray[i] = (char) (charArray[i] ^ 119);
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
                    break;

                default:
                    s[ctr] = result;
                    ctr = 1;
                    ns = "";
                    op = 0;
                    continue;
            }
            // Reached only from op 2, with ctr 3.
            s[ctr] = result;
            break;
        } while (true);

        labels = s;
    }
}
