// Stand-in for the WeChat app (package com.tencent.mm), which is not installed here: the activity the
// served WeChat open SDK sends its requests to (IWXAPI.sendReq starts com.tencent.mm/.plugin.base.stub.
// WXEntryActivity). It answers a sign-in request (SendAuth.Req) as the WeChat app does when the user
// agrees: it calls back the requesting app's <package>.wxapi.WXEntryActivity with a SendAuth.Resp that
// carries a stable code and the request's state, through the SDK's own channel, so the app's
// IWXAPI.handleIntent reads it. A share (SendMessageToWX.Req) is answered likewise, as sent. packageInfo() is WeChat's package as a package manager lists it (the SDK
// checks it is installed and signed with WeChat's certificate), for a host such as Robolectric to install.
package com.tencent.mm.plugin.base.stub;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.lang.reflect.Field;

public class WXEntryActivity extends Activity {

    public static final String PACKAGE = "com.tencent.mm";
    /** The authorisation code the user's consent gives; the same every time, so the same account. */
    public static final String AUTH_CODE = "wx-standin-auth-code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle request = getIntent().getExtras();
        if (request != null && request.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH) {
            answerAuth(request);
        } else if (request != null && request.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = new SendMessageToWX.Req(request).transaction;
            answer(request, resp);
        }
        finish();
    }

    private void answerAuth(Bundle request) {
        SendAuth.Req req = new SendAuth.Req(request);
        SendAuth.Resp resp = new SendAuth.Resp();
        // Always ERR_OK, as if the user agreed, while the WeChat app can also answer
        // ERR_USER_CANCEL or ERR_AUTH_DENIED.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = AUTH_CODE;
        resp.state = req.state;
        resp.transaction = req.transaction;
        answer(request, resp);
    }

    private void answer(Bundle request, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);

        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = request.getString("_mmessage_appPackage");
        args.content = "weixin://sendresp?appid="
                + Uri.parse(request.getString("_mmessage_content", "")).getQueryParameter("appid");
        args.bundle = bundle;
        // sent as WeChat: the SDK stamps the sender's package into the message and its checksum
        MMessageActV2.send(new ContextWrapper(this) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        }, args);
    }

    /** WeChat's package, signed with the certificate the SDK checks WeChat by. */
    public static PackageInfo packageInfo() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature(certificate())};
        return info;
    }

    private static String certificate() {
        try {
            Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                    .getDeclaredField("WX_APP_SIGNATURE");
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
