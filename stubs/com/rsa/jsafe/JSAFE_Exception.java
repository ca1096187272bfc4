/*
 * Stand-in for an outside library (the com.rsa.jsafe crypto toolkit, which no registry serves).
 * Written from this project's callers; the real work is done by the JDK.
 */
package com.rsa.jsafe;

/**
 * Thrown when a cipher, key or recoder of this package cannot do what it was asked.
 */
public class JSAFE_Exception extends Exception
{
    public JSAFE_Exception(String message)
    {
        super(message);
    }

    public JSAFE_Exception(Throwable cause)
    {
        super(cause.toString(), cause);
    }
}
