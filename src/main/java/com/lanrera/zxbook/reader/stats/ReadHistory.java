/*
 * Row for one reading session, stored in read_history by ReadStatsDaoImpl and sent as JSON by
 * ReaderStatsManager.
 */
package com.lanrera.zxbook.reader.stats;

import android.support.annotation.Keep;

@Keep
public class ReadHistory {

    /**
     * Unlike the other fields these are transient, yet the DAO still reads and writes id and uid
     * directly.
     */
    public transient long id;
    public transient long uid;
    public long bookId;
    public String chapter;
    /**
     * 进入阅读的时间
     */
    public long entryTime;
    /**
     * 退出阅读的时间
     */
    public long endTime;

    @Override
    public String toString() {
        return "ReadHistory{" +
                "uid=" + uid +
                ", bookId=" + bookId +
                ", chapter='" + chapter + '\'' +
                ", entryTime=" + entryTime +
                ", endTime=" + endTime +
                '}';
    }
}
