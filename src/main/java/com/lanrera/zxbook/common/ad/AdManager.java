/*
 * Static entry point that decides, for each ad slot, which ad channel serves it and whether ads
 * are on. init() parses the remote ad config JSON into a shared list and falls back to built-in
 * defaults when that list is empty. It then creates one provider for each distinct supported
 * channel. loadAd and createViewHolder look up the slot's config entry by its slot name and hand
 * off to the provider for that entry's channel. Only loadAd runs init() lazily; until init() has
 * run, the other lookups see a null list and return null or -1.
 */
package com.lanrera.zxbook.common.ad;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lanrera.zxbook.common.ad.mz.MzAdProvider;
import com.lanrera.zxbook.common.ad2.AdLoader;
import com.lanrera.zxbook.common.config.ConfigDefaults;
import com.lanrera.zxbook.common.config.ConfigEntity;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private static String TAG = "e";
    private static List<ConfigEntity.AdConfig> adConfigs;
    private static MzAdProvider mzProvider;
    private static AdLoader ttProvider;
    /**
     * Stays false when the config lists no channel, so each loadAd call repeats init() until a
     * channel appears.
     */
    private static boolean initialized = false;


    public static void init() {
        String adConfig = ConfigManager.getInstance().getConfig().adConfig;
        Logger.debug(TAG, "adConfig===" + adConfig);
        adConfigs = JsonUtils.fromJson(adConfig, new TypeToken<List<ConfigEntity.AdConfig>>() {
        }.getType());
        if (adConfigs == null || adConfigs.isEmpty()) {
            adConfigs = ConfigDefaults.getAdConfigs();
            Logger.debug("get local ad configs");
        }
        List<String> channels = collectChannels(adConfigs);
        if (channels == null || channels.isEmpty()) {
            return;
        }
        // Channels other than the two known strings get no provider, and a slot mapped to such a
        // channel then loads nothing.
        for (String channel : channels) {
            switch (channel) {
                case "ad_channel_mz":
                    mzProvider = new MzAdProvider(adConfigs);
                    mzProvider.init();
                    break;
                case "ad_channel_tt":
                    ttProvider = new AdLoader(adConfigs);
                    ttProvider.initAdManager();
                    break;
                default:
                    break;
            }
        }
        initialized = true;

    }

    /**
     * 收集所有广告配置中的广告渠道
     *
     * @param configs 广告配置列表
     */
    private static List<String> collectChannels(List<ConfigEntity.AdConfig> configs) {
        if (configs == null || configs.isEmpty()) {
            Logger.error("configs is null or empty");
            return null;
        }
        // Keeps first-seen order and drops duplicates and empty names. For example, channels
        // ad_channel_mz, ad_channel_tt, ad_channel_mz and an empty one give [ad_channel_mz,
        // ad_channel_tt].
        List<String> result = new ArrayList<>();
        for (ConfigEntity.AdConfig config : configs) {
            String adChannel = config.adChannel;
            if (!result.contains(adChannel) && !TextUtils.isEmpty(adChannel)) {
                result.add(adChannel);
            }
        }
        return result;
    }

    /**
     * 在子线程中加载广告
     *
     * @param adSlot   广告位置
     * @param activity 用于获取广告的activity最小单位
     * @return 返回封装的广告对象
     */
    @WorkerThread
    public static AdWrapper loadAd(AdSlot adSlot, Activity activity) {
        // init() is triggered lazily only here, so a caller that loads an ad first also prepares
        // the config list and providers that createViewHolder relies on.
        if (!initialized) {
            init();
        }
        boolean adDisabled = isAdDisabled(adSlot);
        if (adDisabled) {
            Logger.debug("disable ad when load ad");
            return null;
        }
        String channel = getChannel(adSlot);
        if (TextUtils.isEmpty(channel)) {
            Logger.error("ad channel is null when load ad");
            return null;
        }
        Logger.debug("ad channel = " + channel);
        // getChannel only returns channels present in the list init() used, so both known channels
        // reach a provider that init() created.
        switch (channel) {
            case "ad_channel_tt":
                return ttProvider.loadAd(adSlot, activity);
            case "ad_channel_mz":
                return mzProvider.loadAd(adSlot, activity);
            default:
                break;
        }
        return null;
    }

    /**
     * Returns the channel of the first config entry whose adSlot equals the slot name; for
     * example, BOOKSHELF matches the entry with adSlot "bookshelf". Later entries for the same
     * slot are ignored.
     */
    private static String getChannel(AdSlot adSlot) {
        if (adConfigs == null || adConfigs.isEmpty()) {
            Logger.error("configs is null or empty when get channel");
            return null;
        }
        String adChannelStr = getSlotName(adSlot);
        if (TextUtils.isEmpty(adChannelStr)) {
            Logger.error("ad channel str is null");
            return null;
        }
        for (ConfigEntity.AdConfig adConfig : adConfigs) {
            if (adChannelStr.equals(adConfig.adSlot)) {
                return adConfig.adChannel;
            }
        }
        Logger.error("not find channel by slot");
        return null;
    }

    /**
     * 获取广告位置对应的占位字符串
     */
    public static String getSlotName(AdSlot adSlot) {
        // A null adSlot throws NullPointerException from this switch rather than reaching default.
        switch (adSlot) {
            case BANNER:
                return "banner";
            case BOOKSHELF:
                return "bookshelf";
            case BOOK_DETAIL:
                return "book_detail";
            case READER:
                return "reader";
            default:
                Logger.error("not find slot str by slot");
                return null;
        }
    }

    /**
     * 根据广告位置创建一个用于展示广告视图的holder
     *
     * @param context 任意context
     * @param adSlot  广告位置
     */
    public static AdViewHolder createViewHolder(Context context, AdSlot adSlot) {
        // Unlike loadAd, this neither runs init() nor checks the flow rate, so a holder can be
        // created for a slot whose ads are disabled.
        String channel = getChannel(adSlot);
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        switch (channel) {
            case "ad_channel_mz":
                return mzProvider.createViewHolder(context, adSlot);
            case "ad_channel_tt":
                return ttProvider.createAdView(context, adSlot);
            default:
                Logger.error("not find view holder by slot");
                break;
        }
        return null;
    }

    /**
     * 广告渠道为空或流量比例为0时不展示广告
     */
    private static boolean isAdDisabled(AdSlot adSlot) {
        String channel = getChannel(adSlot);
        boolean invalidChannel = TextUtils.isEmpty(channel);
        // Only an exact 0 disables; any other flowRate, such as 50, leaves the slot enabled. A
        // slot with no config entry counts as 0.
        boolean disable = invalidChannel || (getFlowRate(adSlot) == 0);
        return disable;
    }

    private static int getFlowRate(AdSlot adSlot) {
        ConfigEntity.AdConfig adConfig = getAdConfig(adSlot);
        if (adConfig == null) {
            return 0;
        }
        return adConfig.flowRate;
    }

    /**
     * Same first-match lookup as getChannel, but returns the whole entry. Returns null when the
     * list is unset or no entry names this slot.
     */
    public static ConfigEntity.AdConfig getAdConfig(AdSlot adSlot) {
        if (adConfigs == null || adConfigs.isEmpty()) {
            return null;
        }
        String adSlotStr = getSlotName(adSlot);
        if (TextUtils.isEmpty(adSlotStr)) {
            Logger.error(" slot str is null ");
            return null;
        }
        for (ConfigEntity.AdConfig adConfig : adConfigs) {
            if (adSlotStr.equals(adConfig.adSlot)) {
                return adConfig;
            }
        }
        return null;
    }

    /**
     * Returns the configured position of the first matching entry, or -1 when the slot is disabled
     * or unconfigured, so -1 marks a slot without an ad.
     */
    public static int getPosition(AdSlot adSlot) {
        if (isAdDisabled(adSlot)) {
            return -1;
        }
        if (adConfigs == null || adConfigs.isEmpty()) {
            return -1;
        }
        String adSlotStr = getSlotName(adSlot);
        if (TextUtils.isEmpty(adSlotStr)) {
            return -1;
        }
        for (ConfigEntity.AdConfig adConfig : adConfigs) {
            if (adSlotStr.equals(adConfig.adSlot)) {
                return adConfig.position;
            }
        }
        return -1;
    }

    /**
     * Unlike getPosition, these two accessors ignore the flow rate and return the entry's values
     * even for disabled slots.
     */
    public static String getAdSlotId(AdSlot adSlot) {
        ConfigEntity.AdConfig adConfig = getAdConfig(adSlot);
        if (adConfig == null) {
            return null;
        }
        return adConfig.adSlotId;
    }

    public static String getAdChannel(AdSlot adSlot) {
        ConfigEntity.AdConfig adConfig = getAdConfig(adSlot);
        if (adConfig == null) {
            return null;
        }
        return adConfig.adChannel;
    }
}
