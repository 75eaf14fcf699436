/*
 * Retrofit interface that issues a GET to the unique-id endpoint and returns the id string wrapped
 * in HttpResultBean.
 */
package com.lanrera.zxbook.common.utils.device;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import retrofit2.http.GET;

@ApiService
public interface UniqueIdService {
    @GET("system/common/uniqueId/new")
    HttpResultBean<String> uniqueId();
}
