package com.lanrera.zxbook.common.hybrid.error;

/**
 * Checked base exception for hybrid errors. It carries either a cause or a message.
 */
public class HybridException extends Exception {

    public HybridException(Throwable e) {
        super(e);
    }

    public HybridException(String message) {
        super(message);
    }
}
