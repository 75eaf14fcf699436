package com.lanrera.zxbook.common.auth;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.utils.AppContext;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Signs the user in with a sign-in service and gets the app server's tokens for it, and refreshes
 * those tokens.
 * <p>
 * WeChat: the WeChat app is asked for an authorisation code (SendAuth). Its answer comes back
 * through the WeChat entry activity to {@link #onWechatResp}, and the server exchanges the code
 * for tokens.
 */
public class AuthManager {

    private static final String TAG = "AuthManager";

    /**
     * The app's id on the WeChat open platform.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * How long a sign-in waits for WeChat's answer; a user who leaves WeChat without answering
     * counts as having cancelled.
     */
    private static final long WX_AUTH_TIMEOUT_SECONDS = 60;

    private static final AuthManager INSTANCE = new AuthManager();

    private AuthService authService;
    /**
     * The state sent with the sign-in request in progress, null while none is; WeChat sends it
     * back with its answer.
     */
    private volatile String pendingState;
    /**
     * Carries WeChat's answer from the main thread to the waiting sign-in thread, holding only
     * answers whose state matches.
     */
    private final BlockingQueue<SendAuth.Resp> wxResponses = new LinkedBlockingQueue<>();

    private AuthManager() {
    }

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    /**
     * Created on first use under the lock, so only one service instance is made.
     */
    private synchronized AuthService getService() {
        if (authService == null) {
            authService = ApiClient.getInstance().create(AuthService.class);
        }
        return authService;
    }

    /**
     * Waits for the user to answer in WeChat, so it must not run on the main thread.
     *
     * @throws AuthException when WeChat did not authorise the sign-in; its message is WeChat's
     *                       result code
     */
    @WorkerThread
    public synchronized AuthEntity login(@NonNull AuthType authType) throws AuthException {
        // WX is the only sign-in service.
        String code = requestWechatCode();
        HttpResultBean<AuthEntity> result = getService().loginByWechat(code);
        // Any code but 2000, or no value, is a refusal. It is thrown as IllegalStateException,
        // since AuthException carries only WeChat's own result codes.
        if (result == null || result.getCode() != 2000 || result.getValue() == null) {
            throw new IllegalStateException("wechat sign-in refused by the server: "
                    + (result == null ? "no result" : result.getCode() + " " + result.getMessage()));
        }
        return result.getValue();
    }

    private String requestWechatCode() throws AuthException {
        IWXAPI api = WXAPIFactory.createWXAPI(AppContext.getContext(), WX_APP_ID);
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fresh random state per request; onWechatResp drops an answer whose state differs.
        req.state = UUID.randomUUID().toString();
        // Emptied before the state is set, so an answer left over from an earlier timed-out
        // request is never taken for this one. login is synchronized, so only one request is
        // pending at a time.
        wxResponses.clear();
        // Set before sendReq, so even a fast answer finds its state in place.
        pendingState = req.state;
        try {
            // false means the request never reached WeChat; it is reported as ERR_SENT_FAILED.
            if (!api.sendReq(req)) {
                throw new AuthException(String.valueOf(BaseResp.ErrCode.ERR_SENT_FAILED));
            }
            // After 60 s without an answer, poll returns null, which counts as a cancel.
            SendAuth.Resp resp = wxResponses.poll(WX_AUTH_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (resp == null) {
                throw new AuthException(String.valueOf(BaseResp.ErrCode.ERR_USER_CANCEL));
            }
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                throw new AuthException(String.valueOf(resp.errCode));
            }
            return resp.code;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared, so the
            // calling thread still sees it.
            Thread.currentThread().interrupt();
            throw new AuthException(String.valueOf(BaseResp.ErrCode.ERR_USER_CANCEL));
        } finally {
            // Cleared on every exit, so later answers to this request are dropped by onWechatResp.
            pendingState = null;
        }
    }

    /**
     * WeChat's answer to a sign-in request, handed over by the WeChat entry activity. An answer
     * to no request in progress is dropped.
     */
    @MainThread
    public void onWechatResp(SendAuth.Resp resp) {
        // Read once, so the check uses a single value even if the sign-in thread clears it
        // meanwhile.
        String state = pendingState;
        if (state != null && state.equals(resp.state)) {
            // The queue is unbounded, so offer never blocks the main thread.
            wxResponses.offer(resp);
        } else {
            Logger.warn(TAG, "wechat auth answer to no request in progress: " + resp.errCode);
        }
    }

    /**
     * Asks the server for a new access token. Returns null when it gives none.
     */
    @Nullable
    @WorkerThread
    public AuthEntity refreshAuthToken(String refreshToken) {
        try {
            HttpResultBean<AuthEntity> result = getService().refreshToken(refreshToken);
            // A 2000 result carrying no value also ends as null.
            if (result != null && result.getCode() == 2000) {
                return result.getValue();
            }
            Logger.warn(TAG, "refreshAuthToken failed: "
                    + (result == null ? "no result" : result.getCode() + " " + result.getMessage()));
        } catch (RuntimeException e) {
            // A service call that throws is logged and ends as null, like a refusal.
            Logger.error(TAG, "refreshAuthToken failed", e);
        }
        return null;
    }
}
