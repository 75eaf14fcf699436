package com.lanrera.zxbook.user.shelf;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import d.c.o;
import d.c.t;

import java.util.List;

/**
 * 书架
 */
@ApiService
public interface BookShelfService {

    /**
     * 拉取书架的全量数据
     */
    @d.c.f(a = "/user/bookshelf/list")
    HttpResultBean<List<ShelfBooksBean>> pullAllBooks();

    /**
     * 添加图书到书架上
     */
    @o(a = "/user/bookshelf/add")
    HttpResultBean<Boolean> addBooks(@d.c.a_2 List<String> bookIdList);

    /**
     * 从书架上删除图书
     */
    @o(a = "user/bookshelf/del")
    HttpResultBean<Boolean> delBooks(@d.c.a_2 List<String> bookIdList);

    /**
     * 获取图书的最新章节名称
     */
    @d.c.f(a = "/system/book/mgetBriefBookInfo")
    HttpResultBean<List<LastBookInfoBean>> getBooksLastChapter(@t(a = "bookIdAndChapterIndexIds") String bookIds);

}
