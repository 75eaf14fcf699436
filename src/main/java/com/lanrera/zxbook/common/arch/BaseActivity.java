package com.lanrera.zxbook.common.arch;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.utils.statusbar.StatusBarUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's screens. onCreate sets the layout (none when getLayoutId() is 0), binds the
 * ButterKnife views, styles the status bar, then runs initView and initData. Subscriptions given
 * to addDisposable are disposed in onDestroy. Resume and pause report the screen to analytics.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The runtime class, so each subclass reports to analytics under its own name.
     */
    protected String className = getClass().getSimpleName();

    private final CompositeDisposable disposables = new CompositeDisposable();
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // Without a layout there is nothing to bind, so unbinder stays null, which onDestroy
        // checks.
        if (layoutId != 0) {
            setContentView(layoutId);
            unbinder = ButterKnife.bind(this);
        }
        if (isTranslucentStatusBar()) {
            // A transparent bar with dark icons over the content, which keeps clear of the bar.
            StatusBarUtils.setTransparentStatusBar(this);
            StatusBarUtils.setDarkStatusIcon(this, true);
            StatusBarUtils.setContentFitsSystemWindows(this, true);
        }
        // Runs after binding, so initView and initData may use the ButterKnife fields.
        initView(savedInstanceState);
        initData();
    }

    /**
     * The content layout, or 0 for none.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

    /**
     * Whether the status bar is made transparent with dark icons; screens with a dark or themed
     * bar return false.
     */
    protected boolean isTranslucentStatusBar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsUtils.onPageStart(className);
        StatsUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        // Reported before super.onPause, while the activity is still resumed.
        StatsUtils.onPageStop(className);
        StatsUtils.onPause(this);
        super.onPause();
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // dispose, not clear: anything added after this is disposed at once.
        disposables.dispose();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
