/*
 * Blocking data access for books, combining the Retrofit service with a local cache. Catalogue,
 * detail and suggestion lookups try the network first and write a JSON copy of each successful
 * result into the cache. They fall back to that copy when the request fails or returns nothing.
 * Chapter content goes the other way: the cache is checked first, and only a miss or a preview
 * entry leads to a content URL request, a plain HTTP download and an encrypted write-back. Every
 * public method blocks, so callers must run it off the main thread.
 */
package com.lanrera.zxbook.book;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.lanrera.zxbook.book.catalog.CatalogBean;
import com.lanrera.zxbook.book.content.Content;
import com.lanrera.zxbook.book.content.ContentUrl;
import com.lanrera.zxbook.book.detail.BookDetailBean;
import com.lanrera.zxbook.book.shelf.SuggestBean;
import com.lanrera.zxbook.common.cache.CacheManager;
import com.lanrera.zxbook.common.cache.CacheType;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.utils.CipherUtil;
import com.lanrera.zxbook.common.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BookRepository {
    private static final BookRepository instance = new BookRepository();
    private BookApiService apiService = ApiClient.getInstance().create(BookApiService.class);

    public static BookRepository getInstance() {
        return instance;
    }

    /**
     * 公开的Api调用在外部进行线程切分
     * 这里的每个方法都可能是阻塞的
     */

    private BookRepository() {

    }

    /**
     * 获取章节列表，优先从网络获取，若失败则从缓存获取
     *
     * @param bookId 图书id
     * @return 章节列表
     */
    @Nullable
    @WorkerThread
    public CatalogBean getCatalog(long bookId) {
        // fetchCatalog returns null on any failure, including a thrown exception, so the copy
        // cached by an earlier successful fetch is used instead; null here means neither source
        // had it.
        CatalogBean catalogBean = fetchCatalog(bookId);
        if (catalogBean == null) {
            catalogBean = readCatalogCache(bookId);
        }
        return catalogBean;
    }

    private CatalogBean readCatalogCache(long bookId) {
        // The key is the book id as text, e.g. 42 becomes "42", matching the key fetchCatalog
        // writes.
        byte[] bytes = CacheManager.getInstance().read(CacheType.BookCatalog, String.valueOf(bookId));
        String catalog = null;
        if (bytes != null) {
            catalog = new String(bytes);
        }
        if (catalog != null) {
            return JsonUtils.fromJson(catalog, CatalogBean.class);
        } else {
            Logger.error("no cache for bookId: " + bookId);
        }
        return null;
    }

    @Nullable
    private CatalogBean fetchCatalog(long bookId) {
        CatalogBean catalogBean = null;

        try {
            // Any exception from the request or from reading its value is caught below and turned
            // into null, so getCatalog then tries the cache.
            catalogBean = apiService.getBookCatalog(bookId).getValue();
            if (catalogBean == null) {
                Logger.error("catalog from service is null");
                return null;
            }
            String catalog = JsonUtils.toJson(catalogBean);
            // When serialisation gives nothing, the fresh bean is still returned but no cache
            // entry is written, so an older entry stays as the fallback.
            if (TextUtils.isEmpty(catalog)) {
                Logger.warn("catalog json is empty");
                return catalogBean;
            }
            // Stored as the bytes of the JSON text so that readCatalogCache can rebuild the bean
            // from it.
            CacheManager.getInstance().put(CacheType.BookCatalog, String.valueOf(bookId), catalog.getBytes());
        } catch (Exception e) {
            Logger.debug("getCatalogFromService: " + e);
            return null;
        }
        return catalogBean;
    }

    /**
     * 获取图书详情，优先从网络获取，若失败则从缓存获取
     *
     * @param bookId 图书id
     * @return 图书详情
     */
    @Nullable
    @WorkerThread
    public BookDetailBean getBookDetail(long bookId) {
        // Same network-first, cache-fallback order as getCatalog; the cache entry is keyed by the
        // book id as text.
        BookDetailBean bookDetailBean = fetchBookDetail(bookId);
        if (bookDetailBean == null) {
            bookDetailBean = readBookDetailCache(bookId);
        }
        return bookDetailBean;
    }

    @Nullable
    private BookDetailBean fetchBookDetail(long bookId) {
        BookDetailBean bookDetailBean = null;
        try {
            bookDetailBean = apiService.getBookDetail(bookId).getValue();
            if (bookDetailBean == null) {
                Logger.error("bookDetail from service is null");
                return null;
            }
            String json = JsonUtils.toJson(bookDetailBean);
            if (TextUtils.isEmpty(json)) {
                Logger.warn("bookDetail json is empty");
                return bookDetailBean;
            }
            CacheManager.getInstance().put(CacheType.BookDetail, String.valueOf(bookId), json);
        } catch (Exception e) {
            Logger.error("get bookDetail from Service exception : " + e);
            return null;
        }
        return bookDetailBean;
    }

    @Nullable
    private BookDetailBean readBookDetailCache(long bookId) {
        byte[] bytes = CacheManager.getInstance().get(CacheType.BookDetail, String.valueOf(bookId));
        String bookDetail = null;
        if (bytes != null) {
            bookDetail = new String(bytes);
        }
        if (bookDetail != null) {
            return JsonUtils.fromJson(bookDetail, BookDetailBean.class);
        } else {
            Logger.error("no book detail cache for bookId: " + bookId);
        }
        return null;
    }

    private String buildContentKey(long uid, long bookId, long chapterId) {
        // Cached content is kept per user as well as per book and chapter, e.g. uid 7, book 12,
        // chapter 3 gives "7_12_3".
        return String.valueOf(uid) + "_" + String.valueOf(bookId) + "_" + String.valueOf(chapterId);
    }

    @Nullable
    private List<ContentUrl> getContentUrls(long uid, long bookId, List<Long> chapterIds) {
        List<ContentUrl> contentBody = null;
        // Null or empty input returns null without making a request.
        if (chapterIds == null || chapterIds.isEmpty()) {
            return null;
        }
        try {
            StringBuilder chapterSb = new StringBuilder();
            // Joins the ids with commas and no trailing comma, e.g. [3, 4, 5] becomes "3,4,5".
            for (int i = 0; i < chapterIds.size(); i++) {
                chapterSb.append(chapterIds.get(i).longValue());
                if (i != chapterIds.size() - 1) {
                    chapterSb.append(",");
                }
            }
            HttpResultBean<List<ContentUrl>> contentUrlList = apiService.getBookContentUrl(uid, bookId, chapterSb.toString());
            contentBody = contentUrlList.getValue();
        } catch (Exception e) {
            Logger.debug("getContentUrls: " + e);
            return null;
        }
        return contentBody;
    }

    /**
     * 获取章节内容，优先查本地，若失败则从网络获取
     *
     * @param uid       用户id
     * @param bookId    图书id
     * @param chapterId 章节id
     * @return 章节内容
     */
    @WorkerThread
    public Content getBookContent(long uid, long bookId, long chapterId) {
        Content content = null;
        try {
            String key = buildContentKey(uid, bookId, chapterId);
            byte[] bytes = CacheManager.getInstance().read(CacheType.BookContent, key);
            String encryptedData = null;
            if (bytes != null) {
                encryptedData = new String(bytes);
            }
            if (encryptedData != null) {
                // Cache entries hold encrypted JSON, so the text is decrypted before parsing; a
                // failure here is caught below and the method returns null rather than refetching.
                content = JsonUtils.fromJson(CipherUtil.decrypt(encryptedData), Content.class);
            }
            // A cached preview does not satisfy the request: it is refetched and overwritten, so
            // the full text replaces a preview once the server returns it.
            if (content == null || content.isPreview()) {
                List<Long> chapterIds = new ArrayList<>();
                chapterIds.add(chapterId);
                List<ContentUrl> contentUrls = getContentUrls(uid, bookId, chapterIds);
                if (contentUrls == null || contentUrls.isEmpty()) {
                    return null;
                }
                // Only one chapter was requested, so only the first URL is used.
                ContentUrl contentUrl = contentUrls.get(0);
                String text = downloadContent(contentUrl.url);
                if (text == null) {
                    return null;
                }
                content = new Content();
                // The preview flag comes from the URL entry, so a refetched chapter can still be
                // cached as a preview and will be fetched again on the next call.
                content.setPreview(contentUrl.preview);
                content.setContent(text);
                // Encrypted before writing, matching the decrypt step above; a failed URL lookup
                // or download returns null earlier and leaves any old entry in place.
                encryptedData = CipherUtil.encrypt(JsonUtils.toJson(content));
                CacheManager.getInstance().put(CacheType.BookContent, key, encryptedData.getBytes());
            }
        } catch (Exception e) {
            Logger.debug("getBookContent: " + e);
            return null;
        }
        return content;
    }

    @Nullable
    private String downloadContent(@NonNull String url) {
        Request request = new Request.Builder().url(url).get().build();
        // Reuses the API client's OkHttpClient, so its configuration also applies to this plain
        // download.
        OkHttpClient client = ApiClient.getInstance().getClient();
        String content = null;
        try {
            Response response = client.newCall(request).execute();
            int httpCode = response.code();
            // Status 200 or 304 counts as success; any other code, or an exception, leaves content
            // null, so getBookContent returns null.
            if (httpCode == 200 || httpCode == 304) {
                content = response.body().string();
            }
        } catch (Exception e) {
            Logger.debug("downloadContent: " + e);
        }
        return content;
    }

    public List<SuggestBean> getSuggest(String type, String channel) {
        // Same network-first, cache-fallback order as getCatalog; this method carries no
        // annotation but still blocks.
        List<SuggestBean> recommendBeans = fetchSuggest(type, channel);
        if (recommendBeans == null) {
            recommendBeans = readSuggestCache(type, channel);
        }
        return recommendBeans;
    }

    private List<SuggestBean> fetchSuggest(String type, String channel) {
        List<SuggestBean> recommendBeans = null;
        try {
            recommendBeans = apiService.getSuggest(type, channel).getValue();
            if (recommendBeans != null) {
                // The cache key joins type and channel, e.g. type "hot" and channel "5" give
                // "hot_5"; readSuggestCache builds the same key.
                String key = type + "_" + channel;
                String json = JsonUtils.toJson(recommendBeans);
                CacheManager.getInstance().put(CacheType.Recommend, key, json);
            }
        } catch (Exception e) {
            Logger.error("getRecommendFromService", e);
            return null;
        }
        return recommendBeans;
    }


    public List<SuggestBean> readSuggestCache(String type, String channelId) {
        String key = type + "_" + channelId;

        byte[] bytes = CacheManager.getInstance().get(CacheType.Recommend, key);
        String recommend = null;
        List<SuggestBean> recommendList = null;
        if (bytes != null) {
            recommend = new String(bytes);
        }
        if (recommend != null) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson can rebuild
            // a List of SuggestBean rather than a list of maps.
            recommendList = JsonUtils.fromJson(recommend, new TypeToken<List<SuggestBean>>() {
            }.getType());
        } else {
            Logger.error("no recommend cache for [type = " + type + ", " + "channel = " + channelId + "]");
        }
        return recommendList;
    }


}
