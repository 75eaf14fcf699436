package com.lanrera.zxbook.book.bookstore.rank;

import io.reactivex.Observable;

import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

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
    @GET(value = "system/ranking/listAll")
    Observable<HttpResultBean<List<RankListBean>>> getRankListObservable(@Query(value = "channel") String channel, @Query(value = "id") String id);

    /**
     * 获取单个榜单的书籍列表
     */
    @GET(value = "/system/book_list/get")
    Observable<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>> getRankBookListObservable(@Query(value = "id") long id, @Query(value = "pageNum") int pageNum, @Query(value = "pageSize") int pageSize);
}
