/*
 * Keeps a clock that can follow server time, plus helpers for day starts and relative labels.
 * syncServerTime fetches the server time on an IO thread and stores it with the elapsed-realtime
 * reading at that moment; now() adds the time elapsed since then to the server value, so changes
 * to the device wall clock do not affect it. The two static values can be carried through a Bundle
 * with saveState and restoreState, and until one of these sets them now() uses the device clock.
 */
package com.lanrera.zxbook.common.utils;

import android.os.Bundle;
import android.os.SystemClock;

import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.utils.device.CommonService;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeUtils {
    /**
     * Zero means never synced; now(), saveState and restoreState all treat 0 as absent.
     */
    private static long serverTimeMillis;
    private static long elapsedAtSync;

    //返回相对于now的多长时间前
    public static String getRelativeTime(long time, long now) {

        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        GregorianCalendar nowcalendar = new GregorianCalendar();
        nowcalendar.setTimeInMillis(now);

        // A time in another year or month than now keeps this default label, so 23:59 on the last
        // day of a month and 00:01 the next day get it too.
        String result = "超过一周前";
        if (nowcalendar.get(Calendar.YEAR) != year) {
            return result;
        }
        if (nowcalendar.get(Calendar.MONTH) != month) {
            return result;
        }
        long second;
        second = (now - time) / (1000);
        // Under 3600 seconds gives "刚刚"; e.g. 5400 seconds gives "1小时前" through integer division.
        // From one day on, the calendar-day difference is used, and 7 or more keeps the default
        // label.
        if (second < 3600) {
            result = "刚刚";
        } else if (second < 3600 * 24) {
            result = (int) (second / (60 * 60)) + "小时前";
        } else {
            int day = nowcalendar.get(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH);
            if (day < 7) {
                result = day + "天前";
            }
        }
        return result;
    }

    private static void setServerTime(long serverTime) {
        Logger.debug("setServerTime: serverTime = " + serverTime);
        serverTimeMillis = serverTime;
        elapsedAtSync = SystemClock.elapsedRealtime();
    }

    public static void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Saved values only fill fields that are still 0, so a sync already done in this
            // process is not overwritten.
            if (serverTimeMillis == 0) {
                serverTimeMillis = savedInstanceState.getLong("time_util_server_time");
            }
            if (elapsedAtSync == 0) {
                elapsedAtSync = savedInstanceState.getLong("time_util_elapsed_read_time");
            }
        }
    }

    public static void saveState(Bundle outState) {
        if (serverTimeMillis != 0) {
            outState.putLong("time_util_server_time", serverTimeMillis);
        }
        if (elapsedAtSync != 0) {
            outState.putLong("time_util_elapsed_read_time", elapsedAtSync);
        }

    }

    public static long now() {
        if (serverTimeMillis == 0) {
            return System.currentTimeMillis();
        } else {
            // Example: synced to server time 1,000,000 ms when elapsedRealtime was 50,000; at
            // elapsedRealtime 65,000 this returns 1,015,000.
            return serverTimeMillis + (SystemClock.elapsedRealtime() - elapsedAtSync);
        }
    }

    public static long getTodayStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now());
        // Setting hour, minute and second leaves the milliseconds, so dividing and multiplying by
        // 1000 clears them, giving local midnight of the current corrected day.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return (calendar.getTimeInMillis() / 1000) * 1000;
    }

    public static void syncServerTime() {
        // Single.just only triggers the side effect: the service call in doOnSuccess runs on the
        // io scheduler, and if it fails the error reaches LogSingleObserver.onError and the stored
        // time stays unchanged.
        Single.just(true)
                .doOnSuccess(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean create) throws Exception {
                        CommonService service = ApiClient.getInstance().create(CommonService.class);
                        TimeUtils.setServerTime(service.getServerTime().getValue());
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new LogSingleObserver());
    }

    public static long getDayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return (calendar.getTimeInMillis() / 1000) * 1000;
    }

}
