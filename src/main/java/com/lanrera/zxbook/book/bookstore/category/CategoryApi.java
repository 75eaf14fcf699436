/*
 * Retrofit service with one GET request to system/category/listAll. It sends the channel as the
 * channel query parameter and emits the list of category title beans, wrapped in the common result
 * bean, as an RxJava Observable.
 */
package com.lanrera.zxbook.book.bookstore.category;

import io.reactivex.Observable;

import com.lanrera.zxbook.book.bookstore.BroadsideTitleNameBean;
import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.List;

@ApiService
public interface CategoryApi {
    /**
     * 获取分类
     *
     * @param params 频道
     */
    @GET(value = "system/category/listAll")
    Observable<HttpResultBean<List<BroadsideTitleNameBean>>> getCategory(@Query(value = "channel") String params);
}
