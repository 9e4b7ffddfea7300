package tr.gov.norverix.uekae.esya.api.infra.certstore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.CertificateValidation;
import tr.gov.norverix.uekae.esya.api.certificate.validation.StoreFinder;
import tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.trusted.TrustedCertificateFinderFromECertStore;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.PolicyReader;
import tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci.GuvenlikSeviyesi;
import tr.gov.norverix.uekae.esya.api.infra.certstore.ops.CertStoreRootCertificateOps;
import tr.gov.norverix.uekae.esya.testutil.TestCA;

class CertStoreTest
{
	@Test
	void trustedFinderFindsRootKeptInStoreNamedByPolicy(@TempDir Path aDir) throws Exception
	{
		// Only the root of the CA is used; no responder is started.
		ECertificate root = new TestCA("Depo Kok").getRoot();
		String storePath = aDir.resolve("SertifikaDeposu.svt").toString();
		CertStore store = new CertStore(storePath);
		// The root is stored at the GuvenlikSeviyesi.KANUNI level.
		new CertStoreRootCertificateOps(store).addRootCertificate(root, GuvenlikSeviyesi.KANUNI);
		// The connection is closed so that the finder can open the same store file.
		store.closeConnection();

		Path policy = aDir.resolve("certval-policy.xml");
		// This is a policy with only a trusted-certificate finder, which reads the store from the
		// path given as its parameter.
		Files.write(policy, ("<policy><find><trustedcertificate><class name=\"" + TrustedCertificateFinderFromECertStore.class.getName()
				+ "\"><param name=\"" + StoreFinder.PARAM_STOREPATH + "\" value=\"" + storePath + "\"/></class>"
				+ "</trustedcertificate></find></policy>").getBytes(StandardCharsets.UTF_8));

		// The root in the store has to be exactly the one that is found.
		assertEquals(Collections.singletonList(root), CertificateValidation.createValidationSystem(
				PolicyReader.readValidationPolicy(policy.toString())).getFindSystem().findTrustedCertificates());
	}
}
