package com.lanrera.zxbook.book.bookstore.category;

import a.a.f_2;

import com.lanrera.zxbook.book.bookstore.BroadsideTitleNameBean;
import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import d.c.f;
import d.c.t;

import java.util.List;

/**
 * Each method returns the network call for its endpoint; the channel value is sent as the
 * "channel" query parameter.
 */
@ApiService
public interface CategoryApi {
    /**
     * 获取分类
     *
     * @param params 频道
     */
    @f(a = "system/category/listAll")
    f_2<HttpResultBean<List<BroadsideTitleNameBean>>> getCategory(@t(a = "channel") String params);
}
