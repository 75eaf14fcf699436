package com.lanrera.zxbook.book.search;

import a.a.f_2;

import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import d.c.f;
import d.c.t;

import java.util.ArrayList;

@ApiService
public interface SearchAPi {

    /**
     * Blocking call with no stream wrapper; it must run off the main thread, as the debounced
     * suggestion pipeline does.
     */
    @f(a = "system/search/suggest")
    HttpResultBean<SearchBean> getSearchHotWord(@t(a = "keyword") String keyword);

    /**
     * pageNum and pageSize are sent as query parameters; the fragment passes pageSize 15.
     */
    @f(a = "system/search/search")
    f_2<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>> getSearchResult(@t(a = "word") String keyword, @t(a = "pageNum") int pageNum, @t(a = "pageSize") int pageSize);
}
