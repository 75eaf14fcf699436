// Stand-in for the Meizu push SDK's com.meizu.cloud.pushsdk.util.MzSystemUtils (not served).
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

public class MzSystemUtils {
    /** True on a Meizu device (brand or manufacturer "meizu"). */
    public static boolean isBrandMeizu(Context context) {
        return "meizu".equalsIgnoreCase(Build.BRAND) || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
