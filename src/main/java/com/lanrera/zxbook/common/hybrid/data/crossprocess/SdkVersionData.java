/*
 * Publishes this library's version as marked constants and reads another package's copy through
 * ValueProvider.queryValue, matching by class and field name.
 */
package com.lanrera.zxbook.common.hybrid.data.crossprocess;

import android.content.Context;
import android.support.annotation.Keep;

@Keep
public class SdkVersionData {

    //!WARNING: 注意，这里不能修改一些字段名信息
    @CrossProcessField
    public static final String SDK_VERSION_NAME = "1.1.2";
    @CrossProcessField
    public static final int SDK_VERSION_CODE = 10102;

    public static int getPackageSdkVersionCode(Context context, String pkgName) {
        int sdkVersionCode = 0;
        String versionCodeStr = ValueProvider.queryValue(context, pkgName, SdkVersionData.class.getName(), "SDK_VERSION_CODE");

        try {
            // parseInt throws on a null or non-numeric reply, for example when the provider is
            // absent, so the method returns 0; a reply of "10102" gives 10102.
            sdkVersionCode = Integer.parseInt(versionCodeStr);
        } catch (Exception e) {
        }

        return sdkVersionCode;
    }

    public static String getPackageSdkVersionName(Context context, String pkgName) {
        return ValueProvider.queryValue(context, pkgName, SdkVersionData.class.getName(), "SDK_VERSION_NAME");
    }
}
