package clone.com.netegrity.rtl.jce;

import clone.com.netegrity.crypto.AESCBCPKCS5PaddingHandler;
import clone.com.netegrity.crypto.GenerateKey;
import clone.com.netegrity.crypto.IAMCrypto;

import com.ca.commons.util.base64.Base64;
import com.ca.commons.util.base64.Base64Exception;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * Command-line tool that either writes a new key file or prints the encrypted form of one plain
 * text. main sets the static fields below before any encryption runs, so the output encoding
 * depends on which mode was chosen.
 */
public class JSafeTools  
{
		
	/**
	 * Selects how ciphertext travels as text. When true (and always for the AES handler of FIPS
	 * mode, whose bytes are not text) it is Base64; when false the raw encrypted bytes become a
	 * String in the platform charset. Encryption and decryption must see the same value or the
	 * bytes will not round-trip.
	 */
	private static boolean m_FIPSModeEnc = false;
	private static String _fipsKeyLoc;
	private static String _plainText;
	private static final String ERROR_STR = "Usage: pwdtools -<FIPSKEY|JSAFE|FIPS> -p <plain text> -k <FIPS key file location>";

	/**
	* Encrypts a string using default Crypto instance
	* 
	* @param str
	*            the string to encrypt
	* @return the encrypted string
	 */
		public static String encryptText (String str)
		{
			return encryptText((char[]) null, str);
		}


	/**
	* *************************************************
	* Encrypts a string
	* 
	* @param cryptstr
	*            the encryption string
	* @param str
	*            the string to encrypt
	* @return the encrypted string
	 *
	 */
		public static String encryptText (char cryptstr[], String str)
		{
			byte[] byteEncKey = null;

			if (cryptstr != null)
			{
				String strCrypt = new String (cryptstr);
				// getBytes() uses the platform default charset, so the same char[] key can give
				// different key bytes on hosts with different default encodings.
				byteEncKey = strCrypt.getBytes();
			}

			// creates Crypto instance according to the key provided
			IAMCrypto crypto = getCryptoInstance(byteEncKey);

			return getEncryptedText(crypto, str);
		}

	/**
	 * Decrypts an encrypted string using default Crypto instance
	 * 
	 * @param str
	 *            the encrypted string
	 * @return the decrypted string
	  */
		
		public static String decryptText (String str)
		{
			return decryptText((char[]) null, str);
		}
	
	 /**
	  * *************************************************
	     * Decrypts an encrypted string
	     * 
	     * @param decryptstr
	     *            the decryption string
	     * @param str
	     *            the encrypted string
	     * @return the decrypted string
	  */
	 
		public static String decryptText (char decryptstr[], String str)
		{
			byte[] byteEncKey = null;
			if (decryptstr!= null)
			{
				String strCrypt = new String (decryptstr);
				byteEncKey = strCrypt.getBytes();
			}
			IAMCrypto crypto = getCryptoInstance(byteEncKey);
			return getDecryptedText(crypto, str);
		}
	
		/*************************************************************************
	     * This method returns an instance of IAMCrypto Object.
	     *
	     * @param key   Array of bytes of Encryption key.
	     * @return the IAMCrypto Object.
	    ************************************************************************/
		private static IAMCrypto getCryptoInstance (byte[] key)
		{
			IAMCrypto crypto = null;
			// Create an instance and return it
			crypto = IAMCrypto.getInstance(3, key);
			return crypto;
		}

		/******************************************************************************
		* Encrypts a string
		*  
		* @param crypto
		*            Crypto instance
		* @param value
		*            the string to encrypt
		* @return the encrypted string
		 *****************************************************************************/
		private static String getEncryptedText (IAMCrypto crypto, String value)
		{
		    
		
			// Null and empty input is returned unchanged and never reaches the crypto object, so
			// encrypting "" yields "".
			if (value == null || value.length() == 0)
			{
			   return value;
			}

			String encText = null;
			byte encData[] = null;
			try
			{
				// Plaintext is encoded as UTF-8, matching the UTF-8 decode in getDecryptedText.
				encData = crypto.getEncryptedData (value.getBytes("UTF-8"));
			}
			catch (UnsupportedEncodingException e1)
			{
			}

		
			if (m_FIPSModeEnc || crypto instanceof AESCBCPKCS5PaddingHandler)
			{
				if (encData != null)
					encText = Base64.encode (encData);
			}
			else
			{
				encText = new String (encData); 
			}

			return encText;
		}

