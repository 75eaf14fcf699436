/*
 * Retrofit interface declaring the guide-related server calls: reading the guide setting, reading
 * and saving the reading preference, and fetching suggested and package book lists for a channel.
 * Each call is a GET, and results come wrapped in HttpResultBean.
 */
package com.lanrera.zxbook.launch.guide;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.List;

/**
 * The key and type query values are fixed inside the path strings, while readHobby and channel
 * come from method arguments; setLike sends the preference as a query parameter rather than a
 * request body.
 */
@ApiService
public interface GuideService {

    /**
     * 获取引导页推荐信息
     */
    @GET(value = "/system/setting/get?key=homeChannelSelectConfig")
    HttpResultBean<CommonSettingBean<String>> loadGuidInfo();

    /**
     * 获取阅读喜好
     */
    @GET(value = "/user/setting/favorite/get")
    HttpResultBean<ReaderLike> getReadLike();

    /**
     * 保存阅读喜好
     *
     * @param likeJson {@link ReaderLike}
     */
    @GET(value = "/user/setting/favorite/set")
    HttpResultBean<Boolean> setLike(@Query(value = "readHobby") String likeJson);

    /**
     * 获取引导页推荐书籍列表
     */
    @GET(value = "/system/book_list/getByType?type=suggest")
    HttpResultBean<List<RecommendEntity>> loadRecommend(@Query(value = "channel") String channel);

    /**
     * 获取系统内置图书
     */
    @GET(value = "/system/book_list/getByType?type=package")
    HttpResultBean<List<RecommendEntity>> loadSystemBook(@Query(value = "channel") String channel);
}
