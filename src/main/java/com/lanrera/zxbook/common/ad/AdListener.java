/*
 * Callbacks a channel ad view fires when its ad is shown, clicked or closed.
 */
package com.lanrera.zxbook.common.ad;

/**
 * 广告事件监听器
 */
public interface AdListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();
}
