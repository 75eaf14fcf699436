package com.lanrera.zxbook.book.bookstore.filter;

import io.reactivex.Observable;

import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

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
    @GET(value = "/system/category_condition/listAll")
    Observable<HttpResultBean<List<List<FilterEntity.ServerBean>>>> getFilterOptionsObservable(
            @QueryMap Map<String, String> filter);

    /**
     * 过滤出结果集
     *
     * @param filterMap 过滤条件
     */
    @GET(value = "system/search/searchByCondition")
    Observable<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>> getFilterResultObservable(
            @QueryMap Map<String, String> filterMap
            , @Query(value = "pageNum") int pageNum
            , @Query(value = "pageSize") int pageSize);
}
