package tr.gov.norverix.uekae.esya.api.infra.certstore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Collections;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.CertificateValidation;
import tr.gov.norverix.uekae.esya.api.certificate.validation.StoreFinder;
import tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.trusted.TrustedCertificateFinderFromECertStore;
import tr.gov.norverix.uekae.esya.api.certificate.validation.policy.PolicyReader;
import tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci.GuvenlikSeviyesi;
import tr.gov.norverix.uekae.esya.api.infra.certstore.ops.CertStoreRootCertificateOps;

class CertStoreTest
{
	@Test
	void trustedFinderFindsRootKeptInStoreNamedByPolicy(@TempDir Path aDir) throws Exception
	{
		ECertificate root = selfSignedRoot();
		String storePath = aDir.resolve("SertifikaDeposu.svt").toString();
		CertStore store = new CertStore(storePath);
		new CertStoreRootCertificateOps(store).addRootCertificate(root, GuvenlikSeviyesi.KANUNI);
		store.closeConnection();

		Path policy = aDir.resolve("certval-policy.xml");
		Files.write(policy, ("<policy><find><trustedcertificate><class name=\"" + TrustedCertificateFinderFromECertStore.class.getName()
				+ "\"><param name=\"" + StoreFinder.PARAM_STOREPATH + "\" value=\"" + storePath + "\"/></class>"
				+ "</trustedcertificate></find></policy>").getBytes(StandardCharsets.UTF_8));

		assertEquals(Collections.singletonList(root), CertificateValidation.createValidationSystem(
				PolicyReader.readValidationPolicy(policy.toString())).getFindSystem().findTrustedCertificates());
	}

	private static ECertificate selfSignedRoot() throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		X500Name name = new X500Name("CN=Depo Kok, O=Test, C=TR");
		long now = System.currentTimeMillis();
		return new ECertificate(new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 86400000L),
				new Date(now + 86400000L), name, keys.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded());
	}
}
