/*
 * Retrofit service with one GET call that fetches every choiceness page for a channel, emitted as
 * an RxJava Observable.
 */
package com.lanrera.zxbook.book.choiceness;

import io.reactivex.Observable;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import retrofit2.http.Query;

import java.util.List;

@ApiService
public interface ChoicenessApi {

	/**
	 * 获取精选
	 */
	@retrofit2.http.GET(value = "system/page/listAll")
	Observable<HttpResultBean<List<ChoicenessHttpBean>>> getChoicenessContent(@Query(value = "channel") String channel);
}
