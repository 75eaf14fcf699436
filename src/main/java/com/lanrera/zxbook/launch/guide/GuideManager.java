package com.lanrera.zxbook.launch.guide;

import com.lanrera.zxbook.common.utils.PreferenceUtils;

/**
 * State of the first-run guide, kept in the app's preferences: whether it has been shown and
 * whether the reader finished it by choosing a reading preference.
 */
public class GuideManager {

    private static final String KEY_GUIDE_SHOWN = "guide_shown";
    private static final String KEY_GUIDE_FINISHED = "guide_finished";

    private static final GuideManager INSTANCE = new GuideManager();

    private GuideManager() {
    }

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    /**
     * Records that the first-run guide has been shown.
     */
    public static void markGuideShown() {
        PreferenceUtils.setBoolean(KEY_GUIDE_SHOWN, true);
    }

    /**
     * Records that the reader went through the guide; it is then shown as well.
     */
    public static void finishGuide() {
        markGuideShown();
        PreferenceUtils.setBoolean(KEY_GUIDE_FINISHED, true);
    }

    /**
     * What the guide set up: the reading preference chosen in it.
     */
    public ReaderLike getGuideConfig() {
        return ReaderLikeManager.getInstance().getReaderLike();
    }
}
