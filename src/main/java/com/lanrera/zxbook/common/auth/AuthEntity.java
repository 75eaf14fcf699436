package com.lanrera.zxbook.common.auth;

import com.lanrera.zxbook.common.network.ServiceBean;

/**
 * The app server's tokens for a signed-in user, from a sign-in or a token refresh.
 */
@ServiceBean
public class AuthEntity {

    public String accessToken;
    /**
     * May be absent from a refresh; UserManager then keeps the stored one.
     */
    public String refreshToken;

    /**
     * Shows only whether each token is set, so the entity can be logged as a whole.
     */
    @Override
    public String toString() {
        // The tokens themselves are never logged.
        return "AuthEntity{" +
                "accessToken=" + (accessToken == null ? "null" : "***") +
                ", refreshToken=" + (refreshToken == null ? "null" : "***") +
                '}';
    }
}
