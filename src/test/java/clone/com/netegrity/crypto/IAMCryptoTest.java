/*
 * Tests the IAMCrypto handler factory end to end. GenerateKey writes Base64 key files, and the AES
 * handler reads them back from a stand-alone location or from the classpath. Each numbered type
 * round-trips with its built-in key and with a supplied key, and bad types, keys and ciphertext
 * are refused. The tests that change the stand-alone key location or the stand-alone flag restore
 * them in finally blocks, so later getInstance calls see the default handlers. The classpath test
 * loads IAMCrypto afresh in its own class loader, so the key file it plants is seen only by that
 * copy of the class.
 */
package clone.com.netegrity.crypto;

import com.ca.commons.util.base64.Base64;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class IAMCryptoTest {

    /**
     * TemporaryFolder gives each test a new directory and deletes it afterwards, so no key file
     * lands in the working directory.
     */
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    private static final byte[] PLAIN = "Grüße, key tools 42".getBytes();

    /**
     * The key file holds Base64 text, read as US-ASCII and decoded to the raw key bytes; an AES
     * key decodes to 32 bytes, that is 256 bits.
     */
    private static byte[] readKey(File keyFile) throws Exception {
        return Base64.decode(new String(Files.readAllBytes(keyFile.toPath()), "US-ASCII"));
    }

    /**
     * Arrays.equals gives false when the decrypted result is null, so a decryption that fails
     * counts as "does not decrypt" instead of throwing here.
     */
    private static boolean decryptsTo(IAMCrypto crypto, byte[] encrypted, byte[] plain) {
        return Arrays.equals(plain, crypto.getDecryptedData(encrypted));
    }

    /** GenerateKey writes the key file that the AES handler then reads at a stand-alone location. */
    @Test
    public void testGeneratedKeyServesStandAloneAes() throws Exception {
        // The keys subfolder does not exist yet, so generateKey has to create the missing parent
        // folder.
        File keyFile = new File(tmp.getRoot(), "keys/FIPSkey.dat");
        GenerateKey.generateKey(keyFile.getPath());
        byte[] key = readKey(keyFile);
        assertEquals(32, key.length);

        IAMCrypto aes = IAMCrypto.getInstance(IAMCrypto.AES_CBC_PKCS5PADDING);
        aes.setStandAloneKeyLoc(keyFile.getPath());
        try {
            byte[] encrypted = aes.getEncryptedData(PLAIN);
            assertEquals(32, encrypted.length);
            assertTrue(decryptsTo(aes, encrypted, PLAIN));
            // A handler built straight from the decoded bytes decrypts the same ciphertext, which
            // shows the handler used the key in the file.
            assertTrue(decryptsTo(IAMCrypto.getInstance(IAMCrypto.AES_CBC_PKCS5PADDING, key), encrypted, PLAIN));

            // no key file there: nothing is encrypted
            aes.setStandAloneKeyLoc(new File(tmp.getRoot(), "none/FIPSkey.dat").getPath());
            assertNull(aes.getEncryptedData(PLAIN));
        } finally {
            // Clearing the location keeps the other tests from reading this test's key.
            aes.setStandAloneKeyLoc(null);
        }
    }

    /**
     * A key file at the classpath location switches every type to AES with that key; GenerateKey
     * with no argument replaces it there (even in a folder whose path has a space), and JSafeTools round-trips
     * through it.
     */
    @Test
    public void testClasspathKeySwitchesEveryTypeToAes() throws Exception {
        // The space in the folder name becomes %20 in the loader's file URL, so the code that
        // finds the key file must turn the URL back into a real path.
        File root = tmp.newFolder("my keys");
        // KEY_FILE_LOC is resolved under root, and root is on the new loader's classpath.
        File keyFile = new File(root, IAMCrypto.KEY_FILE_LOC);
        GenerateKey.generateKey(keyFile.getPath());
        URL classes = IAMCrypto.class.getProtectionDomain().getCodeSource().getLocation();
        // The parent is the system loader's parent, which skips the application classpath.
        // IAMCrypto, GenerateKey and JSafeTools are therefore defined anew by this loader and find
        // the key under root.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes, root.toURI().toURL()},
                ClassLoader.getSystemClassLoader().getParent())) {
            Class<?> iam = loader.loadClass(IAMCrypto.class.getName());
            Method getInstance = iam.getMethod("getInstance", int.class);
            Method encrypt = iam.getMethod("getEncryptedData", byte[].class);

            byte[] key = readKey(keyFile);
            // Classes from the other loader are not the same Class objects as the test's own, so
            // the handler type is compared by name.
            for (int type = 1; type <= 4; type++) {
                Object crypto = getInstance.invoke(null, type);
                assertEquals(AESCBCPKCS5PaddingHandler.class.getName(), crypto.getClass().getName());
                byte[] encrypted = (byte[]) encrypt.invoke(crypto, (Object) PLAIN);
                // The ciphertext is checked with a handler from the test's own loader, built from
                // the key read off disk.
                assertTrue(decryptsTo(IAMCrypto.getInstance(IAMCrypto.AES_CBC_PKCS5PADDING, key), encrypted, PLAIN));
            }

            // The (Object) cast passes the empty array as main's single argument. Without it,
            // reflection would take the array as the varargs list and call main with no arguments.
            loader.loadClass(GenerateKey.class.getName()).getMethod("main", String[].class)
                .invoke(null, (Object) new String[0]);
            byte[] newKey = readKey(keyFile);
            assertFalse(Arrays.equals(key, newKey));
            // A handler made after main ran must already use the replacement key, so the key
            // cannot be held over from the first load.
            byte[] encrypted = (byte[]) encrypt.invoke(getInstance.invoke(null, 2), (Object) PLAIN);
            assertTrue(decryptsTo(IAMCrypto.getInstance(IAMCrypto.AES_CBC_PKCS5PADDING, newKey), encrypted, PLAIN));

            // JSafeTools is loaded by name through the same loader, so its encryptText and
            // decryptText use the classpath key.
            Class<?> tools = loader.loadClass("clone.com.netegrity.rtl.jce.JSafeTools");
            String text = (String) tools.getMethod("encryptText", String.class).invoke(null, "FIPS mode text");
            assertEquals("FIPS mode text", tools.getMethod("decryptText", String.class).invoke(null, text));
        }
    }

    /** Every type round-trips with its built-in key and with a key of its own; a wrong key does not decrypt. */
    @Test
    public void testEachTypeRoundTrips() {
        for (int type = 2; type <= 4; type++) {
            IAMCrypto crypto = IAMCrypto.getInstance(type);
            byte[] encrypted = crypto.getEncryptedData(PLAIN);
            // Part of the plain text must not show up as readable text in the ciphertext.
            assertFalse(new String(encrypted).contains("key tools"));
            assertTrue(decryptsTo(IAMCrypto.getInstance(type), encrypted, PLAIN));
        }
        // The key bytes are i*7 for i from 0 to 31, which is 0, 7, 14 and so on up to 217. The
        // cast wraps values above 127, for example 133 becomes -123.
        byte[] aesKey = new byte[32];
        for (int i = 0; i < aesKey.length; i++) {
            aesKey[i] = (byte) (i * 7);
        }
        byte[] otherAesKey = aesKey.clone();
        // Only the last byte differs, 217 against 218, so even a one-byte difference in the key
        // has to stop decryption.
        otherAesKey[31]++;
        assertKeyed(IAMCrypto.AES_CBC_PKCS5PADDING, aesKey, otherAesKey);
        assertKeyed(IAMCrypto.PBE_MD5_RC2_CBC_PKCS5PBE_1000_64, "first key".getBytes(), "second key".getBytes());
        assertKeyed(IAMCrypto.PBE_SHA1_RC2_CBC_PKCS12PBE_5_128, "first key".getBytes(), "second key".getBytes());
    }

    /**
     * The handler must keep its own key: the right key decrypts, while both the wrong key and the
     * built-in key fail.
     */
    private static void assertKeyed(int type, byte[] key, byte[] wrongKey) {
        IAMCrypto crypto = IAMCrypto.getInstance(type, key);
        // a handler made later with another key must not change this one's key
        IAMCrypto.getInstance(type, wrongKey);
        byte[] encrypted = crypto.getEncryptedData(PLAIN);
        assertTrue(decryptsTo(IAMCrypto.getInstance(type, key), encrypted, PLAIN));
        assertFalse(decryptsTo(IAMCrypto.getInstance(type, wrongKey), encrypted, PLAIN));
        assertFalse(decryptsTo(IAMCrypto.getInstance(type), encrypted, PLAIN));
    }

    @Test
    public void testBadInputIsRefused() {
        try {
            // The keyed form of getInstance throws for RC2-128 instead of ignoring the key.
            IAMCrypto.getInstance(IAMCrypto.RC2_128_CBC_PKCS5Padding, "key".getBytes());
            fail("RC2-128 has no keyed form");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            IAMCrypto.getInstance(5);
            fail("no type 5");
        } catch (UnsupportedOperationException expected) {
        }
        // Input that is not valid Base64 makes decryption return null rather than throw.
        assertNull(IAMCrypto.getInstance(IAMCrypto.PBE_SHA1_RC2_CBC_PKCS12PBE_5_128).getDecryptedData("not*base64!".getBytes()));
        byte[] encrypted = IAMCrypto.getInstance(IAMCrypto.RC2_128_CBC_PKCS5Padding).getEncryptedData(PLAIN);
        // Dropping the last 4 bytes corrupts the final block, so decryption returns null.
        assertNull(IAMCrypto.getInstance(IAMCrypto.RC2_128_CBC_PKCS5Padding)
            .getDecryptedData(Arrays.copyOf(encrypted, encrypted.length - 4)));
    }

    /** Stand-alone mode set without a key location: instances are still handed out, not a NullPointerException. */
    @Test
    public void testStandAloneWithoutKeyLocation() {
        IAMCrypto crypto = IAMCrypto.getInstance(IAMCrypto.PBE_MD5_RC2_CBC_PKCS5PBE_1000_64);
        // The flag is set through one instance but governs the instances that getInstance hands
        // out later.
        crypto.setStandAloneApp(true);
        try {
            IAMCrypto pbe = IAMCrypto.getInstance(IAMCrypto.PBE_MD5_RC2_CBC_PKCS5PBE_1000_64);
            // An exact class comparison shows that stand-alone mode with no key location still
            // gives the PBE handler, not the AES one.
            assertEquals(PBEMD5RC2CBCPKCS5PBE100064Handler.class, pbe.getClass());
            assertTrue(decryptsTo(pbe, pbe.getEncryptedData(PLAIN), PLAIN));
        } finally {
            crypto.setStandAloneApp(false);
        }
    }
}
