package com.lanrera.zxbook.launch.splash;

import com.lanrera.zxbook.common.utils.PreferenceUtils;
import com.lanrera.zxbook.common.utils.TimeUtils;

/**
 * Remembers when the app's opening screen was shown: the first time ever and the last time.
 * <p>
 * The app has no splash screen; MainActivity is the screen it opens on and asks
 * {@link #isShowSplash()} once as it opens, so that opening is what is recorded. The times are
 * -1 until the first opening.
 */
public class SplashManager {

    private static final String KEY_FIRST_SHOW_TIME = "splash_first_show_time";
    private static final String KEY_LAST_SHOW_TIME = "splash_last_show_time";

    private static final SplashManager INSTANCE = new SplashManager();

    private SplashManager() {
    }

    public static SplashManager getInstance() {
        return INSTANCE;
    }

    /**
     * Records this opening as a show and tells whether a splash screen is shown for it. There is
     * no splash screen, so this is always false and MainActivity opens on its first tab.
     */
    public boolean isShowSplash() {
        recordShow();
        return false;
    }

    /**
     * Time of the first opening ever, or -1 if the app has not been opened yet.
     */
    public long getFirstShowTime() {
        return PreferenceUtils.getLong(KEY_FIRST_SHOW_TIME);
    }

    /**
     * Time of the latest opening, or -1 if the app has not been opened yet. It equals the first
     * show time only during the first opening.
     */
    public long getLastShowTime() {
        return PreferenceUtils.getLong(KEY_LAST_SHOW_TIME);
    }

    /**
     * Midnight at the start of today, in the same clock as the show times.
     */
    public long getTodayStartMillis() {
        return TimeUtils.getTodayStart();
    }

    /**
     * Synchronized on the single instance, so two calls cannot both find the first time missing
     * and both write it.
     */
    private synchronized void recordShow() {
        long now = TimeUtils.now();
        // The first time is written only once. Later openings move only the last time.
        if (!PreferenceUtils.contains(KEY_FIRST_SHOW_TIME)) {
            PreferenceUtils.setLong(KEY_FIRST_SHOW_TIME, now);
        }
        // Written on every opening. During the first opening it therefore equals the first time.
        PreferenceUtils.setLong(KEY_LAST_SHOW_TIME, now);
    }
}
