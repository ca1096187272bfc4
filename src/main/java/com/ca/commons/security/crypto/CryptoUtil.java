package com.ca.commons.security.crypto;

import com.ca.commons.functional.Fn;
import com.ca.commons.logging.LogUtil;
import com.ca.commons.util.CACollections;
import com.rsa.jsafe.crypto.CryptoJ;
import com.rsa.jsafe.crypto.JSAFE_InvalidUseException;
import com.rsa.jsafe.provider.JsafeJCE;

import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class <code>CryptoUtil</code> controls FIPS style setting of global
 * RSA JSafe.  The setting may be forced with the
 * <code>com.ca.commons.security.fips</code> system property.
 *
 * Usage -
 * To configure JSafeJCE into FIPS-140 compliant mode,
 *      CryptoUtil.enableFipsMode(String[]);
 * To return to non-compliance,
 *      CryptoUtil.disableFipsMode();
 * To obtain a random number generator,
 *      Random r = CryptoUtil.getRandom();
 */
public final class CryptoUtil {

  // standard diagnostic logging
  public static final Logger logger = LogUtil.getLogger(CryptoUtil.class);

  // Crypto provider for FIPS enabled implementation
  public static final String JSAFE_PROVIDER = "JsafeJCE";

  // Crypto provider for default implementation
  public static final String SUNJCE_PROVIDER = "SunJCE";

  // FIPS - JVM property controlling FIPS
  static public final String FIPS_PROPERTY = "com.ca.commons.security.fips";

  private static boolean fipsMode = true;

  // backing store for cipher suites, if set
  private static String[] cipherSuites;

  /**
   * Cached crypto random generator implementation.
   */
  protected static volatile Random random = null;

  /**
   * Default random number generator implementation, SecureRandom or Random.
   */
  protected static final String randomClass =
    "java.security.SecureRandom";

  public static Boolean isFipsModeForced() {
    String fipsProp = System.getProperty(FIPS_PROPERTY);
    return fipsProp == null ? null : Boolean.valueOf(fipsProp);
  }

  public static void setFipsModeForced(boolean fipsMode) {
    System.setProperty(FIPS_PROPERTY, Boolean.toString(fipsMode));
  }

  public static boolean isFipsMode() {
    // check override property
    Boolean fipsPropVal = isFipsModeForced();
    if (fipsPropVal != null) {
      return fipsPropVal.booleanValue();
    }
    return fipsMode;
  }

  /**
   * Set whether application should operate in FIPS compliant mode.  If enabled,
   * then list of cipher suites to enable, if null then default cipher suites
   * may be used.
   *
   * @param suites String[] Cipher suites to enable for SSL/TLS socket layer,
   *               if null then default cipher suite will be used.
   */
  static public void enableFipsMode(final String[] suites) {
    // check override property
    Boolean fipsPropVal = isFipsModeForced();
    if (fipsPropVal != null && !fipsPropVal.booleanValue()) {
      logger.warning("enabling of FIPS-140 setting overridden by use of " +
        "'" + FIPS_PROPERTY + "'=" + fipsPropVal);
      disableFipsMode();
      return;
    }

    fipsMode = true;

    if (suites != null) {
      setCipherSuites(suites);
    } else {
      setCipherSuites(getDefaultCipherSuites());
    }
  }

  /**
   * Disable FIPS-140 compliant mode.
   */
  static public void disableFipsMode() {
    // check override property
    Boolean fipsPropVal = isFipsModeForced();
    if (fipsPropVal != null && fipsPropVal.booleanValue()) {
      logger.warning("disabling of FIPS-140 setting overridden by use of " +
        "'" + FIPS_PROPERTY + "'=" + fipsPropVal);
      return;
    }

    fipsMode = false;
    setCipherSuites(null);
  }

