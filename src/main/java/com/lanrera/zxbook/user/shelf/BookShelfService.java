package com.lanrera.zxbook.user.shelf;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.List;

/**
 * 书架
 */
@ApiService
public interface BookShelfService {

    /**
     * 拉取书架的全量数据
     */
    @retrofit2.http.GET(value = "/user/bookshelf/list")
    HttpResultBean<List<ShelfBooksBean>> pullAllBooks();

    /**
     * 添加图书到书架上
     */
    @POST(value = "/user/bookshelf/add")
    HttpResultBean<Boolean> addBooks(@retrofit2.http.Body List<String> bookIdList);

    /**
     * 从书架上删除图书
     */
    @POST(value = "user/bookshelf/del")
    HttpResultBean<Boolean> delBooks(@retrofit2.http.Body List<String> bookIdList);

    /**
     * 获取图书的最新章节名称
     */
    @retrofit2.http.GET(value = "/system/book/mgetBriefBookInfo")
    HttpResultBean<List<LastBookInfoBean>> getBooksLastChapter(@Query(value = "bookIdAndChapterIndexIds") String bookIds);

}
