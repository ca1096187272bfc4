/*
 * Stand-in for an outside library (the com.rsa.jsafe crypto toolkit, which no registry serves).
 * Written from this project's callers; the real work is done by the JDK.
 */
package com.rsa.jsafe.provider;

import com.rsa.jsafe.JSAFE_SecureRandom;

import java.security.Provider;

/**
 * The toolkit's JCA provider, "JsafeJCE": it offers the FIPS186Random generator as
 * SecureRandom.FIPS186Random (so a new SecureRandom() uses it while the provider comes first).
 */
public final class JsafeJCE extends Provider
{
    private static final long serialVersionUID = 1L;

    @SuppressWarnings("deprecation")
    public JsafeJCE()
    {
        super("JsafeJCE", 1.0, "JsafeJCE stand-in: SecureRandom FIPS186Random");
        put("SecureRandom.FIPS186Random", JSAFE_SecureRandom.FIPS186RandomSpi.class.getName());
    }
}
