package com.lanrera.zxbook.user.account;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import d.c.i;
import d.c.k;
import d.c.o;

/**
 * Retrofit-style service. The annotation letters are used as they stand.
 */
@ApiService
public interface UserService {
    @k(a = "host_fuser: fuser")
    @o(a = "/user/info")
    HttpResultBean<User> loadUserInfo(@i(a = "access_token") String accessToken);
}
