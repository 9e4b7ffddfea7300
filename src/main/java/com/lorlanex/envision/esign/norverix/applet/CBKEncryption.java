package com.lorlanex.envision.esign.norverix.applet;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import tr.gov.norverix.uekae.esya.api.common.util.Base64;

/**
 * Encrypts the certificate choice that SignApplet hands back as CERT= (serial%PIN), so that a later run opens it from
 * its encStpB64 parameter and signs without asking. AES-256 in GCM mode (NIST SP 800-38D): the token is the Base64
 * of a 12 byte random IV followed by the ciphertext and the 128 bit tag, on one line; a token that was changed, or
 * made with another key, is refused.
 * <p>
 * The key is the user's own: 32 random bytes kept in the user's store folder
 * (${user.home}/.sertifikadeposu/cbk-encryption.key, readable by the owner only where the file system has POSIX
 * permissions), made on first use and read by every later run.
 */
public class CBKEncryption {

	/**
	 * Name of the key file, created inside the user's store folder.
	 */
	private static final String KEY_FILE_NAME = "cbk-encryption.key";
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int KEY_LENGTH = 32;
	/**
	 * A fresh random 12 byte IV is made for every token, so no IV repeats under the same key.
	 */
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	private final SecretKeySpec mKey;

	public CBKEncryption() throws IOException, GeneralSecurityException {
		mKey = new SecretKeySpec(loadOrCreateKey(), "AES");
	}

	public String encrypt(String pText) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, mKey, new GCMParameterSpec(TAG_BITS, iv));
		byte[] sealed = cipher.doFinal(pText.getBytes(StandardCharsets.UTF_8));
		// Token layout is IV, then ciphertext, then the 16 byte tag that doFinal appends; a 5 byte
		// text gives 12 + 5 + 16 = 33 bytes before Base64.
		byte[] token = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
		System.arraycopy(sealed, 0, token, IV_LENGTH, sealed.length);
		return Base64.encode(token);
	}

	/**
	 * @throws GeneralSecurityException when the token is not one this user's key made, or was changed
	 */
	public String decrypt(String pToken) throws GeneralSecurityException {
		byte[] token;
		try {
			token = Base64.decode(pToken);
		} catch (IllegalArgumentException e) {
			throw new GeneralSecurityException("Şifreli sertifika bilgisi Base64 değil", e);
		}
		// The shortest token is 12 + 16 = 28 bytes, from an empty text; anything shorter cannot
		// hold an IV and a tag.
		if (token.length < IV_LENGTH + TAG_BITS / 8) {
			throw new GeneralSecurityException("Şifreli sertifika bilgisi geçersiz");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The IV is read back from the first 12 bytes; the rest goes to doFinal, which checks the
		// tag before giving any text.
		cipher.init(Cipher.DECRYPT_MODE, mKey, new GCMParameterSpec(TAG_BITS, token, 0, IV_LENGTH));
		return new String(cipher.doFinal(token, IV_LENGTH, token.length - IV_LENGTH), StandardCharsets.UTF_8);
	}

	/**
	 * Synchronized so that two instances in one JVM do not both make a key; between processes,
	 * createFile fails for the later one instead.
	 */
	private static synchronized byte[] loadOrCreateKey() throws IOException, GeneralSecurityException {
		Path folder = Paths.get(CBKUtilities.getUserHomeFolder() + CBKUtilities.STORE_FOLDER_NAME);
		Path keyFile = folder.resolve(KEY_FILE_NAME);
		if (!Files.exists(keyFile)) {
			Files.createDirectories(folder);
			byte[] key = new byte[KEY_LENGTH];
			new SecureRandom().nextBytes(key);
			try {
				// Permissions are given when the file is created, so no other user can read it at
				// any moment; without POSIX the file system's defaults apply.
				if (FileSystems.getDefault().supportedFileAttributeViews().contains("posix")) {
					FileAttribute<?> ownerOnly = PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------"));
					Files.createFile(keyFile, ownerOnly);
				} else {
					Files.createFile(keyFile);
				}
				// The file was just created empty, so this writes exactly the 32 key bytes.
				Files.write(keyFile, key, StandardOpenOption.TRUNCATE_EXISTING);
				return key;
			} catch (FileAlreadyExistsException e) {
				// another run made it meanwhile: use that one
			}
		}
		byte[] key = Files.readAllBytes(keyFile);
		// Any length other than 32 is refused; a 16 or 24 byte file would otherwise pass as a
		// shorter AES key.
		if (key.length != KEY_LENGTH) {
			throw new GeneralSecurityException("Anahtar dosyası bozuk: " + keyFile);
		}
		return key;
	}
}
