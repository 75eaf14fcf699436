package com.lanrera.zxbook.launch.guide;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.utils.LogSingleObserver;
import com.lanrera.zxbook.common.utils.PreferenceUtils;
import com.lanrera.zxbook.user.account.UserManager;
import com.lanrera.zxbook.user.shelf.BookShelfManager;
import com.lanrera.zxbook.user.shelf.BookShelfRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Single;
import io.reactivex.functions.Function;

/**
 * The reader's reading preference (boy, girl, all or none), which picks the channel of the home
 * and store pages. The current value is kept in the app's preferences and read from there; the
 * server keeps a copy for the signed-in user (GuideService getReadLike/setLike). Listeners hear
 * of each change on the main thread.
 */
public class ReaderLikeManager {

    private static final String TAG = "ReaderLikeManager";

    private static final ReaderLikeManager INSTANCE = new ReaderLikeManager();

    /**
     * Touched only on the main thread, by add/remove and by the posted notifications.
     */
    private final Set<OnChannelChangeListener> listeners = new HashSet<>();
    /**
     * Posting through the main looper lets update run on worker threads while listeners are still
     * called on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The current value; null until first read from the preferences.
     */
    private String readerLike;

    private ReaderLikeManager() {
    }

    public static ReaderLikeManager getInstance() {
        return INSTANCE;
    }

    private GuideService getService() {
        return ApiClient.getInstance().create(GuideService.class);
    }

    @MainThread
    public void addListener(@NonNull OnChannelChangeListener listener) {
        listeners.add(listener);
    }

    @MainThread
    public void removeListener(@NonNull OnChannelChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The current preference, READER_LIKE_NONE until one is chosen. Each call returns a new
     * object, so changing it changes nothing here.
     */
    @NonNull
    public synchronized ReaderLike getReaderLike() {
        if (readerLike == null) {
            String stored = PreferenceUtils.getString(ReaderLike.SP_KEY_READER_LIKEN);
            // An empty stored value means no choice yet.
            readerLike = TextUtils.isEmpty(stored) ? ReaderLike.READER_LIKE_NONE : stored;
        }
        ReaderLike like = new ReaderLike();
        like.readerLike = readerLike;
        return like;
    }

    /**
     * Reads the preference again: a signed-in user's choice on the server wins over the local
     * one (a server that has none keeps the local one).
     */
    @WorkerThread
    public ReaderLike loadReaderLike() {
        if (UserManager.getInstance().isLoggedIn()) {
            HttpResultBean<ReaderLike> result = getService().getReadLike();
            // The server's value is used only with code 2000 and a value; otherwise the local one
            // stays. An exception from the call reaches the caller.
            if (result != null && result.getCode() == 2000 && result.getValue() != null) {
                String serverLike = result.getValue().readerLike;
                // An empty or "none" server value does not overwrite a local choice, for example
                // one made before signing in.
                if (!TextUtils.isEmpty(serverLike) && !ReaderLike.READER_LIKE_NONE.equals(serverLike)) {
                    update(serverLike);
                }
            }
        }
        return getReaderLike();
    }

    /**
     * Keeps the preference on this device only.
     */
    public void saveReaderLikeLocal(String like) {
        // No server call is made, but listeners are told as for any other change.
        update(like);
    }

    /**
     * Saves the preference on the server and, once the server took it, on this device.
     *
     * @return whether the server took it
     */
    @WorkerThread
    public Boolean saveReaderLike(String like) {
        // The local value changes only after the server accepts, so a failed save leaves both
        // sides as they were.
        HttpResultBean<Boolean> result = getService().setLike(like);
        // Boolean.TRUE.equals also treats a null value as not saved.
        boolean saved = result != null && result.getCode() == 2000 && Boolean.TRUE.equals(result.getValue());
        if (saved) {
            update(like);
        } else {
            Logger.warn(TAG, "setLike failed: " + (result == null ? "no result" : result.getCode() + " " + result.getMessage()));
        }
        return saved;
    }

    /**
     * Reads the preference again after the signed-in user changed (sign-in or sign-out).
     */
    @WorkerThread
    public void resetReaderLike() {
        try {
            loadReaderLike();
        } catch (RuntimeException e) {
            Logger.error(TAG, "resetReaderLike: server preference not read", e);
        }
    }

    /**
     * Loads the books the guide recommends for the current preference and puts them on the
     * shelf, in reverse order so that the first one ends up on top.
     */
    @MainThread
    public void loadRecommendBooks() {
        // Read on the main thread before the request, so the request uses the value at call time.
        final String like = getReaderLike().readerLike;
        Single.just(like)
                .map(new Function<String, List<BookShelfRecord>>() {
                    @Override
                    public List<BookShelfRecord> apply(String channel) throws Exception {
                        HttpResultBean<List<RecommendEntity>> result = getService().loadRecommend(channel);
                        List<BookShelfRecord> records = new ArrayList<>();
                        if (result == null || result.getCode() != 2000 || result.getValue() == null) {
                            Logger.warn(TAG, "loadRecommend failed: " + (result == null ? "no result" : result.getCode()));
                            // An empty list makes onSuccess skip adding to the shelf.
                            return records;
                        }
                        // Read on the io thread when the reply arrives, so the records go to
                        // whoever is signed in then.
                        long uid = UserManager.getInstance().getCurrentUserId();
                        List<RecommendEntity> books = result.getValue();
                        // Server order [A, B, C] is added as [C, B, A].
                        for (int i = books.size() - 1; i >= 0; i--) {
                            records.add(RecommendEntity.toShelfRecord(books.get(i), uid));
                        }
                        return records;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LogSingleObserver<List<BookShelfRecord>>() {
                    @Override
                    public void onSuccess(List<BookShelfRecord> records) {
                        super.onSuccess(records);
                        if (!records.isEmpty()) {
                            BookShelfManager.getInstance().addRecords(records);
                        }
                    }
                });
    }

    /**
     * Stores a new value and tells the listeners when it differs from the current one.
     */
    private void update(final String like) {
        synchronized (this) {
            // Going through getReaderLike loads the stored value first. Otherwise old would be
            // null on the first update, and a value equal to the stored one would still be
            // reported as a change.
            String old = getReaderLike().readerLike;
            readerLike = like;
            // Written inside the lock, so the field and the stored value change together.
            PreferenceUtils.setString(ReaderLike.SP_KEY_READER_LIKEN, like);
            // An equal value is still written, but listeners are not told.
            if (TextUtils.equals(old, like)) {
                return;
            }
        }
        // Posted outside the lock. Listeners always run later, even when update is called on the
        // main thread, and each post carries its own value, so two quick changes arrive in order.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "onReaderLikeChanged: " + like);
                // Iterating a copy lets a listener remove itself while it is being called.
                for (OnChannelChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onReaderLikeChanged(like);
                }
            }
        });
    }
}
