package com.lanrera.zxbook.book.bookstore.rank;

import a.a.f_2;

import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import d.c.f;
import d.c.t;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜相关接口
 */
@ApiService
public interface RankApi {
    /**
     * 获取榜单列表
     */
    @f(a = "system/ranking/listAll")
    f_2<HttpResultBean<List<RankListBean>>> getRankListObservable(@t(a = "channel") String channel, @t(a = "id") String id);

    /**
     * 获取单个榜单的书籍列表
     */
    @f(a = "/system/book_list/get")
    f_2<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>> getRankBookListObservable(@t(a = "id") long id, @t(a = "pageNum") int pageNum, @t(a = "pageSize") int pageSize);
}
