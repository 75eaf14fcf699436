/*
 * Routes back navigation between the web page and the activity in both directions.
 */
package com.lanrera.zxbook.common.hybrid.event;

import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.method.RequestParam;

/**
 * 监听返回键
 */
public class MBack extends EventBase{
    @HandlerMethod
    public void back(@RequestParam(value = "value") int isDoFinish){
        // 1 steps back in web history, or falls back to the activity when there is none. 2 uses
        // the activity's back handling. 3 finishes the activity. Any other value does nothing.
        switch (isDoFinish) {
            case 1:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    activity.onBackPressed();
                }
                break;
            case 2:
                activity.onBackPressed();
                break;
            case 3:
                activity.finish();
                break;
        }

    }

    /**
     * 内容可以依赖js层，不需要由native来分离，native只负责通知，被通知的webview需要自行实现是否要返回
     */
    public boolean onBackPressed(){
        // With a listener set, the press is consumed and left to the page. Otherwise web history
        // is tried, and false lets the caller handle the press.
        if (onEvent(null)) {
            return true;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

}
