/*
 * Stores and reads bookshelf records in the book_shelf_record table through one RoomDatabase
 * handle. The constructor builds three statement adapters: insert-or-replace, delete by _id, and
 * update by _id. Each write method runs its adapter inside a transaction that it begins and ends
 * itself. The read methods bind arguments to a pooled RoomSQLiteQuery and copy each cursor row,
 * field by field, into a new BookShelfRecord. They close the cursor and release the query before
 * returning, even when reading fails.
 */
package com.lanrera.zxbook.user.shelf;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class BookShelfRecordDaoImpl implements BookShelfRecordDao {
  /**
   * Shared by the three adapters and every query; each write opens its own transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Used by both insertRecord and insertRecords.
   */
  private final EntityInsertionAdapter<BookShelfRecord> __insertionAdapterOfBookShelfRecord;

  /**
   * Matches on recordId alone; every other field of the passed record is ignored when deleting.
   */
  private final EntityDeletionOrUpdateAdapter<BookShelfRecord> __deletionAdapterOfBookShelfRecord;

  /**
   * Rewrites every column of the row whose _id equals the record's recordId.
   */
  private final EntityDeletionOrUpdateAdapter<BookShelfRecord> __updateAdapterOfBookShelfRecord;

  public BookShelfRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookShelfRecord = new EntityInsertionAdapter<BookShelfRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert that clashes with an existing key overwrite that row instead
        // of failing. nullif(?, 0) turns a recordId of 0 into NULL, so such a record is inserted
        // with a NULL key rather than 0, while recordId 7 is written as key 7 and replaces any row
        // 7.
        return "INSERT OR REPLACE INTO `book_shelf_record`(`_id`,`bookId`,`uid`,`bookName`,`lastUpdateChapter`,`path`,`image`,`finished`,`author`,`lastChapterIndex`,`lastChapterUpdateTime`,`lastChapterName`,`bookType`,`status`,`addTime`,`updateType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookShelfRecord value) {
        // Bind positions follow the column list in createQuery, 1 through 16, so changing that
        // list means renumbering every bind below.
        stmt.bindLong(1, value.recordId);
        stmt.bindLong(2, value.bookId);
        stmt.bindLong(3, value.uid);
        // A null string is stored as SQL NULL; path, image, author and lastChapterName follow the
        // same pattern.
        if (value.bookName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.bookName);
        }
        stmt.bindLong(5, value.lastUpdateChapter);
        if (value.path == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.path);
        }
        if (value.image == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.image);
        }
        final int _tmp;
        // The boolean is stored as 1 or 0; the read methods turn any nonzero value back into true.
        _tmp = value.finished ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.author == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.author);
        }
        stmt.bindLong(10, value.lastChapterIndex);
        stmt.bindLong(11, value.lastChapterUpdateTime);
        if (value.lastChapterName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.lastChapterName);
        }
        stmt.bindLong(13, value.bookType);
        stmt.bindLong(14, value.status);
        stmt.bindLong(15, value.addTime);
        stmt.bindLong(16, value.updateType);
      }
    };
    this.__deletionAdapterOfBookShelfRecord = new EntityDeletionOrUpdateAdapter<BookShelfRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `book_shelf_record` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookShelfRecord value) {
        stmt.bindLong(1, value.recordId);
      }
    };
    this.__updateAdapterOfBookShelfRecord = new EntityDeletionOrUpdateAdapter<BookShelfRecord>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation abort the statement with an exception. Because _id
        // is both set and matched with the same recordId, the key itself never changes, and a
        // recordId that matches no row updates nothing.
        return "UPDATE OR ABORT `book_shelf_record` SET `_id` = ?,`bookId` = ?,`uid` = ?,`bookName` = ?,`lastUpdateChapter` = ?,`path` = ?,`image` = ?,`finished` = ?,`author` = ?,`lastChapterIndex` = ?,`lastChapterUpdateTime` = ?,`lastChapterName` = ?,`bookType` = ?,`status` = ?,`addTime` = ?,`updateType` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookShelfRecord value) {
        stmt.bindLong(1, value.recordId);
        stmt.bindLong(2, value.bookId);
        stmt.bindLong(3, value.uid);
        if (value.bookName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.bookName);
        }
        stmt.bindLong(5, value.lastUpdateChapter);
        if (value.path == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.path);
        }
        if (value.image == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.image);
        }
        final int _tmp;
        _tmp = value.finished ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.author == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.author);
        }
        stmt.bindLong(10, value.lastChapterIndex);
        stmt.bindLong(11, value.lastChapterUpdateTime);
        if (value.lastChapterName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.lastChapterName);
        }
        stmt.bindLong(13, value.bookType);
        stmt.bindLong(14, value.status);
        stmt.bindLong(15, value.addTime);
        stmt.bindLong(16, value.updateType);
        // The seventeenth argument fills the WHERE clause, so recordId is bound twice: once as the
        // new _id and once to pick the row.
        stmt.bindLong(17, value.recordId);
      }
    };
  }

  @Override
  public void insertRecord(BookShelfRecord record) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls it back; every write method below keeps this begin, mark, end order.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookShelfRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertRecords(List<BookShelfRecord> records) {
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction, so either every record is stored or, on
      // failure, none is.
      __insertionAdapterOfBookShelfRecord.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecord(BookShelfRecord record) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfBookShelfRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecords(List<BookShelfRecord> records) {
    __db.beginTransaction();
    try {
      // Each record is deleted in turn inside the same transaction, so a failure part way leaves
      // every row in place.
      __deletionAdapterOfBookShelfRecord.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRecord(BookShelfRecord record) {
    __db.beginTransaction();
    try {
      __updateAdapterOfBookShelfRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRecords(List<BookShelfRecord> records) {
    __db.beginTransaction();
    try {
      // An UPDATE OR ABORT failure on any record throws before the transaction is marked
      // successful, which also undoes the updates already made for earlier records.
      __updateAdapterOfBookShelfRecord.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BookShelfRecord findRecord(long uid, long bookId, String path) {
    final String _sql = "SELECT * FROM book_shelf_record WHERE bookId = ? AND path = ? AND uid = ?";
    // The pooled query is sized for three arguments and must be released in the finally block so
    // that it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Arguments are bound in the order they appear in the SQL (bookId, path, uid), not in the
    // method's parameter order.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookId);
    _argIndex = 2;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, uid);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so a schema
      // without any of these names fails here before a row is read.
      final int _cursorIndexOfRecordId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      final int _cursorIndexOfLastUpdateChapter = _cursor.getColumnIndexOrThrow("lastUpdateChapter");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfFinished = _cursor.getColumnIndexOrThrow("finished");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfLastChapterIndex = _cursor.getColumnIndexOrThrow("lastChapterIndex");
      final int _cursorIndexOfLastChapterUpdateTime = _cursor.getColumnIndexOrThrow("lastChapterUpdateTime");
      final int _cursorIndexOfLastChapterName = _cursor.getColumnIndexOrThrow("lastChapterName");
      final int _cursorIndexOfBookType = _cursor.getColumnIndexOrThrow("bookType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfAddTime = _cursor.getColumnIndexOrThrow("addTime");
      final int _cursorIndexOfUpdateType = _cursor.getColumnIndexOrThrow("updateType");
      final BookShelfRecord _result;
      // Only the first matching row is used; further matches are ignored, and no match yields
      // null.
      if(_cursor.moveToFirst()) {
        _result = new BookShelfRecord();
        _result.recordId = _cursor.getLong(_cursorIndexOfRecordId);
        _result.bookId = _cursor.getLong(_cursorIndexOfBookId);
        _result.uid = _cursor.getLong(_cursorIndexOfUid);
        _result.bookName = _cursor.getString(_cursorIndexOfBookName);
        _result.lastUpdateChapter = _cursor.getInt(_cursorIndexOfLastUpdateChapter);
        _result.path = _cursor.getString(_cursorIndexOfPath);
        _result.image = _cursor.getString(_cursorIndexOfImage);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFinished);
        _result.finished = _tmp != 0;
        _result.author = _cursor.getString(_cursorIndexOfAuthor);
        _result.lastChapterIndex = _cursor.getInt(_cursorIndexOfLastChapterIndex);
        _result.lastChapterUpdateTime = _cursor.getLong(_cursorIndexOfLastChapterUpdateTime);
        _result.lastChapterName = _cursor.getString(_cursorIndexOfLastChapterName);
        _result.bookType = _cursor.getInt(_cursorIndexOfBookType);
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        _result.addTime = _cursor.getLong(_cursorIndexOfAddTime);
        _result.updateType = _cursor.getInt(_cursorIndexOfUpdateType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both steps run even when reading
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BookShelfRecord> findRecordsByStatus(long uid, int... status) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM book_shelf_record WHERE uid = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND status in (");
    final int _inputSize = status.length;
    // Writes one ? per status value, separated by commas. For status {1, 2} the SQL becomes "...
    // uid = ? AND status in (?,?) ORDER BY addTime DESC", which returns the newest addTime first.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY addTime DESC");
    final String _sql = _stringBuilder.toString();
    // One slot for uid plus one for each status value, so {1, 2} needs 3 arguments: uid at 1, 1 at
    // 2 and 2 at 3.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    _argIndex = 2;
    // Status values are bound from index 2 onward in array order, which matches the placeholders.
    for (int _item : status) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRecordId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      final int _cursorIndexOfLastUpdateChapter = _cursor.getColumnIndexOrThrow("lastUpdateChapter");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfFinished = _cursor.getColumnIndexOrThrow("finished");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfLastChapterIndex = _cursor.getColumnIndexOrThrow("lastChapterIndex");
      final int _cursorIndexOfLastChapterUpdateTime = _cursor.getColumnIndexOrThrow("lastChapterUpdateTime");
      final int _cursorIndexOfLastChapterName = _cursor.getColumnIndexOrThrow("lastChapterName");
      final int _cursorIndexOfBookType = _cursor.getColumnIndexOrThrow("bookType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfAddTime = _cursor.getColumnIndexOrThrow("addTime");
      final int _cursorIndexOfUpdateType = _cursor.getColumnIndexOrThrow("updateType");
      // Presized to the row count; the list is empty, not null, when nothing matches.
      final List<BookShelfRecord> _result = new ArrayList<BookShelfRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BookShelfRecord _item;
        _item = new BookShelfRecord();
        _item.recordId = _cursor.getLong(_cursorIndexOfRecordId);
        _item.bookId = _cursor.getLong(_cursorIndexOfBookId);
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.lastUpdateChapter = _cursor.getInt(_cursorIndexOfLastUpdateChapter);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        _item.image = _cursor.getString(_cursorIndexOfImage);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFinished);
        _item.finished = _tmp != 0;
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.lastChapterIndex = _cursor.getInt(_cursorIndexOfLastChapterIndex);
        _item.lastChapterUpdateTime = _cursor.getLong(_cursorIndexOfLastChapterUpdateTime);
        _item.lastChapterName = _cursor.getString(_cursorIndexOfLastChapterName);
        _item.bookType = _cursor.getInt(_cursorIndexOfBookType);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.addTime = _cursor.getLong(_cursorIndexOfAddTime);
        _item.updateType = _cursor.getInt(_cursorIndexOfUpdateType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BookShelfRecord> findRecordsByUid(long uid) {
    // Unlike findRecordsByStatus, this query has no status filter and no ORDER BY, so rows arrive
    // in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM book_shelf_record WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRecordId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfBookName = _cursor.getColumnIndexOrThrow("bookName");
      final int _cursorIndexOfLastUpdateChapter = _cursor.getColumnIndexOrThrow("lastUpdateChapter");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfFinished = _cursor.getColumnIndexOrThrow("finished");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfLastChapterIndex = _cursor.getColumnIndexOrThrow("lastChapterIndex");
      final int _cursorIndexOfLastChapterUpdateTime = _cursor.getColumnIndexOrThrow("lastChapterUpdateTime");
      final int _cursorIndexOfLastChapterName = _cursor.getColumnIndexOrThrow("lastChapterName");
      final int _cursorIndexOfBookType = _cursor.getColumnIndexOrThrow("bookType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfAddTime = _cursor.getColumnIndexOrThrow("addTime");
      final int _cursorIndexOfUpdateType = _cursor.getColumnIndexOrThrow("updateType");
      // Returns an empty list when the uid has no records.
      final List<BookShelfRecord> _result = new ArrayList<BookShelfRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BookShelfRecord _item;
        _item = new BookShelfRecord();
        _item.recordId = _cursor.getLong(_cursorIndexOfRecordId);
        _item.bookId = _cursor.getLong(_cursorIndexOfBookId);
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        _item.bookName = _cursor.getString(_cursorIndexOfBookName);
        _item.lastUpdateChapter = _cursor.getInt(_cursorIndexOfLastUpdateChapter);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        _item.image = _cursor.getString(_cursorIndexOfImage);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFinished);
        _item.finished = _tmp != 0;
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.lastChapterIndex = _cursor.getInt(_cursorIndexOfLastChapterIndex);
        _item.lastChapterUpdateTime = _cursor.getLong(_cursorIndexOfLastChapterUpdateTime);
        _item.lastChapterName = _cursor.getString(_cursorIndexOfLastChapterName);
        _item.bookType = _cursor.getInt(_cursorIndexOfBookType);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.addTime = _cursor.getLong(_cursorIndexOfAddTime);
        _item.updateType = _cursor.getInt(_cursorIndexOfUpdateType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
