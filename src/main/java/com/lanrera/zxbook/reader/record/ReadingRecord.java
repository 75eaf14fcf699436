/*
 * Plain mutable holder for one saved reading position, keyed by user, book and path; the DAO maps
 * each field to a column of reading_record, and the manager fills, merges and reads it.
 */
package com.lanrera.zxbook.reader.record;

import android.support.annotation.NonNull;

/**
 * 书籍阅读记录
 */
public class ReadingRecord {

    /**
     * Row key. A value of 0 means the record is not stored yet, and update and delete both match
     * rows on this value.
     */
    public long recordId;
    public long userId;
    public long bookId;
    @NonNull
    public String path;
    public long chapterId;
    public String chapterName;
    public int paragraphIndex;
    public int elementIndex;
    public int charIndex;
    public long latestChapterIdx;

    @Override
    public String toString() {
        return "ReadingRecord{" +
                "id=" + recordId +
                ", uid=" + userId +
                ", bookId=" + bookId +
                ", path='" + path + '\'' +
                ", chapterId=" + chapterId +
                ", chapterName='" + chapterName + '\'' +
                ", paragraphIndex=" + paragraphIndex +
                ", elementIndex=" + elementIndex +
                ", charIndex=" + charIndex +
                ", latestChapterIdx=" + latestChapterIdx +
                '}';
    }
}
