// Stand-in for the Getui (igexin) push SDK's com.igexin.sdk.GTIntentService, which is not served:
// the IntentService the app subclasses and declares. The PushManager stand-in starts it with an
// action extra; onHandleIntent (on the IntentService worker thread, as in the SDK) calls the
// matching callback. Tests can run it with Robolectric.buildIntentService(cls, intent).handleIntent().
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {
    static final String EXTRA_ACTION = "action";
    static final String EXTRA_CLIENT_ID = "clientid";
    static final String EXTRA_TRANSMIT = "transmit_data";
    static final int ACTION_MESSAGE_DATA = 10001;
    static final int ACTION_CLIENT_ID = 10002;

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_ACTION, 0)) {
            case ACTION_CLIENT_ID:
                onReceiveServicePid(this, intent.getIntExtra("pid", 0));
                onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
                // Online is reported once, right after the client id, while the Getui SDK reports
                // it again each time its connection state changes.
                onReceiveOnlineState(this, true);
                break;
            case ACTION_MESSAGE_DATA:
                onReceiveMessageData(this, (GTTransmitMessage) intent.getSerializableExtra(EXTRA_TRANSMIT));
                break;
            default:
                break;
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
