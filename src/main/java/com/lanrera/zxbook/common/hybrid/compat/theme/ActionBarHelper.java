/*
 * Picks which web-page activity class to launch and wraps an activity's action bar behind one
 * interface. A static initializer probes once, at class load, for an alternative AppCompat
 * activity class and caches the result, which getActivityClass reads on each call. wrapActionBar
 * picks the support or framework adapter by the activity's type.
 */
package com.lanrera.zxbook.common.hybrid.compat.theme;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.common.reflect.core.ReflectClass;
import com.lanrera.zxbook.common.hybrid.app.WebSiteActivityForAndroid;
import com.lanrera.zxbook.common.hybrid.app.WebSiteActivity2;
import com.lanrera.zxbook.common.hybrid.compat.theme.actionbar.ActionBarOperations;
import com.lanrera.zxbook.common.hybrid.compat.theme.actionbar.FrameworkActionBarAdapter;
import com.lanrera.zxbook.common.hybrid.compat.theme.actionbar.SupportActionBarAdapter;

public class ActionBarHelper {

    /**
     * Set once by the static block below; true only if the probe class could be loaded.
     */
    private static final Boolean appCompatAvailable;

    static {
        boolean available;
        try {
            // Probes whether the Flyme AppCompat support library is on the classpath
            new ReflectClass("flyme.support.v7.app.AppCompatActivity");

            available = true;
        } catch (ClassNotFoundException ignored) {
            Log.e("ThemeSupport", ignored.toString());
            available = false;
        }
        appCompatAvailable = available;
    }

    public static Class<? extends Activity> getActivityClass() {
        Class<? extends Activity> activityClass;
        // Reads the cached probe result, so the choice stays fixed for the life of the process.
        if (appCompatAvailable) {
            activityClass = WebSiteActivity2.class;
        } else {
            activityClass = WebSiteActivityForAndroid.class;
        }
        return activityClass;
    }

    public static ActionBarOperations wrapActionBar(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                return new SupportActionBarAdapter(actionBar);
            }
        } else {
            android.app.ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                return new FrameworkActionBarAdapter(actionBar);
            }
        }
        // Callers must handle null: reached when either action bar getter returns null because the
        // theme has none.
        return null;
    }
}
