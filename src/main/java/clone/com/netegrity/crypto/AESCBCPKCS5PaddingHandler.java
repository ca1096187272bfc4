/*
 * Encrypts and decrypts byte arrays with AES-256 in CBC mode with PKCS5 padding through the RSA
 * JSAFE provider. It also generates a 32-byte key and writes it, Base64-encoded, to a key file.
 * The key comes from the constructor when one was given; otherwise getSecretKey reads it from the
 * key file again on every encrypt or decrypt call. Both directions take the IV from the first 16
 * bytes of that same key, so a ciphertext decrypts only with the key that produced it. Errors are
 * logged and show up as a null result rather than being thrown.
 */
package clone.com.netegrity.crypto;

import com.ca.commons.logging.LogUtil;
import com.ca.commons.util.base64.Base64;
import com.rsa.jsafe.CryptoJ;
import com.rsa.jsafe.JSAFE_SecretKey;
import com.rsa.jsafe.JSAFE_SecureRandom;
import com.rsa.jsafe.JSAFE_SymmetricCipher;
import com.rsa.jsafe.provider.SensitiveData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ****
 * AESCBCPKCS5Padding class
 * ***
 */

public final class AESCBCPKCS5PaddingHandler extends IAMCrypto
{

    /**
     * Upper bound on the Base64 key text taken in one read; a 32-byte key encodes to 44
     * characters, well under it.
     */
    private static final int MAX_KEY_LEN = 1024;
    /**
     * generateAndStoreSecretKey draws exactly this many random bytes, so a key file it writes
     * holds a 32-byte key.
     */
    private static final int KEY_SIZE = 32; //256 bits for AES-256
    private static final int SEED_SIZE = 20; //160 bits
    /**
     * Length of the IV copied from the front of the key; a key shorter than this makes that copy
     * throw IndexOutOfBoundsException.
     */
    private static final int IV_SIZE = 16; //128 bits
    /**
     * Caller-supplied raw key; when null, each encrypt or decrypt call falls back to the key file
     * located by getKeyLoc.
     */
    private byte[] m_key = null;
    
    private AESCBCPKCS5PaddingHandler() { }
    private AESCBCPKCS5PaddingHandler(byte[] key)
    {
        m_key = key;
    }
    
    private static final Logger _log = LogUtil.getLogger(AESCBCPKCS5PaddingHandler.class);
    
    /**
     * Built once per instance during construction and passed to encryptInit on every encryption by
     * this handler; it is null if creating or seeding the generator failed.
     */
    private final JSAFE_SecureRandom random = getRandomGenerator();

    /**
     * Handler without its own key, so encryption and decryption read the key file.
     */
    public static IAMCrypto getInstance()
    {
        return new AESCBCPKCS5PaddingHandler();
    }

    /**
     * Handler bound to the given raw key bytes, which serve both as the AES key and as the source
     * of the IV.
     */
    public static IAMCrypto getInstance(byte[] key)
    {
        return new AESCBCPKCS5PaddingHandler(key);
    }

    /**
     * Encrypt the plain text data.
     *
     * @param plainText The array of bytes to be encrypted.
     * @return The encrypted array.
     */
    @Override
    public byte[] getEncryptedData(byte[] plainText)
    {
        // Uses the supplied key, otherwise reads the key file; if neither yields a key, the call
        // ends with null output.
        byte[] secret = m_key == null ? getSecretKey() : m_key;
        if(secret == null)
        {
            _log.severe("The secret key is not available for this handler. Encryption failed");
            return null;
        }
        
        byte[] ivData = new byte[IV_SIZE];
        byte[] cipherText = null;

        // The IV is the first 16 bytes of the key, and getDecryptedData repeats this exact step,
        // which is what lets its CBC decryption line up with this ciphertext.
        System.arraycopy(secret, 0, ivData, 0, ivData.length);
        
        JSAFE_SymmetricCipher encryptor = initCipher(ivData);
        
        // Any failure inside encryptData is logged there and comes back here as null.
        cipherText = encryptData(encryptor, random, plainText, secret);
        
        return cipherText;
    }

