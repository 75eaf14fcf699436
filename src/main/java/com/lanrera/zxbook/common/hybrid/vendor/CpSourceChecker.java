/*
 * Decides whether the cpSource value of a start intent is supported. It is supported when every
 * bit of cpSource is also set in a flags integer read from another package's manifest meta-data.
 */
package com.lanrera.zxbook.common.hybrid.vendor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class CpSourceChecker {

    private static int getCpSupportFlags(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.meizu.media.video", PackageManager.GET_META_DATA);
            return info.metaData.getInt("com.meizu.media.video.support_sdk_cp");
        } catch (
                Exception e) {
        }
        // Any failure, such as the package not being installed, gives 0 flags.
        return 0;
    }

    public static boolean isSupportedCpSource(Context context, Intent startIntent) {
        int cpSource = 0;

        if (startIntent.getAction() == Intent.ACTION_VIEW && startIntent.getData() != null) {
            String cpSourceString = startIntent.getData().getQueryParameter("cpSource");
            try {
                cpSource = Integer.valueOf(cpSourceString);
            } catch (Exception e) {
            }
        } else {
            cpSource = startIntent.getIntExtra("cpSource", 0);
        }

        // For example, flags 6 with cpSource 2 gives 6&2=2, so it is supported. cpSource 1 gives
        // 0, so it is not. A cpSource of 0, which is also what an unparsable query value leaves,
        // always passes.
        return (getCpSupportFlags(context) & cpSource) == cpSource;
    }
}
