/*
 * Retrofit service with one GET call that returns a column module's cards for a given page number,
 * wrapped in HttpResultBean and emitted as an RxJava Observable.
 */
package com.lanrera.zxbook.book.channel;

import io.reactivex.Observable;

import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

@ApiService
public interface ChannelApi {

    /**
     * 获取专栏条目列表
     */
    @GET(value = "/system/page_module/item/listAll")
    Observable<HttpResultBean<ChoicenessHttpBean.CardsBean>> getColumnDetailObservable(@Query(value = "moduleId") String moduleId,
                                                                                @Query(value = "pageNum") int pageNum);
}
