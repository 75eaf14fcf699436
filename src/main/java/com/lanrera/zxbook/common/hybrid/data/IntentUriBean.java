/*
 * Plain mutable holder for a url, its TYPE_ dispatch kind, limit values, an error fallback and a
 * few integer codes. It holds no logic, so each getter returns the last value its setter stored,
 * or the default given at declaration.
 */
package com.lanrera.zxbook.common.hybrid.data;

import android.support.annotation.Keep;

@Keep
public class IntentUriBean {

    /**
     * Values meant for type and errorType; the setters accept any int, so nothing here rejects a
     * value outside 1 to 7.
     */
    public static final int TYPE_NATIVE = 1;
    public static final int TYPE_NATIVE_TASK = 2;
    public static final int TYPE_NATIVE_FOR_RESULT = 3;
    public static final int TYPE_SERVICE = 4;
    public static final int TYPE_BROADCAST = 5;
    public static final int TYPE_LOCAL_BROADCAST = 6;
    public static final int TYPE_HTML = 7;

    /**
     * Every String field starts as null and every other int field as 0 until set; nothing here
     * checks that a url was ever given.
     */
    private String url = null;
    /**
     * type and errorType both default to TYPE_NATIVE (1), so an unset bean reads as type 1, not 0.
     */
    private int type = TYPE_NATIVE;
    private String limitPackageName = null;
    private int limitPackageVersion = 0;
    private int limitSdkVersion = 0;
    private String errorMessage = null;
    private String errorUrl = null;
    private int errorType = TYPE_NATIVE;
    private int compaignType = 0;
    private int actionType = 0;
    private String compaignParam = null;
    private int requestCode = 0;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLimitPackageName() {
        return limitPackageName;
    }

    public void setLimitPackageName(String limitPackageName) {
        this.limitPackageName = limitPackageName;
    }

    public int getLimitPackageVersion() {
        return limitPackageVersion;
    }

    public void setLimitPackageVersion(int limitPackageVersion) {
        this.limitPackageVersion = limitPackageVersion;
    }

    public int getLimitSdkVersion() {
        return limitSdkVersion;
    }

    public void setLimitSdkVersion(int limitSdkVersion) {
        this.limitSdkVersion = limitSdkVersion;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    public void setErrorUrl(String errorUrl) {
        this.errorUrl = errorUrl;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public int getCompaignType() {
        return compaignType;
    }

    public void setCompaignType(int compaignType) {
        this.compaignType = compaignType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getCompaignParam() {
        return compaignParam;
    }

    public void setCompaignParam(String compaignParam) {
        this.compaignParam = compaignParam;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
