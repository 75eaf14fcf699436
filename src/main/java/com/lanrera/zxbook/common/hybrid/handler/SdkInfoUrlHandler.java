/*
 * Reports the SDK version code and name of any package through SdkVersionData. getSdkVersionCode
 * and getSdkVersionName return fixed literals.
 */
package com.lanrera.zxbook.common.hybrid.handler;

import com.lanrera.zxbook.common.hybrid.data.crossprocess.SdkVersionData;
import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.method.RequestParam;

/**
 * sdk相关接口
 */
public class SdkInfoUrlHandler extends BaseUrlHandler {

    /**
     * 获取某个apk的sdk版本号
     */
    @HandlerMethod
    public int getPackageSdkVersionCode(@RequestParam(value = "packageName") String packageName) {
        return SdkVersionData.getPackageSdkVersionCode(activity, packageName);
    }

    @HandlerMethod
    public String getPackageSdkVersionName(@RequestParam(value = "packageName") String packageName) {
        return SdkVersionData.getPackageSdkVersionName(activity, packageName);
    }

    @HandlerMethod
    public int getSdkVersionCode(){
        // Hard-coded. Keep this and getSdkVersionName in step when either changes, since neither
        // is derived from the other.
        return 10102;
    }

    @HandlerMethod
    public String getSdkVersionName(){
        return "1.1.2";
    }
}
