package com.lanrera.zxbook.book.bookstore.filter;

import a.a.f_2;

import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import d.c.f;
import d.c.t;
import d.c.u;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * filter api service
 */
@ApiService
public interface FilterApi {

    /**
     * 获取filter list
     */
    @f(a = "/system/category_condition/listAll")
    f_2<HttpResultBean<List<List<FilterEntity.ServerBean>>>> getFilterOptionsObservable(
            @u Map<String, String> filter);

    /**
     * 过滤出结果集
     *
     * @param filterMap 过滤条件
     */
    @f(a = "system/search/searchByCondition")
    f_2<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>> getFilterResultObservable(
            @u Map<String, String> filterMap
            , @t(a = "pageNum") int pageNum
            , @t(a = "pageSize") int pageSize);
}
