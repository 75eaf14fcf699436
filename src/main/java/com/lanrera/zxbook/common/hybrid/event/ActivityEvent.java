/*
 * Forwards activity lifecycle callbacks to the EventBase listener; when no listener is registered,
 * each call is dropped without effect.
 */
package com.lanrera.zxbook.common.hybrid.event;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.lanrera.zxbook.common.utils.IntentUtils;

/**
 * activity生命周期回调事件
 */
public class ActivityEvent extends EventBase {

    public void onResume(){
        onEvent(true);
    }

    public void onPause(){
        onEvent(false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        JsonObject jsonObject = new JsonObject();
        // Boxing selects Gson's Number overload, so both codes arrive as JSON numbers, e.g.
        // {"requestCode":1,"resultCode":-1,...}.
        jsonObject.addProperty("requestCode", Integer.valueOf(requestCode));
        jsonObject.addProperty("resultCode", Integer.valueOf(resultCode));
        jsonObject.addProperty("data", IntentUtils.serializeIntent(data));
        onEvent(jsonObject);
    }

}