    /**
     * Decrypt the cipher text data.
     * @param cipherText The array of bytes to be decrypted.
     * @return The decrypted array.
     */
    @Override
    public byte[] getDecryptedData(byte[] cipherText)
    {
        JSAFE_SymmetricCipher decryptor = null;
        JSAFE_SecretKey secretKey = null;
        byte[][] keyData = (byte[][]) null;
        byte[] recoveredText = null;
        byte[] ivData = new byte[IV_SIZE];
        byte[] secret = m_key == null ? getSecretKey() : m_key;
        if(secret == null)
        {
            _log.severe("The secret key is not available for this handler. Decryption failed");
            return null;
        }
        
        // Same IV derivation as encryption; changing it on only one side breaks every round trip.
        System.arraycopy(secret, 0, ivData, 0, ivData.length);
        
        decryptor = initCipher(ivData);

        try
        {
            // If building the key fails, the error is only logged, and decryptInit below gets a
            // null or unfilled key; that failure is then caught by the second block.
            secretKey = decryptor.getBlankKey();
            keyData = new byte[1][];
            
            secretKey.setSecretKeyData(secret, 0, secret.length);
        }
        catch(Exception anyException)
        {
            _log.severe("Exception caught while generating secret key.");
            _log.severe("; " + anyException.toString());
        }

        try
        {
            //Initialize ciphertext then decrypt plaintext
            decryptor.decryptInit(secretKey);
            
            // A buffer as long as the ciphertext is enough because PKCS5 unpadding only removes
            // bytes; for example, 32 ciphertext bytes from a 20-byte plaintext decrypt to 20.
            int outputSize = cipherText.length;
            byte[] recoveredText_temp = new byte[outputSize];
            int partOut = decryptor.decryptUpdate(cipherText, 0, cipherText.length, recoveredText_temp, 0);
            int bytes_written = decryptor.decryptFinal(recoveredText_temp, partOut);

            // all set, now clear the sensitive data
            decryptor.clearSensitiveData();
            
            // decryptFinal strips the padding, so the exact plaintext length is partOut plus
            // bytes_written, and the unused tail of the temporary buffer is dropped.
            recoveredText = new byte[partOut + bytes_written];
            System.arraycopy(recoveredText_temp, 0, recoveredText, 0, recoveredText.length);
        }
        catch(Exception anyException)
        {
            _log.severe("Exception caught while encrypting.");
            _log.severe("; " + anyException.toString());
        }

        // Null when any decryption step threw, for instance when the padding check fails.
        return recoveredText;
    }

    /**
     * Builds a new FIPS186 generator seeded with 20 bytes from SecureRandom.getSeed, draws a
     * 32-byte key and hands it to storeKey; returns true only when the file was written.
     */
    @Override
    public boolean generateAndStoreSecretKey(String keyLoc)
    {
        boolean status = false;
        byte[] secretKey = null;
        try
        {
            // Create a JSAFE_SecureRandom object.
            JSAFE_SecureRandom random = (JSAFE_SecureRandom) JSAFE_SecureRandom.getInstance("FIPS186Random", "Java");
            // Create a seed.
            CryptoJ.getSeeder();
            byte[] seed = SecureRandom.getSeed(SEED_SIZE);
            // Seed the JSAFE_SecureRandom object.
            random.setSeed(seed);

            // Generate a random 256-bit (32-byte) key for the AES algorithm
            secretKey = random.generateRandomBytes(KEY_SIZE);

            // store the newly generated secret key.
            status = storeKey(secretKey, keyLoc);
        }
        catch(NoSuchAlgorithmException e)
        {
            // Only a missing generator algorithm is caught here, and status then stays false.
            _log.log(Level.SEVERE, "failed in generateAndStoreSecretKey()", e);
        }

        return status;
    }

    /**
     * ****
     * Create and seed the secure random generator.
     * ***
     */
    private JSAFE_SecureRandom getRandomGenerator()
    {
        // The seed comes from CryptoJ's seeder, not from the static SecureRandom.getSeed used in
        // generateAndStoreSecretKey; any failure leaves the generator null.
        JSAFE_SecureRandom random = null;
        try
        {
            _log.fine("Initialize and seed PRNG with '" + SEED_SIZE + "' bytes...");

            // Create a JSAFE_SecureRandom object.
            random = (JSAFE_SecureRandom) JSAFE_SecureRandom.getInstance("FIPS186Random", "Java");

            // Created a seed using RSA's implementation of java.security.SecureRandom.
            SecureRandom seedGenerator = CryptoJ.getSeeder();
            byte[] seed = seedGenerator.generateSeed(SEED_SIZE);

            // Seed the JSAFE_SecureRandom object.
            random.setSeed(seed);
        }
        catch(Exception anyException)
        {
            _log.severe("Exception caught while initializing PRNG.");
            _log.severe(anyException.toString());
        }

        return random;
    }

    /**
     * ****
     * Initialize Encrypt cipher object.
     * ***
     */
    private JSAFE_SymmetricCipher initCipher(byte[] iv)
    {
        // Creates a fresh cipher on each call, so no cipher state is shared between operations;
        // returns null if the provider or the IV is rejected, and the caller's next use of it then
        // fails inside its own catch.
        JSAFE_SymmetricCipher cipher = null;

        try
        {
            // Create the cipher object.
            cipher = JSAFE_SymmetricCipher.getInstance("AES/CBC/PKCS5Padding", "Java");
            cipher.setIV(iv, 0, iv.length);
        }
        catch(Exception anyException)
        {
            _log.severe("Exception caught while creating cipher object.");
            _log.severe(anyException.toString());
        }

        return cipher;
    }

