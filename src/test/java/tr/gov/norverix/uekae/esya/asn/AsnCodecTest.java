/*
 * Checks the generated ASN.1 classes against X.509 and CMS structures built with Bouncy Castle and
 * read back through JDK accessors. makeStructures creates one RSA key pair, a self-signed
 * certificate and a CRL with two revoked entries, and stores them in static fields that every test
 * reads. signedData wraps these in CMS SignedData. The round-trip tests decode bytes with a
 * generated type via decode, compare the fields read against the JDK's view, and re-encode via
 * encode, expecting the identical DER bytes. The remaining tests cover indefinite-length BER,
 * malformed input, high tag numbers, long OID arcs, time forms, and whether every generated class
 * initialises.
 */
package tr.gov.norverix.uekae.esya.asn;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.Stream;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CRLConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1DerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1DerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1GeneralizedTime;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1ObjectIdentifier;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTCTime;
import com.objsys.asn1j.runtime.Asn1UTF8String;

import tr.gov.norverix.uekae.esya.asn.cms.ContentInfo;
import tr.gov.norverix.uekae.esya.asn.cms.CrlValidatedID;
import tr.gov.norverix.uekae.esya.asn.cms.IssuerAndSerialNumber;
import tr.gov.norverix.uekae.esya.asn.cms.OtherCertID;
import tr.gov.norverix.uekae.esya.asn.cms.PostalAddress;
import tr.gov.norverix.uekae.esya.asn.cms.RevocationValues;
import tr.gov.norverix.uekae.esya.asn.cms.SignedData;
import tr.gov.norverix.uekae.esya.asn.cms.SignerInfo;
import tr.gov.norverix.uekae.esya.asn.pkcs1pkcs8.ECPrivateKey;
import tr.gov.norverix.uekae.esya.asn.x509.Attribute;
import tr.gov.norverix.uekae.esya.asn.x509.AttributeTypeAndValue;
import tr.gov.norverix.uekae.esya.asn.x509.Certificate;
import tr.gov.norverix.uekae.esya.asn.x509.CertificateList;
import tr.gov.norverix.uekae.esya.asn.x509.Name;
import tr.gov.norverix.uekae.esya.asn.x509.RDNSequence;
import tr.gov.norverix.uekae.esya.asn.x509.TBSCertList_revokedCertificates_element;
import tr.gov.norverix.uekae.esya.asn.x509.TBSCertificate;
import tr.gov.norverix.uekae.esya.asn.x509.Time;

/** The generated ASN.1 classes on the replacement runtime, against structures made by a second, independent library. */
class AsnCodecTest {

	/**
	 * Set once by makeStructures before any test runs; the tests only read these fixtures.
	 */
	static KeyPair keys;
	static X509Certificate certificate;
	static X509CRL crl;
	static ContentSigner signer;

