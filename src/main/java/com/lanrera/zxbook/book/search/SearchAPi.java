/*
 * Retrofit endpoints for search: a suggestion lookup that returns its result bean directly for a
 * keyword, and an Observable of a paged result list keyed by word, page number and page size.
 */
package com.lanrera.zxbook.book.search;

import io.reactivex.Observable;

import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.ArrayList;

@ApiService
public interface SearchAPi {

    @GET(value = "system/search/suggest")
    HttpResultBean<SearchBean> getSearchHotWord(@Query(value = "keyword") String keyword);

    @GET(value = "system/search/search")
    Observable<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>> getSearchResult(@Query(value = "word") String keyword, @Query(value = "pageNum") int pageNum, @Query(value = "pageSize") int pageSize);
}
