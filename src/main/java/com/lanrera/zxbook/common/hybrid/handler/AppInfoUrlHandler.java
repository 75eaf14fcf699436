/*
 * Answers the page's queries about the version name, version code and presence of this app and of
 * other installed packages. Every query goes through PackageUtils with the activity as context.
 */
package com.lanrera.zxbook.common.hybrid.handler;

import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.method.RequestParam;
import com.lanrera.zxbook.common.utils.PackageUtils;

/**
 * app相关请求处理接口
 */
public class AppInfoUrlHandler extends BaseUrlHandler {

    @HandlerMethod
    public String getVersion() {
        // Own-app queries use the activity's package name, so the result matches
        // getPackageVersionName called with getPackageName().
        String pkgName = activity.getPackageName();
        return PackageUtils.getVersionName(activity, pkgName);
    }

    @HandlerMethod
    public int getVersionCode() {
        String pkgName = activity.getPackageName();
        return PackageUtils.getVersionCode(activity, pkgName);
    }

    @HandlerMethod
    public String getPackageName() {
        return activity.getPackageName();
    }

    @HandlerMethod
    public String getPackageVersionName(@RequestParam(value = "packageName") String packageName) {
        return PackageUtils.getVersionName(activity, packageName);
    }

    @HandlerMethod
    public int getPackageVersionCode(@RequestParam(value = "packageName") String packageName) {
        return PackageUtils.getVersionCode(activity, packageName);
    }

    @HandlerMethod
    public boolean isPackageInstalled(@RequestParam(value = "packageName") String packageName) {
        // A package counts as installed exactly when PackageUtils returns non-null package info
        // for it.
        return PackageUtils.getPackageInfo(activity, packageName) != null;
    }
}