		/**********************************************************************
		*  Decrypts an encrypted string
		*  
		*  @param crypto
		*            the Crypto instance
		*  @param value
		*            the encrypted string
		*  @return the decrypted string
		**********************************************************************/
		private static String getDecryptedText (IAMCrypto crypto,String value)
		{
		    
			if (value == null || value.length() == 0)
			{
				return value;
			}

			byte encData[] = null;
			// Must mirror the encoding chosen in getEncryptedText for the same m_FIPSModeEnc
			// value.
			if (m_FIPSModeEnc || crypto instanceof AESCBCPKCS5PaddingHandler)
			{
				try
				{
					encData = Base64.decode (value);
				}
				catch (Base64Exception e)
				{
				}
			}
			else
			{
				// Uses the platform charset, the same one new String(encData) used when the text
				// was produced.
				encData = value.getBytes();
			}
			byte[] dhOriginal = crypto.getDecryptedData(encData);

			String strOriginal = null;
			try
			{
				if (dhOriginal != null)
				strOriginal = new String (dhOriginal, "UTF-8");
			}
			catch (UnsupportedEncodingException e1)
			{
			}
			return strOriginal;
		}

		private static void generateFIPSKey (String fileName)
		{
			// Only names ending in FIPSkey.dat are accepted. Anything else prints a message and
			// exits with status 0.
			if (!fileName.endsWith("FIPSkey.dat"))
			{
				System.out.println("FIPS key file name should be FIPSkey.dat.");
				System.exit(0);
			}
			File f = new File(fileName);
			
			// Any existing key file at this path is removed before the new key is written, so the
			// previous key is lost.
			if(f.exists())
			{
				f.delete();
			}
			GenerateKey.generateKey(fileName);
		}
		private static void encryptUsingJSAFE(String plainText)
		{
	
			String encryptedValue = 	encryptText(plainText);
			System.out.println("Plain Text: "+plainText);
			System.out.println("Encrypted value: "+encryptedValue);
		}
		private static void encryptUsingFIPS(String fipsKeyLoc, String plainText)
		{
			IAMCrypto handler = IAMCrypto.getInstance(1);
			// Set before encrypting so the result is Base64. It is not reset here, so later
			// encryptions in the same run also use Base64.
			m_FIPSModeEnc = true;
			handler.setStandAloneApp(true);
			handler.setStandAloneKeyLoc(fipsKeyLoc);

			String encryptedValue =  getEncryptedText(handler, plainText);
			// Clears the stand-alone settings after the single encryption.
			handler.setStandAloneApp(false);
			handler.setStandAloneKeyLoc(null);
			System.out.println("Plain Text: "+plainText);
			System.out.println("Encrypted value: "+encryptedValue);
		}
		public static void main(String[] args)
		{
			// Reset so that -JSAFE output uses raw bytes rather than Base64.
			m_FIPSModeEnc = false;

			if(args.length <2)
				showErrorAndExit();

			String mode= args[0];
				
			if("-FIPSKEY".equals(mode))
			{
				String flag= args[1];
				if(args.length < 3 || !"-k".equals(flag))
					showErrorAndExit();				
				String filename = args[2];
				generateFIPSKey(filename);				
				System.out.println("Note: Please store FIPSKey.dat safely as this will be used in all your encryptions and decryptions in FIPS mode.");
			}
			else if("-JSAFE".equals(mode))
			{
				// -JSAFE needs exactly three arguments: -JSAFE -p <text>.
				if(args.length!=3)
					showErrorAndExit();
				String flag = args[1];
				if(!"-p".equals(flag))
					showErrorAndExit();				
				String plainText = args[2];		
				encryptUsingJSAFE(plainText);
			}
			else if("-FIPS".equals(mode))
			{
				validateFIPSModeFlags(args);		
				System.out.println("Plain text = "+_plainText +", Key File location="+_fipsKeyLoc);
				encryptUsingFIPS(_fipsKeyLoc, _plainText);				
			}	
		}
		
		/**
		 * -FIPS needs exactly five arguments. The -p and -k pairs may come in either order, for
		 * example "-FIPS -p secret -k /keys/FIPSkey.dat" or "-FIPS -k /keys/FIPSkey.dat -p
		 * secret".
		 */
		private static void validateFIPSModeFlags(String[] args)
		{
			if(args.length != 5)
			{
				System.out.println(ERROR_STR);		
				System.exit(0);
			}
			String flag1= args[1];
			String flag2= args[3];
			
			if(!("-p".equals(flag1) && "-k".equals(flag2)))
			{
				if(!("-k".equals(flag1) && "-p".equals(flag2)))
				{
					System.out.println(ERROR_STR);
					System.exit(0);
				}
			}
			// If args[1] is not -p, args[2] is taken as the key location and args[4] as the plain
			// text.
			if("-p".equals(flag1))
			{
				_plainText = args[2];
				_fipsKeyLoc = args[4];
			}
			else
			{
				_plainText = args[4];
				_fipsKeyLoc = args[2];
			}
		}			
		
		/**
		 * Prints usage and exits with status 0.
		 */
		private static void showErrorAndExit()
		{			
			System.out.println(ERROR_STR);
			System.exit(0);
		}
}
