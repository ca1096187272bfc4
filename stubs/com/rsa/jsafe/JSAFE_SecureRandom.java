/*
 * Stand-in for an outside library (the com.rsa.jsafe crypto toolkit, which no registry serves).
 * Written from this project's callers; the real work is done by the JDK.
 */
package com.rsa.jsafe;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * The "FIPS186Random" generator: the FIPS 186-2 (appendix 3.1) construction over SHA-1, with
 * seed material mixed into the 160-bit state XKEY by SHA-1.
 */
public class JSAFE_SecureRandom extends SecureRandom
{
    private static final long serialVersionUID = 1L;

    private JSAFE_SecureRandom(SecureRandomSpi spi)
    {
        super(spi, null);
    }

    /**
     * @param algorithm only "FIPS186Random"
     * @param device    only "Java" (software)
     */
    public static SecureRandom getInstance(String algorithm, String device) throws NoSuchAlgorithmException
    {
        if(!"FIPS186Random".equals(algorithm) || !"Java".equals(device))
        {
            throw new NoSuchAlgorithmException(algorithm + " on " + device + " is not available");
        }
        return new JSAFE_SecureRandom(new FIPS186RandomSpi());
    }

    public byte[] generateRandomBytes(int len)
    {
        byte[] bytes = new byte[len];
        nextBytes(bytes);
        return bytes;
    }

    /**
     * The generator itself; also the JsafeJCE provider's SecureRandom.FIPS186Random.
     */
    public static final class FIPS186RandomSpi extends SecureRandomSpi
    {
        private static final long serialVersionUID = 1L;
        private static final int B = 20; // 160-bit XKEY

        private final byte[] xkey = new byte[B];
        private boolean seeded = false;

        @Override
        protected synchronized void engineSetSeed(byte[] seed)
        {
            MessageDigest sha1 = sha1();
            sha1.update(xkey);
            sha1.update(seed);
            System.arraycopy(sha1.digest(), 0, xkey, 0, B);
            seeded = true;
        }

        @Override
        protected synchronized void engineNextBytes(byte[] bytes)
        {
            if(!seeded)
            {
                engineSetSeed(CryptoJ.getSeeder().generateSeed(B));
            }
            MessageDigest sha1 = sha1();
            for(int done = 0; done < bytes.length; done += B)
            {
                // x = G(XKEY); XKEY = (1 + XKEY + x) mod 2^160
                byte[] x = sha1.digest(xkey);
                int carry = 1;
                for(int i = B - 1; i >= 0; i--)
                {
                    int sum = (xkey[i] & 0xff) + (x[i] & 0xff) + carry;
                    xkey[i] = (byte) sum;
                    carry = sum >>> 8;
                }
                System.arraycopy(x, 0, bytes, done, Math.min(B, bytes.length - done));
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes)
        {
            return CryptoJ.getSeeder().generateSeed(numBytes);
        }

        private static MessageDigest sha1()
        {
            try
            {
                return MessageDigest.getInstance("SHA-1");
            }
            catch(NoSuchAlgorithmException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }
}
