// Stand-in for the Getui (igexin) push SDK's com.igexin.sdk.PushManager, which is not served.
// It does what the push service would for this app: initialize starts the app's PushService and
// hands a client id (kept in prefs) to the registered GTIntentService; deliver(..) is the entry a
// test (or a local driver) calls in place of the Getui server sending a transmitted message.
// Both reach the app the way the SDK does: Context.startService on the app's GTIntentService.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "igexin_standin";
    private volatile boolean initialized;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the app's PushService subclass (the SDK's carrier process) and sends the client id. */
    public void initialize(Context context, Class<? extends Service> userPushService) {
        Context app = context.getApplicationContext();
        app.startService(new Intent(app, userPushService));
        initialized = true;
        sendClientId(app);
    }

    /** Names the app's GTIntentService that receives client ids and messages. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
        Context app = context.getApplicationContext();
        prefs(app).edit().putString("intent_service", userIntentService.getName()).commit();
        if (initialized) {
            sendClientId(app);
        }
    }

    /** Feedback for a transmitted message: valid action ids are 90001..90999. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        // This only checks the arguments and sends nothing, while the Getui SDK reports the
        // feedback to its server.
        return taskId != null && !taskId.isEmpty() && messageId != null && !messageId.isEmpty()
                && actionId >= 90001 && actionId <= 90999;
    }

    private static String clientId(Context app) {
        SharedPreferences p = prefs(app);
        String cid = p.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            p.edit().putString("cid", cid).commit();
        }
        return cid;
    }

    /**
     * Delivers a transmitted (pass-through) message, as the Getui server would, to the registered
     * GTIntentService's onReceiveMessageData. Returns false when no intent service is registered.
     */
    public static boolean deliver(Context context, String payload) {
        Context app = context.getApplicationContext();
        String cid = clientId(app);
        String id = UUID.randomUUID().toString().replace("-", "");
        GTTransmitMessage msg = new GTTransmitMessage("standin", "task_" + id, "msg_" + id,
                payload == null ? null : payload.getBytes(), app.getPackageName(), cid);
        Intent intent = INSTANCE.intentFor(app, GTIntentService.ACTION_MESSAGE_DATA);
        if (intent == null) {
            return false;
        }
        app.startService(intent.putExtra(GTIntentService.EXTRA_TRANSMIT, msg));
        return true;
    }

    private void sendClientId(Context app) {
        Intent intent = intentFor(app, GTIntentService.ACTION_CLIENT_ID);
        if (intent != null) {
            app.startService(intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId(app))
                    .putExtra("pid", Process.myPid()));
        }
    }

    private Intent intentFor(Context app, int action) {
        String cls = prefs(app).getString("intent_service", null);
        return cls == null ? null
                : new Intent().setClassName(app, cls).putExtra(GTIntentService.EXTRA_ACTION, action);
    }

    private static SharedPreferences prefs(Context app) {
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
