package com.lanrera.zxbook.common.hybrid.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Dialogs shown over the activity that hosts a hybrid page.
 */
public class ActivityDialog {

    /**
     * A plain alert dialog builder on the given context, which must be an activity to show.
     */
    public static class DialogBuilder extends AlertDialog.Builder {
        /**
         * Behaves exactly as AlertDialog.Builder; the subclass adds no settings of its own.
         */
        public DialogBuilder(Context context) {
            super(context);
        }
    }
}
