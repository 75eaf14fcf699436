/*
 * Keeps the ongoing recently-read notification in step with the bookshelf and offers, once, to
 * switch it on. After init, each shelf callback reloads the pending shelf record on an io thread,
 * turns it into a RecentlyReadInfo and, on the main thread, asks ForegroundService to show it
 * (type 0) or, when nothing is found, to remove it (type 4). The same singleton watches activity
 * lifecycles to time ReaderActivity sessions; a session longer than five minutes with the notify
 * switch off brings up a dialog that can enable the switch and post the notification.
 * recentlyReadInfo holds the last loaded book even while the switch is off, and its isShowing flag
 * stops the same book and chapter from being posted twice.
 */
package com.lanrera.zxbook.common.notify;

import io.reactivex.Observable;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.MainApplication;
import com.lanrera.zxbook.common.CommonDialog;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.config.SwitchKey;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.RequestCallback;
import com.lanrera.zxbook.common.push.RecentlyReadInfo;
import com.lanrera.zxbook.common.utils.ActivityTracker;
import com.lanrera.zxbook.common.utils.PreferenceUtils;
import com.lanrera.zxbook.common.utils.TimeUtils;
import com.lanrera.zxbook.common.utils.ToastUtils;
import com.lanrera.zxbook.reader.ReaderActivity;
import com.lanrera.zxbook.reader.record.ReadingRecord;
import com.lanrera.zxbook.reader.record.ReadingRecordManager;
import com.lanrera.zxbook.user.account.UserManager;
import com.lanrera.zxbook.user.shelf.BookShelfManager;
import com.lanrera.zxbook.user.shelf.BookShelfRecord;
import com.lanrera.zxbook.user.shelf.BookShelfWriter;
import com.lanrera.zxbook.user.shelf.ShelfListener;

import java.util.List;

/**
 * Manages the permanent "recently read" notification and the tip that offers to switch it on.
 */
public class ReadNotifyManager implements Application.ActivityLifecycleCallbacks, ShelfListener, BookShelfWriter {
    private static final String TAG = "b";
    /**
     * Single shared instance; init must run before any method that uses context.
     */
    private static final ReadNotifyManager INSTANCE = new ReadNotifyManager();
    private Context context;
    private RecentlyReadInfo recentlyReadInfo;
    /**
     * Kept across loads: when a book has no reading record, the chapter name from the previous
     * load, or the empty string at first, is used.
     */
    private String lastChapterName = "";

    /**
     * Start and end of the current ReaderActivity session in ms, reset to 0 after each check.
     */
    private long readStartTime = 0;
    private long readEndTime = 0;

    private ReadNotifyManager() {
    }

    public static ReadNotifyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Initialize NotifyManager in {@link MainApplication}.
     *
     * @param context application context
     */
    public void init(MainApplication context) {
        // Stored before loadRecentlyRead, whose main-thread callback starts the service with this
        // context.
        this.context = context;
        loadRecentlyRead();
        context.registerActivityLifecycleCallbacks(this);

        BookShelfManager.getInstance().addListener(this);
        BookShelfManager.getInstance().addRecordListener(this);
    }

    /**
     * Show notification on status bar, unless the same book and chapter is already showing
     * or the switch is off.
     *
     * @param newInfo recently read
     */
    private void showRecentNotify(RecentlyReadInfo newInfo) {
        // A repeat is skipped only while the same book and chapter is already showing; any other
        // info replaces the stored one.
        if (recentlyReadInfo != null
                && recentlyReadInfo.isShowing
                && recentlyReadInfo.bookId == newInfo.bookId
                && recentlyReadInfo.chapterName.equals(newInfo.chapterName)) {
            // no need to show the same again
            return;
        }
        // Stored even when the switch is off below, so refreshNotify can post it once the switch
        // is turned on.
        recentlyReadInfo = newInfo;

        // only show when switch is on
        if (!ConfigManager.getInstance().isSwitchOn(SwitchKey.SWITCH_QUICK_READ_NOTIFY)) {
            return;
        }

        // Marked showing before the service starts, so an identical request that follows is
        // skipped at once.
        recentlyReadInfo.isShowing = true;
        Intent intent = new Intent(context, ForegroundService.class);
        intent.putExtra("notify_type", 0);
        intent.putExtra("read_info", newInfo);

        context.startService(intent);
    }

