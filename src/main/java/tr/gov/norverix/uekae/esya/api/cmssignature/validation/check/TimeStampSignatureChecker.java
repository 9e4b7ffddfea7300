/*
 * Verifies the signature on a timestamp token given as an ESignedData. _check rebuilds a Signer
 * from the token's first signer info by re-wrapping the token in a ContentInfo and parsing it into
 * a BaseSignedData. It then runs a crypto checker, a message-digest attribute checker and a
 * signing-certificate attribute checker against that Signer. All three share one parameter map
 * holding the token and a certificate. Their results are nested under the caller's CheckerResult
 * and combined into a single pass or fail status.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.cms.EContentInfo;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignerInfo;
import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.CMSSignatureI18n;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.E_KEYS;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.BaseSignedData;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.ESignatureType;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.SignatureParser;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.Types;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.ValidationMessage;
import tr.gov.norverix.uekae.esya.asn.cms.ContentInfo;
import tr.gov.norverix.uekae.esya.asn.cms._cmsValues;

public class TimeStampSignatureChecker
	extends BaseChecker {
    protected static Logger logger = LoggerFactory.getLogger(TimeStampSignatureChecker.class);
  /**
   * Timestamp token under verification. _check reads its first signer info, its encoding and its
   * certificate list, and passes it to every sub-checker as a parameter.
   */
  private ESignedData signedData = null;

  public TimeStampSignatureChecker(ESignedData aSD) {
    signedData = aSD;
  }

  @Override
  protected boolean _check(Signer aSigner,
                           CheckerResult aCheckerResult) {
    boolean h = CheckerResult.h;
    aCheckerResult.setCheckerName(CMSSignatureI18n.getMsg(E_KEYS.TIMESTAMP_SIGNATURE_CHECKER),
                                  TimeStampSignatureChecker.class);

    // The three sub-checkers run in this list order against the same Signer and parameter map, and
    // each gets a fresh CheckerResult that is nested into aCheckerResult.
    CryptoChecker cryptoChecker = new CryptoChecker();
    MessageDigestAttrChecker md = new MessageDigestAttrChecker();
    SigningCertificateAttrChecker sc = new SigningCertificateAttrChecker();

    List<Checker> checkers = new ArrayList<Checker>();
    checkers.add(cryptoChecker);
    checkers.add(md);
    checkers.add(sc);

    // Only the first signer info is examined, so any further signers in the token play no part in
    // the result.
    ESignerInfo si = signedData.getSignerInfo(0);
    Signer signer = null;
    try {
      ESignatureType st = SignatureParser.parse(si, false);

      // The Signer factory needs a BaseSignedData, which is built from a ContentInfo, so the token
      // is re-wrapped: the content type is set to the id-signedData OID and the content to the
      // token's own encoding.
      EContentInfo ci = new EContentInfo(new ContentInfo());
      ci.setContentType(new Asn1ObjectIdentifier(_cmsValues.id_signedData));
      ci.setContent(signedData.getEncoded());

      BaseSignedData bsd = new BaseSignedData(ci);

      signer = ESignatureType.createSigner(st, bsd, si);
    }
    catch (Exception ex) {
        // Any failure while parsing the signature type or building the signer is logged and
        // reported as an unsuccessful check, and no sub-checker is run.
        logger.warn(strings[3], ex);
      aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(
          E_KEYS.TS_SIGNATURE_CHECKER_UNSUCCESSFUL)));
      aCheckerResult.setResultStatus(Types.CheckerResult_Status.UNSUCCESS);
      return false;
    }

    // Raw map shared by reference among all three checkers; strings[2] keys the token itself.
    Map parameters = new HashMap();
    parameters.put(strings[2], signedData);
    ECertificate signerCertificate = signer.getSignerCertificate();
    // The labelled block lets the signer-certificate branch skip the fallback. When the signer
    // certificate is found, it is stored under strings[1]. Unless h is set, the first certificate
    // embedded in the token is then not also added under strings[0].
    certificates:
    try {
        if(signerCertificate != null){
            parameters.put(strings[1], signerCertificate);
            if (!h) break certificates;
        }
        // Reached when no signer certificate was found. get(0) assumes the token carries at least
        // one certificate, and any exception raised here is rethrown to the caller.
        parameters.put(strings[0], signedData.getCertificates().get(0));
    }
    catch(Exception e){
        throw e;
    }
	boolean allPassed = true;
    Iterator itr = checkers.iterator();
    while (itr.hasNext()) {
      Checker checker = (Checker) itr.next();
      checker.setParameters(parameters);
      CheckerResult cr = new CheckerResult();
      // check runs before the conjunction below, so a failing checker does not stop its own result
      // from being recorded, and one false makes allPassed false.
      boolean passed = checker.check(signer, cr);
      allPassed = allPassed && passed;
      aCheckerResult.addCheckerResult(cr);
      if (h) {
        break;
      }
    }

    try {
      // On failure the status becomes UNSUCCESS and false is returned. The success status and
      // message below are reached only when allPassed is true or h is set.
      if (!allPassed) {
        aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(
            E_KEYS.TS_SIGNATURE_CHECKER_UNSUCCESSFUL)));
        aCheckerResult.setResultStatus(Types.CheckerResult_Status.UNSUCCESS);
        if (!h) {
          return allPassed;
        }
      }
      aCheckerResult.setResultStatus(Types.CheckerResult_Status.SUCCESS);
      aCheckerResult.addMessage(new ValidationMessage(CMSSignatureI18n.getMsg(
          E_KEYS.TS_SIGNATURE_CHECKER_SUCCESSFUL)));
    }
    catch (Exception e) {
      throw e;
    }
    return allPassed;
  }
/**
 * Four text values filled once by the static block below. Indexes 0 to 2 serve as parameter-map
 * keys and index 3 as the warning log message.
 */
private static final String[] strings;

    // Decodes the text fragments used for logging and parameter keys.
    static {
        String[] decoded = new String[4];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = -1;
        // Each pass of the outer loop produces one value. The switch on the previous state stores
        // it and picks the next slot, so the slots fill in order 0, 1, 2, 3 before the array is
        // published to strings.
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
            // Each round XORs the character at pos and advances pos by one, then re-enters the
            // store check. The buffer is stored only once pos reaches end, so every character is
            // transformed exactly once.
            while (true) {
                if (done == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        // The key cycles through five values by position, so position 5 reuses the
                        // key of position 0, position 6 that of position 1, and so on.
                        switch (pos % 5) {
                            case 0:
                                key = 119;
                                break;
                            case 1:
                                key = 3;
                                break;
                            case 2:
                                key = 16;
                                break;
                            case 3:
                                key = 55;
                                break;
                            default:
                                key = 97;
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
                    // intern() returns the canonical pooled instance, so equal texts share one
                    // String object.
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
                            // The static final array is assigned only here, after all four slots
                            // are filled, which gives it exactly one definite assignment.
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

}
