/*
 * Lets the page switch the debug view on or off for its own WebView.
 */
package com.lanrera.zxbook.common.hybrid.handler;

import com.lanrera.zxbook.common.hybrid.HybridDebug;
import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.method.RequestParam;

/**
 * debug模式，方便实现app的web调试
 */
public class DebugUrlHandler extends BaseUrlHandler {

    @HandlerMethod
    public void toggleDebug(@RequestParam(value = "debug")int debug){
        // Any non-zero value enables it, e.g. 1 or -1; only 0 disables it.
        HybridDebug.setDebugVisible(webView, debug != 0);
    }

}