    /**
     * loading recent read from database
     */
    private void loadRecentlyRead() {
        // Database reads run on an io thread and the result arrives on the main thread, where the
        // service is started.
        Observable.just(true)
                .map(new io.reactivex.functions.Function<Boolean, RecentlyReadInfo>() {
                    @Override
                    public RecentlyReadInfo apply(Boolean aBoolean) throws Exception {
                        long currentUserId = UserManager.getInstance().getCurrentUserId();
                        BookShelfRecord record = BookShelfManager.getInstance().getPendingRecord(currentUserId);
                        if (record != null) {
                            ReadingRecord data = ReadingRecordManager.getInstance().loadRecord(UserManager.getInstance().getCurrentUserId(), record.bookId, "");
                            if (data != null) {
                                lastChapterName = data.chapterName;
                            }
                            RecentlyReadInfo info = new RecentlyReadInfo();
                            info.bookId = record.bookId;
                            info.bookName = record.bookName;
                            info.chapterName = lastChapterName;
                            return info;
                        }
                        // RxJava 2 rejects a null from map with a NullPointerException, so an
                        // empty shelf reaches onError below and the notification is removed.
                        return null;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RequestCallback() {
                    @Override
                    public void onNext(Object o) {
                        onRecentlyRead((RecentlyReadInfo) o);
                    }

                    public void onRecentlyRead(RecentlyReadInfo info) {
                        showRecentNotify(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Also reached when either database read throws.
                        recentlyReadInfo = null;
                        cancelNotify();
                    }
                });
    }

    public void cancelNotify() {
        // Cleared so the next showRecentNotify for the same book and chapter is not skipped.
        if (recentlyReadInfo != null) {
            recentlyReadInfo.isShowing = false;
        }
        Intent intent = new Intent(context, ForegroundService.class);
        // Type 4 makes the service call stopForeground(true), which removes the ongoing
        // notification.
        intent.putExtra("notify_type", 4);
        context.startService(intent);
    }

    @MainThread
    public void refreshNotify() {
        // Posts only when the stored info is not marked showing; otherwise showRecentNotify
        // returns at once.
        if (recentlyReadInfo != null) {
            showRecentNotify(recentlyReadInfo);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Each ReaderActivity start restarts the timer; the session ends when a ReaderActivity is
        // destroyed.
        if (activity instanceof ReaderActivity) {
            readStartTime = TimeUtils.now();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof ReaderActivity) {
            readEndTime = TimeUtils.now();
            checkQuickReadTip();
        }
    }

    private void checkQuickReadTip() {
        // init
        long readTime = readEndTime - readStartTime;
        // Both stamps are reset right away so each destroy measures only its own session.
        readStartTime = 0;
        readEndTime = 0;

        // The key is written when the dialog is offered, so the tip appears at most once while it
        // stays stored.
        boolean flagOpen = PreferenceUtils.contains("open_quick_read_notify");
        // already opened, do nothing
        if (ConfigManager.getInstance().isSwitchOn(SwitchKey.SWITCH_QUICK_READ_NOTIFY) || flagOpen) {
            return;
        }

        // 300000 ms is five minutes, e.g. a start at 10:00:00 and a destroy at 10:06:00 give
        // 360000, which shows the tip.
        if (readTime > 300000) {
            // open dialog if read time is longer than five minutes
            Activity topActivity = ActivityTracker.getInstance().getTopActivity();
            // The dialog needs a live activity on top; without one the key stays unset and a later
            // session can try again.
            if (topActivity != null) {
                PreferenceUtils.setBoolean("open_quick_read_notify", true);
                showQuickReadDialog(topActivity);
            }
        }
    }

    private void showQuickReadDialog(Activity topActivity) {
        new CommonDialog.DialogBuilder(topActivity)
                .setTitle(R.string.quick_tip_title)
                .setMessage(R.string.quick_tip)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Both buttons show the same hint toast; only the positive one changes the
                        // switch.
                        ToastUtils.showShort(R.string.toast_quick_reade_hint);
                    }
                })
                .setPositiveButton(R.string.quick_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The switch is set before the refresh, so showRecentNotify passes its
                        // switch test and posts the stored info at once, if one has been loaded.
                        ConfigManager.getInstance().setSwitchOn(SwitchKey.SWITCH_QUICK_READ_NOTIFY, true);
                        ReadNotifyManager.getInstance().refreshNotify();
                        ToastUtils.showShort(R.string.toast_quick_reade_hint);
                    }
                })
                .show();
    }


    /**
     * Book shelf change callback with flag.<br/>
     * Reloads the permanent notification.
     *
     * @param isSuccess flag passed with the change
     * @param books     books on shelf
     */
    @Override
    public void onBooksLoadedWithFlag(boolean isSuccess, List<BookShelfRecord> books) {
        Logger.debug(TAG, "onBookShelfChange");
        // The flag and list are not used; the pending record is read fresh from the shelf instead.
        loadRecentlyRead();
    }

    /**
     * Book shelf change callback.<br/>
     * Reloads the permanent notification.
     *
     * @param books books on shelf
     */
    @Override
    public void onBooksLoaded(List<BookShelfRecord> books) {
        Logger.debug(TAG, "onBookUpdate");
        loadRecentlyRead();
    }

    /**
     * Book open time changed callback.<br/>
     * Reloads the permanent notification.
     *
     * @param data the book whose open time changed
     */
    @Override
    public void insert(BookShelfRecord data) {
        Logger.debug(TAG, "onOpenTimeChanged");
        // Opening a book can change which record the shelf reports as pending, so the notification
        // may switch to another book.
        loadRecentlyRead();
    }

    /**
     * Last read chapter changed callback.<br/>
     * Reloads the permanent notification.
     *
     * @param data the book whose last read chapter changed
     */
    @Override
    public void updateWithTime(BookShelfRecord data, long updateTime) {
        Logger.debug(TAG, "onLastReadChapterChanged");
        loadRecentlyRead();
    }

    @Override
    public void deleteAll(List<BookShelfRecord> list) {

    }


}
