package com.lanrera.zxbook.common.auth;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Token requests to the user host.
 */
@ApiService
public interface AuthService {

    /**
     * 用微信授权码换取登录凭证
     */
    @Headers(value = "host_fuser: fuser")
    @GET(value = "/user/auth/wechat")
    HttpResultBean<AuthEntity> loginByWechat(@Query(value = "code") String code);

    /**
     * 刷新登录凭证. Marked as the refresh request, so TokenRefreshInterceptor does not start
     * another refresh when it fails.
     */
    @Headers(value = {"host_fuser: fuser", "refresh_token_request: true"})
    @GET(value = "/user/auth/refresh")
    HttpResultBean<AuthEntity> refreshToken(@Query(value = "refreshToken") String refreshToken);
}
