/*
 * Retrofit service for the task list: a single GET that returns the grouped tasks wrapped in
 * HttpResultBean and sends a fixed custom header.
 */
package com.lanrera.zxbook.campaign.mission;

import io.reactivex.Observable;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import retrofit2.http.GET;
import retrofit2.http.Headers;

import java.util.List;

@ApiService
public interface MissionCenterApi {

    @Headers(value = "host_factiver: factiver")
    @GET(value = "/system/task_item/list")
    Observable<HttpResultBean<List<MissionListBean>>> getMissionList();
}
