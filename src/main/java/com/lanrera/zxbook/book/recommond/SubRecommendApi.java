/*
 * Declares a Retrofit endpoint that fetches a page's content by page id, returned as an RxJava
 * Observable wrapping a ChoicenessHttpBean result.
 */
package com.lanrera.zxbook.book.recommond;

import io.reactivex.Observable;

import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

@ApiService
public interface SubRecommendApi {

    @GET(value = "system/page/get")
    Observable<HttpResultBean<ChoicenessHttpBean>> getSubRecommend(@Query(value = "pageId") String pageId);
}
