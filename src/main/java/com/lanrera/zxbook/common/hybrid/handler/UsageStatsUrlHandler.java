/*
 * Returns one random UUID as the session id, created on the first call and kept in a static field
 * that all instances share.
 */
package com.lanrera.zxbook.common.hybrid.handler;

import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;

import java.util.UUID;

public class UsageStatsUrlHandler extends BaseUrlHandler {

    public static String sessionId;

    @HandlerMethod
    public String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

}
