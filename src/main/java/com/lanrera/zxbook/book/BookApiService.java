/*
 * Retrofit declaration of the book endpoints: suggestion lists, chapter catalogue, chapter content
 * URLs, book detail, related books and preview text. BookRepository makes the methods that return
 * HttpResultBean directly as blocking calls on a worker thread; the last two return an Observable
 * instead. Each @Query parameter becomes a URL query entry, and the user id is sent in a "uid"
 * request header.
 */
package com.lanrera.zxbook.book;

import io.reactivex.Observable;

import com.lanrera.zxbook.book.catalog.CatalogBean;
import com.lanrera.zxbook.book.content.ContentUrl;
import com.lanrera.zxbook.book.detail.BookDetailBean;
import com.lanrera.zxbook.book.detail.MayListBean;
import com.lanrera.zxbook.book.detail.PreContentBean;
import com.lanrera.zxbook.book.shelf.SuggestBean;
import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import java.util.List;

@ApiService
public interface BookApiService {

    @GET("system/book_list/getByType")
    HttpResultBean<List<SuggestBean>> getSuggest(
            @Query("type") String type, @Query("channel") String channel);

    /**
     * @return 图书目录
     */
    @GET("system/book_chapter/list")
    HttpResultBean<CatalogBean> getBookCatalog(@Query("bookId") long bookId);

    /**
     * @return 图书章节
     */
    @GET("system/book/getContentUrl")
    HttpResultBean<List<ContentUrl>> getBookContentUrl(@Header("uid") long uid,
                                                       @Query("bookId") long bookId,
                                                       @Query("chapterIds") String chapterIds);

    /**
     * @return 图书详情
     */
    @GET("system/book/getDetail")
    HttpResultBean<BookDetailBean> getBookDetail(@Query("bookId") long bookId);

    @GET("system/relate_book/get")
    Observable<HttpResultBean<MayListBean>> getMayLike(@Query("bookId") long bookId);


    @GET("system/book/getPreviewContent")
    Observable<HttpResultBean<PreContentBean>> tryRead(@Query("bookId") long bookId);


}
