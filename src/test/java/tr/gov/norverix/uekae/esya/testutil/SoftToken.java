package tr.gov.norverix.uekae.esya.testutil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;

/**
 * A SoftHSM2 token standing in for the card: a configuration file naming a token folder, one token initialised in
 * the free slot, keys and certificates imported under ids. Its commands run with SOFTHSM2_CONF naming that file.
 */
public class SoftToken
{
    /** The SoftHSM2 PKCS#11 library. */
    public static final String LIB = "/usr/lib/softhsm/libsofthsm2.so";

    private final Path mConf;
    private final Path mDir;
    private final String mLabel;
    private final String mPin;
    private final String mSlot;

    /**
     * Writes aConf (its folder made if need be) with the token folder aDir/tokens, and initialises a token labelled
     * aLabel with the user PIN aPin (SO PIN 5678) in the free slot.
     */
    public SoftToken(Path aConf, Path aDir, String aLabel, String aPin) throws Exception
    {
        mConf = aConf;
        mDir = aDir;
        mLabel = aLabel;
        mPin = aPin;
        Files.createDirectories(aConf.getParent());
        Path tokens = Files.createDirectories(aDir.resolve("tokens"));
        Files.writeString(aConf, "directories.tokendir = " + tokens + "\nobjectstore.backend = file\nlog.level = ERROR\n");
        String init = run("softhsm2-util", "--init-token", "--free", "--label", aLabel, "--pin", aPin, "--so-pin", "5678");
        mSlot = init.substring(init.lastIndexOf(' ') + 1).trim();
    }

    /** The configuration file, for SOFTHSM2_CONF. */
    public Path getConf()
    {
        return mConf;
    }

    /** The token's slot, as softhsm2-util reassigned it. */
    public String getSlot()
    {
        return mSlot;
    }

    /**
     * Imports aKey (labelled "key" + aId) and aCertificate under aId (hex digits), through the files key[aId].pem and
     * cert[aId].der in the folder.
     */
    public void put(String aId, PrivateKey aKey, X509Certificate aCertificate) throws Exception
    {
        Path key = mDir.resolve("key" + aId + ".pem");
        Files.writeString(key, "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(aKey.getEncoded())
                + "\n-----END PRIVATE KEY-----\n");
        run("softhsm2-util", "--import", key.toString(), "--token", mLabel, "--id", aId, "--label", "key" + aId, "--pin", mPin);
        Path certFile = Files.write(mDir.resolve("cert" + aId + ".der"), aCertificate.getEncoded());
        run("pkcs11-tool", "--module", LIB, "--token-label", mLabel, "--write-object", certFile.toString(), "--type", "cert", "--id", aId);
    }

    /** Runs aCommand with SOFTHSM2_CONF naming the configuration file; asserts it ends with 0 and gives its output. */
    public String run(String... aCommand) throws Exception
    {
        ProcessBuilder builder = new ProcessBuilder(aCommand).redirectErrorStream(true);
        builder.environment().put("SOFTHSM2_CONF", mConf.toString());
        Process process = builder.start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);
        return output;
    }
}
