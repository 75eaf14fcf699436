/*
 * Singleton that receives WeChat SDK callbacks and relays share results to the single listener set
 * through setListener. handleIntent builds an IWXAPI for the stored appId and has it dispatch the
 * intent back to this handler. onResp then reports success on ERR_OK and failure otherwise.
 */
package com.lanrera.zxbook.common.share.wechat;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanrera.zxbook.common.share.ShareCallback;
import com.lanrera.zxbook.common.utils.AppContext;

/**
 * 微信分享回调
 */
public class WxShareHandler implements IWXAPIEventHandler, ShareCallback {

    private ShareListener listener;
    private String appId;
    private static final WxShareHandler INSTANCE = new WxShareHandler();

    private WxShareHandler() {
    }

    public static WxShareHandler getInstance() {
        return INSTANCE;
    }

    public void setListener(ShareListener listener) {
        // Replaces any earlier listener; only the latest one is notified.
        this.listener = listener;
    }

    /**
     * 处理从微信返回的intent
     */
    public void handleIntent(Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(AppContext.getContext(), appId);
        api.handleIntent(intent, WxShareHandler.this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // With no listener set, responses are dropped.
        if (listener != null) {
            if (baseResp != null && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Success is reported with an empty platform name.
                listener.onSuccess("");
            } else {
                // A null response still reaches onFailure, with a fixed message in place of
                // errStr.
                listener.onFailure(baseResp == null ? "baseResp == null" : baseResp.errStr);
            }
        }
    }

}
