/*
 * Persists ReadingRecord objects in the reading_record table through Room's RoomDatabase. The
 * constructor builds three statement adapters (insert-or-replace, delete by _id, update by _id),
 * and each binds a record's fields to SQL parameters in column order. The write methods wrap each
 * adapter call in a transaction. The two queries bind their arguments into a pooled
 * RoomSQLiteQuery and copy each cursor row, field by field, into a new ReadingRecord, closing the
 * cursor and releasing the statement in finally.
 */
package com.lanrera.zxbook.reader.record;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class ReadingRecordDaoImpl implements ReadingRecordDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfReadingRecord;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfReadingRecord;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfReadingRecord;

    // Builds the three statement adapters once against the same database; createQuery supplies
    // each SQL text and bind fills its parameters for each record.
    public ReadingRecordDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfReadingRecord = new EntityInsertionAdapter<ReadingRecord>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that collides on a unique constraint be replaced instead
                // of failing. nullif(?, 0) turns a recordId of 0 into NULL so the database picks
                // the key, while a non-zero id is written as given. The new key is not copied back
                // into the record object.
                return "INSERT OR REPLACE INTO `reading_record`(`_id`,`uid`,`bookId`,`path`,`chapterId`,`chapterName`,`paragraphIndex`,`elementIndex`,`charIndex`,`latestChapterIdx`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReadingRecord value) {
                // Parameter indices are 1-based and follow the column list above, so adding a
                // column means shifting every later index in both this bind and the update bind.
                stmt.bindLong(1, value.recordId);
                stmt.bindLong(2, value.userId);
                stmt.bindLong(3, value.bookId);
                if (value.path == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.path);
                }
                stmt.bindLong(5, value.chapterId);
                if (value.chapterName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.chapterName);
                }
                stmt.bindLong(7, value.paragraphIndex);
                stmt.bindLong(8, value.elementIndex);
                stmt.bindLong(9, value.charIndex);
                stmt.bindLong(10, value.latestChapterIdx);
            }
        };
        this.__deletionAdapterOfReadingRecord = new EntityDeletionOrUpdateAdapter<ReadingRecord>(__db) {
            @Override
            public String createQuery() {
                // Only recordId matters here, so records passed to deleteAll must carry the keys
                // they were loaded with; a key that matches no row deletes nothing.
                return "DELETE FROM `reading_record` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReadingRecord value) {
                stmt.bindLong(1, value.recordId);
            }
        };
        this.__updateAdapterOfReadingRecord = new EntityDeletionOrUpdateAdapter<ReadingRecord>(__db) {
            @Override
            public String createQuery() {
                // Rewrites every column, _id included, of the row whose _id equals recordId. A
                // record whose id matches no row changes nothing, which is why the manager copies
                // the stored id before calling update. OR ABORT makes a constraint violation fail
                // the statement.
                return "UPDATE OR ABORT `reading_record` SET `_id` = ?,`uid` = ?,`bookId` = ?,`path` = ?,`chapterId` = ?,`chapterName` = ?,`paragraphIndex` = ?,`elementIndex` = ?,`charIndex` = ?,`latestChapterIdx` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReadingRecord value) {
                stmt.bindLong(1, value.recordId);
                stmt.bindLong(2, value.userId);
                stmt.bindLong(3, value.bookId);
                if (value.path == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.path);
                }
                stmt.bindLong(5, value.chapterId);
                if (value.chapterName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.chapterName);
                }
                stmt.bindLong(7, value.paragraphIndex);
                stmt.bindLong(8, value.elementIndex);
                stmt.bindLong(9, value.charIndex);
                stmt.bindLong(10, value.latestChapterIdx);
                // The WHERE key reuses recordId, so parameters 1 and 11 are equal and this
                // statement never moves a row to a different _id.
                stmt.bindLong(11, value.recordId);
            }
        };
    }

    @Override
    public void insert(ReadingRecord record) {
        // Begin, mark successful, end: if the adapter throws, setTransactionSuccessful is skipped
        // and endTransaction in finally rolls the write back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfReadingRecord.insert(record);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll(List<ReadingRecord> records) {
        __db.beginTransaction();
        try {
            // Runs the delete once per element inside one transaction, so a failure on any element
            // discards the whole batch; an empty list does nothing.
            __deletionAdapterOfReadingRecord.handleMultiple(records);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(ReadingRecord record) {
        __db.beginTransaction();
        try {
            // Single-row update; the affected-row count the adapter returns is discarded, so a
            // missing row goes unreported.
            __updateAdapterOfReadingRecord.handle(record);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAll(List<ReadingRecord> records) {
        __db.beginTransaction();
        try {
            // Batch update in one transaction; syncRecords uses this to reassign the uid of many
            // rows together.
            __updateAdapterOfReadingRecord.handleMultiple(records);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public ReadingRecord findRecord(long uid, long bookId, String path) {
        // LIMIT 1 returns a single match even when several rows share uid, bookId and path.
        final String _sql = "SELECT * FROM reading_record WHERE uid = ? AND bookId = ? AND path = ? LIMIT 1";
        // Takes a pooled statement sized for three arguments; it must be released once the cursor
        // is done, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        _argIndex = 2;
        _statement.bindLong(_argIndex, bookId);
        _argIndex = 3;
        // A null path binds NULL, and since path = NULL is never true in SQL, such a call finds no
        // row; loadRecord passes an empty string instead.
        if (path == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, path);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before any row is read; a missing
            // column throws IllegalArgumentException.
            final int _cursorIndexOfRecordId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
            final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapterName");
            final int _cursorIndexOfParagraphIndex = _cursor.getColumnIndexOrThrow("paragraphIndex");
            final int _cursorIndexOfElementIndex = _cursor.getColumnIndexOrThrow("elementIndex");
            final int _cursorIndexOfCharIndex = _cursor.getColumnIndexOrThrow("charIndex");
            final int _cursorIndexOfLatestChapterIdx = _cursor.getColumnIndexOrThrow("latestChapterIdx");
            final ReadingRecord _result;
            // When no row matches, the cursor is empty, moveToFirst returns false and the method
            // returns null rather than a blank record.
            if (_cursor.moveToFirst()) {
                _result = new ReadingRecord();
                _result.recordId = _cursor.getLong(_cursorIndexOfRecordId);
                _result.userId = _cursor.getLong(_cursorIndexOfUserId);
                _result.bookId = _cursor.getLong(_cursorIndexOfBookId);
                _result.path = _cursor.getString(_cursorIndexOfPath);
                _result.chapterId = _cursor.getLong(_cursorIndexOfChapterId);
                // getString yields null for a NULL column, which is how an unset chapterName
                // reaches the backfill in loadRecord.
                _result.chapterName = _cursor.getString(_cursorIndexOfChapterName);
                _result.paragraphIndex = _cursor.getInt(_cursorIndexOfParagraphIndex);
                _result.elementIndex = _cursor.getInt(_cursorIndexOfElementIndex);
                _result.charIndex = _cursor.getInt(_cursorIndexOfCharIndex);
                _result.latestChapterIdx = _cursor.getLong(_cursorIndexOfLatestChapterIdx);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ReadingRecord> findRecordsByUid(long uid) {
        final String _sql = "SELECT * FROM reading_record WHERE uid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfRecordId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
            final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapterName");
            final int _cursorIndexOfParagraphIndex = _cursor.getColumnIndexOrThrow("paragraphIndex");
            final int _cursorIndexOfElementIndex = _cursor.getColumnIndexOrThrow("elementIndex");
            final int _cursorIndexOfCharIndex = _cursor.getColumnIndexOrThrow("charIndex");
            final int _cursorIndexOfLatestChapterIdx = _cursor.getColumnIndexOrThrow("latestChapterIdx");
            // Presized to the row count; the result is an empty list, never null, when the user
            // has no rows.
            final List<ReadingRecord> _result = new ArrayList<ReadingRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ReadingRecord _item;
                _item = new ReadingRecord();
                _item.recordId = _cursor.getLong(_cursorIndexOfRecordId);
                _item.userId = _cursor.getLong(_cursorIndexOfUserId);
                _item.bookId = _cursor.getLong(_cursorIndexOfBookId);
                _item.path = _cursor.getString(_cursorIndexOfPath);
                _item.chapterId = _cursor.getLong(_cursorIndexOfChapterId);
                _item.chapterName = _cursor.getString(_cursorIndexOfChapterName);
                _item.paragraphIndex = _cursor.getInt(_cursorIndexOfParagraphIndex);
                _item.elementIndex = _cursor.getInt(_cursorIndexOfElementIndex);
                _item.charIndex = _cursor.getInt(_cursorIndexOfCharIndex);
                _item.latestChapterIdx = _cursor.getLong(_cursorIndexOfLatestChapterIdx);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
