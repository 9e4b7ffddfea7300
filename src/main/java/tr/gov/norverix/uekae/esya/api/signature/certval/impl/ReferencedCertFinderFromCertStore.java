package tr.gov.norverix.uekae.esya.api.signature.certval.impl;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.crypto.exceptions.ArgErrorException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStore;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci.OzetTipi;
import tr.gov.norverix.uekae.esya.api.infra.certstore.model.DepoKokSertifika;
import tr.gov.norverix.uekae.esya.api.infra.certstore.ops.CertStoreCertificateOps;
import tr.gov.norverix.uekae.esya.api.infra.certstore.ops.CertStoreRootCertificateOps;
import tr.gov.norverix.uekae.esya.api.infra.certstore.template.CertificateSearchTemplate;
import tr.gov.norverix.uekae.esya.api.signature.certval.CertificateSearchCriteria;
import tr.gov.norverix.uekae.esya.api.signature.certval.ReferencedCertificateFinder;

public class ReferencedCertFinderFromCertStore implements ReferencedCertificateFinder {

    private static final Logger logger = LoggerFactory.getLogger(ReferencedCertFinderFromCertStore.class);


    public CertificateSearchTemplate createSearchTemplate(CertificateSearchCriteria aCriteria){

        CertificateSearchTemplate template = new CertificateSearchTemplate();

        if(aCriteria.getDigestAlg() != null){
            template.setHashType(OzetTipi.fromDigestAlg(aCriteria.getDigestAlg()));
            template.setHash(aCriteria.getDigestValue());
            // the digest alone identifies the certificate
            return template;
        }
        
        BigInteger serial = aCriteria.getSerial();
        if( serial != null )  {
            template.setSerial(serial.toByteArray());
        }

        if( aCriteria.getSubjectKeyIdentifier() != null){
            template.setSubjectKeyID(aCriteria.getSubjectKeyIdentifier());
        }
        
        return template;
    }

    @Override
    public List<ECertificate> find(CertificateSearchCriteria aCriteria) throws ESYAException {
        if(aCriteria == null)
            throw new ArgErrorException(messages[5]);

        CertificateSearchTemplate template = createSearchTemplate(aCriteria);
        return locate(template);
    }


    protected List<ECertificate> locate(CertificateSearchTemplate aSearchTemplate){

    	List<ECertificate> list;

        CertStore certStore;
        try {
        	certStore = new CertStore();
        } catch(CertStoreException e) {
        	logger.error(messages[1], e);
        	return null;
        }

        list = new ArrayList<ECertificate>();
        
        CertStoreCertificateOps certStoreCertificateOps = new CertStoreCertificateOps(certStore);
        try {
        	list = certStoreCertificateOps.listCertificates(aSearchTemplate);
        } catch(CertStoreException x) {
        	logger.error(messages[0]);
        	x.printStackTrace();
        }

        if( list.isEmpty() )
        {
            CertStoreRootCertificateOps certStoreRootCertificateOps = new CertStoreRootCertificateOps(certStore);
            List<DepoKokSertifika> tempList = new ArrayList<DepoKokSertifika>();
            try{
                tempList = certStoreRootCertificateOps.listStoreRootCertificates(aSearchTemplate, null, null);
            } catch (CertStoreException e) {
                logger.error(messages[2], e);
            }
            for(DepoKokSertifika dep : tempList)
            {
                try {
                    ECertificate rec = new ECertificate(dep.getValue());
                    list.add(rec);
                } catch (ESYAException se) {
                    logger.warn(messages[3], se);
                }
            }
        }

        try {
            certStore.closeConnection();
        } catch(CertStoreException cse) {
            logger.error(messages[4], cse);
        }

        return list;
    }

    private static final String[] messages = {
            ("[]\u000b\\\f\u008d_[\f\u008d71\u0006^\u0013\u0003]0\bY\u001f9qm\u0002\u001f\f\u0011[p7l\u0007L$,i)\\\u0004\f\u0010S\t!|\u0002\u0018\u0017M{&xv|Q=~\u0006\\\u001b\fe\u0002I\u001aMP=:<o\u0001\u0003\u0001}q9<}SEJW06Kb:$/-(][\u0000"
            ),
            ("[]\u000b\\\f\u008d_[\f\u008d71\u0006^\u0013\u0003]\u001ehrbj|I<~`fwpu;\u0003X\u0000w%?g~c~H5sa!'\fK{\u000b*+6Y,\f\u007fCF63!&\u0016[$\\r-W$-yr\f\n"
            ),
            ("[]\u000b\\\f\u008d_[\f\u008d71\u0006^\u0013\u0003]1haiq\u0014\u0018tbeXPRw'[]\u007f%uag>5b`cOE\u0012\u001a.Dq\u001d&\u0006v22~b:/MB W\r\bC\u0005D18F8\f)Q\u0000*o\u000fE53\u0013\u0002"
            ),
            ("2\u0013ct-6\tq\"Xntbt]h\u0003\u0007K\u001ap!`-\u0006NSGV/6v,$),{w\u0015q\u0000h$sl8&h\u00047\u0019Q\n<W+\u000fy@\u001a\u001c\u001d8yK\u0004c\u0001\u001fQq)\u001b\u00062(%!`\u0010\u001c\u0007#;lV\u001a\\\rl-:1Ug\u000f\u0019Y\u0001:Y\b}\u000b#\u0014\u0010:ej6}wKFG"
            ),
            ("8FmV\u001aGW%K9U+\t\\o>coRXdW9I\u001b!^Jb\u00040+:.\u000f\u0013\u0012$\u0014\u0007\u001d\u001btoEm\u0018\u001a`!,{#:`4<\u001edu3:\\\u0001+[pH;1K}\u0010<a&#&jo1\u0005w@<g\b6\t\u0014)5"
            ),
            ("<Z\b\u0001?g\u0012?\u0016`\u0000~oebN#U>E)\u000f{@\")\"?9m+>|3.r8\u001cwsk!,\u0013\u0014o|,ma@.&`k,,tD:{\t;KDmeX7)H?-?Ks7{\t'\u0011k\ty\u0018Yj\u001d\b=\u0007!"
            )
    };
}
