/*
 * Forwards each ActionBarOperations call to a support library ActionBar, built by
 * ActionBarHelper.wrapActionBar for AppCompatActivity hosts whose support bar is not null.
 */
package com.lanrera.zxbook.common.hybrid.compat.theme.actionbar;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;

public class SupportActionBarAdapter implements ActionBarOperations {
    /**
     * Held for the adapter's lifetime; every forwarding method uses it without a null check.
     */
    private final ActionBar actionBar;
    public SupportActionBarAdapter(ActionBar actionBar) {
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
        // Unlike the framework adapter, no API-level check is needed because the support ActionBar
        // offers this method on every version it supports.
        actionBar.setHomeAsUpIndicator(upDrawable);
    }
}
