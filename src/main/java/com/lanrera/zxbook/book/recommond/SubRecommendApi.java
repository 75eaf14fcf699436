package com.lanrera.zxbook.book.recommond;

import a.a.f_2;

import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import d.c.f;
import d.c.t;

@ApiService
public interface SubRecommendApi {

    /**
     * Returns a stream of one page's content, selected by the pageId query parameter.
     */
    @f(a = "system/page/get")
    f_2<HttpResultBean<ChoicenessHttpBean>> getSubRecommend(@t(a = "pageId") String pageId);
}
