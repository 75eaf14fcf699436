/*
 * Central entry point for push. It picks Getui as the main provider, registers the providers,
 * keeps the push id and vendor type in the "push_info" preferences, and routes each incoming
 * payload by its type to the PushListener given to init. The vendor receivers call handleMessage
 * and savePushId on this shared instance. init must therefore run before any message arrives,
 * because until then the listener is still null.
 */
package com.lanrera.zxbook.common.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.push.impl.GtPushProvider;
import com.lanrera.zxbook.common.push.impl.MzPushProvider;
import com.lanrera.zxbook.common.utils.AppContext;

import org.json.JSONObject;

public class PushManager {
    private static final String TAG = "b";
    /**
     * Built eagerly when the class is first used, so AppContext.getContext() must already return a
     * context at that point.
     */
    private static final PushManager INSTANCE = new PushManager();
    private SharedPreferences prefs;
    private PushProvider provider;
    private PushListener listener;
    private Context context;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private PushManager() {
        context = AppContext.getContext();
        prefs = context.getSharedPreferences("push_info", Context.MODE_PRIVATE);
        provider = new GtPushProvider();

        //push type，当推送类厂商更换时，旧的id失效
        if (!TextUtils.equals(prefs.getString("push_type", null), provider.getType().getValue())) {
            // On first run the stored type is null, so "gt" is written. A stored "mz" would also
            // differ from it. In either case the old push_id is dropped, so getPushId returns null
            // until the new client id arrives.
            prefs.edit().putString("push_type", provider.getType().getValue())
                    .remove("push_id").apply();
        }
    }

    public void init(PushListener listener) {
        this.listener = listener;
        // 魅族推送总是单独注册
        new MzPushProvider().register(context);
        provider.register(context);
    }


    public String getPushId() {
        return prefs.getString("push_id", null);
    }

    public void savePushId(String id) {
        prefs.edit().putString("push_id", id).apply();
    }

    public PushType getProvider() {
        return provider.getType();
    }

    public void handleMessage(String msg) {
        Logger.debug(TAG, msg);
        try {
            JSONObject msgJson = new JSONObject(msg);
            // optInt yields 0 when "type" is missing or not numeric, so such a message is handled
            // as a chapter update. For example, {"type":1,"value":...} sends the value text to
            // onNotification.
            int type = msgJson.optInt("type");
            String value = msgJson.optString("value");
            switch (type) {
                case 0:
                    listener.onChapterUpdates(value);
                    break;
                case 1:
                    listener.onNotification(value);
                    break;
                case 2:
                    listener.onWebLog(value);
                default:
                    break;
            }

        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

}
