/*
 * Stand-in for an outside library (the com.rsa.jsafe crypto toolkit, which no registry serves).
 * Written from this project's callers.
 */
package com.rsa.jsafe.provider;

import java.util.Arrays;

/**
 * Clearing of key material held in arrays.
 */
public final class SensitiveData
{
    private SensitiveData()
    {
    }

    public static void clear(byte[] data)
    {
        if(data != null)
        {
            Arrays.fill(data, (byte) 0);
        }
    }
}
