// Stand-in for the Meizu push SDK's com.meizu.cloud.pushsdk.PushManager, which is not served. It does
// what the Flyme push service would for this app: register answers with a push id, and deliver(..)
// (the entry a test or local driver calls in place of the Meizu server) hands over a pass-through
// message. Both arrive as the SDK's broadcasts to the app's MzPushMessageReceiver (declared in the
// manifest for ACTION_REGISTER_FEEDBACK and ACTION_MESSAGE).
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {

    public static void register(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        Intent intent = new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK).setPackage(app.getPackageName());
        // Only empty appId or appKey is refused here, while the real push service also rejects
        // wrong ones.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            intent.putExtra(MzPushMessageReceiver.EXTRA_CODE, "110000")
                    .putExtra(MzPushMessageReceiver.EXTRA_MESSAGE, "appId or appKey is empty");
        } else {
            intent.putExtra(MzPushMessageReceiver.EXTRA_CODE, "200").putExtra(MzPushMessageReceiver.EXTRA_MESSAGE, "")
                    .putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, pushId(app));
        }
        app.sendBroadcast(intent);
    }

    /** Delivers a pass-through message to the app's receiver (onMessage), as the Meizu server would. */
    public static void deliver(Context context, String message) {
        Context app = context.getApplicationContext();
        app.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(MzPushMessageReceiver.EXTRA_MESSAGE, message));
    }

    private static String pushId(Context app) {
        SharedPreferences p = app.getSharedPreferences("mzpush_standin", Context.MODE_PRIVATE);
        String id = p.getString("push_id", null);
        if (id == null) {
            id = "MZ" + UUID.randomUUID().toString().replace("-", "");
            p.edit().putString("push_id", id).commit();
        }
        return id;
    }
}
