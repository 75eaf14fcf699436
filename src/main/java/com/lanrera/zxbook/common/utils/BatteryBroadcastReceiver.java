package com.lanrera.zxbook.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Keeps the current battery level for the reader footer. It registers itself for the sticky
 * battery broadcast when first used, so the level is known at once and then follows every change.
 */
public class BatteryBroadcastReceiver extends BroadcastReceiver {

    private static BatteryBroadcastReceiver instance;

    /**
     * Percent, 0 to 100. A full battery is assumed until the first broadcast arrives.
     */
    private volatile int level = 100;

    private BatteryBroadcastReceiver() {
    }

    /**
     * Synchronized so that only one receiver is ever registered. AppContext must already hold the
     * application.
     */
    public static synchronized BatteryBroadcastReceiver getInstance() {
        if (instance == null) {
            instance = new BatteryBroadcastReceiver();
            // Registering for this sticky broadcast returns its last value, so the level is known
            // at once. This class never unregisters the receiver.
            Intent sticky = AppContext.getContext()
                    .registerReceiver(instance, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (sticky != null) {
                instance.updateLevel(sticky);
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            updateLevel(intent);
        }
    }

    public int getLevel() {
        return level;
    }

    private void updateLevel(Intent intent) {
        int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Both extras are needed; a broadcast without them leaves the last level.
        if (rawLevel >= 0 && scale > 0) {
            // Converted to a percent: level 50 on scale 200 gives 25. The min keeps a level above
            // its scale at 100.
            level = Math.min(100, rawLevel * 100 / scale);
        }
    }
}
