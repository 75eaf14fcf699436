/*
 * Contract for a push vendor: register with its service, and report its type.
 */
package com.lanrera.zxbook.common.push;

import android.content.Context;
import android.support.annotation.WorkerThread;

public interface PushProvider {
    @WorkerThread
    void register(Context context);

    PushType getType();
}
