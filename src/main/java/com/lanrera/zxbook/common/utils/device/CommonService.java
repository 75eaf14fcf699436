package com.lanrera.zxbook.common.utils.device;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import d.c.f;
import d.c.k;

/**
 * Server calls for the shared device helpers.
 */
@ApiService
public interface CommonService {

    /**
     * 获取服务器时间接口
     */
    @f(a = "/system/common/now")
    @k(a = "host_factiver: factiver")
    HttpResultBean<Long> getServerTime();

    /**
     * 产生uniqueId接口
     */
    @f(a = "system/common/uniqueId/new")
    HttpResultBean<String> uniqueId();
}
