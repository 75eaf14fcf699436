/*
 * Builds a themed dialog from a fixed layout with a title, a message and two text buttons, and
 * shows it stretched to the screen width. The constructor inflates the layout and looks up the
 * four text views once. The setters write into those views and return the builder for chaining.
 * show() displays that same Dialog instance and returns it so the caller can dismiss it.
 */
package com.lanrera.zxbook.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.utils.DisplayUtils;

public class CommonDialog {
    public static class DialogBuilder {
        private Dialog dialog;
        private TextView titleView;
        private TextView messageView;
        private TextView okView;
        private TextView cancelView;
        private Activity activity;

        public DialogBuilder(Activity activity) {
            this.activity = activity;
            dialog = new Dialog(activity, R.style.ReaderDialogTheme);
            dialog.setContentView(R.layout.common_dialog);
            titleView = dialog.findViewById(R.id.tv_title);
            messageView = dialog.findViewById(R.id.tv_message);
            okView = dialog.findViewById(R.id.tv_ok);
            cancelView = dialog.findViewById(R.id.tv_cancel);
        }

        public DialogBuilder setTitle(int resId) {
            titleView.setText(resId);
            return this;
        }

        public DialogBuilder setMessage(int resId) {
            messageView.setText(resId);
            return this;
        }

        /**
         * Clicks only call the listener with BUTTON_POSITIVE and do not dismiss the dialog, so the
         * listener must do that. A null listener fails only when the view is clicked, not here.
         */
        public DialogBuilder setPositiveButton(@StringRes int resId, DialogInterface.OnClickListener listener) {
            okView.setText(resId);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            return this;
        }

        public DialogBuilder setNegativeButton(@StringRes int resId, DialogInterface.OnClickListener listener) {
            cancelView.setText(resId);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            return this;
        }

        /**
         * The width goes into the window attributes after show() and replaces the layout width
         * with the full screen width. Calling show() again reuses the same dialog.
         */
        public Dialog show() {
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DisplayUtils.getScreenWidth(activity);
            window.setAttributes(attributes);
            return dialog;
        }
    }
}
