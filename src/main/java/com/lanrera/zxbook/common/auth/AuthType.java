package com.lanrera.zxbook.common.auth;

/**
 * The sign-in services. The hybrid login passes one of these by name (AuthType.valueOf).
 */
public enum AuthType {
    /**
     * 微信
     */
    WX
}
