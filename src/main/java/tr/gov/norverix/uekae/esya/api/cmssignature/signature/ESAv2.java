/*
 * Turns a CMS signer into a CAdES-A signature with an archive time stamp v2. Fresh signing goes
 * through _addUnsignedAttributes, which first lets ESXLong add its attributes. Conversion goes
 * through _convert, which first brings an existing signer up to the long form for its current
 * type. Both paths then add revocation values for a time stamp's certificates and call
 * addArchiveTimeStampV2 last. That method stamps the signer and, when the parameter map asks for
 * it, re-checks the new stamp against the digest it was built from.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.ArchiveTimeStampV2Attr;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.ArchiveTimeStampAttrChecker;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.ArchiveTimeStampV2AttrChecker;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.CheckAllChecker;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.check.CheckerResult;

/**
 * This class is responsible of adding Archive Time Stamp V2 attribute to CAdES-A signature.
 */
public class ESAv2 extends ESXLong {
    /**
     * Keys and messages used with the parameter map, filled once by the static block below. Index
     * 7 holds the signed-data key, 3 the signer key, 5 the validation flag, 6 the entry dropped
     * before checking, 2 the digest key, 4 and 1 error messages, and 0 the signer key used in
     * _convert.
     */
    private static final String[] STRINGS;

    // decodes the string table
    static {
        // Each pass of the outer loop produces one entry. nextStep starts at -1, so the default
        // branch fills slot 0 first. Steps 0 to 5 then fill slots 1 to 6, and step 6 fills slot 7
        // and only then assigns the finished table to STRINGS.
        String[] table = new String[8];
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
                        // Each character is XORed with one of five keys picked by its position
                        // modulo 5, so the key pattern repeats every five characters.
                        switch (pos % 5) {
                            case 0:
                                key = 14;
                                break;
                            case 1:
                                key = 17;
                                break;
                            case 2:
                                key = 75;
                                break;
                            case 3:
                                key = 38;
                                break;
                            default:
                                key = 96;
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
                    // Interning makes equal keys share one instance for the map lookups done
                    // later.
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
                            target = table;
                            slot = 5;
                            encoded = "";
                            nextStep = 4;
                            continue decode;
                        case 4:
                            target[slot] = value;
                            target = table;
                            slot = 6;
                            encoded = "";
                            nextStep = 5;
                            continue decode;
                        case 5:
                            target[slot] = value;
                            target = table;
                            slot = 7;
                            encoded = "";
                            nextStep = 6;
                            continue decode;
                        case 6:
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
     * The type is set after the ESXLong constructor runs, so this object reports itself as ESAv2.
     */
    ESAv2(BaseSignedData aSignedData) {
        super(aSignedData);
        mSignatureType = ESignatureType.TYPE_ESAv2;
    }

    /**
     * Wraps an existing signer; _convert relies on this form to upgrade signers already in the
     * signed data.
     */
    ESAv2(BaseSignedData aSignedData, ESignerInfo aSignerInfo) {
        super(aSignedData, aSignerInfo);
        mSignatureType = ESignatureType.TYPE_ESAv2;
    }

    @Override
    protected void _addUnsignedAttributes(Map<String,Object> aParameters) throws CMSSignatureException {
        // Order matters here: the ESXLong attributes and the time stamp certificate revocation
        // values must exist before the archive stamp, because an archive time stamp is computed
        // over the signer's earlier attributes.
        super._addUnsignedAttributes(aParameters);

        _addTSCertRevocationValues(aParameters, AttributeOIDs.id_aa_signatureTimeStampToken, true);

        addArchiveTimeStampV2(aParameters);
    }

    /**
     * Builds the archive time stamp v2 attribute from the parameter map and appends it to the
     * signer's unsigned attributes. If the validation flag is set, it then re-checks the result
     * and throws when the check fails.
     */
    private void addArchiveTimeStampV2(Map<String, Object> aParameters) throws CMSSignatureException {
        ArchiveTimeStampV2Attr artsv2 = new ArchiveTimeStampV2Attr();
        artsv2.setParameters(aParameters);
        // The signed data and signer are put into the map before setValue, which builds the stamp.
        aParameters.put(STRINGS[7], mSignedData.getSignedData());
        aParameters.put(STRINGS[3], mSignerInfo);
        artsv2.setValue();

        // The digest is taken right after setValue, so the checker below can compare the added
        // stamp against the value it was computed from.
        byte[] messageDigest = artsv2.getCalculatedMessageDigest();

        mSignerInfo.addUnsignedAttribute(artsv2.getAttribute());

        // The flag must be present in the map, because unboxing a missing (null) Boolean throws a
        // NullPointerException.
        Boolean validate = (Boolean) aParameters.get(STRINGS[5]);
        if(validate)
        {
            // Both the general archive time stamp checker and the v2-specific checker run
            // together.
            ArrayList checkerList = new ArrayList();
            checkerList.add(new ArchiveTimeStampAttrChecker());
            checkerList.add(new ArchiveTimeStampV2AttrChecker());
            CheckAllChecker checkAll = new CheckAllChecker(checkerList, true);

            // A copy is used so that removing one entry and adding the digest do not change the
            // caller's map, which _convert and later steps keep using.
            Map<String, Object> clonedMap = new HashMap(aParameters);
            clonedMap.remove(STRINGS[6]);
            clonedMap.put(STRINGS[2], messageDigest);
            checkAll.setParameters(clonedMap);
            try
            {
                CheckerResult result = new CheckerResult();
                if(!checkAll.check(this, result))
                {
                    // The failed check's details go to the log, and the caller gets only the table
                    // message.
                    logger.error(result.toString());
                    throw new CMSSignatureException(STRINGS[4]);
                }
            }
            catch(CMSSignatureException ex)
            {
                throw ex;
            }
        }
    }

    @Override
    protected void _convert(ESignatureType aType, Map<String,Object> aParamMap) throws CMSSignatureException {

        // A signer that already carries an ESAv3 form is refused before anything is written.
        if(_checkIfSignerIsESAV3()) {
            throw new CMSSignatureException(STRINGS[1]);
        }

        // The signer is stored under the table key before any branch runs, so both the super
        // conversion and the attribute code find it.
        aParamMap.put(STRINGS[0], mSignerInfo);
        // These types have no long-form values yet, so the ESXLong conversion runs first. The
        // signature time stamp's certificates then get revocation values before the archive stamp.
        if(aType == ESignatureType.TYPE_BES ||
            aType == ESignatureType.TYPE_EPES ||
            aType == ESignatureType.TYPE_EST ||
            aType == ESignatureType.TYPE_ESC) {
            super._convert(aType, aParamMap);

            _addTSCertRevocationValues(aParamMap, AttributeOIDs.id_aa_signatureTimeStampToken, true);
            addArchiveTimeStampV2(aParamMap);

        }
        else if(aType == ESignatureType.TYPE_ESXLong ||
                aType == ESignatureType.TYPE_ESXLong_Type1 ||
                aType == ESignatureType.TYPE_ESXLong_Type2 ||
                aType == ESignatureType.TYPE_ESA ||
                aType == ESignatureType.TYPE_ESAv2) {
            Asn1ObjectIdentifier oid = null;
            // The OID selects which time stamp's certificates get revocation values. Type1 uses
            // the ESC time stamp, Type2 the cert-CRL time stamp, plain ESXLong the signature time
            // stamp, and ESA or ESAv2 the existing archive time stamp v2, so a new archive stamp
            // is layered over the old one.
            switch(aType) {
                case TYPE_ESXLong_Type1 :
                    oid = AttributeOIDs.id_aa_ets_escTimeStamp;
                    break;
                case TYPE_ESXLong_Type2 :
                    oid = AttributeOIDs.id_aa_ets_certCRLTimestamp;
                    break;
                case TYPE_ESXLong :
                    oid = AttributeOIDs.id_aa_signatureTimeStampToken;
                    break;
                case TYPE_ESA :
                    oid = AttributeOIDs.id_aa_ets_archiveTimestampV2;
                    break;
                case TYPE_ESAv2 :
                    oid = AttributeOIDs.id_aa_ets_archiveTimestampV2;
                    break;
            }
            _addTSCertRevocationValues(aParamMap, oid, true);
            addArchiveTimeStampV2(aParamMap);

        }
        else if(aType == ESignatureType.TYPE_ESX_Type1) {
            // ESX Type1 is first raised to XLong Type1 by that class's own conversion, then
            // handled like the Type1 case above. Any type not named in these branches leaves the
            // signer unchanged apart from the map entry put earlier.
            ESXLong1 esx = new ESXLong1(mSignedData, mSignerInfo);
            esx._convert(aType, aParamMap);

            _addTSCertRevocationValues(aParamMap, AttributeOIDs.id_aa_ets_escTimeStamp, true);
            addArchiveTimeStampV2(aParamMap);

        }
        else if(aType == ESignatureType.TYPE_ESX_Type2){
            // Same pattern as Type1, using the XLong Type2 converter and the cert-CRL time stamp.
            ESXLong2 esx = new ESXLong2(mSignedData, mSignerInfo);
            esx._convert(aType, aParamMap);

            _addTSCertRevocationValues(aParamMap, AttributeOIDs.id_aa_ets_certCRLTimestamp, true);
            addArchiveTimeStampV2(aParamMap);
        }
    }
}
