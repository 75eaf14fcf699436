/*
 * Records reading sessions in local tables and uploads them. addReadTime and addReadHistory build
 * rows and save them on an io thread, and addReadTime also adds the session length to today's
 * running total. uploadUserData posts each table's rows for a user and deletes them only after a
 * reply with code 2000. One eagerly created instance owns the DAO, the service and a shared
 * yyyyMMdd formatter. Its synchronized methods share that instance's lock, so saves, uploads,
 * total updates and getTotalReadTime run one at a time for all users.
 */
package com.lanrera.zxbook.reader.stats;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.lanrera.zxbook.common.db.AppDatabase;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.utils.CipherUtil;
import com.lanrera.zxbook.common.utils.JsonUtils;
import com.lanrera.zxbook.common.utils.LogSingleObserver;
import com.lanrera.zxbook.common.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ReaderStatsManager {

    private static final ReaderStatsManager instance = new ReaderStatsManager();

    public static ReaderStatsManager getInstance() {
        return instance;
    }

    /**
     * Day keys are eight digits of year, month and day; the total-time methods build today's key
     * from this same formatter.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    private ReadStatsDao dao;
    private ReaderStatsService statsService;

    private ReaderStatsManager() {
        dao = AppDatabase.getInstance().getReadStatsDao();
        statsService = ApiClient.getInstance().create(ReaderStatsService.class);
    }

    /**
     * @param startTime 进入阅读的时间
     * @param endTime   退出阅读的时间
     */
    public void addReadTime(long uid, long bookId, long startTime, long endTime) {
        ReadTime readTime = new ReadTime();
        readTime.uid = uid;
        readTime.bookId = bookId;
        // The day comes from the current time at this call, not from startTime, so a session that
        // crosses midnight is filed under the day of the call.
        readTime.day = dateFormat.format(new Date(TimeUtils.now()));
        readTime.startTime = startTime;
        readTime.endTime = endTime;

        Logger.debug("addReadTime: readTime = " + readTime);

        // subscribeOn moves the save to the io scheduler, so this method returns before the row is
        // written; errors from the save go to LogSingleObserver.
        Single.just(readTime)
                .doOnSuccess(new Consumer<ReadTime>() {
                    @Override
                    public void accept(ReadTime readTime) throws Exception {
                        saveReadTime(readTime);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new LogSingleObserver());

        // This is a separate io task that touches only total_read_time, so it does not wait for
        // the save above.
        ReaderStatsManager.getInstance().scheduleTotalReadTimeUpdate(uid, startTime, endTime);
    }

    /**
     * @param startTime 进入阅读的时间
     * @param endTime   退出阅读的时间
     */
    public void addReadHistory(long uid, long bookId, String chapter, long startTime, long endTime) {
        ReadHistory readHistory = new ReadHistory();
        readHistory.uid = uid;
        readHistory.bookId = bookId;
        readHistory.chapter = chapter;
        // startTime is stored as entryTime, and this row carries no day key.
        readHistory.entryTime = startTime;
        readHistory.endTime = endTime;

        Logger.debug("addReadHistory: readHistory = " + readHistory);

        Single.just(readHistory)
                .doOnSuccess(new Consumer<ReadHistory>() {
                    @Override
                    public void accept(ReadHistory readHistory) throws Exception {
                        saveReadHistory(readHistory);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new LogSingleObserver());
    }

    /**
     * Both uploads run in order on one io thread. If uploadReadTime throws, doOnSuccess passes the
     * error on, and read history is not uploaded in that run.
     */
    public void uploadUserData(long uid) {
        Single.just(uid)
                .doOnSuccess(new Consumer<Long>() {
                    @Override
                    public void accept(Long uid) throws Exception {
                        uploadReadTime(uid);
                        uploadReadHistory(uid);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new LogSingleObserver());
    }

    private synchronized void saveReadTime(ReadTime readTime) {
        dao.insertReadTime(readTime);
    }

    private synchronized void saveReadHistory(ReadHistory readHistory) {
        dao.insertReadHistory(readHistory);
    }

    /**
     * Sends all of the user's stored read_time rows in one request. Those same rows are deleted
     * only when the reply code is 2000; otherwise they stay for the next call.
     */
    private synchronized void uploadReadTime(long uid) {
        List<ReadTime> readTimes = dao.findReadTimes(uid);
        if (readTimes == null || readTimes.isEmpty()) {
            return;
        }

        String json = JsonUtils.toJson(readTimes);
        if (TextUtils.isEmpty(json)) {
            Logger.error("uploadReadTime: json is empty");
            return;
        }

        MediaType contentType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(contentType, json);
        String timestamp = String.valueOf(TimeUtils.now());
        // The signature covers the exact JSON body and the timestamp sent in the header, so both
        // must be the values placed in the request.
        String signature = CipherUtil.sign(json, timestamp);

        // This call blocks the current io thread. Because the method is synchronized, no save runs
        // in the meantime, so the rows deleted below are the rows that were sent.
        HttpResultBean<String> resultBean = statsService.readTime(requestBody, timestamp, signature);
        if (resultBean.getCode() == 2000) {
            dao.deleteReadTimes(readTimes);
        }
    }

    private synchronized void uploadReadHistory(long uid) {
        List<ReadHistory> readHistories = dao.findReadHistories(uid);
        if (readHistories == null || readHistories.isEmpty()) {
            return;
        }

        String json = JsonUtils.toJson(readHistories);
        if (TextUtils.isEmpty(json)) {
            Logger.error("uploadReadHistory: json is empty");
            return;
        }

        MediaType contentType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(contentType, json);
        String timestamp = String.valueOf(TimeUtils.now());
        String signature = CipherUtil.sign(json, timestamp);

        HttpResultBean<String> resultBean = statsService.readHistory(requestBody, timestamp, signature);
        if (resultBean.getCode() == 2000) {
            dao.deleteReadHistories(readHistories);
        }
    }

    private void scheduleTotalReadTimeUpdate(long uid, long startTime, long endTime) {
        // A uid of -1 gets no daily total, although addReadTime still saves its read_time row.
        if (uid == -1) {
            return;
        }

        // Session length in the caller's time units; for example, a start of 1000 and an end of
        // 61000 add 60000.
        long totalTime = endTime - startTime;

        Single.just(true)
                .doOnSuccess(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean v) throws Exception {
                        updateTotalReadTime(uid, totalTime);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new LogSingleObserver());
    }

    /**
     * Keeps a single total_read_time row per user, the one for today. It loads all of the user's
     * rows, adds totalTime to today's row or inserts a new one, then deletes every other row. For
     * example, with rows for yesterday at 500 and today at 300, adding 200 updates today to 500
     * and deletes yesterday's row.
     */
    private synchronized void updateTotalReadTime(long uid, long totalTime) {
        List<TotalReadTime> totalReadTimes = dao.findTotalReadTimes(uid);

        Logger.debug("updateTotalReadTime: uid = " + uid + ", totalTime = " + totalTime + ", list = " + totalReadTimes);

        TotalReadTime currTotalReadTime = null;
        String currDay = dateFormat.format(new Date(TimeUtils.now()));
        for (TotalReadTime totalReadTime : totalReadTimes) {
            if (TextUtils.equals(currDay, totalReadTime.day)) {
                currTotalReadTime = totalReadTime;
                break;
            }
        }

        // A newly inserted row is not in the loaded list, so the delete below removes only rows
        // for earlier days.
        if (currTotalReadTime == null) {
            currTotalReadTime = new TotalReadTime();
            currTotalReadTime.uid = uid;
            currTotalReadTime.day = currDay;
            currTotalReadTime.totalTime = totalTime;
            dao.insertTotalReadTime(currTotalReadTime);
        } else {
            currTotalReadTime.totalTime += totalTime;
            dao.updateTotalReadTime(currTotalReadTime);
            // TotalReadTime does not override equals, so remove matches this same object and takes
            // today's row out of the delete list.
            totalReadTimes.remove(currTotalReadTime);
        }
        dao.deleteTotalReadTimes(totalReadTimes);
    }

    /**
     * Reads today's total synchronously, so it belongs on a worker thread. It returns 0 when today
     * has no row yet, including just after the day changes.
     */
    @WorkerThread
    public synchronized long getTotalReadTime(long uid) {
        String currDay = dateFormat.format(new Date(TimeUtils.now()));
        TotalReadTime totalReadTime = dao.findTotalReadTime(uid, currDay);
        return totalReadTime == null ? 0 : totalReadTime.totalTime;
    }
}
