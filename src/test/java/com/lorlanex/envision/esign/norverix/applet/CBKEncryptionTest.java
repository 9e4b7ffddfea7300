/*
 * Checks that a token made by one CBKEncryption instance opens in a fresh instance when user.home
 * points at the same folder, and in no other case. Changed bytes, non-Base64 text and a different
 * home folder all must give GeneralSecurityException.
 */
package com.lorlanex.envision.esign.norverix.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CERT= token: opened by a later instance with the user's key file, refused when changed or under another
 * user's key.
 */
class CBKEncryptionTest {

    /**
     * Read when the test instance is created, so restoreHome can put the original home back.
     */
    private final String mHome = System.getProperty("user.home");

    @AfterEach
    void restoreHome() {
        // Other tests in the same JVM would otherwise see the temporary home.
        System.setProperty("user.home", mHome);
    }

    @Test
    void tokenOpensWithTheUsersKeyOnlyAndUnchanged(@TempDir Path aDir) throws Exception {
        System.setProperty("user.home", aDir.resolve("kullanici").toString());
        String token = new CBKEncryption().encrypt("1A2B%1234");
        assertEquals("1A2B%1234", new CBKEncryption().decrypt(token));
        // Encrypting the same text twice must give different tokens, so each token carries fresh
        // randomness.
        assertNotEquals(token, new CBKEncryption().encrypt("1A2B%1234"));

        byte[] changed = Base64.getDecoder().decode(token);
        // Flipping one bit twenty bytes from the end must be detected instead of decrypting to
        // other text.
        changed[changed.length - 20] ^= 1;
        assertThrows(GeneralSecurityException.class, () -> new CBKEncryption().decrypt(Base64.getEncoder().encodeToString(changed)));
        assertThrows(GeneralSecurityException.class, () -> new CBKEncryption().decrypt("bu bir anahtar değil"));

        System.setProperty("user.home", aDir.resolve("baska").toString());
        // Under another home folder the key differs, so the same token must be refused.
        assertThrows(GeneralSecurityException.class, () -> new CBKEncryption().decrypt(token));
    }
}
