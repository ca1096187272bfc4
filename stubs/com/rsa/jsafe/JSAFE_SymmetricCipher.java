/*
 * Stand-in for an outside library (the com.rsa.jsafe crypto toolkit, which no registry serves).
 * Written from this project's callers; the real work is done by the JDK's javax.crypto.
 */
package com.rsa.jsafe;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A block cipher named by a transformation:
 * <ul>
 * <li>"ALG/MODE/PADDING" (e.g. "AES/CBC/PKCS5Padding", "RC2/CBC/PKCS5Padding") with key bytes
 * and an IV; an RC2 key's effective size is its length.</li>
 * <li>"PBE/DIGEST/ALG/CBC/PKCS5PBE-iterations-keybits" (PKCS #5 v1.5 PBES1, e.g.
 * "PBE/MD5/RC2/CBC/PKCS5PBE-1000-64"): key and IV are the digest iterated over password and
 * salt.</li>
 * <li>"PBE/DIGEST/ALG/CBC/PKCS12PBE-iterations-keybits" (PKCS #12 PBE, e.g.
 * "PBE/SHA1/RC2/CBC/PKCS12PBE-5-128").</li>
 * </ul>
 */
public final class JSAFE_SymmetricCipher
{
    private final String transformation;
    private final String algorithm;
    private final String digest;
    private final String pbeScheme;
    private final int iterations;
    private final int keyBits;
    private byte[] iv;
    private byte[] salt;
    private Cipher cipher;

    private JSAFE_SymmetricCipher(String transformation) throws JSAFE_Exception
    {
        this.transformation = transformation;
        String[] parts = transformation.split("/");
        try
        {
            if(parts.length == 5 && "PBE".equals(parts[0]) && "CBC".equals(parts[3]))
            {
                String[] scheme = parts[4].split("-");
                digest = parts[1];
                algorithm = parts[2];
                pbeScheme = scheme[0];
                iterations = Integer.parseInt(scheme[1]);
                keyBits = Integer.parseInt(scheme[2]);
                if(!"PKCS5PBE".equals(pbeScheme) && !"PKCS12PBE".equals(pbeScheme))
                {
                    throw new JSAFE_Exception("unknown PBE scheme " + pbeScheme);
                }
            }
            else if(parts.length == 3)
            {
                digest = null;
                algorithm = parts[0];
                pbeScheme = null;
                iterations = 0;
                keyBits = 0;
            }
            else
            {
                throw new JSAFE_Exception("unknown transformation " + transformation);
            }
            Cipher.getInstance(pbeScheme == null ? transformation : algorithm + "/CBC/PKCS5Padding");
        }
        catch(GeneralSecurityException e)
        {
            throw new JSAFE_Exception(e);
        }
        catch(RuntimeException e)
        {
            throw new JSAFE_Exception("unknown transformation " + transformation);
        }
    }

    /**
     * @param device only "Java" (software)
     */
    public static JSAFE_SymmetricCipher getInstance(String transformation, String device) throws JSAFE_Exception
    {
        if(!"Java".equals(device))
        {
            throw new JSAFE_Exception("device " + device + " is not available");
        }
        return new JSAFE_SymmetricCipher(transformation);
    }

    public void setIV(byte[] data, int offset, int len) throws JSAFE_Exception
    {
        iv = Arrays.copyOfRange(data, offset, offset + len);
    }

    public byte[] getIV()
    {
        return cipher != null && cipher.getIV() != null ? cipher.getIV() : iv;
    }

    public int getBlockSize()
    {
        return "AES".equals(algorithm) ? 16 : 8;
    }

    public void setSalt(byte[] data, int offset, int len) throws JSAFE_Exception
    {
        salt = Arrays.copyOfRange(data, offset, offset + len);
    }

    public JSAFE_SecretKey getBlankKey() throws JSAFE_Exception
    {
        return new JSAFE_SecretKey();
    }

    public void encryptInit(JSAFE_SecretKey key) throws JSAFE_Exception
    {
        init(Cipher.ENCRYPT_MODE, key, null);
    }

    public void encryptInit(JSAFE_SecretKey key, SecureRandom random) throws JSAFE_Exception
    {
        init(Cipher.ENCRYPT_MODE, key, random);
    }

    public void decryptInit(JSAFE_SecretKey key) throws JSAFE_Exception
    {
        init(Cipher.DECRYPT_MODE, key, null);
    }

