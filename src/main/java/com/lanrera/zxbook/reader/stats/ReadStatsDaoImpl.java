/*
 * Implements ReadStatsDao over a RoomDatabase with hand-written SQL for the read_time,
 * read_history and total_read_time tables. The constructor prepares one adapter per write
 * statement, and each write method wraps its adapter call in a transaction. Each find method binds
 * its arguments to a pooled RoomSQLiteQuery, copies cursor rows into new entity objects by column
 * name, and then closes the cursor and releases the query. Every find reads _id back into the
 * entity's id, and the delete and update statements later match rows on that id.
 */
package com.lanrera.zxbook.reader.stats;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ReadStatsDaoImpl implements ReadStatsDao {

    /**
     * The database every adapter is bound to and that every transaction and query runs on.
     */
    private final RoomDatabase __db;

    /**
     * Insert adapters, one per table, each built once in the constructor and reused by its insert
     * method.
     */
    private final EntityInsertionAdapter readTimeInsertionAdapter;

    private final EntityInsertionAdapter readHistoryInsertionAdapter;

    private final EntityInsertionAdapter totalReadTimeInsertionAdapter;

    /**
     * Each delete adapter matches a single row by _id.
     */
    private final EntityDeletionOrUpdateAdapter readTimeDeletionAdapter;

    private final EntityDeletionOrUpdateAdapter readHistoryDeletionAdapter;

    private final EntityDeletionOrUpdateAdapter totalReadTimeDeletionAdapter;

    /**
     * Rewrites a whole total_read_time row, located by its _id.
     */
    private final EntityDeletionOrUpdateAdapter totalReadTimeUpdateAdapter;

    /**
     * Builds all seven adapters up front; each turns its createQuery SQL into a reusable statement
     * and calls bind once for each entity it writes.
     */
    public ReadStatsDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE overwrites any existing row that has the same key. nullif(?, 0) turns
        // an id of 0, the default of a new object, into NULL, so 0 is never written as the key.
        this.readTimeInsertionAdapter = new EntityInsertionAdapter<ReadTime>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `read_time`(`_id`,`day`,`uid`,`bookId`,`startTime`,`endTime`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReadTime value) {
                // Bind indexes follow the column list in createQuery; a null day is bound as SQL
                // NULL so bindString never receives null.
                stmt.bindLong(1, value.id);
                if (value.day == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.day);
                }
                stmt.bindLong(3, value.uid);
                stmt.bindLong(4, value.bookId);
                stmt.bindLong(5, value.startTime);
                stmt.bindLong(6, value.endTime);
            }
        };
        // Same pattern as read_time, except that the nullable column here is chapter, at index 4.
        this.readHistoryInsertionAdapter = new EntityInsertionAdapter<ReadHistory>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `read_history`(`_id`,`uid`,`bookId`,`chapter`,`entryTime`,`endTime`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReadHistory value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.uid);
                stmt.bindLong(3, value.bookId);
                if (value.chapter == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.chapter);
                }
                stmt.bindLong(5, value.entryTime);
                stmt.bindLong(6, value.endTime);
            }
        };
        // Daily total rows: an id of 0 again becomes NULL, and replace-on-conflict lets a
        // re-insert of a loaded object overwrite its own row.
        this.totalReadTimeInsertionAdapter = new EntityInsertionAdapter<TotalReadTime>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `total_read_time`(`_id`,`uid`,`day`,`totalTime`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TotalReadTime value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.uid);
                if (value.day == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.day);
                }
                stmt.bindLong(4, value.totalTime);
            }
        };
        // Deletes match on _id alone, so the objects passed in need the id that a find method read
        // back.
        this.readTimeDeletionAdapter = new EntityDeletionOrUpdateAdapter<ReadTime>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `read_time` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReadTime value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.readHistoryDeletionAdapter = new EntityDeletionOrUpdateAdapter<ReadHistory>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `read_history` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReadHistory value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.totalReadTimeDeletionAdapter = new EntityDeletionOrUpdateAdapter<TotalReadTime>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `total_read_time` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TotalReadTime value) {
                stmt.bindLong(1, value.id);
            }
        };
        // UPDATE OR ABORT stops the statement on a constraint conflict. The id is bound twice, to
        // SET _id at index 1 and to the WHERE match at index 5, so the key stays the same.
        this.totalReadTimeUpdateAdapter = new EntityDeletionOrUpdateAdapter<TotalReadTime>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `total_read_time` SET `_id` = ?,`uid` = ?,`day` = ?,`totalTime` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TotalReadTime value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.uid);
                if (value.day == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.day);
                }
                stmt.bindLong(4, value.totalTime);
                stmt.bindLong(5, value.id);
            }
        };
    }

    @Override
    public void insertReadTime(ReadTime readTime) {
        // Every write follows one pattern: begin, run the adapter, mark success, and end in
        // finally. If the adapter throws, success is never marked, endTransaction rolls the work
        // back, and the exception propagates.
        __db.beginTransaction();
        try {
            readTimeInsertionAdapter.insert(readTime);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertReadHistory(ReadHistory readHistory) {
        __db.beginTransaction();
        try {
            readHistoryInsertionAdapter.insert(readHistory);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertTotalReadTime(TotalReadTime totalReadTime) {
        __db.beginTransaction();
        try {
            totalReadTimeInsertionAdapter.insert(totalReadTime);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteReadTimes(List<ReadTime> readTimes) {
        __db.beginTransaction();
        try {
            // handleMultiple runs the delete once per element inside this single transaction, so a
            // failure partway through also undoes the earlier deletes; an empty list deletes
            // nothing.
            readTimeDeletionAdapter.handleMultiple(readTimes);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteReadHistories(List<ReadHistory> readHistories) {
        __db.beginTransaction();
        try {
            readHistoryDeletionAdapter.handleMultiple(readHistories);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteTotalReadTimes(List<TotalReadTime> totalReadTimes) {
        __db.beginTransaction();
        try {
            totalReadTimeDeletionAdapter.handleMultiple(totalReadTimes);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateTotalReadTime(TotalReadTime totalReadTime) {
        __db.beginTransaction();
        try {
            // handle runs the single update; if no row matches the _id, nothing changes and no
            // error is raised.
            totalReadTimeUpdateAdapter.handle(totalReadTime);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ReadTime> findReadTimes(long uid) {
        // Returns all of the user's read_time rows in no defined order; when no rows match, the
        // result is an empty list, not null.
        final String _sql = "SELECT * from read_time WHERE uid = ?";
        // acquire takes a pooled query sized for one argument; release in finally hands it back,
        // so the statement is not used after this method returns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns are looked up by name once, before the loop, and getColumnIndexOrThrow fails
            // at once if the table lacks one of them.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
            final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
            final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
            // getCount sizes the list to the number of rows before they are copied.
            final List<ReadTime> _result = new ArrayList<ReadTime>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ReadTime _item;
                _item = new ReadTime();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                // A NULL day column is read back as a null string.
                _item.day = _cursor.getString(_cursorIndexOfDay);
                _item.uid = _cursor.getLong(_cursorIndexOfUid);
                _item.bookId = _cursor.getLong(_cursorIndexOfBookId);
                _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, whether the mapping finished or
            // threw.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ReadHistory> findReadHistories(long uid) {
        // Same mapping as findReadTimes, applied to read_history; chapter can come back null.
        final String _sql = "SELECT * from read_history WHERE uid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
            final int _cursorIndexOfChapter = _cursor.getColumnIndexOrThrow("chapter");
            final int _cursorIndexOfEntryTime = _cursor.getColumnIndexOrThrow("entryTime");
            final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
            final List<ReadHistory> _result = new ArrayList<ReadHistory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ReadHistory _item;
                _item = new ReadHistory();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.uid = _cursor.getLong(_cursorIndexOfUid);
                _item.bookId = _cursor.getLong(_cursorIndexOfBookId);
                _item.chapter = _cursor.getString(_cursorIndexOfChapter);
                _item.entryTime = _cursor.getLong(_cursorIndexOfEntryTime);
                _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TotalReadTime> findTotalReadTimes(long uid) {
        // Returns all of the user's daily totals, which ReaderStatsManager scans for today's
        // entry.
        final String _sql = "SELECT * from total_read_time WHERE uid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
            final int _cursorIndexOfTotalTime = _cursor.getColumnIndexOrThrow("totalTime");
            final List<TotalReadTime> _result = new ArrayList<TotalReadTime>(_cursor.getCount());
            // Each row becomes a new object; the list shows the table at query time, and later
            // writes do not change it.
            while (_cursor.moveToNext()) {
                final TotalReadTime _item;
                _item = new TotalReadTime();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.uid = _cursor.getLong(_cursorIndexOfUid);
                _item.day = _cursor.getString(_cursorIndexOfDay);
                _item.totalTime = _cursor.getLong(_cursorIndexOfTotalTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public TotalReadTime findTotalReadTime(long uid, String day) {
        // LIMIT 1 returns at most one row, even when several rows share the same uid and day.
        final String _sql = "SELECT * from total_read_time WHERE uid = ? AND day = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        _argIndex = 2;
        // A null day is bound as SQL NULL. Because day = NULL never compares as true in SQL, that
        // call finds no row and returns null.
        if (day == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, day);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfDay = _cursor.getColumnIndexOrThrow("day");
            final int _cursorIndexOfTotalTime = _cursor.getColumnIndexOrThrow("totalTime");
            final TotalReadTime _result;
            // moveToFirst is false on an empty result, which leaves null as the not-found answer;
            // callers must check for it.
            if (_cursor.moveToFirst()) {
                _result = new TotalReadTime();
                // Fields are copied from the first row only.
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.uid = _cursor.getLong(_cursorIndexOfUid);
                _result.day = _cursor.getString(_cursorIndexOfDay);
                _result.totalTime = _cursor.getLong(_cursorIndexOfTotalTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
