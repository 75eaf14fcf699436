/*
 * Row for one reading span, stored in read_time under a day key and sent as JSON by
 * ReaderStatsManager; the DAO sets its transient id and uid directly.
 */
package com.lanrera.zxbook.reader.stats;

import android.support.annotation.Keep;

@Keep
public class ReadTime {

    public transient long id;
    public String day;
    public transient long uid;
    public long bookId;
    public long startTime;
    public long endTime;

    @Override
    public String toString() {
        return "ReadTime{" +
                "day='" + day + '\'' +
                ", uid=" + uid +
                ", bookId=" + bookId +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
