package com.lanrera.zxbook.campaign.mission;

import a.a.f_2;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import d.c.f;
import d.c.k;

import java.util.List;

@ApiService
public interface MissionCenterApi {

    /**
     * Fetches the grouped mission list. The header selects the target host.
     */
    @k(a = "host_factiver: factiver")
    @f(a = "/system/task_item/list")
    f_2<HttpResultBean<List<MissionListBean>>> getMissionList();
}
