/*
 * Routes navigation and load events of a hybrid WebView. Each navigation is logged and passed to
 * BaseHybrid.handleUrl. Page loads are tracked so a loading overlay can be shown over the page and
 * swapped for an error view with retry when the page URL reported an error. Errors are remembered
 * by URL in a set between onReceivedError and onPageFinished, and cleared when that URL starts
 * loading again.
 */
package com.lanrera.zxbook.common.hybrid;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.view.StateLayout;

import java.util.HashSet;

public class HybridWebViewClient extends WebViewClient {
    protected BaseHybrid hybrid;
    /**
     * Zero or a negative value disables the overlay entirely; bit 2 selects whether a failed load
     * shows the error view.
     */
    private int flags = 65535;
    /**
     * Inflated on the first page start and reused for later pages; stateLayout is found inside it.
     */
    protected View loadingView = null;
    protected StateLayout stateLayout = null;
    /**
     * URLs that reported an error since they last started loading; being a HashSet, it stores a
     * URL once even when both error callbacks fire for it.
     */
    private HashSet<String> failedUrls = new HashSet<>();

    public HybridWebViewClient(BaseHybrid hybrid, int flags) {
        this.hybrid = hybrid;
        this.flags = flags;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The decoded URL goes to the debug panel, while the scheme parsed from the raw URL
        // decides the handling.
        HybridDebug.appendLog(hybrid.getWebView(), "[<<] " + Uri.decode(url));
        return hybrid.handleUrl(Uri.parse(url).getScheme(), url);
    }

    @Override
    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
        // Clearing here makes a reload count as fresh, so an earlier failure does not linger.
        failedUrls.remove(url);
        // Removing every child also drops the overlay; the index check below adds it back once,
        // sized to fill the WebView at offset 0,0.
        if (flags > 0) {
            // clear all content Views, and add loading view
            view.removeAllViews();
            if (loadingView == null) {
                loadingView = LayoutInflater.from(view.getContext()).inflate(R.layout.web_extra_layout, null);
                stateLayout = (StateLayout) loadingView.findViewById(R.id.state_layout);
            }
            if (view.indexOfChild(loadingView) < 0) {
                AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
                        AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);
                view.addView(loadingView, lp);
            }

            // loading
            stateLayout.showLoading();
            // The retry listener from a previous error is cleared while loading.
            stateLayout.setOnRetryClickListener(null);
        }
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        Log.d("HybridWebViewClient", "onPageFinished-" + url);
        // Success means no error was recorded for this exact URL; errors on other URLs, such as
        // sub-resources, do not count.
        final boolean succeed = !failedUrls.contains(url);

        if (succeed) {
            onPageLoaded(view, url);
        }


        // With flags 65535, 65535 & 2 is 2, so a failed page keeps the overlay and shows the error
        // view; with flags 1 the result is 0, and the overlay is removed even on failure. A
        // successful load removes it along with any other child views.
        if (flags > 0) {
            // bit 2: show the error page when loading failed
            if (succeed || (flags & 2) == 0) {
                view.removeAllViews();
            } else {
                // error page
                if (stateLayout != null) {
                    stateLayout.showError();
                    stateLayout.setOnRetryClickListener(new StateLayout.RetryClickListener() {
                        @Override
                        public void onRetryClick() {
                            // Retry reloads the page, which runs onPageStarted again and clears
                            // the failure.
                            view.reload();
                        }
                    });
                }
            }
        }
    }

    /**
     * A hook for subclasses, called only for pages that finished without a recorded error; it does
     * nothing here.
     */
    public void onPageLoaded(WebView view, String url) {
    }

    /**
     * The older callback, which reports only main-frame errors, giving the failing URL directly.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e("HybridWebViewClient", "onReceivedError-" + errorCode + "-" + description + "-" + failingUrl);
        failedUrls.add(failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Handle the error.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The request-based form exists only from M. It reports errors for every resource, so
            // sub-resource URLs enter the set too, but only an entry equal to the page URL affects
            // onPageFinished.
            String failingUrl = request.getUrl().toString();
            Log.e("HybridWebViewClient", "onReceivedError-" + error.getErrorCode() + "-" + error.getDescription() + "-" + failingUrl);
            failedUrls.add(failingUrl);
        }
    }

    /**
     * No URL is added to failedUrls here, so whether the error view appears depends only on the
     * onReceivedError callbacks.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书校验失败时不继续加载
        handler.cancel();
    }
}
