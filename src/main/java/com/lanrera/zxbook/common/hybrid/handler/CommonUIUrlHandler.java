/*
 * Lets a hybrid page change system UI around the web view. It can toggle the scroll bars, status
 * bar visibility, status bar and navigation bar icon darkness, and navigation bar color. Each
 * method reads its input from a named request parameter and acts on the inherited webView or
 * activity.
 */
package com.lanrera.zxbook.common.hybrid.handler;

import android.graphics.Color;
import android.view.WindowManager;

import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.method.RequestParam;
import com.lanrera.zxbook.common.hybrid.utils.UiUtils;

/**
 * 系统ui相关的处理
 */
public class CommonUIUrlHandler extends BaseUrlHandler {

    @HandlerMethod
    public void showScrollBar(@RequestParam(value = "show") boolean show){
        // A single flag controls both axes, so scroll bars cannot be shown on only one axis.
        webView.setHorizontalScrollBarEnabled(show);
        webView.setVerticalScrollBarEnabled(show);
    }

    @HandlerMethod
    public void setDarkStatusBar(@RequestParam(value = "on") boolean isDark){
        UiUtils.setStatusBarDarkIcon(activity, isDark);
    }

    @HandlerMethod
    public void showStatusBar(@RequestParam(value = "on")boolean show){
        // Clearing FLAG_FULLSCREEN shows the status bar, and adding it hides the bar.
        if (show){
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @HandlerMethod
    public void dismissLoadingProgress(){
        // Removes every child view of the web view, not just one loading indicator.
        webView.removeAllViews();
    }

    @HandlerMethod
    public void setNavigationColor(@RequestParam(value = "color") String color){
        try {
            // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000". An unparsable
            // string throws, and the empty catch leaves the navigation bar color unchanged.
            int color0 = Color.parseColor(color);
            UiUtils.setNavigationBarColor(activity, color0);
        } catch (Exception e){

        }
    }

    @HandlerMethod
    public void setDarkNavigationIcon(@RequestParam(value = "dark") boolean dark){
        UiUtils.setNavigationBarIconColor(activity, dark);
    }

}