  static public String[] getDefaultCipherSuites() {
    if (isFipsMode()) {
      return new String[] {
          "TLS_RSA_WITH_AES_128_CBC_SHA",
          "TLS_DHE_RSA_WITH_AES_128_CBC_SHA",
          "TLS_DHE_DSS_WITH_AES_128_CBC_SHA",
          "SSL_RSA_WITH_3DES_EDE_CBC_SHA",
          "SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA",
          "SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA"
      };
    }

    return null;
  }

  public static String[] getCipherSuites() {
    return cipherSuites;
  }

  private static void setCipherSuites(final String[] suites) {
    if (suites != null) {
      cipherSuites = new String[suites.length];
      Arrays.asList(suites).toArray(cipherSuites);
    } else {
      cipherSuites = null;
    }
  }

  /**
   * Install RSA JSafeJCE FIPS provider at the highest priority position.
   * If enabling FIPS-140 then default cipher suites are added.
   */
  static public void addJSafeFIPSProvider() {
    addJSafeFIPSProvider(1);
  }

  /**
   * Install RSA JSafeJCE FIPS provider at the specified position.
   * If enabling FIPS-140 then default cipher suites are added.
   *
   * @param position
   *               JSafeJCE provider preference.
   */
  static public void addJSafeFIPSProvider(int position) {
    addJSafeFIPSProvider(position, getDefaultCipherSuites());
  }

  /**
   * Install RSA JSafeJCE FIPS provider at the specified position.
   * If enabling FIPS-140 then list of cipher suites may be specified.
   *
   * @param position
   *               JSafeJCE provider preference.
   * @param cipherSuites
   *               Cipher suites to enable for SSL/TLS, if null default
   *               cipher suites may be used.
   */
  static public void addJSafeFIPSProvider(int position,
                                          String[] cipherSuites) {
    addJSafeFIPSProvider(position, cipherSuites, true);
  }

  /**
   * Install RSA JSafeJCE FIPS provider at the highest priority position.
   * If enabling FIPS-140 then default cipher suites are added.
   *
   * @param logProviders
   *               Log contents of the security provider registry.
   */
  static public void addJSafeFIPSProvider(boolean logProviders) {
    addJSafeFIPSProvider(1, logProviders);
  }

  /**
   * Install RSA JSafeJCE FIPS provider at the specified position.
   * If enabling FIPS-140 then default cipher suites are added.
   *
   * @param position
   *               JSafeJCE provider preference.
   * @param logProviders
   *               Log contents of the security provider registry.
   */
  static public void addJSafeFIPSProvider(int position, boolean logProviders) {
    addJSafeFIPSProvider(position, getDefaultCipherSuites(), logProviders);
  }

  /**
   * Install RSA JSafeJCE FIPS provider at the specified position.
   * If enabling FIPS-140 then list of cipher suites may be specified.
   *
   * @param position
   *               JSafeJCE provider preference.
   * @param cipherSuites
   *               Cipher suites to enable for SSL/TLS, if null default
   *               cipher suites may be used.
   * @param logProviders
   *               Log contents of the security provider registry.
   */
  static private void addJSafeFIPSProvider(final int position,
                                           final String[] cipherSuites,
                                           final boolean logProviders) {
    // check override property
    Boolean fipsPropVal = isFipsModeForced();

    // check state of security provider registry
    if (hasJSafeFIPSProvider()) {
      logger.fine("Not adding JsafeJCE because it's already installed");
      return;
    }

    // check override property
    if (fipsPropVal != null && !fipsPropVal.booleanValue()) {
      logger.warning("enabling of FIPS-140 setting overridden by use of " +
        "'" + FIPS_PROPERTY + "'=" + fipsPropVal);
      disableFipsMode();
      return;
    }

    try {
      // install JSafeJCE provider
      int actualPos = Security.insertProviderAt(new JsafeJCE(), position);

      // take JSafeJCE out of FIPS mode when FIPS is disabled
      if (!fipsMode) {
        CryptoJ.setMode(1);
      }

      if (actualPos != position) {
        logger.severe("CryptoJ installed at position " + actualPos +
          " when " + position + " was requested");
      }
      if (logProviders) {
        logJSafeFIPSProvider(actualPos);
      }
    } catch (SecurityException se) {
      logger.warning("FIPS crypto not enabled due to lack of permissions: " +
        se);
    } catch (JSAFE_InvalidUseException iue) {
      logger.warning("Couldn't disable FIPS mode: " + iue);
      // JSafeJCE stays in FIPS mode, so FIPS mode is enabled below to match
      fipsMode = true;
    }

    // attempt to enable FIPS
    if (fipsMode) {
      enableFipsMode(cipherSuites);
    }
  }

