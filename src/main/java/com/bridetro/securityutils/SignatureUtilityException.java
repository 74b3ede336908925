/*
 * Wraps any checked error from signature verification, keeping it as the cause.
 */
package com.bridetro.securityutils;

public class SignatureUtilityException extends Exception {
    public SignatureUtilityException(final Throwable cause) {
        super(cause);
    }
}
