/*
 * Declares shelf-record writes: insert one record, update one with a time, delete a list.
 */
package com.lanrera.zxbook.user.shelf;

import java.util.List;

public interface BookShelfWriter {
    void insert(BookShelfRecord record);

    void updateWithTime(BookShelfRecord bookShelfRecord, long time);

    void deleteAll(List<BookShelfRecord> list);
}
