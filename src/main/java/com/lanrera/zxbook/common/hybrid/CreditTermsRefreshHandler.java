/*
 * Bridge handler whose refresh method receives the creditTermsSum request parameter as a string
 * and only writes it to the debug log; nothing else is done with the value.
 */
package com.lanrera.zxbook.common.hybrid;

import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.method.RequestParam;
import com.lanrera.zxbook.common.log.Logger;

/**
 * @Description: 积分契约刷新
 */
public class CreditTermsRefreshHandler extends BaseUrlHandler {

    @HandlerMethod
    public void refresh(@RequestParam(value = "creditTermsSum") String creditTermsSum) {
        Logger.debug("BaseUrlHandler", "refreshCreditTerms ===" + creditTermsSum);
    }

}
