/*
 * A dialog that shows a loading layout with a message line, whose text can be set from a string
 * resource through showMessage.
 */
package com.lanrera.zxbook.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.log.Logger;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog{
    private String message;
    private TextView messageView;


    public LoadingDialog(@NonNull Context context) {
        super(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before bindMessageView looks up the text view, and
        // messageView stays null until onCreate has run.
        setContentView(R.layout.dialog_btn_loading);
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        bindMessageView();

    }

    public void bindMessageView(){
        messageView = (TextView) findViewById(R.id.tv_loading_msg);
        // The layout's own text is replaced only when message is non-empty.
        if(!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

    }

    public void showMessage(@NonNull int strId){
        // show() comes first because the first show of a Dialog runs onCreate, which binds
        // messageView, so the null check below passes even on the first call.
        show();
        if(messageView != null){
            messageView.setText(strId);
            Logger.debug("loadingMsg",messageView.getText().toString());
        }


    }
}
