/*
 * Declares the four check-in endpoints as Retrofit GET calls, and ApiClient builds the
 * implementation inside CheckinManager. Each method returns its result bean directly, so every
 * call blocks. CheckinManager calls them only on the io scheduler or inside its @WorkerThread
 * methods.
 */
package com.lanrera.zxbook.user.checkin;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import retrofit2.http.GET;
import retrofit2.http.Headers;

import java.util.List;

@ApiService
public interface CheckinService {

    /**
     * 获取签到信息
     */
    @GET("/user/daily_signin/get")
    @Headers({"Content-Type: application/json", "host_factiver: factiver"})
    HttpResultBean<CheckinInfo> loadCheckinInfo();

    /**
     * 当前用户签到
     */
    @GET("/user/daily_signin/add")
    @Headers({"host_factiver: factiver"})
    HttpResultBean<CheckinResultInfo> checkin();

    /**
     * 获取签到配置信息
     */
    @GET("/system/setting/list")
    @Headers({"host_factiver: factiver"})
    HttpResultBean<List<CheckConfigResult>> loadCheckConfig();

    /**
     * 获取用户积分
     */
    @GET("/user/score/get")
    @Headers({"Content-Type: application/json", "host_factiver: factiver"})
    HttpResultBean<String> loadUserScore();

}
