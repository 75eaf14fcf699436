/*
 * Hosts the book reader screen. The static start overloads pack a book id and a serialized
 * ReadPosition into the launch intent, and handleIntent unpacks them and asks the presenter to
 * open the book, both on first creation and when a running instance receives a new intent.
 * initView looks up the reader and menu views that initData then hands to a ReaderPresenter, so
 * initView must run first. Lifecycle, window focus, configuration and back-key events are
 * forwarded to that presenter, which is released in onDestroy.
 */
package com.lanrera.zxbook.reader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.reader.menu.MenuView;
import com.lanrera.zxbook.reader.model.ReadPosition;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;

/**
 * 阅读界面
 */
public class ReaderActivity extends BaseActivity {

    private ReaderView readerView;
    private MenuView menuView;
    private ReaderPresenter presenter;

    public static void start(Context context, long bookId) {
        // A chapter id of -1 is passed when the caller names no chapter.
        start(context, bookId, -1L);
    }

    public static void start(Context context, long bookId, long chapterId) {
        // Only chapterId is set; the other fields of the position keep their defaults.
        ReadPosition position = new ReadPosition();
        position.chapterId = chapterId;
        start(context, bookId, position);
    }

    public static void start(Context context, long bookId, ReadPosition position) {
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackPageView();
        // The presenter's resume and pause follow visibility (onStart and onStop), not the
        // activity's onResume and onPause.
        presenter.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onPause();
    }

    private void trackPageView() {
        StatsUtils.onEventOnly("reader");
    }

    @Override
    public void initView(Bundle bundle) {
        readerView = findViewById(R.id.readerView);
        menuView = findViewById(R.id.menuView);
        showGuideIfNeeded();
    }

    private void showGuideIfNeeded() {
        final ImageView ivGuide = findViewById(R.id.iv_guide);
        SharedPreferences preferences = getSharedPreferences("reader_guide", MODE_PRIVATE);
        boolean showGuide = preferences.getBoolean("show", true);
        if (showGuide) {
            ivGuide.setImageResource(R.drawable.reader_guide);
            ivGuide.setVisibility(View.VISIBLE);
            ivGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the overlay hides it, and GONE also frees its layout space.
                    view.setVisibility(View.GONE);
                }
            });
            // The flag is cleared as soon as the guide is shown, not when it is tapped, so the
            // guide appears on the first visit only, even if the user leaves without dismissing
            // it.
            preferences.edit().putBoolean("show", false).apply();
        } else {
            ivGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Built here because it needs readerView and menuView, which stay null until initView has
        // run.
        presenter = new ReaderPresenter(this, readerView, menuView);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A missing book id reads as 0, and the position is null when the intent was not built by
        // start.
        long bookId = intent.getLongExtra("bookId", 0);
        ReadPosition position = (ReadPosition) intent.getSerializableExtra("position");
        Logger.debug("handleIntent: bookId = " + bookId + ", position = " + position);
        presenter.openBook(bookId, null, position);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Density is a multiple of the 160 dpi baseline; for example, a density of 2.75 gives
        // (int) (2.75 * 160) = 440.
        int dpi = (int) (metrics.density * 160f);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The shared ReaderConfig is updated first, so it already holds the new metrics when the
        // presenter is notified below.
        ReaderConfig.getInstance().setDpi(dpi);
        ReaderConfig.getInstance().setScreenWidth(width);
        ReaderConfig.getInstance().setScreenHeight(height);
        presenter.onConfigChanged(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        presenter.onFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // When checkAddToShelf returns true, the presenter has handled the back press and the
        // activity stays open.
        if (presenter.checkAddToShelf()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reader_activity;
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        return false;
    }

}
