package com.lanrera.zxbook.common.share;

/**
 * @Description: 分享接口回调
 */
public interface ShareCallback {

    /**
     * 分享过程接口回调
     */
    interface ShareListener {
        // 分享成功
        void onSuccess(String platName);

        // 分享失败
        void onFailure(String error);
    }

}
