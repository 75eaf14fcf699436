/*
 * Adapts the channel's ad container view to AdViewHolder. The constructor creates the container
 * and registers a callback whose three event methods forward to the current AdListener. bindAd
 * hands the wrapped ad to the container.
 */
package com.lanrera.zxbook.common.ad.mz;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.meizu.advertise.b.f;
import com.meizu.advertise.b.g;
import com.lanrera.zxbook.common.ad.AdListener;
import com.lanrera.zxbook.common.ad.AdViewHolder;
import com.lanrera.zxbook.common.ad.AdWrapper;
import com.lanrera.zxbook.common.log.Logger;

/**
 * 专门用于展示魅族广告的view
 */
public class MzAdView implements AdViewHolder {
    private AdContainerView adView;
    private AdListener listener;

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public MzAdView(Context context) {
        adView = new AdContainerView(context);
        // The callback reads the listener field when an event arrives, so setListener may be
        // called after construction. The null checks drop any event that comes before then.
        adView.a(new g() {
            @Override
            public void a() {

            }

            @Override
            public void a(String msg) {

            }

            @Override
            public void a(long processId) {

            }

            // b, c and d map to onAdShow, onAdClick and onAdClose; the other overloads are
            // ignored.
            @Override
            public void b() {
                if(listener != null){
                    listener.onAdShow();
                }
            }

            @Override
            public void c() {
                if(listener != null){
                    listener.onAdClick();
                }
            }

            @Override
            public void d() {
                if(listener != null){
                    listener.onAdClose();
                }
            }
        });
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void bindAd(AdWrapper adWrapper) {
        // Wrappers from the other channel carry a null mzAd and are skipped with only a debug log.
        if(adWrapper == null || adWrapper.mzAd == null){
            Logger.debug("ad对象或adData为null");
            return;
        }
        adView.a(adWrapper.mzAd);
    }

    class AdContainerView extends f{

        public AdContainerView(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_UP:
                    break;
            }
            return super.onTouchEvent(ev);
        }
    }
}