  /**
   * Standard reporting of FIPS capability.
   *
   * @param actualPos
   *               The actual position in security provider registry.
   */
  static private void logJSafeFIPSProvider(final int actualPos) {
    logger.config("CryptoJ installed at position " + actualPos + "." +
      " FIPS compliant=" + CryptoJ.isFIPS140Compliant() +
      ", FIPS mode=" + (CryptoJ.getMode() != 1) +
      ", is in FIPS 140 mode=" + CryptoJ.isInFIPS140Mode());

    if (logger.isLoggable(Level.FINEST)) {
      logger.finest("CryptoJ self tests OK=" +
        (CryptoJ.getState() == 2));
    }

    // re-query cipher providers
    Provider[] finalProviders = Security.getProviders();
    for (int i = 0; i < finalProviders.length; i++) {
      final Provider prov = finalProviders[i];
      logger.config("Provider[" + (i+1) + "] = " + prov.getName());
    }

    if (logger.isLoggable(Level.FINEST)) {
      // verify PRNG is working by obtaining a series of 4 numbers
      byte[] bytes = new byte[4];
      for (int i = 0; i < 2; i++) {
        getRandom().nextBytes(bytes);
        logger.finest("step " + i + ": " + bytes[0] + "," + bytes[1] +
          "," + bytes[2] + "," + bytes[3]);
      }
    }
  }

  /**
   * Check whether JSafeJCE is currently installed.
   *
   * @return true if JSafeJCE is installed, otherwise false.
   */
  static public boolean hasJSafeFIPSProvider() {
    return Security.getProvider(JSAFE_PROVIDER) != null;
  }

  /**
   * Obtain a random SecureRandom or Random implementation.
   *
   * @return Random random number generator.
   */
  static public synchronized Random getRandom() {
    if (random == null) {
      synchronized (CryptoUtil.class) {
        if (random == null) {
          // semi-randomly frob the current time with the ascii string
          // representation of a CryptoUtil instance
          long seed = System.currentTimeMillis();
          final char[] entropy = new CryptoUtil().toString().toCharArray();
          for (int i = 0; i < entropy.length; i++) {
            final long update = ((byte) entropy[i]) << ((i % 8) * 8);
            seed ^= update;
          }

          try {
            Class<?> clazz = Class.forName(randomClass);
            random = (Random) clazz.newInstance();

            // draw once so the generator seeds itself before any
            // further seed material is mixed in
            random.nextInt();

            // supplement the seed with further material
            final byte[] extra = new byte[16];
            for (byte i = 0; i < extra.length; i++) {
              extra[i] = (byte) ((i * 11) % 13);
            }
            ((SecureRandom) random).setSeed(extra);
            random.setSeed(seed);
          } catch (Exception e) {
            random = new Random();
            random.setSeed(seed);
          }
        }
      }
    }
    return random;
  }

  /**
   * Return names of all installed cipher providers.
   *
   * @return Names of the installed providers.
   */
   static public String[] getInstalledProviders() {

      final List<String> ret = new ArrayList<String>();
      CACollections.transform(
        Arrays.asList(Security.getProviders()),
        ret,
        new Fn<Provider, String>() {
          public String apply(final Provider p) {
            return p.getName();
          }
        });

      return ret.toArray(new String[ret.size()]);
   }

  /**
   * Private constructor for monostate.
   */
  private CryptoUtil() {}
}
