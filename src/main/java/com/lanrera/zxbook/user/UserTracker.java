/*
 * Static helpers that report user-page analytics events through StatsUtils. Login events build a
 * fresh map on each call and send it with onEventWithProps, while the menu and feedback events
 * carry no properties and go through onEventNoProps. The second argument is "user" for every event
 * except immediately_feedback ("faq") and commit_feedback ("feedback"). No state is kept between
 * calls, so they can run in any order.
 */
package com.lanrera.zxbook.user;

import com.lanrera.zxbook.common.stats.StatsUtils;

import java.util.HashMap;
import java.util.Map;

public class UserTracker {

    //-------------------登录统计----------------------------
    public static void loginClick(String type) {
        Map<String, String> values = new HashMap<>();
        values.put("login_type", type);
        StatsUtils.onEventWithProps("login_click", "user", values);
    }

    /**
     * Sends the result code under login_result_code next to the same login_type key that the click
     * and success events use, so all three can be grouped by type.
     */
    public static void loginFail(String code, String type) {
        Map<String, String> values = new HashMap<>();
        values.put("login_result_code", code);
        values.put("login_type", type);
        StatsUtils.onEventWithProps("login_fail", "user", values);
    }

    public static void loginSuccess(String type) {
        Map<String, String> values = new HashMap<>();
        values.put("login_type", type);
        StatsUtils.onEventWithProps("login_success", "user", values);
    }

    //-------------------My统计----------------------------
    public static void readerLikeClick() {
        StatsUtils.onEventNoProps("user_reader_like_click", "user");
    }

    public static void myCreditClick() {
        StatsUtils.onEventNoProps("click_myCredit", "user");
    }

    public static void feedbackClick() {
        StatsUtils.onEventNoProps("user_feedback_click", "user");

    }

    public static void checkVersionClick() {
        StatsUtils.onEventNoProps("user_check_version_click", "user");

    }

    public static void aboutClick() {
        StatsUtils.onEventNoProps("user_about_click", "user");
    }

    //-------------------My子Page统计----------------------------

    public static void immediatelyFeedback() {
        StatsUtils.onEventNoProps("immediately_feedback", "faq");
    }

    public static void commitFeedback() {
        StatsUtils.onEventNoProps("commit_feedback", "feedback");
    }
}
