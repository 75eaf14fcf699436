/*
 * Forwards each ActionBarOperations call to a platform android.app.ActionBar held for the
 * adapter's lifetime, mostly one call to one call.
 */
package com.lanrera.zxbook.common.hybrid.compat.theme.actionbar;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;

public class FrameworkActionBarAdapter implements ActionBarOperations {
    /**
     * Not null when built through ActionBarHelper.wrapActionBar, which creates this adapter only
     * for a non-null bar.
     */
    private final ActionBar actionBar;

    public FrameworkActionBarAdapter(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void setShowHomeEnabled(boolean show) {
        actionBar.setDisplayShowHomeEnabled(show);
    }

    @Override
    public void setLogo(int resId) {

    }

    @Override
    public void setHomeAsUpEnabled(boolean show) {
        actionBar.setDisplayHomeAsUpEnabled(show);
    }

    @Override
    public void setHomeButtonEnabled(boolean show) {
        actionBar.setHomeButtonEnabled(show);
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        actionBar.setSubtitle(subtitle);
    }

    @Override
    public void setBackground(@Nullable Drawable drawable) {
        // Maps to setBackgroundDrawable, the framework's name for this call; the drawable may be
        // null.
        actionBar.setBackgroundDrawable(drawable);
    }

    @Override
    public void show() {
        actionBar.show();
    }

    @Override
    public void hide() {
        actionBar.hide();
    }

    @Override
    public void setHomeAsUpIndicator(Drawable upDrawable) {
        // The platform method exists only from API 18 (JELLY_BEAN_MR2); on older devices the call
        // does nothing and the default up indicator stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            actionBar.setHomeAsUpIndicator(upDrawable);
        }
    }
}
