/*
 * Contract for one stats back end: named events with a page and string properties, page start and
 * stop, and activity pause and resume.
 */
package com.lanrera.zxbook.common.stats;

import android.content.Context;

import java.util.Map;

public interface StatsListener {
    void onEvent(String event, String page, Map<String, String> map);

    void onPageStart(String page);

    void onPageStop(String page);

    void onPause(Context context);

    void onResume(Context context);
}
