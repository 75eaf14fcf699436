/*
 * Scroller that forces one duration on every scroll and installs itself into a ViewPager by
 * replacing its private mScroller field through reflection.
 */
package com.lanrera.zxbook.book.choiceness;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import com.lanrera.zxbook.common.log.Logger;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {

    /**
     * Starts at 0 until setDuration is called.
     */
    private int duration;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {

        // The duration argument that ViewPager passes is ignored in favour of the stored one.
        super.startScroll(startX, startY, dx, dy, this.duration);

    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    public void attachTo(ViewPager viewPager) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, this);
        } catch (Exception e) {
            // On failure, such as the field being absent, the pager keeps its own scroller and
            // only a debug line is logged.
            Logger.debug("scroller反射错误: " + e);
        }
    }
}
