/*
 * Mutable holder for an access token together with its scope, owner id, token type and expiry,
 * with a getter and setter per field and no validation.
 */
package com.lanrera.zxbook.common.hybrid.data;

import android.support.annotation.Keep;

@Keep
public class OpenAuthorizeBean {
    /**
     * The accessors repeat the underscored field names (getOpen_id), so names derived from either
     * the fields or the accessors line up.
     */
    private String scope = null;
    private String open_id = null;
    private String token_type = null;
    /**
     * Zero until set; this class does not fix the unit of expired_at.
     */
    private long expired_at = 0;
    private String access_token = null;

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
