/*
 * Password-based encryption handler: the password is the supplied key bytes or, when none was
 * given, a built-in password, and every cipher uses one fixed salt shared by all instances.
 * Encryption runs the JSAFE PBE/MD5/RC2/CBC cipher and returns the ciphertext as Base64 text.
 * Decryption first decodes Base64 and then decrypts, so it accepts the output of getEncryptedData.
 * When a key file puts the system in FIPS mode, the factory methods return the AES handler
 * instead. JSAFE errors are logged and surface as a null result.
 */
package clone.com.netegrity.crypto;

import com.ca.commons.logging.LogUtil;
import com.rsa.jsafe.JSAFE_Exception;
import com.rsa.jsafe.JSAFE_Recode;
import com.rsa.jsafe.JSAFE_SecretKey;
import com.rsa.jsafe.JSAFE_SymmetricCipher;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ****
 * PBEMD5RC2CBCPKCS5PBE100064 class.
 * ***
 */
public final class PBEMD5RC2CBCPKCS5PBE100064Handler extends IAMCrypto
{

    private static final String CIPHER_TYPE = "PBE/MD5/RC2/CBC/PKCS5PBE-1000-64";
    private static final String BASE64_TYPE = "Base64-0";
    /**
     * Password bytes, set by getInstance(byte[]) or, on the first encrypt or decrypt, to the
     * built-in password.
     */
    private byte[] m_key = null;
    private static final Logger m_log = LogUtil.getLogger(PBEMD5RC2CBCPKCS5PBE100064Handler.class);
    /**
     * Fixed salt that getCipher applies to both encryption and decryption; changing it makes
     * earlier ciphertext undecryptable.
     */
    private static byte[] m_salt =
    {
        (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0
    };
    /**
     * Built-in password bytes that m_key takes on first use when the handler was built without a
     * key.
     */
    private static byte[] m_headache = "REPLACE_WITH_PASSWORD".getBytes();

    private PBEMD5RC2CBCPKCS5PBE100064Handler()
    {
    }

    public static IAMCrypto getInstance()
    {
        // In FIPS mode the inherited factory returns an AES handler, so a caller of this class can
        // receive a different cipher.
        if(isFIPSMode())
        {
            return getInstance(AES_CBC_PKCS5PADDING);
        }
        return new PBEMD5RC2CBCPKCS5PBE100064Handler();
    }

    public static IAMCrypto getInstance(byte[] key)
    {
        if(isFIPSMode())
        {
            // The supplied key is not passed on here, so the AES handler returned reads its key
            // from the key file.
            return getInstance(AES_CBC_PKCS5PADDING);
        }
        PBEMD5RC2CBCPKCS5PBE100064Handler handler = new PBEMD5RC2CBCPKCS5PBE100064Handler();
        handler.m_key = key;
        return handler;
    }	

    /**
     * ****
     * Get decrypted data from input data stream.
     * ***
     */
    @Override
    public byte[] getDecryptedData(byte[] encrypteddata)
    {
        // Null or empty input returns null, whereas getEncryptedData returns such input unchanged.
        if(encrypteddata == null || encrypteddata.length == 0)
        {
            return null;
        }

        // fall back to the built-in password when no key was supplied
        if(m_key == null)
        {
            m_key = PBEMD5RC2CBCPKCS5PBE100064Handler.m_headache;
        }

        byte[] encrypted = null;
        byte[] plain = null;

        try
        {
            // Input is expected to be Base64 text of the kind getEncryptedData produces.
            encrypted = decodeBase64(encrypteddata);
            plain = decryptBytes(encrypted);
        }
        catch(JSAFE_Exception e)
        {
            m_log.log(Level.SEVERE, "", e);
        }

        return plain;
    }

    /**
     * ****
     * Get encrypted data from input data stream.
     * ***
     */
    @Override
    public byte[] getEncryptedData(byte[] plaindata) throws UnsupportedOperationException
    {
        if(plaindata == null || plaindata.length == 0)
        {
            // Null or empty input is returned as is, without encryption or Base64 encoding.
            return plaindata;
        }

        // fall back to the built-in password when no key was supplied
        if(m_key == null)
        {
            m_key = PBEMD5RC2CBCPKCS5PBE100064Handler.m_headache;
        }


        byte[] encryptBytes = null;
        byte[] base64bytes = null;

        try
        {
            encryptBytes = encryptBytes(plaindata);
            base64bytes = encodeBase64(encryptBytes, encryptBytes.length);
        }
        catch(JSAFE_Exception e)
        {
            m_log.log(Level.SEVERE, "", e);
        }

        return base64bytes;
    }

    /**
     * ****
     * Encrypt passed data.
     * ***
     */
    private byte[] encryptBytes(byte[] source) throws JSAFE_Exception
    {
        byte[] tempBytes = null;
        JSAFE_SymmetricCipher cipher = getCipher();

        JSAFE_SecretKey secretKey = cipher.getBlankKey();

        // Password bytes become chars through the platform default charset, so a non-ASCII
        // password round-trips only if that charset matches between the encrypting and decrypting
        // runs.
        char[] charKeyArray = byteToCharArray(m_key);
        secretKey.setPassword(charKeyArray, 0, charKeyArray.length);

        cipher.encryptInit(secretKey); //assume m_salt is valid

        // RC2 works on 8-byte blocks, so padding makes a 5-byte input 8 bytes and an 8-byte input
        // 16.
        tempBytes = new byte[cipher.getOutputBufferSize(source.length)];
        int tempLength1 = cipher.encryptUpdate(source, 0, source.length, tempBytes, 0);
        int tempLength2 = cipher.encryptFinal(tempBytes, tempLength1);

        // all set, now clear the sensitive data
        secretKey.clearSensitiveData();
        cipher.clearSensitiveData();

        // Trims to the bytes that update and final actually wrote.
        return shrinkByteArray(tempBytes, tempLength1 + tempLength2);
    }

    /**
     * Create the PBE cipher with the salt set.
     */
    private JSAFE_SymmetricCipher getCipher() throws JSAFE_Exception
    {
        // A new cipher per call keeps no state between operations; the salt must be set before
        // encryptInit or decryptInit uses it.
        JSAFE_SymmetricCipher cipher = JSAFE_SymmetricCipher.getInstance(CIPHER_TYPE, "Java");
        cipher.setSalt(m_salt, 0, m_salt.length);

        return cipher;
    }

    /**
     * ****
     * Encoding data to BASE64.
     * ***
     */
    private byte[] encodeBase64(byte[] bytes, int length) throws JSAFE_Exception
    {
        byte[] tempBytes = null;
        int tempLength1 = 0;

        JSAFE_Recode encoder = JSAFE_Recode.getInstance(BASE64_TYPE, "Java");

        encoder.encodeInit();

        // Buffer sized by the encoder for the worst case, then trimmed to what update and final
        // wrote.
        tempBytes = new byte[encoder.getOutputBufferSize(length)];
        tempLength1 = encoder.encodeUpdate(bytes, 0, length, tempBytes, 0);

        int tempLength2 = encoder.encodeFinal(tempBytes, tempLength1);

        // all set, now safely clear the sensitive data
        encoder.clearSensitiveData();

        return shrinkByteArray(tempBytes, tempLength1 + tempLength2);
    }

    /**
     * ****
     * Remove redundant bytes from array.
     * ***
     */
    private byte[] shrinkByteArray(byte[] temp, int length)
    {

        // Returns the same array when no trimming is needed, otherwise a copy of the first length
        // bytes; for example, a 16-byte buffer with 13 bytes used becomes a new 13-byte array.
        if(temp.length == length)
        {
            return temp;
        }

        byte[] result = new byte[length];
        System.arraycopy(temp, 0, result, 0, length);

        return result;
    }

    /**
     * ****
     * Convert bytes to char.
     * ***
     */
    private char[] byteToCharArray(byte[] val)
    {
        // A null key and an empty key both give null.
        if(val == null)
        {
            return null;
        }
        if(val.length == 0)
        {
            return null;
        }

        return new String(val).toCharArray();
    }
    
    /**
     * ****
     * This method decode input dat from BASE64.
     * ***
     */
    private byte[] decodeBase64(byte[] bytes) throws JSAFE_Exception
    {
        byte[] temp;
        JSAFE_Recode decoder = JSAFE_Recode.getInstance(BASE64_TYPE, "Java");

        // Initialize the decoder to decode with the BASE64 Recodes.
        decoder.decodeInit();
        temp = new byte[decoder.getOutputBufferSize(bytes.length)];
        int tempLen1 = decoder.decodeUpdate(bytes, 0, bytes.length, temp, 0);
        int tempLen2 = decoder.decodeFinal(temp, tempLen1);

        // KILL all sensitive data used in decoder
        decoder.clearSensitiveData();

        return shrinkByteArray(temp, tempLen1 + tempLen2);
    }

    /**
     * ****
     * Decrypt passed data.
     * ***
     */
    private byte[] decryptBytes(byte[] source) throws JSAFE_Exception
    {
        byte[] temp = null;
        JSAFE_SymmetricCipher decryptor = getCipher();
        JSAFE_SecretKey secretKey = decryptor.getBlankKey();

        char[] charKeyArray = byteToCharArray(m_key);
        secretKey.setPassword(charKeyArray, 0, charKeyArray.length);

        // Same password and the same fixed salt as encryptBytes, so the same key is derived.
        decryptor.decryptInit(secretKey);
        temp = new byte[decryptor.getOutputBufferSize(source.length)];
        int lengthOut = decryptor.decryptUpdate(source, 0, source.length, temp, 0);
        // decryptFinal removes the padding, so lengthOut plus partial is the exact plaintext
        // length.
        int partial = decryptor.decryptFinal(temp, lengthOut);

        // KILL all sensitive data used in decryption
        decryptor.clearSensitiveData();

        return shrinkByteArray(temp, lengthOut + partial);
    }
}
