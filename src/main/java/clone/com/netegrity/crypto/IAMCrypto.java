package clone.com.netegrity.crypto;

import java.net.URL;

/**
 * This supper class defines the encryption/decryption
 * API's  for CA components. All Cryptographic Handlers
 * needs to extend class.
 */

public class IAMCrypto
{
    protected static final String KEY_FILE_NAME = "FIPSkey.dat";
    protected static final String KEY_FILE_LOC = "/config/com/netegrity/config/keys/FIPSkey.dat";
    private static boolean m_bStandAlone = false;
    private static String m_StandAloneKeyLoc = null;
    public static final int AES_CBC_PKCS5PADDING = 1;
    public static final int PBE_MD5_RC2_CBC_PKCS5PBE_1000_64 = 2;
    public static final int PBE_SHA1_RC2_CBC_PKCS12PBE_5_128 = 3;
    public static final int RC2_128_CBC_PKCS5Padding = 4;

    protected IAMCrypto()
    {
    } //prevent instantiation of base class

    /**
     * Get an instance of the specified cipher type handler.
     * @param handlerType A code indicating the desired encryption/decryption scheme.
     */
    public final static IAMCrypto getInstance(int handlerType) throws UnsupportedOperationException
    {
        IAMCrypto instance = null;
        if(isFIPSMode())
        {
            return AESCBCPKCS5PaddingHandler.getInstance();
        }
        switch(handlerType)
        {
            case AES_CBC_PKCS5PADDING:
                instance = AESCBCPKCS5PaddingHandler.getInstance();
                break;
            case PBE_MD5_RC2_CBC_PKCS5PBE_1000_64:
                instance = PBEMD5RC2CBCPKCS5PBE100064Handler.getInstance();
                break;
            case PBE_SHA1_RC2_CBC_PKCS12PBE_5_128:
                instance = PBESHA1RC2CBCPKCS12PBE5128Handler.getInstance();
                break;
            case RC2_128_CBC_PKCS5Padding:
                instance = RC2128CBCPKCS5PaddingHandler.getInstance();
                break;
            default:
                throw new UnsupportedOperationException("Invalid cipher handler.");
        }
        return instance;
    }
    
    public final static IAMCrypto getInstance(int handlerType, byte[] key) throws UnsupportedOperationException
    {
        IAMCrypto instance = null;
        if(isFIPSMode())
        {
            return AESCBCPKCS5PaddingHandler.getInstance(key);
        }
        switch(handlerType)
        {
            case AES_CBC_PKCS5PADDING:
                instance = AESCBCPKCS5PaddingHandler.getInstance(key);
                break;
            case PBE_MD5_RC2_CBC_PKCS5PBE_1000_64:
                instance = PBEMD5RC2CBCPKCS5PBE100064Handler.getInstance(key);
                break;
            case PBE_SHA1_RC2_CBC_PKCS12PBE_5_128:
                instance = PBESHA1RC2CBCPKCS12PBE5128Handler.getInstance(key);
                break;
            default:
                throw new UnsupportedOperationException("Invalid cipher handler.");
        }
        return instance;
    }

    /**
     * Override this method for encrypting data.
     * @param plaindata The array of bytes to be encrypted.
     * @return The encrypted bytes.
     */
    public byte[] getEncryptedData(byte[] plaindata)
    {
        return null;
    }

    /**
     * Override this method for decrypting data.
     * @param encrypteddata array of bytes to be decrypted.
     * @return The decrypted array.
     */
    public byte[] getDecryptedData(byte[] encrypteddata)
    {
        return null;
    }

    /**
     * Generate and store the secret key.
     * @return A flag that indicates of the operation succeeded.
     */
    public boolean generateAndStoreSecretKey(String keyLoc)
    {
        return true;
    }

    /**
     * Sets whether this IAMCrypto instance was instantiated in
     * standalone mode.  If so, the FIPS140 check will search using
     * the setStandAloneKeyLoc(String) location rather than the FIPS
     * path that is the default with embedding an IAMCrypto instance
     *
     * @param bStandAlone a boolean indicating whether this IAMCrypto
     * instance has been instantiated in stand alone mode
     *
     * @see #isStandAloneApp()
     */
    public void setStandAloneApp(boolean bStandAlone)
    {
        m_bStandAlone = bStandAlone;
    }

    /**
     * Returns whether this IAMCrypto instance was instantiated in
     * standalone mode or not.
     *
     * @see #setStandAloneApp(boolean)
     */
    public static boolean isStandAloneApp()
    {
        return m_bStandAlone;
    }

    /**
     * Sets the location of the FIPSKey.dat location given the user is
     * operating in stand alone mode
     * 
     * @param location flag indicating the location of the FIPSKey,dat
     *
     * @see #getStandAloneKeyLoc()
     */
    public void setStandAloneKeyLoc(String location)
    {
        m_bStandAlone = (location != null);
        m_StandAloneKeyLoc = location;
    }

    /**
     * Returns the location of the FIPSKey.dat location arbitrarily set
     * for stand alone applications
     *
     * @see #setStandAloneKeyLoc(String)
     */
    public static String getStandAloneKeyLoc()
    {
        return m_StandAloneKeyLoc;
    }

    protected static boolean isFIPSMode()
    {
        URL res = null;
        if(!isStandAloneApp())
        {
            res = IAMCrypto.class.getResource(KEY_FILE_LOC);
        }
        else if(getStandAloneKeyLoc() != null)
        {
            res = IAMCrypto.class.getResource(getStandAloneKeyLoc());
        }

        return res != null;
    }

    protected static String getKeyLoc()
    {
        return !isStandAloneApp() ? KEY_FILE_LOC : getStandAloneKeyLoc();
    }
}
