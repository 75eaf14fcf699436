/*
 * A pass-through activity. It hides the system bars and the action bar, redirects its incoming
 * intent to the activity class that ActionBarHelper returns, starts that activity and finishes
 * itself. Launcher is the builder callers use: it turns its WebSiteParams into intent extras, sets
 * setActionBar to true and starts WebSiteActivity in a new task. The deprecated static start
 * methods only wrap Launcher.
 */
package com.lanrera.zxbook.common.hybrid;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.lanrera.zxbook.common.hybrid.app.WebSiteParams;
import com.lanrera.zxbook.common.hybrid.compat.theme.ActionBarHelper;
import com.lanrera.zxbook.common.hybrid.utils.UiUtils;

public class WebSiteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Immersive mode with hidden navigation is applied only on API levels below 24.
        if (Build.VERSION.SDK_INT < 24) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        UiUtils.initWindowAttribute(this);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Intent intent = getIntent();
        // Reuses the received intent, so every extra, including those put in by Launcher, reaches
        // the target activity; only the component changes.
        intent.setClass(this, ActionBarHelper.getActivityClass());
        startActivity(intent);
        // Finishing straight after the start keeps this activity out of the back stack.
        finish();
    }

    @Deprecated
    public static void start(Context context,
                             String url,
                             String actionbar,
                             String title,
                             String subTile,
                             String color,
                             int supportFlag,
                             String hybridClassName) {
        Launcher launcher = new Launcher(context);
        launcher.setUrl(url)
                .setActionBar(actionbar)
                .setTitle(title)
                .setSubTitle(subTile)
                .setColor(color)
                .setSupportFlag(supportFlag)
                .setHybridClassName(hybridClassName);

        launcher.start();
    }

    @Deprecated
    public static void start(Context context,
                             String url,
                             String actionbar,
                             String title,
                             String subTile,
                             String color) {
        // Fills in 65535 as the support flag and null as the hybrid class name.
        start(context, url, actionbar, title, subTile, color, 65535, null);
    }

    /**
     * Helper class for showing WebSite
     */
    public static class Launcher extends WebSiteParams {
        protected Context context;

        public Launcher(Context context) {
            this.context = context;
        }

        public Intent buildIntent() {
            Intent intent = new Intent(context, WebSiteActivity.class);
            intent.putExtras(toBundle());
            // Put after toBundle, so this extra is true whatever the params contain.
            intent.putExtra("setActionBar", true);

            return intent;
        }

        public void start() {
            Intent intent = buildIntent();
            // Needed because context may not be an activity, for example an application context,
            // and starting an activity from such a context requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
