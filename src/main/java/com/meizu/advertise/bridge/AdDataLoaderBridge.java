/*
 * Fetches ad data for an id by reflectively calling load on a plugin-side loader class, using the
 * plugin holder instance as receiver, and wraps the raw result as AdData.
 */
package com.meizu.advertise.bridge;

import android.text.TextUtils;

import com.meizu.advertise.log.SdkLogger;
import com.meizu.advertise.core.AdData;
import com.meizu.advertise.core.AdDataSource;
import com.meizu.advertise.core.SdkUtil;
import com.meizu.reflect.Reflect;

import java.util.Map;

public class AdDataLoaderBridge implements AdDataSource {

    @Override
    public AdData loadAdData(String mzid, long timeout) {
        return loadAdDataWithParams(mzid, timeout, null);
    }

    /**
     * Returns null without touching the plugin when mzid is null or empty, and also when any
     * reflective step throws, after passing the exception to SdkUtil.handleException; params may
     * be null, which is what loadAdData passes.
     */
    public AdData loadAdDataWithParams(String mzid, long timeout, Map<String, String> params) {
        try {
            if (TextUtils.isEmpty(mzid)) {
                SdkLogger.warn("mzid is empty");
                return null;
            }
            ClassLoader classLoader = SdkUtil.getPluginClassLoader();
            Object receiver = SdkUtil.PluginHolder.getInstance();
            // Calls the plugin's loader reflectively and wraps its result
            Object output = Reflect
                    .forName(classLoader, "com.meizu.advertise.plugin.data.AdDataLoader")
                    .method("load", String.class, long.class, Map.class)
                    .invoke(receiver, mzid, timeout, params);
            return AdData.AdDataHelper.wrap(output);
        } catch (Exception e) {
            SdkUtil.handleException(e);
        }
        return null;
    }
}
