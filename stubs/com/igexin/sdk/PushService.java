// Stand-in for the Getui (igexin) push SDK's com.igexin.sdk.PushService, which is not served: the
// service the app subclasses and declares, in which the real SDK keeps its server connection. Here
// it only stays started; client ids and messages come from the com.igexin.sdk.PushManager stand-in.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
