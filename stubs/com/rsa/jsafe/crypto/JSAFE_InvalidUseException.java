/*
 * Stand-in for an outside library (the com.rsa.jsafe crypto toolkit, which no registry serves).
 * Written from this project's callers.
 */
package com.rsa.jsafe.crypto;

/**
 * Thrown when the toolkit is asked for something it does not allow, such as an unknown mode.
 */
public class JSAFE_InvalidUseException extends Exception
{
    public JSAFE_InvalidUseException(String message)
    {
        super(message);
    }
}
