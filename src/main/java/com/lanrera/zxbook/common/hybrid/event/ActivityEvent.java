package com.lanrera.zxbook.common.hybrid.event;

import android.content.Intent;

import com.b.a.o;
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
        o jsonObject = new o();
        jsonObject.a("requestCode", Integer.valueOf(requestCode));
        jsonObject.a("resultCode", Integer.valueOf(resultCode));
        jsonObject.a("data", IntentUtils.serializeIntent(data));
        onEvent(jsonObject);
    }

}
