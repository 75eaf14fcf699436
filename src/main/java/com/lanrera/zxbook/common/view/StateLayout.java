/*
 * Shows at most one placeholder (loading, error or empty) over its area, and stays GONE otherwise.
 * Each show method clears the current children, inflates its view on first use and caches it, then
 * adds it and becomes visible; clearState undoes this. Taps on the error and empty views call
 * listeners that are read at click time, so they may be registered before or after showing.
 */
package com.lanrera.zxbook.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrera.miaogeng.R;

public class StateLayout extends FrameLayout {

    /**
     * Each is inflated once on first use and reused by later show calls.
     */
    private View loadingView, errorView, emptyView;
    private RetryClickListener retryListener;
    private EmptyClickListener emptyListener;

    public interface RetryClickListener {
        public void onRetryClick();
    }

    public interface EmptyClickListener {
        public void onEmptyClick();
    }

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts GONE until a show method is called.
        hide();
    }

    public void setOnRetryClickListener(RetryClickListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setOnEmptyViewClickListener(EmptyClickListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    private void hide() {
        setVisibility(GONE);
    }

    public void clearState() {
        // This is needed before re-adding a cached view, because adding a view that still has a
        // parent throws IllegalStateException.
        removeAllViews();
        setVisibility(GONE);
    }

    public void showError() {
        clearState();

        if (errorView == null) {
            // attachToRoot false keeps the root's layout params and leaves the actual add to
            // addView below.
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.error_view, this, false);
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryListener != null) {
                        retryListener.onRetryClick();
                    }
                }
            });
        }

        addView(errorView);
        setVisibility(VISIBLE);
    }

    public void showEmpty() {
        clearState();

        if (emptyView == null) {
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, this, false);
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptyListener != null) {
                        emptyListener.onEmptyClick();
                    }
                }
            });
        }

        addView(emptyView);
        setVisibility(VISIBLE);
    }

    public void showLoading() {
        clearState();

        if (loadingView == null) {
            loadingView = LayoutInflater.from(getContext()).inflate(R.layout.loading_view, this, false);
        }

        addView(loadingView);
        setVisibility(VISIBLE);
    }

    /**
     * This replaces the cached view without the click handler that showEmpty attaches only on
     * first inflation, so emptyListener is not called for it. An empty view already on screen
     * stays until showEmpty runs again.
     */
    public void setEmptyView(int layoutRes) {
        emptyView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
    }
}
