/*
 * Unchecked exception that carries an integer code together with its message.
 */
package com.lanrera.zxbook.reader;

/**
 * 阅读器异常
 */
public class ReaderException extends RuntimeException {

    private int code;

    public ReaderException(int code, String message) {
        super(message);
        this.code = code;
    }
}