	@BeforeAll
	static void makeStructures() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keys = generator.generateKeyPair();
		signer = new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate());
		X500Name name = new X500Name("CN=Deneme Kişi,O=Test Kurumu,C=TR");
		// Rounded down to whole seconds because UTCTime holds no milliseconds, so the millisecond
		// comparisons of notBefore, notAfter, thisUpdate and revocation dates can match exactly.
		long now = System.currentTimeMillis() / 1000 * 1000;
		// The serial exceeds the range of long, so the comparison with the decoded serialNumber
		// checks that no digits are lost.
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, new BigInteger("123456789012345678901234567890"),
			new Date(now - 3600_000L), new Date(now + 365 * 86400_000L), name, keys.getPublic());
		// Both extensions are critical; the certificate test expects exactly two and looks each
		// one up in the critical set.
		builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
		builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign | KeyUsage.digitalSignature));
		certificate = new JcaX509CertificateConverter().getCertificate(builder.build(signer));
		// Each of the two entries carries a single reasonCode extension, which the CRL test reads
		// as element 0 of the entry's extensions.
		X509v2CRLBuilder crlBuilder = new X509v2CRLBuilder(name, new Date(now));
		crlBuilder.setNextUpdate(new Date(now + 86400_000L));
		crlBuilder.addCRLEntry(BigInteger.valueOf(4711), new Date(now - 60_000L), CRLReason.keyCompromise);
		crlBuilder.addCRLEntry(BigInteger.valueOf(4712), new Date(now - 30_000L), CRLReason.superseded);
		crl = new JcaX509CRLConverter().getCRL(crlBuilder.build(signer));
	}

	/**
	 * Returns the same instance it was given, so a fresh object can be decoded and read in a
	 * single expression.
	 */
	static <T extends Asn1Type> T decode(T type, byte[] encoded) throws IOException {
		type.decode(new Asn1DerDecodeBuffer(encoded));
		return type;
	}

	static byte[] encode(Asn1Type type) {
		Asn1DerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
		type.encode(buffer);
		return buffer.getMsgCopy();
	}

	static String commonName(Name name) throws IOException {
		for (var rdn : ((RDNSequence) name.getElement()).elements)
			for (AttributeTypeAndValue atv : rdn.elements)
				if (atv.type.equals(new Asn1ObjectIdentifier(new int[] { 2, 5, 4, 3 })))
					return decode(new Asn1UTF8String(), atv.value.value).value;
		return null;
	}

	@Test
	void certificateDecodesReadsAndEncodesBack() throws Exception {
		Certificate decoded = decode(new Certificate(), certificate.getEncoded());
		TBSCertificate tbs = decoded.tbsCertificate;

		assertEquals(certificate.getSerialNumber(), tbs.serialNumber.value);
		// A version value of 2 denotes an X.509 v3 certificate.
		assertEquals(2, tbs.version.value);
		// Re-encoding the decoded Name must reproduce the exact bytes the JDK reports for the
		// principal.
		assertArrayEquals(certificate.getIssuerX500Principal().getEncoded(), encode(tbs.issuer));
		assertArrayEquals(certificate.getSubjectX500Principal().getEncoded(), encode(tbs.subject));
		assertEquals("Deneme Kişi", commonName(tbs.subject));
		assertEquals(certificate.getNotBefore().getTime(), ((Asn1UTCTime) tbs.validity.notBefore.getElement()).getTime().getTimeInMillis());
		assertEquals(certificate.getNotAfter().getTime(), ((Asn1UTCTime) tbs.validity.notAfter.getElement()).getTime().getTimeInMillis());
		assertEquals(certificate.getSigAlgOID(), decoded.signatureAlgorithm.algorithm.toString());
		assertArrayEquals(certificate.getSignature(), decoded.signature.value);
		assertEquals(2, tbs.extensions.elements.length);
		for (var extension : tbs.extensions.elements) {
			// getExtensionValue returns the extension value still wrapped in its OCTET STRING, so
			// it is compared with the full encoding of extnValue, tag included.
			byte[] expected = certificate.getExtensionValue(extension.extnID.toString());
			assertArrayEquals(expected, encode(extension.extnValue));
			assertTrue(certificate.getCriticalExtensionOIDs().contains(extension.extnID.toString()));
		}
		// The whole certificate must round-trip byte for byte, or its signature would no longer
		// match the re-encoded TBS part.
		assertArrayEquals(certificate.getEncoded(), encode(decoded));
	}

	@Test
	void crlDecodesReadsAndEncodesBack() throws Exception {
		CertificateList decoded = decode(new CertificateList(), crl.getEncoded());

		assertArrayEquals(crl.getIssuerX500Principal().getEncoded(), encode(decoded.tbsCertList.issuer));
		assertEquals(crl.getThisUpdate().getTime(), ((Asn1UTCTime) decoded.tbsCertList.thisUpdate.getElement()).getTime().getTimeInMillis());
		TBSCertList_revokedCertificates_element[] revoked = decoded.tbsCertList.revokedCertificates.elements;
		assertEquals(2, revoked.length);
		for (TBSCertList_revokedCertificates_element entry : revoked) {
			// Entries are looked up by the decoded serial rather than by position, so their order
			// does not matter.
			var jdkEntry = crl.getRevokedCertificate(entry.userCertificate.value);
			Time date = entry.revocationDate;
			assertEquals(jdkEntry.getRevocationDate().getTime(), ((Asn1UTCTime) date.getElement()).getTime().getTimeInMillis());
			assertArrayEquals(jdkEntry.getExtensionValue(Extension.reasonCode.getId()), encode(entry.crlEntryExtensions.elements[0].extnValue));
		}
		assertArrayEquals(crl.getEncoded(), encode(decoded));
	}

	static CMSSignedData signedData() throws Exception {
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
			.build(signer, certificate));
		generator.addCertificates(new JcaCertStore(List.of(certificate)));
		generator.addCRL(new X509CRLHolder(crl.getEncoded()));
		// Passing true encapsulates the content, so eContent is present in the result. The
		// signer-info generator also adds signed attributes, among them messageDigest.
		return generator.generate(new CMSProcessableByteArray("imzalanacak veri".getBytes("UTF-8")), true);
	}

	@Test
	void signedDataDecodesReadsAndEncodesBack() throws Exception {
		// DER is requested explicitly so that the final byte comparison against the re-encoded
		// ContentInfo is meaningful.
		byte[] der = signedData().getEncoded(ASN1Encoding.DER);
		ContentInfo contentInfo = decode(new ContentInfo(), der);
		assertEquals("1.2.840.113549.1.7.2", contentInfo.contentType.toString());
		// content is an open type that holds the raw SignedData bytes, so it is decoded in a
		// second step with the concrete type.
		SignedData signedData = decode(new SignedData(), contentInfo.content.value);

		assertEquals("1.2.840.113549.1.7.1", signedData.encapContentInfo.eContentType.toString());
		assertEquals("imzalanacak veri", new String(signedData.encapContentInfo.eContent.value, "UTF-8"));
		assertEquals(1, signedData.certificates.elements.length);
		assertArrayEquals(certificate.getEncoded(), encode(signedData.certificates.elements[0]));
		assertEquals(1, signedData.crls.elements.length);
		assertEquals(1, signedData.signerInfos.elements.length);
		SignerInfo signerInfo = signedData.signerInfos.elements[0];
		// The generator identifies the signer by issuer and serial number of the certificate, so
		// the CHOICE is expected to hold IssuerAndSerialNumber.
		IssuerAndSerialNumber sid = (IssuerAndSerialNumber) signerInfo.sid.getElement();
		assertEquals(certificate.getSerialNumber(), sid.serialNumber.value);
		assertArrayEquals(certificate.getIssuerX500Principal().getEncoded(), encode(sid.issuer));
		assertEquals("2.16.840.1.101.3.4.2.1", signerInfo.digestAlgorithm.algorithm.toString());
		byte[] digest = MessageDigest.getInstance("SHA-256").digest("imzalanacak veri".getBytes("UTF-8"));
		boolean digestFound = false;
		// If no messageDigest attribute (1.2.840.113549.1.9.4) is present, digestFound stays false
		// and the assertion fails. Its first value is decoded as an OCTET STRING and compared with
		// the SHA-256 of the content.
		for (Attribute attribute : signerInfo.signedAttrs.elements)
			if (attribute.type.toString().equals("1.2.840.113549.1.9.4"))
				digestFound = Arrays.equals(digest, decode(new Asn1OctetString(), attribute.values.elements[0].value).value);
		assertTrue(digestFound);

		// The outer and the inner structure must each re-encode to their original bytes.
		assertArrayEquals(der, encode(contentInfo));
		assertArrayEquals(contentInfo.content.value, encode(signedData));
		// Bouncy Castle re-parses the re-encoded bytes and checks the signature with the
		// certificate's key, so the signed attributes must have survived unchanged.
		assertTrue(new CMSSignedData(encode(contentInfo)).verifySignatures(id -> new org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
	}

	@Test
	void berWithIndefiniteLengthsEncodesBackAsDer() throws Exception {
		CMSSignedData cms = signedData();
		// Bouncy Castle's BER output differs from its DER output, as the next line asserts, so
		// this input differs from DER in its encoding.
		byte[] ber = cms.getEncoded(ASN1Encoding.BER);
		assertFalse(Arrays.equals(ber, cms.getEncoded(ASN1Encoding.DER)));
		ContentInfo contentInfo = decode(new ContentInfo(), ber);
		SignedData signedData = decode(new SignedData(), contentInfo.content.value);
		// After decoding, content still holds the BER bytes it was read from. Replacing them with
		// the DER encoding of SignedData lets the outer encoding come out as pure DER.
		contentInfo.content.value = encode(signedData);
		assertArrayEquals(cms.getEncoded(ASN1Encoding.DER), encode(contentInfo));
	}

	/** Decodes ber with one more element behind it; the decoder must stop right after the value's own end-of-contents octets. */
	static <T extends Asn1Type> T decodeFollowed(T type, String ber) throws IOException {
		// An INTEGER 42 (02 01 2a) is appended to the input so that any over-read into it becomes
		// visible.
		Asn1BerDecodeBuffer buffer = new Asn1BerDecodeBuffer(HexFormat.of().parseHex(ber + "02012a"));
		type.decode(buffer, true, 0);
		// The bytes consumed must equal the value's own length, which is half its hex length. For
		// example, 3080 0403010203 0000 is 18 hex characters, so 9 bytes.
		assertEquals(ber.length() / 2, buffer.getByteCount(), type.getClass().getSimpleName());
		// Reading the trailing INTEGER confirms that the buffer stopped right at the boundary.
		Asn1Integer next = new Asn1Integer();
		next.decode(buffer);
		assertEquals(42, next.value);
		return type;
	}

	@Test
	void indefiniteLengthValuesEndAfterTheirEndOfContents() throws Exception {
		// each value is a SEQUENCE with indefinite length (30 80 ... 00 00); CrlValidatedID ends after crlHash
		CrlValidatedID crlId = decodeFollowed(new CrlValidatedID(), "3080" + "0403010203" + "0000");
		assertArrayEquals(new byte[] { 1, 2, 3 }, ((Asn1OctetString) crlId.crlHash.getElement()).value);
		OtherCertID certId = decodeFollowed(new OtherCertID(), "3080" + "0403040506" + "0000");
		assertArrayEquals(new byte[] { 4, 5, 6 }, ((Asn1OctetString) certId.otherCertHash.getElement()).value);
		// The two elements are a UTF8String (tag 0c, six bytes) and a PrintableString (tag 13, two
		// bytes), and the SEQUENCE holding them is indefinite.
		PostalAddress address = decodeFollowed(new PostalAddress(), "3080" + "0c06416e6b617261" + "13025452" + "0000");
		assertEquals(2, address.elements.length);
		assertEquals("Ankara", ((Asn1UTF8String) address.elements[0].getElement()).value);
		// both the outer SEQUENCE and its context-tagged wrapper are indefinite
		RevocationValues revocation = decodeFollowed(new RevocationValues(),
			"3080" + "a080" + "3080" + HexFormat.of().formatHex(crl.getEncoded()) + "0000" + "0000" + "0000");
		assertArrayEquals(crl.getEncoded(), encode(revocation.crlVals.elements[0]));
		// Version 1, a one-byte privateKey, then a [0] wrapper of indefinite length holding an
		// OID. Both the wrapper and the SEQUENCE end with their own 0000.
		ECPrivateKey key = decodeFollowed(new ECPrivateKey(),
			"3080" + "020101" + "040107" + "a080" + "06082a8648ce3d030107" + "0000" + "0000");
		assertEquals(1, key.version.value);
		assertArrayEquals(new byte[] { 7 }, key.privateKey.value);
		// parameters keeps the raw encoding of the element inside [0], not a decoded OID.
		assertArrayEquals(HexFormat.of().parseHex("06082a8648ce3d030107"), key.parameters.value);
	}

	@Test
	void truncatedOrWronglyTaggedInputFails() throws Exception {
		byte[] encoded = certificate.getEncoded();
		// Three malformed certificate inputs follow: one cut 10 bytes short, one cut to its first
		// three bytes, and one whose inner tag is wrong. There is also a CRL input given a SET tag
		// (31) where a SEQUENCE is required, and an INTEGER input given an OCTET STRING tag (04).
		assertThrows(Asn1Exception.class, () -> decode(new Certificate(), Arrays.copyOf(encoded, encoded.length - 10)));
		assertThrows(Asn1Exception.class, () -> decode(new Certificate(), Arrays.copyOf(encoded, 3)));
		assertThrows(Asn1Exception.class, () -> decode(new CertificateList(), new byte[] { 0x31, 0x00 }));
		assertThrows(Asn1Exception.class, () -> decode(new Asn1Integer(), new byte[] { 0x04, 0x01, 0x05 }));
		byte[] wrongInner = encoded.clone();
		// A 2048-bit RSA certificate is longer than 255 bytes, so its outer header is 30 82
		// followed by two length bytes. Byte 4 is therefore the tag of tbsCertificate.
		wrongInner[4] = 0x31; // tbsCertificate as a SET
		assertThrows(Asn1Exception.class, () -> decode(new Certificate(), wrongInner));
	}

	@Test
	void runtimeWritesAndReadsTheEdgeForms() throws Exception {
		// tag numbers above 30 take the high-tag-number form, both ways
		Asn1BerEncodeBuffer buffer = new Asn1DerEncodeBuffer();
		// -129 lies below -128, so two's complement needs two bytes: 02 02 ff 7f, four bytes in
		// all.
		int size = new Asn1Integer(-129).encode(buffer, true);
		// Application class 0x40 plus constructed form 0x20 plus the high-tag marker 1f gives 7f,
		// and tag 78 follows as the single base-128 byte 4e. The expected bytes show that the tag
		// written here lands in front of the INTEGER already in the buffer.
		size += buffer.encodeTagAndLength(new Asn1Tag((short) 0x40, (short) 0x20, 78), size);
		assertArrayEquals(new byte[] { 0x7f, 0x4e, 0x04, 0x02, 0x02, (byte) 0xff, 0x7f }, buffer.getMsgCopy());
		Asn1BerDecodeBuffer input = new Asn1BerDecodeBuffer(buffer.getMsgCopy());
		Asn1Tag tag = new Asn1Tag();
		// decodeTagAndLength returns the length, which is the four bytes of the INTEGER.
		assertEquals(4, input.decodeTagAndLength(tag));
		assertTrue(tag.equals((short) 0x40, (short) 0x20, 78));
		// Bytes 3 to 6 are the inner INTEGER, without the two tag bytes and the length byte.
		assertEquals(-129, decode(new Asn1Integer(), Arrays.copyOfRange(buffer.getMsgCopy(), 3, 7)).value);

		// The first two arcs combine into 2*40+999 = 1079, which needs two base-128 bytes.
		// 268435455 is 2^28-1, which fills four 7-bit groups.
		int[] arcs = { 2, 999, 3, 268435455 };
		assertArrayEquals(arcs, decode(new Asn1ObjectIdentifier(), encode(new Asn1ObjectIdentifier(arcs))).value);

		// UTCTime years below 50 are in this century; GeneralizedTime keeps the fraction it is given
		assertEquals(2049, decode(new Asn1UTCTime(), encode(utc("491231235959Z"))).getTime().get(java.util.Calendar.YEAR));
		assertEquals(1950, utc("500101000000Z").getTime().get(java.util.Calendar.YEAR));
		// The +0300 offset moves 03:04:05.5 local time to 00:04:05.5 UTC, which the next line
		// checks.
		Asn1GeneralizedTime time = new Asn1GeneralizedTime("20260102030405.5+0300");
		assertEquals(Date.from(java.time.Instant.parse("2026-01-02T00:04:05.500Z")), time.getTime().getTime());
		// Setting the time rewrites value in UTC with a Z suffix and keeps the .5 fraction.
		time.setTime(time.getTime());
		assertEquals("20260102000405.5Z", time.value);
		time.setFraction("");
		assertEquals("20260102000405Z", time.value);
	}

	/**
	 * Sets the string directly without parsing it; parsing happens later in getTime.
	 */
	static Asn1UTCTime utc(String value) {
		Asn1UTCTime time = new Asn1UTCTime();
		time.value = value;
		return time;
	}

	@Test
	void everyAsnClassInitialises() throws Exception {
		// The walk starts from the code-source location of Certificate, treated as the root of the
		// class hierarchy.
		Path root = Paths.get(Certificate.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		List<String> failed = new ArrayList<>();
		int count = 0;
		try (Stream<Path> files = Files.walk(root.resolve("tr/gov/norverix/uekae/esya/asn"))) {
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
				// The path relative to the root becomes a binary class name, so nested classes
				// keep their $ part.
				String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
				count++;
				try {
					// Passing true runs static initialisers. Catching Throwable records
					// initialiser errors and keeps going, so every class is tried.
					Class.forName(name, true, getClass().getClassLoader());
				} catch (Throwable e) {
					failed.add(name + ": " + e);
				}
			}
		}
		// Requiring more than 400 classes keeps the test from passing vacuously when the walk
		// finds few or none.
		assertTrue(count > 400, "classes found: " + count);
		// Comparing with an empty list makes a failure print every class that failed, together
		// with its error.
		assertEquals(List.of(), failed);
	}
}
