/*
 * Database access for shelf rows, used by BookShelfManager: lookup by uid, bookId and path, lists
 * by user or by several statuses, and single or batch insert, delete and update.
 */
package com.lanrera.zxbook.user.shelf;

import java.util.List;

public interface BookShelfRecordDao {
    BookShelfRecord findRecord(long uid, long bookId, String path);

    List<BookShelfRecord> findRecordsByUid(long uid);

    List<BookShelfRecord> findRecordsByStatus(long uid, int... status);

    void insertRecord(BookShelfRecord bookShelfRecord);

    void insertRecords(List<BookShelfRecord> bookShelfRecords);

    void deleteRecord(BookShelfRecord bookShelfRecord);

    void deleteRecords(List<BookShelfRecord> bookShelfRecord);

    void updateRecord(BookShelfRecord bookShelfRecord);

    void updateRecords(List<BookShelfRecord> bookShelfRecords);
}
