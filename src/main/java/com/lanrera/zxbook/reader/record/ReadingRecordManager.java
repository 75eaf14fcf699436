/*
 * Keeps each reading position in the local database, keyed by user, book and path, and moves
 * positions saved under uid -1 to a user whenever a non-null user is reported. A single instance
 * is built eagerly and registers itself as a user-change listener in its constructor, so the app
 * database and user manager must be usable before getInstance is first called. saveRecord and
 * onUserChanged hand their work to RxJava's io scheduler and return at once. The load methods run
 * on the caller's thread and are meant for worker threads.
 */
package com.lanrera.zxbook.reader.record;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.lanrera.zxbook.book.BookRepository;
import com.lanrera.zxbook.book.catalog.CatalogBean;
import com.lanrera.zxbook.common.db.AppDatabase;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.LogSingleObserver;
import com.lanrera.zxbook.user.account.User;
import com.lanrera.zxbook.user.account.UserChangeListener;
import com.lanrera.zxbook.user.account.UserManager;
import com.lanrera.zxbook.user.shelf.BookShelfManager;

import java.util.ArrayList;
import java.util.List;

public class ReadingRecordManager implements UserChangeListener {

    private static final ReadingRecordManager INSTANCE = new ReadingRecordManager();

    private ReadingRecordDao dao;
    private ReadingRecordService service;

    public static ReadingRecordManager getInstance() {
        return INSTANCE;
    }

    private ReadingRecordManager() {
        dao = AppDatabase.getInstance().getReadingRecordDao();
        service = new ReadingRecordServiceImpl();
        UserManager.getInstance().addListener(this);
    }

    /**
     * 保存阅读进度
     */
    public void saveRecord(ReadingRecord record) {
        Logger.debug("updateReadingRecord: " + record);
        // Runs the merge on the io scheduler; errors go to LogSingleObserver, and the caller is
        // not told when the write finishes.
        Single.just(record)
                .doOnSuccess(new Consumer<ReadingRecord>() {
                    @Override
                    public void accept(ReadingRecord record) throws Exception {
                        // Upsert by natural key, keeping one row per user, book and path. Copying
                        // the stored recordId lets update match the existing row, since update
                        // keys on _id.
                        ReadingRecord oldRecord = dao.findRecord(record.userId, record.bookId, record.path);
                        if (oldRecord == null) {
                            dao.insert(record);
                        } else {
                            record.recordId = oldRecord.recordId;
                            dao.update(record);
                        }
                        // Written: the shelf and the reading notification follow the chapter just read.
                        BookShelfManager.getInstance().updateRecordProgress(record.userId, record.bookId, record.path, record.latestChapterIdx);
                        // Only records with a null or empty path are sent to the service; all
                        // others stay local.
                        if (TextUtils.isEmpty(record.path)) {
                            service.addReadingRecord(record.userId, record.bookId, record.chapterId, record.paragraphIndex, record.elementIndex, record.charIndex);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new LogSingleObserver());
    }

    /**
     * 获取阅读进度
     */
    @WorkerThread
    @Nullable
    public ReadingRecord loadRecord(long uid, long bookId, String path) {
        // A null path is treated as empty, so the lookup matches rows stored with an empty path.
        if (path == null) {
            path = "";
        }
        ReadingRecord record = dao.findRecord(uid, bookId, path);
        Logger.debug("getReadingRecordFromDB: " + record);
        // A row whose chapterName is null takes the name from the book catalog by chapterId and is
        // written back, so later loads skip the catalog. If the catalog or the chapter is missing,
        // the record is returned with the name still null.
        if (record != null && record.chapterName == null) {
            Logger.debug("chapterName is empty: bookId = " + bookId);
            CatalogBean catalog = BookRepository.getInstance().getCatalog(bookId);
            if (catalog == null) {
                Logger.warn("bookCatalogs == null");
                return record;
            }
            CatalogBean.ChapterBean chapterBean = catalog.getChapterById(record.chapterId);
            if (chapterBean == null) {
                Logger.warn("chapterBean == null");
                return record;
            }
            record.chapterName = chapterBean.name;
            dao.update(record);
        }
        return record;
    }

    @WorkerThread
    public long getLatestChapterIdx(long uid, long bookId, @NonNull String path) {
        ReadingRecord record = loadRecord(uid, bookId, path);
        if (record == null) {
            // A missing record counts as chapter index 0.
            return 0;
        }
        return record.latestChapterIdx;
    }

    @WorkerThread
    public boolean hasRecord(long uid, long bookId, @NonNull String path) {
        ReadingRecord record = loadRecord(uid, bookId, path);
        return record != null;
    }

    @Override
    public void onUserChanged(User user) {
        // A null user triggers no sync.
        if (user == null) {
            return;
        }
        Single.just(user.id)
                .doOnSuccess(new Consumer<Long>() {
                    @Override
                    public void accept(Long uid) throws Exception {
                        syncRecords(uid);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new LogSingleObserver());
    }

    /**
     * Does nothing when no uid -1 rows exist. Example: uid -1 has rows for books 7 and 9, both
     * with an empty path, and the user has a row for book 7 only. updateAll reassigns book 9's row
     * to the user, and book 7's uid -1 row is deleted as a conflict, so the user's own position
     * wins.
     */
    private void syncRecords(long userId) {
        // uid 为 -1 的是未登录时保存的记录
        List<ReadingRecord> noLoginRecords = dao.findRecordsByUid(-1);
        Logger.debug("syncRecord: uid = " + userId + ", noLoginRecords = " + noLoginRecords);
        if (noLoginRecords == null || noLoginRecords.isEmpty()) {
            return;
        }
        List<ReadingRecord> loginRecords = dao.findRecordsByUid(userId);
        Logger.debug("syncRecord: uid = " + userId + ", loginRecords = " + loginRecords);
        List<ReadingRecord> syncRecords = new ArrayList<>();
        for (ReadingRecord localRecord : noLoginRecords) {
            if (!hasSameRecord(loginRecords, localRecord)) {
                localRecord.userId = userId;
                syncRecords.add(localRecord);
            }
        }
        Logger.debug("syncRecord: uid = " + userId + ", syncRecords = " + syncRecords);
        dao.updateAll(syncRecords);
        // Removal works by identity: ReadingRecord keeps Object.equals, and syncRecords holds the
        // same instances. What remains are the conflicting rows.
        noLoginRecords.removeAll(syncRecords);
        Logger.debug("remove conflict records: " + noLoginRecords);
        if (noLoginRecords.isEmpty()) {
            return;
        }
        dao.deleteAll(noLoginRecords);
    }

    private boolean hasSameRecord(List<ReadingRecord> loginRecords, ReadingRecord localRecord) {
        if (loginRecords == null || loginRecords.isEmpty()) {
            return false;
        }
        for (ReadingRecord loginRecord : loginRecords) {
            // Two records match on bookId and path alone; TextUtils.equals also counts two null
            // paths as equal.
            if (loginRecord.bookId == localRecord.bookId && TextUtils.equals(loginRecord.path, localRecord.path)) {
                return true;
            }
        }
        return false;
    }
}
