/*
 * Implements the database declared by AppDatabase at schema version 4, over seven tables.
 * createOpenHelper gives Room a delegate that creates, drops and checks those tables:
 * createAllTables runs on a new file, while an older file goes through the registered migrations
 * and then validateMigration, which rejects any table whose layout differs from the one expected.
 * onOpen keeps the open connection and starts the invalidation tracker, which watches the same
 * seven tables named in createInvalidationTracker. Each of the four DAO getters builds its object
 * once, on first use, under a lock on this instance, and keeps returning it afterwards.
 */
package com.lanrera.zxbook.common.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.lanrera.zxbook.reader.record.ReadingRecordDao;
import com.lanrera.zxbook.reader.record.ReadingRecordDaoImpl;
import com.lanrera.zxbook.reader.stats.ReadStatsDao;
import com.lanrera.zxbook.reader.stats.ReadStatsDaoImpl;
import com.lanrera.zxbook.user.account.RoomUserStore;
import com.lanrera.zxbook.user.account.UserStore;
import com.lanrera.zxbook.user.shelf.BookShelfRecordDao;
import com.lanrera.zxbook.user.shelf.BookShelfRecordDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
    /**
     * Cached DAOs, null until their getter first runs; volatile so that a thread reading one of
     * these four fields outside the lock sees a fully built object.
     */
    private volatile BookShelfRecordDao bookShelfDao;

    private volatile UserStore userDao;

    private volatile ReadingRecordDao readingRecordDao;

    private volatile ReadStatsDao readStatsDao;

    /**
     * Wraps the delegate in a RoomOpenHelper, which the platform helper calls back on create,
     * upgrade and open, and returns a helper made by the factory in the configuration.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(4) fixes the schema version; a file at a lower version is upgraded through the
        // migrations added in AppDatabase. The two hash strings passed after the delegate are
        // checked against the value kept in room_master_table when the file opens.
        RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every statement uses IF NOT EXISTS, so a table that already exists keeps its
                // rows. The NOT NULL columns here are the ones validateMigration expects with
                // notNull set to true.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `book_shelf_record` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `bookName` TEXT, `lastUpdateChapter` INTEGER NOT NULL, `path` TEXT NOT NULL, `image` TEXT, `finished` INTEGER NOT NULL, `author` TEXT, `lastChapterIndex` INTEGER NOT NULL, `lastChapterUpdateTime` INTEGER NOT NULL, `lastChapterName` TEXT, `bookType` INTEGER NOT NULL, `status` INTEGER NOT NULL, `addTime` INTEGER NOT NULL, `updateType` INTEGER NOT NULL)");
                // Unlike the other tables, user declares _id as a plain primary key without
                // AUTOINCREMENT, so SQLite may hand out the id of a deleted row again.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`_id` INTEGER NOT NULL, `thirdPartyId` TEXT, `phone` TEXT, `status` INTEGER NOT NULL, `sex` INTEGER NOT NULL, `phoneRegion` TEXT, `nickname` TEXT, `icon` TEXT, `safePassword` TEXT, `createFrom` TEXT, `createIp` TEXT, `lmodifyIp` TEXT, `accessToken` TEXT, `refreshToken` TEXT, `lmodify` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_record` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `chapterIds` TEXT, `wholePurchase` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `reading_record` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `path` TEXT NOT NULL, `chapterId` INTEGER NOT NULL, `chapterName` TEXT, `paragraphIndex` INTEGER NOT NULL, `elementIndex` INTEGER NOT NULL, `charIndex` INTEGER NOT NULL, `latestChapterIdx` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `read_time` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `day` TEXT, `uid` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `read_history` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `chapter` TEXT, `entryTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `total_read_time` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `day` TEXT, `totalTime` INTEGER NOT NULL)");
                // room_master_table keeps the identity hash in one fixed-id row; INSERT OR REPLACE
                // overwrites that row rather than adding a second. The same hash is passed to
                // RoomOpenHelper below, so the two must change together.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"141c91bd2e512337240cf4bf4ecd2e4b\")");
            }

            // Drops each table created above except room_master_table; Room calls this when it
            // discards the schema instead of migrating it, so all rows are lost.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `book_shelf_record`");
                _db.execSQL("DROP TABLE IF EXISTS `user`");
                _db.execSQL("DROP TABLE IF EXISTS `purchase_record`");
                _db.execSQL("DROP TABLE IF EXISTS `reading_record`");
                _db.execSQL("DROP TABLE IF EXISTS `read_time`");
                _db.execSQL("DROP TABLE IF EXISTS `read_history`");
                _db.execSQL("DROP TABLE IF EXISTS `total_read_time`");
            }

            // Runs after createAllTables has made the tables and forwards the event to each
            // callback added on the builder; mCallbacks is null when none were added.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the connection on RoomDatabase and sets up the invalidation tracker
                // before any callback runs, so change tracking is active before callback code
                // reads or writes the database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Called after the migrations have run. For each table it builds the expected columns,
            // foreign keys and indices, reads the real layout with TableInfo.read, and throws
            // IllegalStateException showing both layouts when they differ, which stops the open.
            // For example, if a migration had added reading_record.chapterName as INTEGER instead
            // of TEXT, the column maps would not be equal and the open would fail at the
            // reading_record check.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsBookShelfRecord = new HashMap<String, TableInfo.Column>(16);
                // Column arguments are the name, the declared type, whether NOT NULL is required,
                // and the primary-key position: 1 marks _id as the only key column and 0 marks
                // every other column.
                _columnsBookShelfRecord.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsBookShelfRecord.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0));
                _columnsBookShelfRecord.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
                _columnsBookShelfRecord.put("bookName", new TableInfo.Column("bookName", "TEXT", false, 0));
                _columnsBookShelfRecord.put("lastUpdateChapter", new TableInfo.Column("lastUpdateChapter", "INTEGER", true, 0));
                _columnsBookShelfRecord.put("path", new TableInfo.Column("path", "TEXT", true, 0));
                _columnsBookShelfRecord.put("image", new TableInfo.Column("image", "TEXT", false, 0));
                _columnsBookShelfRecord.put("finished", new TableInfo.Column("finished", "INTEGER", true, 0));
                _columnsBookShelfRecord.put("author", new TableInfo.Column("author", "TEXT", false, 0));
                _columnsBookShelfRecord.put("lastChapterIndex", new TableInfo.Column("lastChapterIndex", "INTEGER", true, 0));
                _columnsBookShelfRecord.put("lastChapterUpdateTime", new TableInfo.Column("lastChapterUpdateTime", "INTEGER", true, 0));
                _columnsBookShelfRecord.put("lastChapterName", new TableInfo.Column("lastChapterName", "TEXT", false, 0));
                _columnsBookShelfRecord.put("bookType", new TableInfo.Column("bookType", "INTEGER", true, 0));
                _columnsBookShelfRecord.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                _columnsBookShelfRecord.put("addTime", new TableInfo.Column("addTime", "INTEGER", true, 0));
                _columnsBookShelfRecord.put("updateType", new TableInfo.Column("updateType", "INTEGER", true, 0));
                // No foreign keys or indices are expected, so the sets are empty; an index that a
                // migration added to this table would make the comparison fail.
                HashSet<TableInfo.ForeignKey> _foreignKeysBookShelfRecord = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesBookShelfRecord = new HashSet<TableInfo.Index>(0);
                TableInfo _infoBookShelfRecord = new TableInfo("book_shelf_record", _columnsBookShelfRecord, _foreignKeysBookShelfRecord, _indicesBookShelfRecord);
                TableInfo _existingBookShelfRecord = TableInfo.read(_db, "book_shelf_record");
                if (!_infoBookShelfRecord.equals(_existingBookShelfRecord)) {
                    throw new IllegalStateException("Migration didn't properly handle book_shelf_record(com.lanrera.zxbook.user.shelf.BookShelfRecord).\n"
                            + " Expected:\n" + _infoBookShelfRecord + "\n"
                            + " Found:\n" + _existingBookShelfRecord);
                }
                // Tables are checked in the order they are created, and the first mismatch throws,
                // so this check runs only when book_shelf_record has passed.
                HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(16);
                _columnsUser.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsUser.put("thirdPartyId", new TableInfo.Column("thirdPartyId", "TEXT", false, 0));
                _columnsUser.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
                _columnsUser.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                _columnsUser.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0));
                _columnsUser.put("phoneRegion", new TableInfo.Column("phoneRegion", "TEXT", false, 0));
                _columnsUser.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
                _columnsUser.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
                _columnsUser.put("safePassword", new TableInfo.Column("safePassword", "TEXT", false, 0));
                _columnsUser.put("createFrom", new TableInfo.Column("createFrom", "TEXT", false, 0));
                _columnsUser.put("createIp", new TableInfo.Column("createIp", "TEXT", false, 0));
                _columnsUser.put("lmodifyIp", new TableInfo.Column("lmodifyIp", "TEXT", false, 0));
                _columnsUser.put("accessToken", new TableInfo.Column("accessToken", "TEXT", false, 0));
                _columnsUser.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", false, 0));
                _columnsUser.put("lmodify", new TableInfo.Column("lmodify", "INTEGER", true, 0));
                _columnsUser.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
                TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
                TableInfo _existingUser = TableInfo.read(_db, "user");
                if (!_infoUser.equals(_existingUser)) {
                    throw new IllegalStateException("Migration didn't properly handle user(com.lanrera.zxbook.user.account.User).\n"
                            + " Expected:\n" + _infoUser + "\n"
                            + " Found:\n" + _existingUser);
                }
                HashMap<String, TableInfo.Column> _columnsPurchaseRecord = new HashMap<String, TableInfo.Column>(5);
                _columnsPurchaseRecord.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsPurchaseRecord.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
                _columnsPurchaseRecord.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0));
                _columnsPurchaseRecord.put("chapterIds", new TableInfo.Column("chapterIds", "TEXT", false, 0));
                _columnsPurchaseRecord.put("wholePurchase", new TableInfo.Column("wholePurchase", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysPurchaseRecord = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesPurchaseRecord = new HashSet<TableInfo.Index>(0);
                TableInfo _infoPurchaseRecord = new TableInfo("purchase_record", _columnsPurchaseRecord, _foreignKeysPurchaseRecord, _indicesPurchaseRecord);
                TableInfo _existingPurchaseRecord = TableInfo.read(_db, "purchase_record");
                if (!_infoPurchaseRecord.equals(_existingPurchaseRecord)) {
                    throw new IllegalStateException("Migration didn't properly handle purchase_record(com.lanrera.zxbook.user.purchase.PurchaseRecord).\n"
                            + " Expected:\n" + _infoPurchaseRecord + "\n"
                            + " Found:\n" + _existingPurchaseRecord);
                }
                // chapterName is the only nullable column here. That suits a column added later by
                // ALTER TABLE, because rows that already existed hold NULL in it.
                HashMap<String, TableInfo.Column> _columnsReadingRecord = new HashMap<String, TableInfo.Column>(10);
                _columnsReadingRecord.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsReadingRecord.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
                _columnsReadingRecord.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0));
                _columnsReadingRecord.put("path", new TableInfo.Column("path", "TEXT", true, 0));
                _columnsReadingRecord.put("chapterId", new TableInfo.Column("chapterId", "INTEGER", true, 0));
                _columnsReadingRecord.put("chapterName", new TableInfo.Column("chapterName", "TEXT", false, 0));
                _columnsReadingRecord.put("paragraphIndex", new TableInfo.Column("paragraphIndex", "INTEGER", true, 0));
                _columnsReadingRecord.put("elementIndex", new TableInfo.Column("elementIndex", "INTEGER", true, 0));
                _columnsReadingRecord.put("charIndex", new TableInfo.Column("charIndex", "INTEGER", true, 0));
                _columnsReadingRecord.put("latestChapterIdx", new TableInfo.Column("latestChapterIdx", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysReadingRecord = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesReadingRecord = new HashSet<TableInfo.Index>(0);
                TableInfo _infoReadingRecord = new TableInfo("reading_record", _columnsReadingRecord, _foreignKeysReadingRecord, _indicesReadingRecord);
                TableInfo _existingReadingRecord = TableInfo.read(_db, "reading_record");
                if (!_infoReadingRecord.equals(_existingReadingRecord)) {
                    throw new IllegalStateException("Migration didn't properly handle reading_record(com.lanrera.zxbook.reader.record.ReadingRecord).\n"
                            + " Expected:\n" + _infoReadingRecord + "\n"
                            + " Found:\n" + _existingReadingRecord);
                }
                HashMap<String, TableInfo.Column> _columnsReadTime = new HashMap<String, TableInfo.Column>(6);
                _columnsReadTime.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsReadTime.put("day", new TableInfo.Column("day", "TEXT", false, 0));
                _columnsReadTime.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
                _columnsReadTime.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0));
                _columnsReadTime.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
                _columnsReadTime.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysReadTime = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesReadTime = new HashSet<TableInfo.Index>(0);
                TableInfo _infoReadTime = new TableInfo("read_time", _columnsReadTime, _foreignKeysReadTime, _indicesReadTime);
                TableInfo _existingReadTime = TableInfo.read(_db, "read_time");
                if (!_infoReadTime.equals(_existingReadTime)) {
                    throw new IllegalStateException("Migration didn't properly handle read_time(com.lanrera.zxbook.reader.stats.ReadTime).\n"
                            + " Expected:\n" + _infoReadTime + "\n"
                            + " Found:\n" + _existingReadTime);
                }
                HashMap<String, TableInfo.Column> _columnsReadHistory = new HashMap<String, TableInfo.Column>(6);
                _columnsReadHistory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsReadHistory.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
                _columnsReadHistory.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0));
                _columnsReadHistory.put("chapter", new TableInfo.Column("chapter", "TEXT", false, 0));
                _columnsReadHistory.put("entryTime", new TableInfo.Column("entryTime", "INTEGER", true, 0));
                _columnsReadHistory.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysReadHistory = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesReadHistory = new HashSet<TableInfo.Index>(0);
                TableInfo _infoReadHistory = new TableInfo("read_history", _columnsReadHistory, _foreignKeysReadHistory, _indicesReadHistory);
                TableInfo _existingReadHistory = TableInfo.read(_db, "read_history");
                if (!_infoReadHistory.equals(_existingReadHistory)) {
                    throw new IllegalStateException("Migration didn't properly handle read_history(com.lanrera.zxbook.reader.stats.ReadHistory).\n"
                            + " Expected:\n" + _infoReadHistory + "\n"
                            + " Found:\n" + _existingReadHistory);
                }
                // Expects the same four columns that Migration2To3 creates for this table, with
                // day as the only nullable one.
                HashMap<String, TableInfo.Column> _columnsTotalReadTime = new HashMap<String, TableInfo.Column>(4);
                _columnsTotalReadTime.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsTotalReadTime.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
                _columnsTotalReadTime.put("day", new TableInfo.Column("day", "TEXT", false, 0));
                _columnsTotalReadTime.put("totalTime", new TableInfo.Column("totalTime", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysTotalReadTime = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesTotalReadTime = new HashSet<TableInfo.Index>(0);
                TableInfo _infoTotalReadTime = new TableInfo("total_read_time", _columnsTotalReadTime, _foreignKeysTotalReadTime, _indicesTotalReadTime);
                TableInfo _existingTotalReadTime = TableInfo.read(_db, "total_read_time");
                if (!_infoTotalReadTime.equals(_existingTotalReadTime)) {
                    throw new IllegalStateException("Migration didn't properly handle total_read_time(com.lanrera.zxbook.reader.stats.TotalReadTime).\n"
                            + " Expected:\n" + _infoTotalReadTime + "\n"
                            + " Found:\n" + _existingTotalReadTime);
                }
            }
        }, "141c91bd2e512337240cf4bf4ecd2e4b", "78725b4efe45a8aec7032e2e2b387b5a");
        // Passes the RoomOpenHelper as the callback so that create, upgrade and open are routed to
        // the delegate above; the file name comes from the configuration, which AppDatabase builds
        // with its own file name.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
        final SupportSQLiteOpenHelper _db = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _db;
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread; the deletes, the checkpoint and VACUUM below all
        // run synchronously on the calling thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All the deletes share one transaction: if any DELETE throws,
            // setTransactionSuccessful is never reached and endTransaction rolls back every table
            // already emptied.
            super.beginTransaction();
            // No table declares a foreign key, so the delete order does not matter;
            // room_master_table is not in the list, so the stored hash survives.
            for (String _table : new String[]{"book_shelf_record", "user", "purchase_record", "reading_record", "read_time", "read_history", "total_read_time"}) {
                _db.execSQL("DELETE FROM `" + _table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction has ended, even when it failed. The checkpoint copies the
            // write-ahead log into the main file, and the cursor is closed at once because only
            // the side effect is needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller's outer
            // transaction is still open, and the emptied pages are then not reclaimed.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only the tables listed here can invalidate observed queries; a table missing from this
        // list would change without notifying its observers.
        return new InvalidationTracker(this, "book_shelf_record","user","purchase_record","reading_record","read_time","read_history","total_read_time");
    }

    @Override
    public BookShelfRecordDao getBookShelfDao() {
        // Double-checked locking: once the field is set, the unlocked read returns at once, and
        // the second check inside the lock stops two threads that both saw null from building two
        // instances. All four getters lock on this same object.
        if (bookShelfDao != null) {
            return bookShelfDao;
        } else {
            synchronized(this) {
                if(bookShelfDao == null) {
                    bookShelfDao = new BookShelfRecordDaoImpl(this);
                }
                return bookShelfDao;
            }
        }
    }

    @Override
    public UserStore getUserDao() {
        if (userDao != null) {
            return userDao;
        } else {
            synchronized(this) {
                if(userDao == null) {
                    // The user DAO is a RoomUserStore, built with this database like the other
                    // three DAOs.
                    userDao = new RoomUserStore(this);
                }
                return userDao;
            }
        }
    }

    @Override
    public ReadingRecordDao getReadingRecordDao() {
        if (readingRecordDao != null) {
            return readingRecordDao;
        } else {
            synchronized(this) {
                if(readingRecordDao == null) {
                    readingRecordDao = new ReadingRecordDaoImpl(this);
                }
                return readingRecordDao;
            }
        }
    }

    @Override
    public ReadStatsDao getReadStatsDao() {
        if (readStatsDao != null) {
            return readStatsDao;
        } else {
            synchronized(this) {
                if(readStatsDao == null) {
                    readStatsDao = new ReadStatsDaoImpl(this);
                }
                return readStatsDao;
            }
        }
    }
}