    private void init(int mode, JSAFE_SecretKey key, SecureRandom random) throws JSAFE_Exception
    {
        try
        {
            Key jceKey;
            AlgorithmParameterSpec params;
            if(pbeScheme == null)
            {
                byte[] data = key.getSecretKeyData();
                if(data == null)
                {
                    throw new JSAFE_Exception("the key has no key data");
                }
                jceKey = new SecretKeySpec(data, algorithm);
                params = iv == null ? null
                    : "RC2".equals(algorithm) ? new RC2ParameterSpec(data.length * 8, iv) : new IvParameterSpec(iv);
                cipher = Cipher.getInstance(transformation);
            }
            else
            {
                char[] password = key.getPassword();
                if(password == null || salt == null)
                {
                    throw new JSAFE_Exception("password-based encryption needs a password and a salt");
                }
                if("PKCS12PBE".equals(pbeScheme))
                {
                    String name = "PBEWith" + digest + "And" + algorithm + "_" + keyBits;
                    jceKey = SecretKeyFactory.getInstance(name).generateSecret(new PBEKeySpec(password));
                    params = new PBEParameterSpec(salt, iterations);
                    cipher = Cipher.getInstance(name);
                }
                else
                {
                    // PBES1: DK = digest^iterations(password || salt); key, then IV, from DK
                    MessageDigest md = MessageDigest.getInstance(digest);
                    for(char c : password)
                    {
                        md.update((byte) c);
                    }
                    md.update(salt);
                    byte[] dk = md.digest();
                    for(int i = 1; i < iterations; i++)
                    {
                        dk = md.digest(dk);
                    }
                    int keyLen = keyBits / 8;
                    if(keyLen + getBlockSize() > dk.length)
                    {
                        throw new JSAFE_Exception(digest + " is too short for a " + keyBits + "-bit key and an IV");
                    }
                    byte[] derivedIv = Arrays.copyOfRange(dk, keyLen, keyLen + getBlockSize());
                    jceKey = new SecretKeySpec(dk, 0, keyLen, algorithm);
                    params = "RC2".equals(algorithm) ? new RC2ParameterSpec(keyBits, derivedIv) : new IvParameterSpec(derivedIv);
                    Arrays.fill(dk, (byte) 0);
                    cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
                }
            }
            if(random == null)
            {
                cipher.init(mode, jceKey, params);
            }
            else
            {
                cipher.init(mode, jceKey, params, random);
            }
        }
        catch(GeneralSecurityException e)
        {
            throw new JSAFE_Exception(e);
        }
    }

    /**
     * @return an output size that is enough for len more input bytes and the final block.
     */
    public int getOutputBufferSize(int len)
    {
        return cipher.getOutputSize(len);
    }

    public int encryptUpdate(byte[] in, int offset, int len, byte[] out, int outOffset) throws JSAFE_Exception
    {
        return update(in, offset, len, out, outOffset);
    }

    public int decryptUpdate(byte[] in, int offset, int len, byte[] out, int outOffset) throws JSAFE_Exception
    {
        return update(in, offset, len, out, outOffset);
    }

    public int encryptFinal(byte[] out, int outOffset) throws JSAFE_Exception
    {
        return doFinal(out, outOffset);
    }

    public int decryptFinal(byte[] out, int outOffset) throws JSAFE_Exception
    {
        return doFinal(out, outOffset);
    }

    private int update(byte[] in, int offset, int len, byte[] out, int outOffset) throws JSAFE_Exception
    {
        try
        {
            return cipher.update(in, offset, len, out, outOffset);
        }
        catch(GeneralSecurityException e)
        {
            throw new JSAFE_Exception(e);
        }
    }

    private int doFinal(byte[] out, int outOffset) throws JSAFE_Exception
    {
        try
        {
            return cipher.doFinal(out, outOffset);
        }
        catch(GeneralSecurityException e)
        {
            throw new JSAFE_Exception(e);
        }
    }

    /**
     * Overwrites the IV and salt and drops the initialized cipher with its key.
     */
    public void clearSensitiveData()
    {
        if(iv != null)
        {
            Arrays.fill(iv, (byte) 0);
        }
        if(salt != null)
        {
            Arrays.fill(salt, (byte) 0);
        }
        iv = null;
        salt = null;
        cipher = null;
    }
}
