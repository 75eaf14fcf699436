/*
 * Keeps each user's book shelf in the local database and keeps it in step with a server shelf.
 * Public add, delete and update calls do their database work on one single-thread scheduler, then
 * switch to the main thread to notify ShelfListener and BookShelfWriter observers. Rows carry a
 * status: new online books start as ADD, and deleting a NORMAL row turns it into DELETE.
 * syncPendingRecords runs after adds and deletes and whenever the network reports connected, and
 * it uploads those rows and settles them. syncRecords also folds guest rows (uid -1) into the
 * signed-in user and replaces the user's online NORMAL rows with the server list, while
 * fetchLastChapters refreshes latest-chapter data.
 */
package com.lanrera.zxbook.user.shelf;

import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import android.os.SystemClock;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.db.AppDatabase;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.network.NetworkMonitor;
import com.lanrera.zxbook.common.utils.LogObserver;
import com.lanrera.zxbook.common.utils.LogSingleObserver;
import com.lanrera.zxbook.common.utils.TimeUtils;
import com.lanrera.zxbook.reader.record.ReadingRecordManager;
import com.lanrera.zxbook.user.account.UserChangeListener;
import com.lanrera.zxbook.user.account.User;
import com.lanrera.zxbook.user.account.UserManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shelf records are kept per user. Online books are pushed to the server when a user id is known,
 * and local books stay on the device. Listeners are notified on the main thread through the
 * io.reactivex.android.schedulers.AndroidSchedulers scheduler.
 */
public class BookShelfManager implements NetworkMonitor.NetworkListener, UserChangeListener {
    private static final String TAG = "BookShelfManager";
    /**
     * Created eagerly when the class loads, and the constructor registers with NetworkMonitor and
     * UserManager, so the first use of this class also calls into those singletons.
     */
    private static final BookShelfManager instance = new BookShelfManager();
    /**
     * A HashSet, so adding the same listener twice keeps one entry and notification order is
     * unspecified; it is not synchronized, and the notify methods iterate it from main-thread
     * callbacks.
     */
    private Set<ShelfListener> listeners;
    /**
     * Row-level writers that receive single-row updates, progress values and chapter refresh
     * results.
     */
    private Set<BookShelfWriter> recordListeners;
    private BookShelfService service;
    private BookShelfRecordDao dao;
    /**
     * A SingleScheduler has one backing thread, so work subscribed on it runs one task at a time
     * in submission order. Work on Schedulers.io() does not go through it and can run at the same
     * time; insertRecord, markRecordDeleted and syncRecords are synchronized on this instance.
     */
    private Scheduler scheduler;
    //记录刷新过的书籍
    private Set<Long> refreshedBookIds = new HashSet<>();
    //记录上次刷新的时间点，用于判断是否需要刷新最新章节
    private long lastRefreshTime;

    private BookShelfManager() {
        init();
    }

    public static BookShelfManager getInstance() {
        return instance;
    }

    /**
     * Calling init again replaces both listener sets, which drops every registered listener. It
     * also creates a fresh scheduler and registers this object with the monitors once more.
     */
    public void init() {
        NetworkMonitor.getInstance().addListener(this);
        UserManager.getInstance().addListener(this);

        service = ApiClient.getInstance().create(BookShelfService.class);
        dao = AppDatabase.getInstance().getBookShelfDao();
        listeners = new HashSet<>();
        recordListeners = new HashSet<>();
        scheduler = new SingleScheduler();
    }

    public void addListener(ShelfListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ShelfListener listener) {
        listeners.remove(listener);
    }

    public void addRecordListener(BookShelfWriter listener) {
        recordListeners.add(listener);
    }

    public void removeRecordListener(BookShelfWriter listener) {
        recordListeners.remove(listener);
    }

    /**
     * add is true for additions and false for deletions; callers pass only the rows they actually
     * added or removed, not the whole shelf.
     */
    private void notifyListeners(boolean add, List<BookShelfRecord> records) {
        for (ShelfListener listener : listeners) {
            listener.onBooksLoadedWithFlag(add, records);
        }
    }

    /**
     * Used when the full shelf list has been reloaded, after a user change or refreshShelf.
     */
    private void notifyListenersUpdated(List<BookShelfRecord> records) {
        for (ShelfListener listener : listeners) {
            listener.onBooksLoaded(records);
        }
    }

