/*
 * Stand-in for an outside library (the com.rsa.jsafe crypto toolkit, which no registry serves).
 * Written from this project's callers; the real work is done by the JDK.
 */
package com.rsa.jsafe.crypto;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The toolkit's FIPS 140 mode and self-test state.
 */
public final class CryptoJ
{
    public static final int FIPS140_MODE = 0;
    public static final int NON_FIPS140_MODE = 1;

    public static final int NOT_TESTED = 1;
    public static final int SELF_TEST_OK = 2;
    public static final int SELF_TEST_FAILED = 3;

    private static int mode = FIPS140_MODE;
    private static int state = NOT_TESTED;

    private CryptoJ()
    {
    }

    public static synchronized void setMode(int newMode) throws JSAFE_InvalidUseException
    {
        if(newMode != FIPS140_MODE && newMode != NON_FIPS140_MODE)
        {
            throw new JSAFE_InvalidUseException("unknown mode " + newMode);
        }
        mode = newMode;
    }

    public static synchronized int getMode()
    {
        return mode;
    }

    public static boolean isInFIPS140Mode()
    {
        return getMode() == FIPS140_MODE;
    }

    /**
     * @return whether the toolkit works in FIPS 140 mode with its self tests passed.
     */
    public static boolean isFIPS140Compliant()
    {
        return isInFIPS140Mode() && getState() == SELF_TEST_OK;
    }

    /**
     * @return SELF_TEST_OK or SELF_TEST_FAILED; the known-answer tests run on the first call.
     */
    public static synchronized int getState()
    {
        if(state == NOT_TESTED)
        {
            state = selfTest() ? SELF_TEST_OK : SELF_TEST_FAILED;
        }
        return state;
    }

    /**
     * Known-answer tests: AES-128 (FIPS 197, appendix C.1) and SHA-1 of "abc" (FIPS 180).
     */
    private static boolean selfTest()
    {
        try
        {
            Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex("000102030405060708090a0b0c0d0e0f"), "AES"));
            boolean aesOk = Arrays.equals(aes.doFinal(hex("00112233445566778899aabbccddeeff")),
                hex("69c4e0d86a7b0430d8cdb78070b4c55a"));
            boolean shaOk = Arrays.equals(MessageDigest.getInstance("SHA-1").digest("abc".getBytes("US-ASCII")),
                hex("a9993e364706816aba3e25717850c26c9cd0d89d"));
            return aesOk && shaOk;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    private static byte[] hex(String s)
    {
        byte[] b = new byte[s.length() / 2];
        for(int i = 0; i < b.length; i++)
        {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
