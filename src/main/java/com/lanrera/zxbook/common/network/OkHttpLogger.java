/*
 * Forwards each OkHttp logging line, which at the BODY level set in ApiClient covers headers and
 * bodies, to Logger.debug tagged OkHttp.
 */
package com.lanrera.zxbook.common.network;

import com.lanrera.zxbook.common.log.Logger;

public class OkHttpLogger implements okhttp3.logging.HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        Logger.debug("OkHttp", message);
    }
}
