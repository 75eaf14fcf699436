/*
 * Runs a repeating 15-second cycle on the main looper that clears the reader view's cache and
 * redraws it. scheduleHide replaces any pending message 1 with a fresh delayed one, and
 * handleMessage calls scheduleHide again after each redraw. The cycle therefore runs until
 * cancelHide removes the pending message.
 */
package com.lanrera.zxbook.reader.cover;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrera.zxbook.reader.ReaderView;

/**
 * 每15秒清除缓存并重绘阅读视图
 *
 */
public class AutoHideHandler implements Handler.Callback {

    private Handler handler;
    private ReaderView readerView;

    public AutoHideHandler(ReaderView readerView) {
        this.readerView = readerView;
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * 定时重绘
     */
    public void scheduleHide() {
        // Dropping the old message restarts the 15-second wait, so calling this repeatedly
        // postpones the redraw instead of queuing several.
        if (this.handler.hasMessages(1)) {
            this.handler.removeMessages(1);
        }

        this.handler.sendEmptyMessageDelayed(1, 15 * 1000);
    }

    /**
     * 取消定时重绘
     */
    public void cancelHide() {
        this.handler.removeMessages(1);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            readerView.clearCache();
            readerView.invalidateView();
            scheduleHide();
        }
        return true;
    }
}
