package com.lanrera.zxbook.common.router;

import android.os.Bundle;

import com.lanrera.zxbook.common.arch.BaseActivity;

/**
 * Trampoline screen with no layout of its own for lanrera:// VIEW intents (notifications, links):
 * it hands the intent's URI to UriRouter, then finishes.
 */
public class RouterActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        // No layout id: the screen finishes in initView, right after routing.
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        UriRouter.handleUri(this, getIntent().getData());
        // The target screen has already been started from this activity, so finishing here does
        // not cancel it.
        finish();
    }

    @Override
    public void initData() {
    }
}