    private void notifyRecordProgress(BookShelfRecord record, long progress) {
        for (BookShelfWriter listener : recordListeners) {
            listener.updateWithTime(record, progress);
        }
    }

    /**
     * Each writer's insert receives the row just saved by updateRecord or markRecordUpdated.
     */
    private void notifyRecordUpdated(BookShelfRecord record) {
        for (BookShelfWriter listener : recordListeners) {
            listener.insert(record);
        }
    }

    /**
     * Hands refreshed rows to each writer's deleteAll; refreshRecords passes an empty list when it
     * has nothing to fetch.
     */
    private void notifyRecordsUpdated(List<BookShelfRecord> records) {
        for (BookShelfWriter listener : recordListeners) {
            listener.deleteAll(records);
        }
    }

    /**
     * Returns the first visible row (ADD or NORMAL) whose updateType is YES, in the DAO's order,
     * or null when none has it.
     */
    @WorkerThread
    public BookShelfRecord getPendingRecord(long uid) {
        List<BookShelfRecord> records = dao.findRecordsByStatus(uid, BookShelfRecord.STATUS_ADD, BookShelfRecord.STATUS_NORMAL);
        for (BookShelfRecord record : records) {
            if (record.updateType == BookShelfRecord.UPDATE_TYPE_YES) {
                return record;
            }
        }
        return null;
    }

    /**
     * Only ADD and NORMAL count; no row at all, or a row still marked DELETE while it waits for
     * upload, gives false.
     */
    @WorkerThread
    public boolean isRecordAdded(long bookId, String path, long uid) {
        BookShelfRecord record = dao.findRecord(uid, bookId, path);
        return record != null && (record.status == BookShelfRecord.STATUS_ADD || record.status == BookShelfRecord.STATUS_NORMAL);
    }

    /**
     * Acts only when connected, so each change that ends in a connected state retries uploads that
     * failed while offline.
     */
    @Override
    public void onNetworkChanged() {
        if (NetworkMonitor.getInstance().isConnected()) {
            Logger.debug(TAG, "onConnection change sync");
            syncPendingRecords();
        }
    }

    /**
     * Runs on io.reactivex.schedulers.Schedulers.io(), not the shared scheduler. Both uploads catch their own exceptions, so
     * one failure does not stop the other.
     */
    private void syncPendingRecords() {
        // The user is read when the io thread runs, not when the sync was requested; uid -1 makes
        // both uploads return at once.
        Single.just(Boolean.TRUE)
                .map((io.reactivex.functions.Function<Boolean, Boolean>) aBoolean -> {
                    long uid = UserManager.getInstance().getCurrentUserId();
                    uploadAddedRecords(uid);
                    uploadDeletedRecords(uid);
                    return true;
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new LogSingleObserver<>());
    }

    /**
     * Reloads the shelf for whoever is now current. Listeners get the local list first and then,
     * after syncRecords, the merged list, so onBooksLoaded fires twice per change; newUser is only
     * used in the log.
     */
    @Override
    public void onUserChanged(User newUser) {
        Logger.debug(TAG, "onUserChanged: uid = " + (newUser == null ? -1 : newUser.id));

        getRecordsObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LogObserver<List<BookShelfRecord>>() {
                    @Override
                    public void onNext(List<BookShelfRecord> records) {
                        super.onNext(records);
                        notifyListenersUpdated(records);
                    }
                });
    }

