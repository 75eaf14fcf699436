/*
 * Hybrid subclass that registers this app's bookshelf, reader, account, account-info, credit-terms
 * and check-in handlers on top of the built-in ones. @Keep stops code shrinking from removing or
 * renaming the class.
 */
package com.lanrera.zxbook.common.hybrid;

import android.app.Activity;
import android.support.annotation.Keep;
import android.webkit.WebView;

import com.lanrera.zxbook.common.hybrid.handler.AccountInfoHandler;
import com.lanrera.zxbook.common.hybrid.handler.AccountUrlHandler;

@Keep
public class ZxHybrid extends Hybrid {

    public ZxHybrid(Activity activity, String baseUrl, WebView webView) {
        super(activity, baseUrl, webView);
    }

    public ZxHybrid(Activity activity, WebView webView) {
        super(activity, webView);
    }

    @Override
    public void configWebView(int flag) {
        // The parent registers its built-in handlers and events first; these handlers are added
        // after them.
        super.configWebView(flag);
        registerUrlHandler(new BookShelfRefreshHandler());
        registerUrlHandler(new ReaderHandler());
        registerUrlHandler(new AccountUrlHandler());
        registerUrlHandler(new AccountInfoHandler());
        registerUrlHandler(new CreditTermsRefreshHandler());
        registerUrlHandler(new CehckInRefreshHandler());
    }
}
