/*
 * Exposes the common request headers, taken from the RequestHeaderUtils singleton, as a
 * string-to-string map through a method marked with @HandlerMethod.
 */
package com.lanrera.zxbook.common.hybrid.handler;

import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.utils.RequestHeaderUtils;

import java.util.Map;

public class AccountInfoHandler extends BaseUrlHandler {

    @HandlerMethod
    public Map<String, String> getCommonReqHeaders() {
        return RequestHeaderUtils.getInstance().getCommonHeaders();
    }
}
