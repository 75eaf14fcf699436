/*
 * WebView that overlays a thin horizontal progress bar styled with a plugin drawable and opens
 * every link inside itself. The bar is added only when the plugin drawable can be created. The
 * chrome client shows, updates and hides it from page-load progress, and scroll handling moves it
 * so it stays at the top of the visible area.
 */
package com.meizu.advertise.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.meizu.advertise.bridge.ProgressDrawableBridge;

public class ProgressWebView extends WebView {
    private ProgressBar progressBar;

    public ProgressWebView(Context context) {
        super(context);
        setupProgressBar(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(true);
    }

    private void setupProgressBar(Context context) {
        Drawable drawable = ProgressDrawableBridge.createDrawable(context);
        if (drawable != null) {
            // Positioned through AbsoluteLayout params: full width, 10 pixels high, at x 0 and y
            // 0, which onScrollChanged later updates.
            progressBar = new ProgressBar(context, null,
                    android.R.attr.progressBarStyleHorizontal);
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 10, 0, 0);
            progressBar.setLayoutParams(lp);
            progressBar.setProgressDrawable(drawable);
            addView(progressBar);
        }
        // The clients are set even without a bar; progressBar then stays null, and every callback
        // checks for that.
        setWebChromeClient(new ProgressChromeClient());
        setWebViewClient(new UrlLoadingClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Keep the progress bar pinned to the top of the visible area
        if (progressBar != null) {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
            lp.x = l;
            lp.y = t;
            progressBar.setLayoutParams(lp);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                // At 100 the bar is hidden; any lower value makes it visible again, so the next
                // page load shows it once more.
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    if (progressBar.getVisibility() == GONE) {
                        progressBar.setVisibility(VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    private class UrlLoadingClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every requested URL in this same view and returns true, so links are never
            // handed to another app.
            view.loadUrl(url);
            return true;
        }
    }

}
