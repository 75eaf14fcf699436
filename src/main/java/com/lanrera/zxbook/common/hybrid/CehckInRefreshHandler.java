/*
 * Bridge handler whose refresh call writes a debug line and then asks the shared check-in manager
 * to reload the check-in info.
 */
package com.lanrera.zxbook.common.hybrid;

import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.user.checkin.CheckinManager;

/**
 * @Description: 签到页面刷新
 */
public class CehckInRefreshHandler extends BaseUrlHandler {

    @HandlerMethod
    public void refresh() {
        refreshCheckInStatus();
    }

    /**
     * 刷新签到状态
     */
    private void refreshCheckInStatus() {
        // The tag is the base class name, not this class's name, so these lines appear under that
        // tag in the log.
        Logger.debug("BaseUrlHandler", "refreshCheckInStatus");
        CheckinManager.getInstance().refreshCheckinInfo();
    }
}
