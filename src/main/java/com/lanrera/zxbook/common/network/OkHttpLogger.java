package com.lanrera.zxbook.common.network;

import com.lanrera.zxbook.common.log.Logger;

/**
 * Passes each message to Logger at debug level under the "OkHttp" tag.
 */
public class OkHttpLogger implements b.b.a_2.b_2 {

    @Override
    public void a(String message) {
        Logger.debug("OkHttp", message);
    }
}
