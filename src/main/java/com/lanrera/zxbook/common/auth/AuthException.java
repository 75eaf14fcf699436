package com.lanrera.zxbook.common.auth;

/**
 * A sign-in that the sign-in service did not complete. The message is the service's result code
 * as a string, e.g. "-2" when the user cancelled and "-4" when the user denied it.
 */
public class AuthException extends Exception {

    /**
     * code becomes getMessage(). AuthManager always passes String.valueOf of an int, never null.
     */
    public AuthException(String code) {
        super(code);
    }
}
