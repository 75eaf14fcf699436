package com.lanrera.miaogeng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrera.zxbook.common.auth.AuthManager;
import com.lanrera.zxbook.common.share.wechat.WxShareHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity the WeChat app answers through: the WeChat SDK calls back
 * {@code <application id>.wxapi.WXEntryActivity}. A sign-in answer goes to AuthManager, any other
 * answer (a share) to WxShareHandler. It shows nothing and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AuthManager.WX_APP_ID);
        api.handleIntent(getIntent(), this);
        // Closes right after handing the intent on, since the activity has no screen of its own.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the current intent, so getIntent() returns the latest answer rather than the one
        // the activity was started with.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Every answer that is not a sign-in answer goes to WxShareHandler, so any other request type
     * sent through WeChat would also land there.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            AuthManager.getInstance().onWechatResp((SendAuth.Resp) baseResp);
        } else {
            WxShareHandler.getInstance().onResp(baseResp);
        }
    }
}
