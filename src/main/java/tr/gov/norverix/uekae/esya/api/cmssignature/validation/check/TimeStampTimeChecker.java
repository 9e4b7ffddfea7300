/*
 * Checks that a timestamp token's own time is not earlier than the timestamps it is meant to
 * follow in the signer's unsigned attributes. The token time comes from the TSTInfo inside
 * signedData. For ESC and ES_REFS forms it is compared with the signature timestamps. For ESA and
 * ESAv3 forms it is compared with the signature, ESC and cert-CRL timestamps. isNotAfterAll
 * decodes each attribute's time and does every comparison, while _check turns each outcome into a
 * validation message and a boolean.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.cms.EContentInfo;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.asn.pkixtsp.ETSTInfo;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.CMSSignatureI18n;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.E_KEYS;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.Types;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.ValidationMessage;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;

public class TimeStampTimeChecker
        extends BaseChecker {
    /**
     * Signature form being validated. It selects which earlier timestamp attributes the token time
     * is compared with; any other form skips all comparisons and succeeds once the time decodes.
     */
    private Types.TS_Type tsType = null;
    /**
     * Timestamp token whose encapsulated content must decode as a TSTInfo carrying the reference
     * time.
     */
    private ESignedData signedData = null;
    /**
     * Four text values filled by the static block. They are used in pairs around the attribute OID
     * in the exception messages for a missing signature timestamp.
     */
    private static final String[] strings;

    // Decodes the text fragments used in error messages.
    static {
        String[] decoded = new String[4];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = -1;
        // Slots fill in order 0 to 3 as in the signature checker's static block, but each
        // character is XORed with a key from this class's own five-entry cycle, chosen by position
        // mod 5.
        outer: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int done;
            if (length == 1) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 30;
                                break;
                            case 1:
                                key = 46;
                                break;
                            case 2:
                                key = 85;
                                break;
                            case 3:
                                key = 117;
                                break;
                            default:
                                key = 123;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    done = 1;
                    continue;
                }
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                done = 0;
            }
        }
    }

    public TimeStampTimeChecker(Types.TS_Type aTSType,
                                ESignedData aSignedData) {
        tsType = aTSType;
        signedData = aSignedData;
    }

    @Override
    protected boolean _check(Signer aSigner,
                             CheckerResult aCheckerResult) {
        aCheckerResult.setCheckerName(CMSSignatureI18n.getMsg(E_KEYS.TIMESTAMP_TIME_CHECKER),
                TimeStampTimeChecker.class);

        Calendar tstTime;
        try {
            // If the content cannot be decoded or yields no time, the check ends with a time-error
            // message and false.
            ETSTInfo tstInfo = new ETSTInfo(signedData.getEncapsulatedContentInfo().getContent());
            tstTime = tstInfo.getTime();
        } catch (Exception ex) {
            aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.TS_TIME_CHECKER_TIME_ERROR), ex));
            return false;
        }
        try {
            boolean res = false;
            // For ESC and ES_REFS forms the signature timestamp attribute is mandatory. Its
            // absence raises an exception, which the inner catch turns into a comparison-error
            // message.
            if (tsType == Types.TS_Type.ESC ||
                    tsType == Types.TS_Type.ES_REFS) {
                try {
                    List<EAttribute> attrList = aSigner.getUnsignedAttribute(AttributeOIDs.id_aa_signatureTimeStampToken);
                    if (attrList.isEmpty()) {
                        throw new ESYAException(strings[2] + AttributeOIDs.id_aa_signatureTimeStampToken + strings[0]);
                    }
                    // Passes only when no signature timestamp is later than the token time. For
                    // example, a signature timestamp of 09:00 with a token of 09:30 passes, and
                    // the reverse fails.
                    res = isNotAfterAll(tstTime, attrList);
                } catch (Exception ex) {
                    aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.TS_TIME_CHECKER_COMPARISON_ERROR), ex));
                    return false;
                }
                if (!res){
                    aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.TS_TIME_CHECKER_UNSUCCESSFUL)));
                    return false;
                }
            }
            // Archive forms check each earlier timestamp kind in turn, each failing with its own
            // message. Signature timestamps come first and are required only for ESA, optional for
            // ESAv3. ESC timestamps and cert-and-CRL timestamps follow, and those two are compared
            // only when present.
            if (tsType == Types.TS_Type.ESA ||
                    tsType == Types.TS_Type.ESAv3) {
                try{
                    List<EAttribute> attrList = aSigner.getUnsignedAttribute(AttributeOIDs.id_aa_signatureTimeStampToken);

                    if (attrList.isEmpty() &&
                            tsType == Types.TS_Type.ESA) {
                        throw new ESYAException(strings[1]+ AttributeOIDs.id_aa_signatureTimeStampToken+strings[3]);
                    }
                    if (!attrList.isEmpty() && !isNotAfterAll(tstTime, attrList)) {
                        aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.TS_TIME_CHECKER_ARCHIVE_BEFORE_EST)));
                        return false;
                    }

                    // check esc
                    attrList = aSigner.getUnsignedAttribute(
                            AttributeOIDs.id_aa_ets_escTimeStamp);
                    if (!attrList.isEmpty() && !isNotAfterAll(tstTime, attrList)) {
                        aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.TS_TIME_CHECKER_ARCHIVE_BEFORE_ESC)));
                        return false;
                    }
                    // check refs
                    attrList = aSigner.getUnsignedAttribute(
                            AttributeOIDs.id_aa_ets_certCRLTimestamp);
                    if (!attrList.isEmpty() && !isNotAfterAll(tstTime, attrList)) {
                        aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.TS_TIME_CHECKER_ARCHIVE_BEFORE_REFS)));
                        return false;
                    }
                }catch (Exception e){
                    // Decoding failures thrown from isNotAfterAll end up here as a comparison
                    // error, which also returns false.
                    aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(
                            E_KEYS.TS_TIME_CHECKER_COMPARISON_ERROR), e));

                    return false;
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
        // Reached when the form needs no comparison or every comparison passed. Only this path
        // sets a status; the failure returns above just add a message.
        aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(E_KEYS.TS_TIME_CHECKER_SUCCESSFUL)));
        aCheckerResult.setResultStatus(Types.CheckerResult_Status.SUCCESS);
        return true;
    }

    /**
     * Returns false if any attribute's timestamp time is strictly after calendar. Equal times
     * pass, because Calendar.after is strict. Only value 0 of each attribute is read, unwrapped as
     * ContentInfo, then SignedData, then TSTInfo, and decoding errors propagate to the caller. An
     * empty list yields true, which is why the ESC and ES_REFS path rejects an empty list before
     * calling this.
     */
    private boolean isNotAfterAll(Calendar calendar,
                                  List<EAttribute> attrList) throws ESYAException{
        boolean h = CheckerResult.h;
        List<Calendar> cl = new ArrayList<Calendar>();
        Iterator citr = attrList.iterator();
        while (citr.hasNext()) {
            EAttribute ea = (EAttribute) citr.next();

            EContentInfo ec = new EContentInfo(ea.getValue(0));
            ESignedData esd = new ESignedData(ec.getContent());
            ETSTInfo tst = new ETSTInfo(esd.getEncapsulatedContentInfo().
                                        getContent());
            cl.add(tst.getTime());
            if (h) {
                break;
            }
        }
        // All times are collected before any comparison, so an attribute that fails to decode
        // throws before a result is returned, even when an earlier time would already fail.
        citr = cl.iterator();
        while (citr.hasNext()) {
            Calendar c = (Calendar) citr.next();
            // With calendar at 10:00, a stored time of 10:00 passes and one of 10:01 returns false
            // at once.
            if (c.after(calendar)) {
                return false;
            }
            if (h) {
                break;
            }
        }
        return true;
    }
}
