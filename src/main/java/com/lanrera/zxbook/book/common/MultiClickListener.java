/*
 * A click listener that calls onMultiClick when five clicks land within 1500 ms, keeping a sliding
 * window of the last five click times.
 */
package com.lanrera.zxbook.book.common;

import android.os.SystemClock;
import android.view.View;

import com.lanrera.zxbook.common.log.Logger;

import java.util.Arrays;

public abstract class MultiClickListener implements View.OnClickListener {

    /**
     * Holds five times, oldest first; the slots stay zero until five clicks have been recorded.
     */
    private long[] clickTimes = new long[5];
    //连续点击的总时长须小于1500毫秒
    private long intervalMillis = 1500L;

    private void recordClickTime() {
        //每次点击时间筛选掉第一个，往前移动一位
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        //每次点击  存储系统开机到现在的时间
        clickTimes[clickTimes.length - 1] = SystemClock.elapsedRealtime();
    }

    @Override
    public void onClick(View v) {
        //每次点击事件
        checkClick();
    }

    private void checkClick() {
        //每次点击都打印出来
        Logger.debug(Arrays.toString(clickTimes));
        //每次点击  存储系统开机到现在的时间
        recordClickTime();
        //最后一次点击到第一次点击的时间间隔是否小于intervalMillis
        if (clickTimes[clickTimes.length - 1] - clickTimes[0] < intervalMillis) {
            // The window is cleared before onMultiClick, so the clicks that triggered it are not
            // counted again.
            clickTimes = new long[5];
            onMultiClick();
        }
    }

    public abstract void onMultiClick();

}
