/*
 * Retrofit endpoints for the server's current time and a newly issued unique id. Each returns its
 * HttpResultBean directly, so UniqueIdManager calls uniqueId off the main thread.
 */
package com.lanrera.zxbook.common.utils.device;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import retrofit2.http.GET;
import retrofit2.http.Headers;

@ApiService
public interface CommonService {

    /**
     * 获取服务器时间接口
     */
    @GET(value = "/system/common/now")
    @Headers(value = "host_factiver: factiver")
    HttpResultBean<Long> getServerTime();

    /**
     * 产生uniqueId接口
     */
    @GET(value = "system/common/uniqueId/new")
    HttpResultBean<String> uniqueId();
}
