/*
 * Storage contract for reading positions: insert, update, and batch update or delete, plus lookups
 * by user, book and path, or by user alone.
 */
package com.lanrera.zxbook.reader.record;

import java.util.List;

public interface ReadingRecordDao {

    void insert(ReadingRecord record);

    void deleteAll(List<ReadingRecord> records);

    void update(ReadingRecord record);

    void updateAll(List<ReadingRecord> records);

    ReadingRecord findRecord(long uid, long bookId, String path);

    List<ReadingRecord> findRecordsByUid(long uid);
}
