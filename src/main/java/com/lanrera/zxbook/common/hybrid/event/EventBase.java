/*
 * Base for handlers that call back into the page repeatedly: listen keeps a single notify
 * callback, onEvent pushes data through it, and subclasses hook onListen and onRemoveListen.
 */
package com.lanrera.zxbook.common.hybrid.event;

import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethodInfo;
import com.lanrera.zxbook.common.hybrid.method.NotifyParam;

/**
 * 一对多回调，用于持续监听
 */
public class EventBase extends BaseUrlHandler{
    protected HandlerMethodInfo.NotifyCallback listener;

    @HandlerMethod
    public final void listen(@NotifyParam HandlerMethodInfo.NotifyCallback listener){
        // Replaces any earlier callback. It is set before onListen runs so that a subclass can
        // send initial data from there.
        this.listener = listener;
        onListen();
    }

    @HandlerMethod
    public final void removeListen(){
        listener = null;
        onRemoveListen();
    }

    /**
     * Returns false when nothing is listening. MBack and RefreshEvent use this to decide whether
     * the page took the event.
     */
    protected final boolean onEvent(Object data){
        if (listener != null){
            listener.send(data);
            return true;
        } else {
            return false;
        }
    }

    protected void onListen(){

    }

    protected void onRemoveListen(){

    }
}
