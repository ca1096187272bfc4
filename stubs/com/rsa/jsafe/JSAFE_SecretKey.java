/*
 * Stand-in for an outside library (the com.rsa.jsafe crypto toolkit, which no registry serves).
 * Written from this project's callers; the real work is done by the JDK.
 */
package com.rsa.jsafe;

import java.util.Arrays;

/**
 * A secret key for a {@link JSAFE_SymmetricCipher}: raw key bytes, or a password for the
 * password-based ciphers. Obtained from {@link JSAFE_SymmetricCipher#getBlankKey()}.
 */
public final class JSAFE_SecretKey
{
    private byte[] keyData;
    private char[] password;

    JSAFE_SecretKey()
    {
    }

    public void setSecretKeyData(byte[] data, int offset, int len) throws JSAFE_Exception
    {
        if(data == null || len <= 0)
        {
            throw new JSAFE_Exception("empty key data");
        }
        clearSensitiveData();
        keyData = Arrays.copyOfRange(data, offset, offset + len);
    }

    public void setPassword(char[] pwd, int offset, int len) throws JSAFE_Exception
    {
        if(pwd == null || len <= 0)
        {
            throw new JSAFE_Exception("empty password");
        }
        clearSensitiveData();
        password = Arrays.copyOfRange(pwd, offset, offset + len);
    }

    byte[] getSecretKeyData()
    {
        return keyData;
    }

    char[] getPassword()
    {
        return password;
    }

    /**
     * Overwrites the key bytes and password held by this key.
     */
    public void clearSensitiveData()
    {
        if(keyData != null)
        {
            Arrays.fill(keyData, (byte) 0);
            keyData = null;
        }
        if(password != null)
        {
            Arrays.fill(password, '\0');
            password = null;
        }
    }
}
