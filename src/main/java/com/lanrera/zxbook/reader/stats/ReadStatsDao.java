/*
 * Storage contract for the three reading-stats tables: single-row inserts, batch deletes, an
 * update of a daily total, and lookups by user id, with findTotalReadTime narrowing the lookup to
 * one day.
 */
package com.lanrera.zxbook.reader.stats;

import java.util.List;

public interface ReadStatsDao {

    void insertReadTime(ReadTime readTime);

    void insertReadHistory(ReadHistory readHistory);

    void insertTotalReadTime(TotalReadTime totalReadTime);

    void deleteReadTimes(List<ReadTime> readTimes);

    void deleteReadHistories(List<ReadHistory> readHistories);

    void deleteTotalReadTimes(List<TotalReadTime> totalReadTimes);

    void updateTotalReadTime(TotalReadTime totalReadTime);

    List<ReadTime> findReadTimes(long uid);

    List<ReadHistory> findReadHistories(long uid);

    List<TotalReadTime> findTotalReadTimes(long uid);

    TotalReadTime findTotalReadTime(long uid, String day);
}
