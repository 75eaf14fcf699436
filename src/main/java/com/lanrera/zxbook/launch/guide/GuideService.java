package com.lanrera.zxbook.launch.guide;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import d.c.f;
import d.c.t;

import java.util.List;

/**
 * Guide and reading-preference requests. The query keys in each path are fixed, and only the
 * annotated parameters change.
 */
@ApiService
public interface GuideService {

    /**
     * 获取引导页推荐信息
     */
    @f(a = "/system/setting/get?key=homeChannelSelectConfig")
    HttpResultBean<CommonSettingBean<String>> loadGuidInfo();

    /**
     * 获取阅读喜好
     */
    @f(a = "/user/setting/favorite/get")
    HttpResultBean<ReaderLike> getReadLike();

    /**
     * 保存阅读喜好
     *
     * @param likeJson {@link ReaderLike}
     */
    @f(a = "/user/setting/favorite/set")
    HttpResultBean<Boolean> setLike(@t(a = "readHobby") String likeJson);

    /**
     * 获取引导页推荐书籍列表
     */
    @f(a = "/system/book_list/getByType?type=suggest")
    HttpResultBean<List<RecommendBean>> loadRecommend(@t(a = "channel") String channel);

    /**
     * 获取系统内置图书
     */
    @f(a = "/system/book_list/getByType?type=package")
    HttpResultBean<List<RecommendBean>> loadSystemBook(@t(a = "channel") String channel);
}
