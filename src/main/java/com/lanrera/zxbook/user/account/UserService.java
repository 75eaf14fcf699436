/*
 * Retrofit API: POST /user/info, sending the access token in a header along with a fixed
 * host_fuser routing header, and returning the user profile.
 */
package com.lanrera.zxbook.user.account;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

@ApiService
public interface UserService {
    @Headers(value = "host_fuser: fuser")
    @POST(value = "/user/info")
    HttpResultBean<User> loadUserInfo(@Header(value = "access_token") String accessToken);
}
