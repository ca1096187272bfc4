/*
 * Drives JSafeTools through its command-line main, whose printed output is captured, and through
 * its static text methods. -FIPSKEY writes an AES key file, and -FIPS encrypts with it in either
 * argument order. The printed Base64 value is then decrypted with IAMCrypto to check it, while
 * -JSAFE uses the built-in password. The text tests check that only the matching key restores the
 * text, along with the empty and null cases.
 */
package clone.com.netegrity.rtl.jce;

import clone.com.netegrity.crypto.IAMCrypto;

import com.ca.commons.util.base64.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JSafeToolsTest {

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    /** Runs JSafeTools.main and returns what it printed. */
    private static String run(String... args) throws Exception {
        // System.out is swapped out and put back in the finally block, so an exception from main
        // never leaves the output captured.
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream writes UTF-8 and the output is decoded as UTF-8, so "wörd" survives the
        // capture.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            JSafeTools.main(args);
        } finally {
            System.setOut(saved);
        }
        return out.toString("UTF-8");
    }

    private static String encryptedValue(String output) {
        int at = output.indexOf("Encrypted value: ");
        assertTrue(output, at >= 0);
        // trim drops the line ending that follows the printed value.
        return output.substring(at + "Encrypted value: ".length()).trim();
    }

    /** -FIPSKEY writes a key, -FIPS encrypts with it, -JSAFE encrypts with the built-in password. */
    @Test
    public void testModes() throws Exception {
        String keyFile = new File(tmp.getRoot(), "keys/FIPSkey.dat").getPath();
        String out = run("-FIPSKEY", "-k", keyFile);
        assertTrue(out, out.contains("The secret key is generated successfully."));
        byte[] key = Base64.decode(new String(Files.readAllBytes(new File(keyFile).toPath()), "US-ASCII"));

        String fips = encryptedValue(run("-FIPS", "-p", "pass word", "-k", keyFile));
        // Both argument orders give the same value, so the same key encrypts the same text to the
        // same output.
        assertEquals(fips, encryptedValue(run("-FIPS", "-k", keyFile, "-p", "pass word")));
        byte[] plain = IAMCrypto.getInstance(IAMCrypto.AES_CBC_PKCS5PADDING, key).getDecryptedData(Base64.decode(fips));
        assertEquals("pass word", new String(plain, "UTF-8"));

        // a new key file replaces the old key
        run("-FIPSKEY", "-k", keyFile);
        // After the key is regenerated, the same text encrypts differently.
        assertNotEquals(fips, encryptedValue(run("-FIPS", "-p", "pass word", "-k", keyFile)));

        out = run("-JSAFE", "-p", "pass wörd");
        assertTrue(out, out.contains("Plain Text: pass wörd"));
        assertEquals("pass wörd", JSafeTools.decryptText(encryptedValue(out)));
    }

    @Test
    public void testTextRoundTripsOnlyWithItsKey() {
        String encrypted = JSafeTools.encryptText("my key".toCharArray(), "some text");
        assertEquals("some text", JSafeTools.decryptText("my key".toCharArray(), encrypted));
        assertNotEquals("some text", JSafeTools.decryptText("other key".toCharArray(), encrypted));
        // Text encrypted with a supplied key does not come back with the built-in key either.
        assertNotEquals("some text", JSafeTools.decryptText(encrypted));
        assertEquals("", JSafeTools.encryptText(""));
        // Empty text encrypts to an empty string, and a null input decrypts to null.
        assertNull(JSafeTools.decryptText((String) null));
    }
}
