/*
 * First interceptor in both ApiClient clients. It catches the TokenExpiredException that
 * HeaderInterceptor throws further down the chain, refreshes through the session when a token
 * exists, and sends the original request once more.
 */
package com.lanrera.zxbook.common.network;

import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import com.lanrera.zxbook.common.log.Logger;

import java.io.IOException;

public class TokenRefreshInterceptor implements Interceptor {

    private NetworkConfig session;

    public TokenRefreshInterceptor(NetworkConfig session) {
        this.session = session;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        //refresh token请求不拦截
        String skipIntercept = original.header("refresh_token_request");
        if (skipIntercept != null) {
            // The marker is stripped before the request goes on, and a 401 on such a request still
            // throws, with no refresh attempt.
            return chain.proceed(original.newBuilder().removeHeader("refresh_token_request").build());
        }

        try {
            return chain.proceed(original);
        } catch (TokenExpiredException tokenExpiredException) {
            //检查access token是否为空
            String accessTokenHeader = original.header("access_token");
            String accessToken;
            if (accessTokenHeader == null) {
                accessToken = session.getAccessToken();
            } else {
                accessToken = accessTokenHeader;
            }

            if (TextUtils.isEmpty(accessToken)) {
                throw tokenExpiredException;
            }

            boolean refreshToken = session.refreshToken();
            Logger.debug("refreshToken: " + refreshToken);
            //如果刷新失败再抛异常
            if (!refreshToken) {
                throw tokenExpiredException;
            }
        }

        // Reached only after a successful refresh. The original request is sent again,
        // HeaderInterceptor reads the session token afresh unless an access_token header overrides
        // it, and a second 401 now propagates.
        return chain.proceed(original);
    }
}
