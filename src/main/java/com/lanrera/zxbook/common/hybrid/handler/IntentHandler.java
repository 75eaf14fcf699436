/*
 * Lets the page start activities and services and send broadcasts from intent URI strings. Each
 * request goes to IntentUtils with the activity, and IntentUtils' success flag is returned.
 * handleIntentUriJson instead takes a JSON description, parses it into IntentUriBean and passes
 * it, together with the WebView, to IntentUtils.handleUri.
 */
package com.lanrera.zxbook.common.hybrid.handler;

import com.google.gson.Gson;
import com.lanrera.zxbook.common.hybrid.data.IntentUriBean;
import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.method.RequestParam;
import com.lanrera.zxbook.common.utils.IntentUtils;

/**
 * intent的处理
 */
public class IntentHandler extends BaseUrlHandler {

    @HandlerMethod
    public boolean startTaskActivity(@RequestParam(value = "intentUri") String intentUri,@RequestParam(value = "compaignType")  int compaignType,@RequestParam(value = "compaignParam") String compaignParam,@RequestParam(value = "actionType") int actionType) {
        // compaignType, compaignParam and actionType are passed straight through to
        // IntentUtils.startIntentWithCampaign.
        boolean isSuccess = IntentUtils.startIntentWithCampaign(activity, intentUri, compaignType, compaignParam, actionType);
        return isSuccess;
    }
    @HandlerMethod
    public boolean startActivity(@RequestParam(value = "intentUri")String intentUri){
        return IntentUtils.startIntent(activity, intentUri);
    }

    @HandlerMethod
    public boolean startActivityForResult(@RequestParam(value = "intentUri") String intentUri, @RequestParam(value = "requestCode")int requestCode){
        // Android delivers the outcome to the activity's onActivityResult under this requestCode.
        return IntentUtils.startIntentForResult(activity, intentUri, requestCode);
    }

    @HandlerMethod
    public boolean startService(@RequestParam(value = "intentUri") String intentUri){
        return IntentUtils.startService(activity, intentUri);
    }

    @HandlerMethod
    public boolean sendBroadcast(@RequestParam(value = "intentUri")String intentUri){
        return IntentUtils.sendBroadcastIfReceivable(activity, intentUri);
    }

    @HandlerMethod
    public boolean sendLocalBroadcast(@RequestParam(value = "intentUri") String intentUri){
        return IntentUtils.sendLocalBroadcast(activity, intentUri);
    }

    /**
     * intent操作的json形式
     */
    @HandlerMethod
    public void handleIntentUriJson(@RequestParam(value = "intentUriJson") String intentUriJson){
        IntentUriBean uriBean = null;
        try {
            // Malformed JSON prints a stack trace and leaves uriBean null. handleUri is still
            // called, so it receives null in that case.
            uriBean = new Gson().fromJson(intentUriJson, IntentUriBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IntentUtils.handleUri(activity, webView, uriBean);
    }
}
