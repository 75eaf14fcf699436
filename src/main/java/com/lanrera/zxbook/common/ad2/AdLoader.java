/*
 * Loads ads for the app's ad slots and creates the views that show them. loadAd maps a slot to its
 * configured SDK slot id through findSlotId. It then builds an SDK request sized for that slot and
 * blocks on an AdLoadFuture for up to three seconds. createAdView returns the matching view holder
 * for binding. initAdManager must run before loadAd, because the manager is only set there.
 */
package com.lanrera.zxbook.common.ad2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.lanrera.zxbook.common.ad.AdManager;
import com.lanrera.zxbook.common.ad.AdViewHolder;
import com.lanrera.zxbook.common.ad.AdWrapper;
import com.lanrera.zxbook.common.ad.view.AdContainer;
import com.lanrera.zxbook.common.ad.view.BookShelfAdView;
import com.lanrera.zxbook.common.config.ConfigEntity;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.common.utils.DisplayUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdLoader {
    /**
     * Config entries supplied by the caller, each pairing a slot name with an SDK slot id. A null
     * or empty list disables every slot.
     */
    private final List<ConfigEntity.AdConfig> adConfigs;
    private TTAdManager adManager;

    public AdLoader(List<ConfigEntity.AdConfig> adList) {
        this.adConfigs = adList;
    }

    public void initAdManager() {
        AdSdkHelper.initSdk(AppContext.getApplication());
        // getAdManager throws unless initSdk ran first, so the order of these two calls matters.
        adManager = AdSdkHelper.getAdManager();
    }

    /**
     * 加载广告
     *
     * @param adSlot 广告位
     */
    public AdWrapper loadAd(com.lanrera.zxbook.common.ad.AdSlot adSlot, Activity activity) {
        String slotId = findSlotId(adSlot);
        // With no configured id no request is made, and null is returned just as for a failed
        // load.
        if (TextUtils.isEmpty(slotId)) {
            Logger.error("ad slotId is null when load ad");
            return null;
        }
        AdWrapper adWrapper = null;
        // READER and BOOK_DETAIL both request feed ads, and BOOKSHELF requests a feed ad with a
        // small square image. Slots without a case return null.
        switch (adSlot) {
            case BOOK_DETAIL:
                adWrapper = loadFeedAd2(activity, slotId);
                break;
            case BANNER:
                adWrapper = loadBannerAd2(activity, slotId);
                break;
            case READER:
                adWrapper = loadFeedAd2(activity, slotId);
                break;
            case BOOKSHELF:
                adWrapper = loadIconAd(activity, slotId);
                break;
        }
        return adWrapper;
    }

    private AdWrapper loadFeedAd2(Activity activity, String slotId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(312, 210)
                .build();
        AdLoadFuture future = new AdLoadFuture();
        // The SDK calls back into the future, and this thread then waits on it for up to 3 seconds
        // (3000 ms).
        adManager.createAdNative(activity).loadFeedAd(adSlot, future);

        AdWrapper adWrapper;
        try {
            adWrapper = future.awaitResultTimed(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Timeouts, interruptions and load failures all become null, so callers only learn
            // whether an ad arrived.
            Logger.error("load tt ad error", e);
            return null;
        }

        return adWrapper;
    }

    private AdWrapper loadIconAd(Activity activity, String slotId) {
        // Requests a square image of 52 dp per side, converted to pixels for the current screen.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(DisplayUtils.dpToPx(AppContext.getApplication(), 52.0F), DisplayUtils.dpToPx(AppContext.getApplication(), 52.0F))
                .build();
        AdLoadFuture future = new AdLoadFuture();
        adManager.createAdNative(activity).loadFeedAd(adSlot, future);

        AdWrapper adWrapper;
        try {
            adWrapper = future.awaitResultTimed(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            Logger.error("load tt ad error", e);
            return null;
        }

        return adWrapper;
    }


    private AdWrapper loadBannerAd2(Activity activity, String slotId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 260)
                .build();
        AdLoadFuture future = new AdLoadFuture();
        // Banner requests use the same future type; here the banner callback fills it instead of
        // the feed callback.
        adManager.createAdNative(activity).loadBannerAd(adSlot, future);

        AdWrapper adWrapper;
        try {
            adWrapper = future.awaitResultTimed(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            Logger.error("load tt ad error", e);
            return null;
        }
        return adWrapper;
    }


    /**
     * 根据广告位实例化对应的View
     *
     * @param adSlot 广告位
     */
    public AdViewHolder createAdView(Context context, com.lanrera.zxbook.common.ad.AdSlot adSlot) {
        switch (adSlot) {
            case BOOKSHELF:
                return new BookShelfAdView(context);
            // BANNER and BOOK_DETAIL share AdContainer, which handles both banner and feed data.
            // READER falls to default and gets null, even though loadAd fetches ads for it.
            case BANNER:
                return new AdContainer(context);
            case BOOK_DETAIL:
                return new AdContainer(context);
            default:
                return null;
        }
    }

    private String findSlotId(com.lanrera.zxbook.common.ad.AdSlot adSot) {
        if (adConfigs == null || adConfigs.isEmpty()) {
            return null;
        }

        // The enum is turned into its configured name before matching; if that name is empty the
        // lookup stops.
        String adSlot = AdManager.getSlotName(adSot);
        if (TextUtils.isEmpty(adSlot)) {
            return null;
        }

        // A linear scan; with duplicate names the first matching entry wins.
        for (ConfigEntity.AdConfig config : adConfigs) {
            if (adSlot.equals(config.adSlot)) {
                return config.adSlotId;
            }
        }
        return null;
    }

}
