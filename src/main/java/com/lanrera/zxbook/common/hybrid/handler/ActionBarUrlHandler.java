/*
 * Lets the page set the activity's action bar title, subtitle, background colour and content
 * colour. The wrapper is built in setActivity, and each method does nothing while it is null.
 * Colour strings go through Color.parseColor, and any parse or drawing error is swallowed, so a
 * bad value leaves the bar unchanged.
 */
package com.lanrera.zxbook.common.hybrid.handler;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.compat.theme.ActionBarHelper;
import com.lanrera.zxbook.common.hybrid.compat.theme.actionbar.ActionBarOperations;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.method.RequestParam;

public class ActionBarUrlHandler extends BaseUrlHandler {

    /**
     * Null until setActivity runs; every setter checks it first.
     */
    private ActionBarOperations actionBar;

    @HandlerMethod
    public void setActionBarTitle(@RequestParam(value = "title") String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @HandlerMethod
    public void setActionBarSubTitle(@RequestParam(value = "subTitle") String subTitle) {
        if (actionBar != null) {
            actionBar.setSubtitle(subTitle);
        }
    }

    @HandlerMethod
    public void setActionBarColor(@RequestParam(value = "color") String color) {
        if (actionBar != null) {
            try {
                // parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and some colour names.
                // Anything else throws and is ignored here.
                actionBar.setBackground(new ColorDrawable(Color.parseColor(color)));
            } catch (Exception e) {
                // ignored
            }
        }
    }

    @HandlerMethod
    @Deprecated
    public void setTitleTextColor(@RequestParam(value = "color") String color) {
        if (actionBar != null) {
            try {
                int color0 = Color.parseColor(color);
                actionBar.setLogo(color0);
                Drawable backDrawable = activity.getResources().getDrawable(R.drawable.compaign_ic_back_dark);
                // LightingColorFilter(0, c) multiplies each channel by zero and adds c. Every
                // pixel of the back arrow therefore takes the colour while keeping its alpha; for
                // example, "#FFFFFF" turns it white.
                backDrawable.setColorFilter(new LightingColorFilter(0, color0));
                actionBar.setHomeAsUpIndicator(backDrawable);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    @HandlerMethod
    public void setContentColor(@RequestParam(value = "color") String color) {
        if (actionBar != null) {
            try {
                // This body matches setTitleTextColor line for line, so the two give the same
                // result for the same colour.
                int color0 = Color.parseColor(color);
                actionBar.setLogo(color0);
                Drawable backDrawable = activity.getResources().getDrawable(R.drawable.compaign_ic_back_dark);
                backDrawable.setColorFilter(new LightingColorFilter(0, color0));
                actionBar.setHomeAsUpIndicator(backDrawable);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        // Reads this.activity as set by super, so the wrapper is rebuilt whenever the activity is
        // replaced.
        actionBar = ActionBarHelper.wrapActionBar(this.activity);
    }

}
