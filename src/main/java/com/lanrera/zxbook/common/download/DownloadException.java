/*
 * Unchecked exception that carries only a message string.
 */
package com.lanrera.zxbook.common.download;

public class DownloadException extends RuntimeException {
    public DownloadException(String msg) {
        super(msg);
    }
}
