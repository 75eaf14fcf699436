/*
 * Turns decoded push payloads into Android notifications and web-log switches. Chapter updates
 * arrive as a JSON array. They are filtered against the current user's bookshelf off the main
 * thread, and each remaining chapter gets a notification that opens the reader. General
 * notifications open the URI they carry. Web-log messages turn WebLogHandler on or off. No state
 * is kept between calls.
 */
package com.lanrera.zxbook.common.push;

import io.reactivex.Single;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.log.WebLogHandler;
import com.lanrera.zxbook.common.push.notification.NotificationHelper;
import com.lanrera.zxbook.common.push.notification.PushChapterUpdateBean;
import com.lanrera.zxbook.common.router.UriRouter;
import com.lanrera.zxbook.common.stats.constants.StatsTypes;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.common.utils.LogSingleObserver;
import com.lanrera.zxbook.common.utils.ResourceUtils;
import com.lanrera.zxbook.user.account.UserManager;
import com.lanrera.zxbook.user.shelf.BookShelfManager;
import com.lanrera.zxbook.user.shelf.BookShelfRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver implements PushListener {


    // 根据bookId，创建打开阅读器的Intent
    public Intent createReaderIntent(long bookId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String source = String.valueOf(StatsTypes.PushScene.chapterPush);
        // For book 42 the result is the router's /reader URI with source set to the chapter-push
        // scene value and bookId=42.
        Uri uri = UriRouter.buildUri("/reader")
                .appendQueryParameter("source", source)
                .appendQueryParameter("bookId", String.valueOf(bookId)).build();
        intent.setData(uri);

        return intent;
    }

    /**
     * Compares every shelf record with every pushed chapter. A chapter is kept when its book is on
     * the current user's shelf and its index is past the record's lastUpdateChapter. For example,
     * with a record at 10, chapter 12 is kept and chapter 10 is dropped. Chapters for books not on
     * the shelf are never returned. It reads the shelf, so it runs off the main thread.
     */
    @WorkerThread
    public List<PushChapterUpdateBean> filterUpdatedChapters(List<PushChapterUpdateBean> chapters) {

        List<PushChapterUpdateBean> filteredList = new ArrayList<>();
        long userId = UserManager.getInstance().getCurrentUserId();
        List<BookShelfRecord> records = BookShelfManager.getInstance().getRecords(userId);
        for (BookShelfRecord record : records) {
            for (PushChapterUpdateBean chapter : chapters) {
                Logger.debug("PushProviderImpl", "bookID: " + record.bookId + "...." + chapter.bookId);
                if (record.bookId != chapter.bookId) {
                    continue;
                }
                Logger.debug("PushProviderImpl", "latestChapterIdx: " + record.lastUpdateChapter + "+++" + chapter.chapterIdx);
                if (record.lastUpdateChapter < chapter.chapterIdx) {
                    filteredList.add(chapter);
                }
            }
        }

        return filteredList;
    }

    @Override
    public void onChapterUpdates(String msg) {
        try {
            List<PushChapterUpdateBean> bookUpdateBeanList = new ArrayList<>();
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // The value must be a JSON array. Each element is re-serialized and mapped by Gson to
            // a bean, and filtering and display then continue asynchronously.
            JSONArray jsonArray = new JSONArray(msg);
            for (int index = 0; index < jsonArray.length(); index++) {
                PushChapterUpdateBean chapterUpdate = gson.fromJson(jsonArray.get(index).toString(), PushChapterUpdateBean.class);
                bookUpdateBeanList.add(chapterUpdate);
            }
            showChapterUpdates(bookUpdateBeanList);

        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void onNotification(String msg) {

        try {
            JSONObject msgJson = new JSONObject(msg);
            String title = msgJson.optString("title");
            String content = msgJson.optString("content");
            String uri = msgJson.optString("uri");
            int msgId = msgJson.optInt("id");
            // optString returns an empty string for missing keys, so a message lacking a title,
            // content or uri is dropped without a notification. A missing id becomes 0.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(uri)) {
                return;
            }

            Intent intent = createViewIntent(uri);
            // General messages use the scheme-URI channel, which is separate from the
            // chapter-update channel.
            String channelId = ResourceUtils.getString(R.string.channel_scheme_uri_id);
            String channelName = ResourceUtils.getString(R.string.channel_scheme_uri_name);
            PushMessage notificationMessage = new PushMessage(msgId, title, content, channelId, channelName, intent);
            NotificationHelper.getInstance().show(AppContext.getContext(), notificationMessage);

        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }

    }

    @Override
    public void onWebLog(String msg){
        try {
            JSONObject msgJson = new JSONObject(msg);
            String content = msgJson.optString("content");
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // Any other content value is ignored and leaves the web log state unchanged.
            if("web_log_open".equals(content)) {
                WebLogHandler.getInstance().enable();
            } else if("web_log_close".equals(content)) {
                WebLogHandler.getInstance().disable();
            }
        } catch (JSONException e) {
            Logger.error("PushProviderImpl", e);
        }
    }

    public void showChapterUpdates(final List<PushChapterUpdateBean> chapters) {
        // Single.just only starts the chain. subscribeOn puts both the map and the doOnSuccess
        // block on an io thread. observeOn comes after them, so only LogSingleObserver receives
        // the result on the main thread.
        Single.just(true)
                .map(new io.reactivex.functions.Function<Boolean, List<PushChapterUpdateBean>>() {
                    @Override
                    public List<PushChapterUpdateBean> apply(Boolean integer) throws Exception {
                        return filterUpdatedChapters(chapters);
                    }
                })
                .doOnSuccess(new io.reactivex.functions.Consumer<List<PushChapterUpdateBean>>() {
                    @Override
                    public void accept(List<PushChapterUpdateBean> pushChapterUpdateBeans) throws Exception {
                        if (pushChapterUpdateBeans == null) {
                            return;
                        }

                        for (PushChapterUpdateBean chapter : pushChapterUpdateBeans) {
                            Intent intent = createReaderIntent(chapter.bookId);
                            String channelId = ResourceUtils.getString(R.string.channel_chapter_update_id);
                            String channelName = ResourceUtils.getString(R.string.channel_chapter_update_name);
                            // The book id is passed as the message id, while the title and body
                            // come from the pushed bean.
                            PushMessage message = new PushMessage(chapter.bookId, chapter.title, chapter.content, channelId, channelName, intent);
                            NotificationHelper.getInstance().show(AppContext.getContext(), message);
                        }
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new LogSingleObserver());
    }

    private Intent createViewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        return intent;
    }
}
