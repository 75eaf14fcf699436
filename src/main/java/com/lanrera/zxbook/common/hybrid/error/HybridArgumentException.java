package com.lanrera.zxbook.common.hybrid.error;

/**
 * Checked exception for invalid hybrid arguments.
 */
public class HybridArgumentException extends HybridException {
    public HybridArgumentException(String msg) {
        super(msg);
    }
}
