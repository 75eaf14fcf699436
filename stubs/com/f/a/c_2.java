// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent, which the app names by its
// shrunk name com.f.a.c_2; Umeng's SDK and its server can't be had. It records every page and
// event call in CALLS, in order, so a test can see what reached it:
// "pageStart <page>", "pageEnd <page>", "resume", "pause", "event <id>" and "event <id> <props>".
package com.f.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class c_2 {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private c_2() {
    }

    /**
     * setCatchUncaughtExceptions: the stand-in catches nothing.
     */
    public static void a(boolean enabled) {
    }

    /**
     * onEvent(context, eventId)
     */
    public static void a(Context context, String eventId) {
        CALLS.add("event " + eventId);
    }

    /**
     * onEvent(context, eventId, props); the props are recorded sorted by key.
     */
    public static void a(Context context, String eventId, Map<String, String> props) {
        CALLS.add("event " + eventId + " " + new TreeMap<>(props));
    }

    /**
     * onResume(context)
     */
    public static void a(Context context) {
        CALLS.add("resume");
    }

    /**
     * onPause(context)
     */
    public static void b(Context context) {
        CALLS.add("pause");
    }

    /**
     * onPageStart(page)
     */
    public static void a(String page) {
        CALLS.add("pageStart " + page);
    }

    /**
     * onPageEnd(page)
     */
    public static void b(String page) {
        CALLS.add("pageEnd " + page);
    }
}
