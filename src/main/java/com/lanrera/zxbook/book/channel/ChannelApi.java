package com.lanrera.zxbook.book.channel;

import a.a.f_2;

import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import d.c.f;
import d.c.t;

/**
 * Retrofit-style service interface; the instance comes from ApiClient.create, and the returned
 * stream yields one page of a column's items per call.
 */
@ApiService
public interface ChannelApi {

    /**
     * 获取专栏条目列表
     */
    @f(a = "/system/page_module/item/listAll")
    f_2<HttpResultBean<ChoicenessHttpBean.CardsBean>> getColumnDetailObservable(@t(a = "moduleId") String moduleId,
                                                                                @t(a = "pageNum") int pageNum);
}