    /**
     * ****
     * Encrypt data with cipher object
     * ***
     */
    private byte[] encryptData(JSAFE_SymmetricCipher encryptor, JSAFE_SecureRandom random, byte[] plainText, byte[] key)
    {
        byte[] cipherText = null;

        try
        {
            encryptor.getIV();
            encryptor.getBlockSize();

            //Create a blank secret key.
            JSAFE_SecretKey secretKey = encryptor.getBlankKey();

            //Set secret key data.
            secretKey.setSecretKeyData(key, 0, key.length);

            //Initialize for encryption.
            encryptor.encryptInit(secretKey, random);

            //Encrypt the plaintext.
            int outputSize = encryptor.getOutputBufferSize(plainText.length);
            cipherText = new byte[outputSize];
            int partOut = encryptor.encryptUpdate(plainText, 0, plainText.length, cipherText, 0);
            int finalOut = encryptor.encryptFinal(cipherText, partOut);
            // Trims the buffer to the bytes actually produced by update plus final.
            cipherText = Arrays.copyOf(cipherText, partOut + finalOut);

            // all set, now clear the sensitive data
            encryptor.clearSensitiveData();
        }
        catch(Exception anyException)
        {
            _log.severe("[Encrypt]  Exception caught while encrypting.");
            _log.severe("[Encrypt]  " + anyException.toString());
        }

        // Null when any step above threw.
        return cipherText;
    }

    /**
     * ****
     * Get secret key
     * ***
     */
    public static byte[] getSecretKey()
    {
        // Looks the path up first as a classpath resource and then as a plain file path, so the
        // same location string works on the classpath and on disk.
        byte[] secretKey = null;
        String path = getKeyLoc();
        InputStream keyStream = AESCBCPKCS5PaddingHandler.class.getResourceAsStream(path);
        if(keyStream == null)
        {
            try
            {
                keyStream = new FileInputStream(path);
            }
            catch(IOException e)
            {
                _log.log(Level.SEVERE, "Keyfile '" + path + "' not found.  Unable to get secret key", e);
                return null;
            }
        }

        byte[] temp = new byte[MAX_KEY_LEN];
        try
        {

            // read the Base64-encoded key from the key stream
            int len = keyStream.read(temp);
            // One read is taken as the whole key text; an empty file makes len -1 or 0, and the
            // method then returns null.
            if(len > 0)
            {
                // Decodes only the bytes read, so a 44-character file yields the 32-byte AES key.
                secretKey = Base64.decode(temp, 0, len);

                //Clear the raw key bytes
                SensitiveData.clear(temp);
                temp = null;
            }
        }
        catch(FileNotFoundException e)
        {
            _log.severe("The key file is not found." + e);
        }
        catch(IOException e)
        {
            _log.severe("Cannot read key file data." + e);
        }
        finally
        {
            try
            {
                if(keyStream != null)
                {
                    keyStream.close();
                }

            }
            catch(IOException e)
            {
                _log.log(Level.SEVERE, "failed closing keystream", e);
            }
        }

        // Null if the file was missing, empty or unreadable.
        return secretKey;
    }

    /**
     * ****
     * Store secret key to a file
     * ***
     */
    private boolean storeKey(byte[] key, String keyLoc)
    {
        boolean status = false;
        FileOutputStream stream = null;
        if(key == null)
        {
            return status;
        }
        // A null location falls back to the default or standalone location from getKeyLoc.
        String path = keyLoc == null ? getKeyLoc() : keyLoc;

        // When the path already names a classpath resource, its URL is turned into a filesystem
        // path so the existing file is overwritten in place; otherwise the string is used as a
        // file path as given.
        URL url = AESCBCPKCS5PaddingHandler.class.getResource(path);

        if(url != null)
        {
            path = new File(URI.create(url.toString())).getPath();
        }
        File keyfile = new File(path);
        try
        {
            stream = new FileOutputStream(keyfile);
        }
        catch(FileNotFoundException e)
        {
            // Opening fails when the parent directory is missing, so the directories are created
            // and the open is tried once more.
            _log.info("Cannot find the key file.  Create one" + e);
            try
            {
                String tempPath = keyfile.getAbsolutePath();
                File tmpkeyfile = new File(tempPath);
                File dir = tmpkeyfile.getParentFile();

                if(!dir.exists())
                {
                    dir.mkdirs();
                }

                stream = new FileOutputStream(tmpkeyfile);
            }
            catch(IOException e1)
            {
                _log.severe("Cannot create key file.  Exiting..." + e1);

                return status;
            }

        }

        try
        {
            // The key is written as Base64 text, the same form getSecretKey decodes.
            stream.write(Base64.encode(key).getBytes());
            stream.flush();
            stream.close();
            status = true;
        }
        catch(IOException e)
        {
            _log.severe("Cannot write the key into the key file." + e);
        }
        catch(NullPointerException e)
        {
            _log.log(Level.SEVERE, "", e);
        }
        finally
        {
            try
            {
                if(stream != null)
                {
                    stream.close();
                }
            }
            catch(IOException e)
            {
                _log.log(Level.SEVERE, "failed closing key file stream", e);
            }
        }
        return status;
    }
}
