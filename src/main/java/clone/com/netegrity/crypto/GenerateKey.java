/*
 * Command-line entry point that creates the AES key file through the crypto factory and prints
 * whether it succeeded. It uses the first argument as the key location, or the default key path
 * when there is none. The location must end in the expected key file name; otherwise the process
 * exits with status 0 before any key is made.
 */
package clone.com.netegrity.crypto;

/**
 * Generate the secret key for AES/CBC/PKCS5Padding to be used
 * by all instances of AES/CBC/PKCS5Padding handler.
 *
 */
public class GenerateKey 
{
  public static void main(String[] args)
  {
    IAMCrypto.getInstance(1);
    String keyloc = null;
    if (args.length > 0)
        keyloc = args[0];
    else
        keyloc = "/config/com/netegrity/config/keys/FIPSkey.dat";
    generateKey(keyloc);
  } 

  public static void generateKey(String keyloc)
  {
    IAMCrypto LocalCrypto = IAMCrypto.getInstance(1);
    if (! keyloc.endsWith("FIPSkey.dat"))
    {
        System.out.println("FIPS key file name should be FIPSKey.dat." );
        System.exit(0);
    }
    System.out.println("The key location is :" + keyloc );
    boolean success = LocalCrypto.generateAndStoreSecretKey(keyloc);
    if (success)
    {
        System.out.println("The secret key is generated successfully." );
    }
    else
    {
        System.out.println("ERROR: The secret key is not generated." );
    }

  } 
}
