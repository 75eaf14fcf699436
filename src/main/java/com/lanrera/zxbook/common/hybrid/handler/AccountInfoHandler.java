package com.lanrera.zxbook.common.hybrid.handler;

import com.lanrera.zxbook.common.hybrid.handler.a.BaseHandler;
import com.lanrera.zxbook.common.hybrid.method.HybridMethod;
import com.lanrera.zxbook.common.hybrid.utils.RequestHeaderUtils;

import java.util.Map;

public class AccountInfoHandler extends BaseHandler {

    /**
     * Exposed to hybrid page scripts; returns the shared common request headers so page requests
     * can carry them too.
     */
    @HybridMethod
    public Map<String, String> getCommonReqHeaders() {
        return RequestHeaderUtils.getInstance().getCommonHeaders();
    }
}
