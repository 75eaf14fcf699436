package com.lanrera.zxbook.common.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.webkit.WebView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.common.hybrid.app.WebSiteActivityForAndroid;
import com.lanrera.zxbook.common.router.UriRouter;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** A web page opened by an app link, and the page's calls to native handlers through lanrera:// URLs. */
@RunWith(RobolectricTestRunner.class)
public class WebSiteActivityTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    /**
     * The page is never fetched; the tests only compare the URL handed to the WebView.
     */
    private static final String PAGE = "http://127.0.0.1:18080/h5/credits.html";

    /** Opens /website?url=&title= as the app does: UriRouter, then the WebSiteActivity trampoline. */
    private WebSiteActivityForAndroid open() {
        Application app = RuntimeEnvironment.getApplication();
        UriRouter.handleUri(app, UriRouter.buildUri("/website")
                .appendQueryParameter("url", PAGE).appendQueryParameter("title", "积分商城").build());
        // UriRouter starts the trampoline from the application context, so the intent is taken
        // from the application's shadow rather than from an activity.
        Intent toTrampoline = shadowOf(app).getNextStartedActivity();
        // Only create() runs, since the trampoline's job is to start the page activity, and that
        // intent is read right after.
        WebSiteActivity trampoline = Robolectric.buildActivity(WebSiteActivity.class, toTrampoline).create().get();
        Intent toPage = shadowOf(trampoline).getNextStartedActivity();
        WebSiteActivityForAndroid page = Robolectric.buildActivity(WebSiteActivityForAndroid.class, toPage).setup().get();
        AppTestSupport.settle(500);
        return page;
    }

    /** Hands the page's call to the WebViewClient as the WebView would, and returns what was loaded back. */
    private static String call(WebView webView, String handler, String method, String value, String reqSn) {
        // The host names the handler class under the hybrid package and the path names its method.
        // The value is URL-encoded JSON, and req_sn is echoed back as res_sn in the reply.
        String url = "lanrera://com.lanrera.zxbook.common.hybrid." + handler + "/" + method
                + "?value=" + Uri.encode(value) + "&req_sn=" + reqSn;
        // True means the client took the call as a native request instead of letting the WebView
        // navigate to it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        AppTestSupport.settle(1500);
        // The reply reaches the page as a javascript:FlymeJS.invokeWeb URL, so the last loaded URL
        // holds it.
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void pageIsLoadedWithItsTitle() {
        WebSiteActivityForAndroid page = open();
        WebView webView = page.findViewById(R.id.web_container);
        // The page URL is loaded with a ____scheme____=lanrera query appended.
        assertEquals(PAGE + "?____scheme____=lanrera", shadowOf(webView).getLastLoadedUrl());
        assertTrue(page.getSupportActionBar().isShowing());
        assertEquals("积分商城", page.getSupportActionBar().getTitle());
        // The user agent is extended with a segment that includes the app's package name.
        assertTrue(webView.getSettings().getUserAgentString().contains("/FlymeOS/com.lanrera.miaogeng/"));
    }

    @Test
    public void handlerAnswersThePage() {
        WebView webView = open().findViewById(R.id.web_container);
        // the app's own ValueProvider answers the sdk version
        assertEquals("javascript:FlymeJS.invokeWeb('com.lanrera.zxbook.common.hybrid.handler.SdkInfoUrlHandler"
                        + "/getPackageSdkVersionCode','{\"res_sn\":\"7\",\"value\":10102}')",
                call(webView, "handler.SdkInfoUrlHandler", "getPackageSdkVersionCode", "{\"packageName\":\"com.lanrera.miaogeng\"}", "7"));
        // Only the prefix is compared because the header values inside the reply are not fixed.
        assertTrue(call(webView, "handler.AccountInfoHandler", "getCommonReqHeaders", "{}", "8")
                .startsWith("javascript:FlymeJS.invokeWeb('com.lanrera.zxbook.common.hybrid.handler.AccountInfoHandler"
                        + "/getCommonReqHeaders','{\"res_sn\":\"8\",\"value\":{"));
    }

    @Test
    public void pageHidesAndShowsTheStatusBar() {
        WebSiteActivityForAndroid page = open();
        WebView webView = page.findViewById(R.id.web_container);
        call(webView, "handler.CommonUIUrlHandler", "showStatusBar", "{\"on\":false}", "10");
        // {"on":false} sets FLAG_FULLSCREEN on the window and {"on":true} clears it again.
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        call(webView, "handler.CommonUIUrlHandler", "showStatusBar", "{\"on\":true}", "11");
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void fileNameLeavingTheCacheDirIsRefused() {
        WebSiteActivityForAndroid page = open();
        WebView webView = page.findViewById(R.id.web_container);
        // The reply carries res_sn but no value, which is how this handler answers a refused
        // request.
        assertEquals("javascript:FlymeJS.invokeWeb('com.lanrera.zxbook.common.hybrid.handler.SystemToolUrlHandler"
                        + "/base64ToFile','{\"res_sn\":\"9\"}')",
                call(webView, "handler.SystemToolUrlHandler", "base64ToFile",
                        "{\"base64Str\":\"aGk=\",\"flag\":0,\"fileName\":\"../escaped.txt\"}", "9"));
        // The fallback to the internal cache directory mirrors where the file would be written
        // when no external cache exists.
        File cache = page.getExternalCacheDir() != null ? page.getExternalCacheDir() : page.getCacheDir();
        // If the "../" had been followed, the file would sit beside the cache directory in its
        // parent.
        assertFalse(new File(cache.getParentFile(), "escaped.txt").exists());
    }

    @Test
    public void telLinkWithoutDialerIsIgnored() {
        WebView webView = open().findViewById(R.id.web_container);
        // no dialer here: the page's tel: link resolves to no activity
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
    }
}
