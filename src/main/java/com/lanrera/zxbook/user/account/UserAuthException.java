/*
 * Checked exception thrown when login gets no user back from the server.
 */
package com.lanrera.zxbook.user.account;

public class UserAuthException extends Exception {
}
