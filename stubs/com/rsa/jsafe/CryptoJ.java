/*
 * Stand-in for an outside library (the com.rsa.jsafe crypto toolkit, which no registry serves).
 * Written from this project's callers; the real work is done by the JDK.
 */
package com.rsa.jsafe;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

/**
 * Toolkit-wide services.
 */
public final class CryptoJ
{
    private CryptoJ()
    {
    }

    /**
     * @return a generator whose generateSeed draws seed material from the system's entropy
     *         source (the JDK's SUN provider, never the FIPS186Random generator it seeds).
     */
    public static SecureRandom getSeeder()
    {
        try
        {
            return SecureRandom.getInstance("SHA1PRNG", "SUN");
        }
        catch(GeneralSecurityException e)
        {
            throw new IllegalStateException("no seed source", e);
        }
    }
}
