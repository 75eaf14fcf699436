package com.lanrera.zxbook.book.choiceness;

import a.a.f_2;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import d.c.t;

import java.util.List;

/**
 * Retrofit-style service; one call returns every page section for the given channel.
 */
@ApiService
public interface ChoicenessApi {

	/**
	 * 获取精选
	 */
	@d.c.f(a = "system/page/listAll")
	f_2<HttpResultBean<List<ChoicenessHttpBean>>> getChoicenessContent(@t(a = "channel") String channel);
}
