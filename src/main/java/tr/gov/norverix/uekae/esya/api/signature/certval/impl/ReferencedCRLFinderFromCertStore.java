package tr.gov.norverix.uekae.esya.api.signature.certval.impl;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECRL;
import tr.gov.norverix.uekae.esya.api.asn.x509.EName;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.util.ItemSource;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.ArgErrorException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStore;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci.OzetTipi;
import tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci.SILTipi;
import tr.gov.norverix.uekae.esya.api.infra.certstore.model.DepoSIL;
import tr.gov.norverix.uekae.esya.api.infra.certstore.ops.CertStoreCRLOps;
import tr.gov.norverix.uekae.esya.api.infra.certstore.template.CRLSearchTemplate;
import tr.gov.norverix.uekae.esya.api.signature.certval.CRLSearchCriteria;
import tr.gov.norverix.uekae.esya.api.signature.certval.ReferencedCRLFinder;
import tr.gov.norverix.uekae.esya.asn.util.UtilName;
import tr.gov.norverix.uekae.esya.asn.x509.Name;

public class ReferencedCRLFinderFromCertStore implements ReferencedCRLFinder {

    private static final Logger logger = LoggerFactory.getLogger(ReferencedCRLFinderFromCertStore.class);


    public CRLSearchTemplate createSearchTemplate(CRLSearchCriteria aCriteria){
        CRLSearchTemplate template = new CRLSearchTemplate();

        if(aCriteria.getDigestAlg() != null){
            template.setHashType(OzetTipi.fromDigestAlg(aCriteria.getDigestAlg()));
            template.setHash(aCriteria.getDigestValue());
            // the digest alone identifies the CRL
            return template;
        }

        String issuer = aCriteria.getIssuer();
        if(issuer != null && issuer.length() > 0){
            try{
                Name issName = UtilName.string2Name(issuer, true);
                template.setIssuer(new EName(issName));
            }
            catch (Exception e){
                logger.error(messages[0]);
            }
        }

        BigInteger number = aCriteria.getNumber();
        if(number != null){
            byte[] numberBytes = number.toByteArray();
            template.setSILNumber(numberBytes);
        }

        return template;
    }

    @Override
    public List<ECRL> find(CRLSearchCriteria aCriteria) throws ESYAException {
        if(aCriteria == null)
            throw new ArgErrorException(messages[1]);

        CRLSearchTemplate template = createSearchTemplate(aCriteria);
        return locate(template);
    }

    public List<ECRL> locate(CRLSearchTemplate aSearchTemplate){

        List<ECRL> list = null;

        CertStore certStore = null;

        try{
            certStore = new CertStore();
        }
        catch(CertStoreException e){
            logger.error(messages[7], e);
            return list;
        }

        CertStoreCRLOps certStoreCRLOps = new CertStoreCRLOps(certStore);
        ItemSource<DepoSIL> itemSource = null;
        // message logged if closing fails; depends on how the search ended
        int closeErrorMessage = 6;
        try{
            list = new ArrayList<ECRL>();
            itemSource = certStoreCRLOps.listStoreCRL(aSearchTemplate, new SILTipi[]{SILTipi.BASE});

            DepoSIL dsil = null;
            while ( (dsil = itemSource.nextItem() ) != null){
                try{
                    ECRL recAsECRL = new ECRL(dsil.getValue());
                    list.add(recAsECRL);
                }
                catch (Exception se){
                    logger.warn(messages[2], se);
                }
            }
            closeErrorMessage = 9;
        }
        catch (CertStoreException cse){
            list = null;
            logger.error(messages[4], cse);
            closeErrorMessage = 5;
        } catch (ESYAException se){
            list = null;
            logger.error(messages[3], se);
            closeErrorMessage = 8;
        }
        finally {
            try{
                if(itemSource != null)
                    itemSource.close();
                if(certStore != null)
                    certStore.closeConnection();
            }
            catch (CertStoreException cse){
                logger.error(messages[closeErrorMessage], cse);
            }
        }
        return list;
    }
    private static final String[] messages = {
            ("\u009d\u001c\u008c\u0018\u0093\u0003\u0097\u0011\u0094"
            ),
            ("\u0095\u0004\u0092\u001f\u008b\u0006\u0091\u0016\u000f\u009b\n\u009d"
            ),
            ("\u0095\u0004\u0092\u001f\u008c\u0003\u0094E\u009c\u0013\u008e\u000e\u0088\u0003\u008c\u0002\u008c\u0012\u0099\u0018\u0098\u0017\u0091D\u0092\u0014\b\u0017Q\u0015\"(\u0010\u001e+\r\u001c'(-\")7\u0017$\u0010n\u0001y\u0000\u007f0inu#lu7mnss*o)u!\u007f\nt!\u007f\u0019O\u0013\u0005\u0015\u0004\u001f\nP\u0015\u000f\u0017\u0013\u001b"
            ),
            ("\u0099\u0002\u0090\u0003\u008c\u001b\u009b\u0018\u0098\u0018\u008c\u0003\u0094"
            ),
            ("\u007f\u001a\u009c\u001e\u008a\u0002\u0097Y\u00835\u0093\b\u000f$/."
            ),
            ("\u007f\u001a\u009c\u001e\u008a\u0002\u0097G\u0017\u001c\u0002\u008f\u0011\u0097\u0013\u0094\u0015\u009c"
            ),
            ("\u007f\u001a\u009c\u001e\u008a\u0002\u0097E\u0099\u0016\u008c7\u0000\u0019\u0014\u0087\u0010>\u0016\u007f\u0013\u0014\u000f\u008c\u001f\u001e\u0001#/."
            ),
            ("\u0099\u0002\u0090\u0003\u008c\u0005\u008e\tA\u0093\u0014\u008b\u0018\u008f\u0016\u0099\u0007\u0092\b\u009e\u001b"
            ),
            ("\u007f\u001a\u009c\u001e\u008a\u0002\u0097G\u0017\u001c\u0002\u008f\u0011\u0097\u0013\u0094\u0015\u009cE\u0094\u0015\u0097\u0007"
            ),
            ("\u007f\u001a\u009c\u001e\u008a\u0002\u0097G\u0017\u001c\u0002\u008f\u0011\u0097\u0013\u0094\u0015\u009cE\u0094\u0015\u0097\u0007\u0002\u0099"
            )
    };
}
