/*
 * Unchecked wrapper for IOExceptions raised by synchronous calls in HttpResultCallAdapter.
 */
package com.lanrera.zxbook.common.network;

public class NetworkException extends RuntimeException {

    public NetworkException(Throwable cause) {
        super(cause);
    }
}
