/*
 * Implements StatsListener as a singleton whose constructor reads a debug flag from app resources
 * and configures a_2, c_2, i and d_2 before any event is sent. onEvent filters events by name,
 * buildProps copies and cleans their properties, and the event then goes to c_2 with or without a
 * map. Page tracking keeps one current page in static state: starting a page ends the current one
 * and pushes it onto pageStack. Stopping a page that is on the stack only removes it from the
 * stack.
 */
package com.lanrera.zxbook.common.stats.umeng;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.f.a.c_2;
import com.f.b.a_2;
import com.f.b.f.a.d_2;
import com.f.b.f.a.i;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.reflect.Reflect;
import com.lanrera.zxbook.common.stats.StatsListener;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.common.utils.ChannelUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UmengStatsListener implements StatsListener {
    /**
     * onEvent drops event names found in this list, and buildProps strips property keys found in
     * ignoredProps.
     */
    private static final List<String> ignoredEvents = Arrays.asList(
            "","","","","","");
    private static final List<String> ignoredProps = Arrays.asList(
            "","","","","","");
    /**
     * The page most recently started and not yet stopped; while it is null, the next onPageStart
     * starts a page without ending one.
     */
    public static String currentPage;
    /**
     * Pages ended automatically by a later onPageStart. A page pushed twice is listed twice, and
     * each onPageStop removes only one copy.
     */
    public static LinkedList<String> pageStack = new LinkedList<>();

    /**
     * Built eagerly when the class is first used, so the first getInstance call runs init.
     */
    private static final UmengStatsListener instance = new UmengStatsListener();

    public static UmengStatsListener getInstance() {
        return instance;
    }

    private UmengStatsListener() {
        init();
    }

    /**
     * Reads the resources of AppContext.getContext() at once, so that context must exist before
     * this class is first touched.
     */
    private void init() {
        Context context = AppContext.getContext();

        Resources resources = context.getResources();
        // getIdentifier returns 0 when the package has no bool named debug_type, and debug then
        // stays false instead of failing in getBoolean.
        int id = resources.getIdentifier("debug_type", "bool", context.getPackageName());
        boolean debug = id == 0 ? false : resources.getBoolean(id);
        Logger.info("UMConfigure", "log enable: " + debug);
        Logger.debug("UmengStats", "UmengStats: R.bool.debug_type: " + debug);
        i.a = true;
        d_2.a = true;
        Reflect.setStaticField(a_2.class.getName(), "", Boolean.valueOf(true));
        a_2.a(debug);
        a_2.b(!debug);
        c_2.a(false);
        String channel = ChannelUtil.getChannel();
        Logger.debug("UmengStats", "UmengStats:channel: " + channel);

        a_2.a(context, "", channel, 1, null);

    }

    @Override
    public void onEvent(String event, String page, Map<String, String> map) {
        Log.d("UmengStats", "onEvent() called with: event = [" + event + "], page = [" + page + "], props = [" + map + "]");
        // A null or empty name, or an ignored one, is logged and not sent.
        if (TextUtils.isEmpty(event) || ignoredEvents.contains(event)) {
            Logger.error("UmengStats", "event = [" + event + "]");
            return;
        }
        HashMap<String, String> strs = buildProps(page, map);
        Context context = AppContext.getContext();
        // When cleaning leaves no properties, the overload without a map is used; e.g. a blank
        // page with an empty map takes this branch.
        if (strs.size() == 0) {
            c_2.a(context, event);
        } else {
            c_2.a(context, event, strs);
        }
    }

    @Override
    public void onPause(Context context) {
        c_2.b(context);
    }

    @Override
    public void onResume(Context context) {
        c_2.a(context);
    }

    @NonNull
    private HashMap<String, String> buildProps(String page, Map<String, String> map) {
        HashMap<String, String> strs;
        if (map == null) {
            strs = new HashMap<>();
        } else {
            strs = new HashMap<>(map);
        }
        if (TextUtils.isEmpty(page) || "".equals(page)) {
            Logger.info("UmengStats", "page = [" + page + "]");
        } else {
            // page_name replaces any page_name key the caller already put in the map.
            strs.put("page_name", page);
        }
        // Keys are collected first and removed afterwards, because removing them during the keySet
        // loop would throw ConcurrentModificationException.
        Set<String> removeKeys = new HashSet<>();
        for (String key : strs.keySet()) {
            if (strs.get(key) == null || ignoredProps.contains(key)) {
                Logger.warn("UmengStats", "map error!!! strs = " + strs);
                removeKeys.add(key);
            }
        }
        for (String removeKey : removeKeys) {
            strs.remove(removeKey);
        }
        return strs;
    }

    /**
     * Trace: start A sets current to A; start B ends A, pushes A and sets current to B; stop B
     * ends B and clears current; stop A only removes A from the stack, since it was already ended.
     */
    @Override
    public void onPageStart(String page) {
        if (page == null) {
            Logger.error("UmengStats", "onPageStart: page is null");
            return;
        }

        if (currentPage == null) {
            currentPage = page;
            startPage(currentPage);
        } else {
            Logger.info("UmengStats", "onPageStart: " + "auto stop page:" + currentPage);
            endPage(currentPage);
            pageStack.add(currentPage);
            startPage(page);
            currentPage = page;
        }
    }

    @Override
    public void onPageStop(String page) {

        if (page == null) {
            Logger.error("UmengStats", "onPageStop: page is null");
            return;
        }

        // A page on the stack was already ended when the next page started, so it is only removed
        // here.
        if (pageStack.remove(page)) {
            Logger.info("UmengStats", "onPageStop: page has stoped! " + page);
        } else {
            // A page that is neither on the stack nor current is only logged.
            if (page.equals(currentPage)) {
                currentPage = null;
                endPage(page);
            } else {
                Logger.error("UmengStats", "onPageStop: page only stop!");
            }

        }

    }

    private void startPage(String page) {
        Logger.verbose("MobclickAgent", "onPageStart() called with: page = ["
                + page + "]");
        c_2.a(page);
    }

    private void endPage(String page) {
        Logger.verbose("MobclickAgent", "onPageEnd() called with: page = ["
                + page + "]");
        c_2.b(page);
    }
}