    /**
     * 插入列表
     */
    @MainThread
    public void addRecords(List<BookShelfRecord> records) {
        // Runs on the shared scheduler. Each record not already on the shelf gets its status
        // (online ADD, local NORMAL), addTime and updateType filled in, and only those reach
        // listeners. Example: input [A already ADD, B new online] leaves B as ADD, and listeners
        // receive [B].
        Single.just(records)
            .map((io.reactivex.functions.Function<List<BookShelfRecord>, List<BookShelfRecord>>) bookShelfRecords -> {
                List<BookShelfRecord> realAddedRecords = new ArrayList<>();
                for (BookShelfRecord record: records) {
                    if (!isRecordAdded(record.bookId, record.path, record.uid)) {
                        record.status = record.bookType == BookShelfRecord.BOOK_TYPE_ONLINE ? BookShelfRecord.STATUS_ADD : BookShelfRecord.STATUS_NORMAL;
                        record.addTime = TimeUtils.now();
                        record.updateType = ReadingRecordManager.getInstance().hasRecord(record.uid, record.bookId, record.path) ? BookShelfRecord.UPDATE_TYPE_YES : BookShelfRecord.UPDATE_TYPE_NOT;
                        realAddedRecords.add(record);
                    }
                }
                dao.insertRecords(records);
                return realAddedRecords;
            })
            .subscribeOn(scheduler)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new LogSingleObserver<List<BookShelfRecord>>() {
                @Override
                public void onSuccess(List<BookShelfRecord> records) {
                    super.onSuccess(records);
                    // Order: listeners first, then an upload of pending rows, then a
                    // latest-chapter fetch for the new rows on Schedulers.io().
                    notifyListeners(true, records);
                    // 同步到服务器
                    syncPendingRecords();
                    // 更新最新状态
                    updateRecords(records);
                }
            });
    }

    @MainThread
    public void addRecord(long bookId, String path, int bookType, String name, String author, String image) {
        // The uid is read on the scheduler thread at run time, so a user switch queued earlier is
        // already in effect here.
        Single.just(Boolean.TRUE)
            .map((io.reactivex.functions.Function<Boolean, BookShelfRecord>) aBoolean -> {
                long uid = UserManager.getInstance().getCurrentUserId();
                return insertRecord(uid, bookId, path, bookType, name, author, image);
            })
            .subscribeOn(scheduler)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new LogSingleObserver<BookShelfRecord>() {
                @Override
                public void onSuccess(BookShelfRecord record) {
                    super.onSuccess(record);
                    List<BookShelfRecord> records = new ArrayList<>();
                    records.add(record);
                    notifyListeners(true, records);
                    syncPendingRecords();
                    updateRecords(records);
                }
            });
    }

    /**
     * 作为基础方法，不做UI变更，需要注意线程安全问题
     */
    @WorkerThread
    synchronized private BookShelfRecord insertRecord(long uid, long bookId, String path, int bookType, String name, String author, String image) {
        // The check and the insert sit in one synchronized method, so two callers cannot both pass
        // the check for the same uid, bookId and path; an existing ADD or NORMAL row gives null.
        if (isRecordAdded(bookId, path, uid)) {
            Logger.debug(TAG, "addRecord: already added, uid = " + uid + ", bookId = " + bookId + ", path = " + path);
            return null;
        }

        BookShelfRecord record = new BookShelfRecord();
        record.uid = uid;
        record.bookId = bookId;
        record.path = path;
        record.bookName = name;
        record.author = author;
        record.image = image;
        record.bookType = bookType;
        record.status = bookType == BookShelfRecord.BOOK_TYPE_ONLINE ? BookShelfRecord.STATUS_ADD : BookShelfRecord.STATUS_NORMAL;
        record.addTime = TimeUtils.now();
        // YES when ReadingRecordManager already has a reading record for this book, otherwise NOT.
        record.updateType = ReadingRecordManager.getInstance().hasRecord(uid, bookId, path) ? BookShelfRecord.UPDATE_TYPE_YES : BookShelfRecord.UPDATE_TYPE_NOT;
        dao.insertRecord(record);
        // Returns the row as stored, read back by uid, bookId and path, rather than the object
        // built above.
        return dao.findRecord(uid, bookId, path);
    }

    /**
     * Pushes online rows still in ADD plus local rows (ADD or NORMAL) that have a reading record.
     * On code 2000 every pushed row becomes NORMAL and ONLINE; any other code throws into the
     * catch below and leaves the rows as they were for the next sync. Example: online ADD 7,
     * online NORMAL 8 and local NORMAL 9 with a reading record send ["7", "9"].
     */
    @WorkerThread
    private void uploadAddedRecords(long uid) {
        if (uid == -1) {
            // 无登录用户, 不同步
            return;
        }
        try {
            List<BookShelfRecord> pushBooks = new ArrayList<>();
            List<BookShelfRecord> records = dao.findRecordsByStatus(uid, BookShelfRecord.STATUS_ADD, BookShelfRecord.STATUS_NORMAL);
            for (BookShelfRecord record : records) {
                if (record.bookType == BookShelfRecord.BOOK_TYPE_ONLINE && record.status == BookShelfRecord.STATUS_ADD) {
                    pushBooks.add(record);
                }
                if (record.bookType == BookShelfRecord.BOOK_TYPE_LOCAL && ReadingRecordManager.getInstance().hasRecord(uid, record.bookId, record.path)) {
                    pushBooks.add(record);
                }
            }

            if (!pushBooks.isEmpty()) {
                List<String> bookIds = toBookIds(pushBooks);
                HttpResultBean result = service.addBooks(bookIds);
                if (result.getCode() == 2000) {
                    for (BookShelfRecord record : pushBooks) {
                        record.status = BookShelfRecord.STATUS_NORMAL;
                        record.bookType = BookShelfRecord.BOOK_TYPE_ONLINE;
                    }
                    dao.updateRecords(pushBooks);
                } else {
                    throw new IllegalStateException("addBooks fail" + result.getMessage());
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "uploadAddedRecords fail", e);
        }
    }

    /**
     * markRecordDeleted does the removal on the scheduler; listeners then get add=false with that
     * row, and syncPendingRecords pushes any DELETE rows.
     */
    @MainThread
    public void deleteRecord(long bookId, String path) {
        Single.just(Boolean.TRUE)
            .map((io.reactivex.functions.Function<Boolean, BookShelfRecord>) aBoolean -> {
                long uid = UserManager.getInstance().getCurrentUserId();
                return markRecordDeleted(uid, bookId, path);
            })
            .subscribeOn(scheduler)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new LogSingleObserver<BookShelfRecord>() {
                @Override
                public void onSuccess(BookShelfRecord record) {
                    super.onSuccess(record);
                    List<BookShelfRecord> records = new ArrayList<>();
                    records.add(record);
                    notifyListeners(false, records);
                    syncPendingRecords();
                }
            });
    }

    /**
     * A NORMAL row becomes DELETE and stays until uploadDeletedRecords handles it; any other
     * status (ADD, never uploaded, or DELETE already) is removed at once. Example: an online book
     * added while offline is still ADD, so deleting it drops the row and nothing is sent.
     */
    @WorkerThread
    synchronized private BookShelfRecord markRecordDeleted(long uid, long bookId, String path) {
        BookShelfRecord existingRecord = dao.findRecord(uid, bookId, path);
        if (existingRecord == null) {
            Logger.debug(TAG, "deleteRecord: not exists");
            return null;
        }
        if (existingRecord.status == BookShelfRecord.STATUS_NORMAL) {
            existingRecord.status = BookShelfRecord.STATUS_DELETE;
            dao.updateRecord(existingRecord);
        } else {
            dao.deleteRecord(existingRecord);
        }
        return existingRecord;
    }

    /**
     * Only online DELETE rows are sent. On code 2000 they are removed from the database; otherwise
     * the thrown error is logged and they stay for the next attempt.
     */
    @WorkerThread
    private void uploadDeletedRecords(long uid) {
        if (uid == -1) {
            // 无登录用户, 不同步
            return;
        }
        try {
            List<BookShelfRecord> records = dao.findRecordsByStatus(uid, BookShelfRecord.STATUS_DELETE);
            List<BookShelfRecord> pushBooks = new ArrayList<>();
            for (BookShelfRecord record : records) {
                if (record.bookType == BookShelfRecord.BOOK_TYPE_ONLINE) {
                    pushBooks.add(record);
                }
            }
            if (!pushBooks.isEmpty()) {
                List<String> bookIds = toBookIds(pushBooks);
                HttpResultBean result = service.delBooks(bookIds);
                if (result.getCode() == 2000) {
                    dao.deleteRecords(pushBooks);
                } else {
                    throw new IllegalStateException("delBooks fail" + result.getMessage());
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "uploadAddedRecords fail", e);
        }
    }

    /**
     * Runs on the shared scheduler. Stores the given chapter data and sets lastUpdateChapter to
     * the same index as lastChapterIndex, marks updateType YES and moves addTime to now. Writers
     * then receive the row through insert.
     */
    public void updateRecord(long uid, long bookId, String path, boolean isEnded, int lastChapterIndex, String lastChapterName, long lastChapterUpdateTime) {
        Single.just(Boolean.TRUE)
                .map((io.reactivex.functions.Function<Boolean, BookShelfRecord>) aBoolean -> {
                    BookShelfRecord record = dao.findRecord(uid, bookId, path);
                    if (record == null) {
                        Logger.debug(TAG, "updateRecord: not exists");
                        return null;
                    }
                    record.updateType = BookShelfRecord.UPDATE_TYPE_YES;
                    record.finished = isEnded;
                    record.lastChapterIndex = lastChapterIndex;
                    record.lastUpdateChapter = lastChapterIndex;
                    record.lastChapterName = lastChapterName;
                    record.lastChapterUpdateTime = lastChapterUpdateTime;
                    record.addTime = TimeUtils.now();
                    dao.updateRecord(record);
                    return record;
                })
                .subscribeOn(scheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LogSingleObserver<BookShelfRecord>() {
                    @Override
                    public void onSuccess(BookShelfRecord record) {
                        super.onSuccess(record);
                        notifyRecordUpdated(record);
                    }
                });
    }

    /**
     * Looks the row up again by uid, bookId and path rather than trusting the caller's copy. It
     * then copies the stored lastChapterIndex into lastUpdateChapter, marks updateType YES and
     * moves addTime to now.
     */
    @MainThread
    public void markRecordUpdated(BookShelfRecord record) {
        Single.just(record)
                .map((io.reactivex.functions.Function<BookShelfRecord, BookShelfRecord>) bookShelfRecord -> {
                    BookShelfRecord existingRecord = dao.findRecord(bookShelfRecord.uid, bookShelfRecord.bookId, bookShelfRecord.path);
                    if (existingRecord == null) {
                        Logger.debug(TAG, "updateRecord: not exists");
                        return null;
                    }
                    existingRecord.updateType = BookShelfRecord.UPDATE_TYPE_YES;
                    existingRecord.lastUpdateChapter = existingRecord.lastChapterIndex;
                    existingRecord.addTime = TimeUtils.now();
                    dao.updateRecord(existingRecord);
                    return existingRecord;
                }).subscribeOn(scheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LogSingleObserver<BookShelfRecord>() {
                    @Override
                    public void onSuccess(BookShelfRecord record) {
                        super.onSuccess(record);
                        notifyRecordUpdated(record);
                    }
                });
    }

    /**
     * Only updateType is written to the database; progress never reaches the row and goes to each
     * writer's updateWithTime.
     */
    public void updateRecordProgress(long uid, long bookId, String path, long progress) {
        Single.just(Boolean.TRUE)
                .map((io.reactivex.functions.Function<Boolean, BookShelfRecord>) aBoolean -> {
                    BookShelfRecord record = dao.findRecord(uid, bookId, path);
                    if (record == null) {
                        Logger.debug(TAG, "updateRecord: not exists");
                        return null;
                    }
                    record.updateType = BookShelfRecord.UPDATE_TYPE_YES;
                    dao.updateRecord(record);
                    return record;
                })
                .subscribeOn(scheduler)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LogSingleObserver<BookShelfRecord>() {
                    @Override
                    public void onSuccess(BookShelfRecord record) {
                        super.onSuccess(record);
                        notifyRecordProgress(record, progress);
                    }
                });
    }

    /**
     * The visible shelf is ADD plus NORMAL rows; DELETE rows waiting for upload are left out.
     */
    @WorkerThread
    public List<BookShelfRecord> getRecords(long uid) {
        return dao.findRecordsByStatus(uid, BookShelfRecord.STATUS_ADD, BookShelfRecord.STATUS_NORMAL);
    }

    /**
     * return true if need to update last chapter
     */
    public boolean isRefreshNeeded() {
        // True only after markRefreshTime has run and more than bookShelfRefreshTime has passed on
        // the elapsedRealtime clock, which counts milliseconds and ignores wall-clock changes.
        // Example: marked at 10,000 with a setting of 60,000 gives false at 50,000 and true at
        // 80,000.
        long refreshTime = ConfigManager.getInstance().getConfig().bookShelfRefreshTime;
        Logger.debug("bookShelfRefreshTime = " + refreshTime);

        return lastRefreshTime > 0 && SystemClock.elapsedRealtime() - lastRefreshTime > refreshTime;
    }

    /**
     * Sets the start of the window that isRefreshNeeded measures.
     */
    public void markRefreshTime() {
        lastRefreshTime = SystemClock.elapsedRealtime();
    }

    /**
     * After this, refreshRecords fetches latest chapters for every book again.
     */
    public void clearRefreshedBooks() {
        refreshedBookIds.clear();
    }

    /**
     * 重置
     */
    public void resetRefreshTime() {
        // 0 means never marked, so isRefreshNeeded returns false until markRefreshTime runs again.
        lastRefreshTime = 0;
    }

    /**
     * 刷新最后一章相关
     */
    @MainThread
    public void refreshRecords(List<BookShelfRecord> records) {
        // Null or empty input still gives writers a call, with an empty list, and nothing is
        // fetched.
        if (records == null || records.isEmpty()) {
            notifyRecordsUpdated(new ArrayList<>());
            return;
        }

        List<BookShelfRecord> toUpdateRecords = new ArrayList<>();
        // 过滤，只更新未更新的
        for (BookShelfRecord record : records) {
            // Skips books refreshed since the last clearRefreshedBooks, matched by bookId only; if
            // every book is skipped, fetchLastChapters returns the empty list and writers get
            // that.
            if (!refreshedBookIds.contains(record.bookId)) {
                toUpdateRecords.add(record);
            }
        }
        Single.just(toUpdateRecords)
                .map((io.reactivex.functions.Function<List<BookShelfRecord>, List<BookShelfRecord>>) bookShelfRecords -> {
                    long uid = UserManager.getInstance().getCurrentUserId();
                    return fetchLastChapters(uid, toUpdateRecords);
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LogSingleObserver<List<BookShelfRecord>>() {
                    @Override
                    public void onSuccess(List<BookShelfRecord> records) {
                        super.onSuccess(records);
                        Logger.debug(TAG, "refresh success: " + records);
                        notifyRecordsUpdated(records);
                        for (BookShelfRecord record : records) {
                            // Marks only books that fetchLastChapters returned, so one that
                            // dropped out of the reloaded list is tried again next time.
                            refreshedBookIds.add(record.bookId);
                        }
                    }
                });
    }

    /**
     * 刷新书架
     */
    @MainThread
    public void refreshShelf() {
        // Syncs on Schedulers.io() and then reloads; with no user or a failed pull, listeners
        // still get the current local list.
        Single.just(Boolean.TRUE)
                .map((io.reactivex.functions.Function<Boolean, List<BookShelfRecord>>) aBoolean -> {
                    long uid = UserManager.getInstance().getCurrentUserId();
                    syncRecords(uid);
                    return getRecords(uid);
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LogSingleObserver<List<BookShelfRecord>>() {
                    @Override
                    public void onSuccess(List<BookShelfRecord> records) {
                        super.onSuccess(records);
                        notifyListenersUpdated(records);
                    }
                });
    }

    /**
     * Order matters. Guest rows are merged first so they take part in the uploads, and uploads run
     * before the pull so pending adds and deletes reach the server before its list replaces local
     * online NORMAL rows. The pull also reads the old rows before removeDeletedRecords runs, so
     * chapter data can carry over, and a null pull leaves the database as the uploads left it.
     */
    @WorkerThread
    synchronized public void syncRecords(long uid) {
        if (uid == -1) {
            // 无登录用户, 不同步
            return;
        }
        // 合并游客和用户的数据
        List<BookShelfRecord> clientRecords = dao.findRecordsByUid(-1);
        // A guest row whose book the user already has in ADD or NORMAL is dropped; otherwise the
        // row moves to the user. Example: guest books 5 and 6, with the user already holding 5,
        // delete guest 5 and reassign 6.
        for (BookShelfRecord record : clientRecords) {
            if (isRecordAdded(record.bookId, record.path, uid)) {
                dao.deleteRecord(record);
            } else {
                record.uid = uid;
                dao.updateRecord(record);
            }
        }

        /**
         * 未上传到服务端的数据进行上传
         */
        uploadAddedRecords(uid);
        uploadDeletedRecords(uid);

        List<BookShelfRecord> realRecords = fetchRecordsFromServer(uid);
        if (realRecords == null) {
            return;
        }

        // Clears this user's NORMAL rows before inserting the server list. Only rows whose
        // bookType is not ONLINE, such as local books, are kept.
        removeDeletedRecords(uid);
        dao.insertRecords(realRecords);
        Logger.debug(TAG, "sync success: " + realRecords);
    }

    /**
     * Returns null on an exception, a code other than 2000 or a null value, and syncRecords reads
     * null as keep local data. Otherwise it builds one ONLINE, NORMAL row per server book with an
     * empty path, and copies addTime, updateType and chapter fields from any existing row of this
     * user with the same bookId, whatever that row's status or type.
     */
    @Nullable
    private List<BookShelfRecord> fetchRecordsFromServer(long uid) {
        List<ShelfBooksBean> realBooks;
        try {
            HttpResultBean result = service.pullAllBooks();
            if (result.getCode() == 2000) {
                realBooks = (List<ShelfBooksBean>) result.getValue();
                if (realBooks == null) {
                    return null;
                }
            } else {
                Logger.error("getRecordsFromServer: " + result.getMessage());
                return null;
            }
        } catch (Exception e) {
            // 如果出现一条异常, 则什么都不做, 等待下次数据同步
            Logger.error("getRecordsFromServer", e);
            return null;
        }

        List<BookShelfRecord> oldRecords = dao.findRecordsByUid(uid);
        List<BookShelfRecord> newRecords = new ArrayList<>();
        for (ShelfBooksBean book : realBooks) {
            BookShelfRecord record = new BookShelfRecord();
            record.uid = uid;
            record.bookId = book.id;
            record.path = "";
            record.bookName = book.name;
            record.image = book.imgUrl;
            record.author = book.author;
            record.bookType = BookShelfRecord.BOOK_TYPE_ONLINE;
            record.status = BookShelfRecord.STATUS_NORMAL;
            BookShelfRecord oldRecord = findRecordByBookId(oldRecords, book.id);
            if (oldRecord != null) {
                // 在本地, 则更新数据
                record.updateType = oldRecord.updateType;
                record.addTime = oldRecord.addTime;
                //是否读完
                record.finished = oldRecord.finished;
                record.lastUpdateChapter = oldRecord.lastUpdateChapter;
                record.lastChapterIndex = oldRecord.lastChapterIndex;
                record.lastChapterUpdateTime = oldRecord.lastChapterUpdateTime;
                record.lastChapterName = oldRecord.lastChapterName;
            } else {
                // A book the server has but the device lacks starts with addTime 0 and no chapter
                // data; updateType follows whether a reading record exists for that bookId with an
                // empty path.
                record.updateType = ReadingRecordManager.getInstance().hasRecord(uid, book.id, "") ? BookShelfRecord.UPDATE_TYPE_YES : BookShelfRecord.UPDATE_TYPE_NOT;
                record.addTime = 0;
                record.finished = false;
                record.lastUpdateChapter = 0;
                record.lastChapterIndex = 0;
                record.lastChapterUpdateTime = 0;
                record.lastChapterName = "";
            }
            newRecords.add(record);
        }
        return newRecords;
    }

    /**
     * Deletes this user's ONLINE rows in NORMAL status and leaves ADD and DELETE rows untouched.
     * removeAll works here without an equals override on BookShelfRecord, because pushBooks holds
     * the very objects taken from dbBooks, so identity matches.
     */
    private void removeDeletedRecords(long uid) {
        List<BookShelfRecord> dbBooks = dao.findRecordsByStatus(uid, BookShelfRecord.STATUS_NORMAL);
        List<BookShelfRecord> pushBooks = new ArrayList<>();
        for (BookShelfRecord record : dbBooks) {
            if (record.bookType != BookShelfRecord.BOOK_TYPE_ONLINE) {
                pushBooks.add(record);
            }
        }
        // 删除已经不在服务端中的数据
        dbBooks.removeAll(pushBooks);
        dao.deleteRecords(dbBooks);
    }

    /**
     * Same flow as refreshRecords but without the refreshedBookIds filter; used after adds to
     * fetch latest chapters for the new rows.
     */
    @MainThread
    private void updateRecords(List<BookShelfRecord> records) {
        Logger.debug(TAG, "updateRecords: " + records);
        Single.just(records)
                .map((io.reactivex.functions.Function<List<BookShelfRecord>, List<BookShelfRecord>>) list -> {
                    long uid = UserManager.getInstance().getCurrentUserId();
                    return fetchLastChapters(uid, records);
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LogSingleObserver<List<BookShelfRecord>>() {
                    @Override
                    public void onSuccess(List<BookShelfRecord> records) {
                        super.onSuccess(records);
                        /**
                         * 这里是update完成后就通知更新
                         */
                        notifyRecordsUpdated(records);
                        for (BookShelfRecord record : records) {
                            refreshedBookIds.add(record.bookId);
                        }
                    }
                });
    }

    /**
     * Sends one query of bookId_lastChapterIndex pairs joined by commas; for example, rows (12,
     * index 5) and (34, index 0) give "12_5,34_0". Each returned entry is matched to the input by
     * bookId and written to its stored row, and network or parse errors are logged and skipped.
     */
    @WorkerThread
    private List<BookShelfRecord> fetchLastChapters(long uid, List<BookShelfRecord> records) {
        Logger.debug(TAG, "updateRecords: uid = " + uid + ", records = " + records);
        if (records.isEmpty()) {
            return records;
        }

        // 更新最后一章
        StringBuilder chapters = new StringBuilder("");
        for (int i = 0; i < records.size(); i++) {
            BookShelfRecord book = records.get(i);
            chapters.append(book.bookId);
            chapters.append("_").append(book.lastChapterIndex);
            if (i != records.size() - 1) {
                chapters.append(",");
            }
        }

        //更新最后一章
        try {
            HttpResultBean<List<LastBookInfoBean>> result = service.getBooksLastChapter(chapters.toString());
            Logger.debug(TAG, "booksLastChapter = " + result.getValue());
            List<LastBookInfoBean> lastChapterBeans = result.getValue();
            if (lastChapterBeans != null && !lastChapterBeans.isEmpty()) {
                for (LastBookInfoBean lastBookInfoBean : lastChapterBeans) {
                    if (lastBookInfoBean == null) {
                        Logger.error(TAG, "lastBookInfoBean is null");
                        continue;
                    }
                    BookShelfRecord record = findRecordByBookId(records, lastBookInfoBean.bookId);
                    if (record == null) {
                        continue;
                    }
                    // Writes to the freshly read row, so fields changed since the caller's copy
                    // was taken are kept.
                    BookShelfRecord realRecord = dao.findRecord(record.uid, record.bookId, record.path);
                    realRecord.lastChapterIndex = lastBookInfoBean.lastChapterIndexId;
                    realRecord.lastChapterUpdateTime = lastBookInfoBean.lastChapterUpdateTime;
                    realRecord.lastChapterName = lastBookInfoBean.lastChapterName;
                    realRecord.finished = lastBookInfoBean.finished;
                    dao.updateRecord(realRecord);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getBooksLastChapter", e);
        }

        // The result is rebuilt from the database: for each input row in order, the visible row
        // with the same recordId. Input rows no longer in ADD or NORMAL are dropped, and this runs
        // even when the fetch failed, so callers get current rows either way.
        List<BookShelfRecord> targetRecords = new ArrayList<>();
        List<BookShelfRecord> realRecords = getRecords(uid);
        for (BookShelfRecord record : records) {
            for (BookShelfRecord realRecord : realRecords) {
                if (record.recordId == realRecord.recordId) {
                    targetRecords.add(realRecord);
                }
            }
        }
        return targetRecords;
    }

    /**
     * Takes the first match by bookId only; path and bookType are not compared.
     */
    private BookShelfRecord findRecordByBookId(List<BookShelfRecord> records, long bookId) {
        for (BookShelfRecord record : records) {
            if (record.bookId == bookId) {
                return record;
            }
        }
        return null;
    }

    /**
     * Ids are sent as decimal strings.
     */
    @NonNull
    private List<String> toBookIds(@NonNull List<BookShelfRecord> records) {
        List<String> bookIds = new ArrayList<>();
        for (BookShelfRecord record : records) {
            bookIds.add(String.valueOf(record.bookId));
        }
        return bookIds;
    }

    /**
     * Cold: each subscription runs the whole sequence again on the shared scheduler, emitting the
     * local list, syncing, then emitting the list again. syncRecords makes server calls on that
     * single thread, so other scheduler work queues behind it.
     */
    public Observable<List<BookShelfRecord>> getRecordsObservable() {
        return Observable.create(new ObservableOnSubscribe<List<BookShelfRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BookShelfRecord>> emitter) throws Exception {
                long uid = UserManager.getInstance().getCurrentUserId();
                emitter.onNext(getRecords(uid));
                syncRecords(uid);
                emitter.onNext(getRecords(uid));
                emitter.onComplete();
            }
        }).subscribeOn(scheduler);
    }
}
