package com.lanrera.zxbook.launch.guide;

import android.app.Activity;

import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.utils.JsonUtils;
import com.lanrera.zxbook.common.utils.LogSingleObserver;
import com.lanrera.zxbook.common.utils.PreferenceUtils;

import io.reactivex.Single;
import io.reactivex.functions.Function;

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
     * Until the guide has been shown: loads its info (keywords and pictures) from the server and,
     * when the server's setting shows it, opens the reading-preference guide over the given screen.
     */
    public void showGuideIfNeeded(final Activity activity) {
        // This method never sets the flag itself. Until markGuideShown or finishGuide runs, every
        // call asks the server again.
        if (PreferenceUtils.getBoolean(KEY_GUIDE_SHOWN)) {
            return;
        }
        // subscribeOn makes the blocking service call in map run on an io thread; the result
        // arrives on the main thread.
        Single.just(true)
                .map(new Function<Boolean, GuideInfo>() {
                    @Override
                    public GuideInfo apply(Boolean ignore) throws Exception {
                        HttpResultBean<CommonSettingBean<String>> result =
                                ApiClient.getInstance().create(GuideService.class).loadGuidInfo();
                        // The setting's value is JSON text parsed into GuideInfo. A failed
                        // request, a null value or unreadable JSON ends in the observer's error
                        // path, and no guide is shown.
                        return JsonUtils.fromJson(result.getValue().value, GuideInfo.class);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LogSingleObserver<GuideInfo>() {
                    @Override
                    public void onSuccess(GuideInfo guideInfo) {
                        super.onSuccess(guideInfo);
                        // Any value other than "1" skips the guide without marking it shown, so
                        // the server is asked again next time.
                        if ("1".equals(guideInfo.show)) {
                            // The info is stored before the activity starts, so the guide screen
                            // can read it.
                            GuideInfoManager.getInstance().setGuideInfo(guideInfo);
                            GuideInfoManager.getInstance().loadImages();
                            // The activity captured at call time is used once the reply arrives.
                            SelectLikeActivity.start(activity, true);
                        }
                    }
                });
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
        // A copy; changing it does not change the stored preference.
        return ReaderLikeManager.getInstance().getReaderLike();
    }
}
