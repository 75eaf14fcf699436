// Stand-in for the Meizu ad SDK's com.meizu.advertise.api.AdManager, which the app names by its
// shrunk name com.meizu.advertise.b.d_2: a(context, appId) = init, c() = getAdDataLoader(), and
// the loader's a(slotId, timeout) = load. The ad service can't be had, so every load is answered
// at once with one plain ad built from the request.
package com.meizu.advertise.b;

import android.content.Context;

public class d_2 {
    private static final DataLoader loader = new DataLoader();

    private d_2() {
    }

    /**
     * init: nothing to set up, the stand-in needs neither the app id nor a connection.
     */
    public static void a(Context context, String appId) {
    }

    /**
     * getAdDataLoader
     */
    public static DataLoader c() {
        return loader;
    }

    public static class DataLoader {

        /**
         * load(slotId, timeout)
         */
        public a_2 a(String slotId, long timeout) {
            return new a_2(slotId);
        }
    }
}
