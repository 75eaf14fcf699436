/*
 * Pull-to-refresh bridge: native code asks the page to refresh, and the page reports back whether
 * the refresh succeeded.
 */
package com.lanrera.zxbook.common.hybrid.event;

import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.method.RequestParam;
import com.lanrera.zxbook.common.hybrid.utils.ThreadSafeCallback;

/**
 * 下拉刷新的事件
 */
public class RefreshEvent extends EventBase{

    private ThreadSafeCallback<Boolean> refreshCallback;

    /**
     * 执行刷新操作
     * @return true 能够执行刷新
     */
    public boolean doRefresh(ThreadSafeCallback<Boolean> callback){
        // The callback is stored even when no one listens. onRefreshFinished answers whichever
        // callback doRefresh stored last.
        refreshCallback = callback;
        return onEvent(null);
    }

    @HandlerMethod
    public void onRefreshFinished(@RequestParam(value = "success") boolean success){
        if (refreshCallback != null){
            refreshCallback.dispatch(success);
        }
    }

}
