/*
 * Session data the interceptors read on each request; refreshToken is called synchronously on the
 * request thread and reports success.
 */
package com.lanrera.zxbook.common.network;

import android.support.annotation.Nullable;

public interface NetworkConfig {

    long getUid();

    String getChannel();

    @Nullable
    String getAccessToken();

    boolean refreshToken();
}
