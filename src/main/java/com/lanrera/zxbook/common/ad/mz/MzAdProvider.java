/*
 * Serves one ad channel for AdManager, which constructs it with the shared config list and calls
 * init() once. loadAd resolves the slot's id from that list, requests one ad by that id and wraps
 * the result in an AdWrapper. Any failure along the way yields null rather than an exception.
 */
package com.lanrera.zxbook.common.ad.mz;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meizu.advertise.b.a_2;
import com.meizu.advertise.b.d_2;
import com.lanrera.zxbook.common.ad.AdManager;
import com.lanrera.zxbook.common.ad.AdSlot;
import com.lanrera.zxbook.common.ad.AdViewHolder;
import com.lanrera.zxbook.common.ad.AdWrapper;
import com.lanrera.zxbook.common.config.ConfigEntity;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.AppContext;

import java.util.List;

/**
 * 魅族广告提供器
 */
public class MzAdProvider {
    private final List<ConfigEntity.AdConfig> adConfigs;

    public MzAdProvider(List<ConfigEntity.AdConfig> configs) {
        this.adConfigs = configs;
    }

    public void init() {
        d_2.a(AppContext.getContext(), "YOUR_MZ_AD_APP_ID");
    }

    public AdWrapper loadAd(AdSlot adSlot, Activity activity) {
        String slotId = getSlotId(adSlot);
        if (TextUtils.isEmpty(slotId)) {
            Logger.error("ad slotId is null when load ad");
            return null;
        }
        a_2 data;
        // Any exception from the request is logged and turned into null, so callers need only a
        // null check.
        try {
            data = d_2.c().a(slotId, 3000L);
        } catch (Exception e) {
            Logger.error("load ad exception ", e);
            return null;
        }
        if (data == null) {
            Logger.warn("ad data is null when load ad");
            return null;
        }
        return new AdWrapper(data);
    }

    /**
     * Returns the adSlotId of the first entry whose adSlot equals the slot name, or null when
     * nothing matches.
     */
    private String getSlotId(AdSlot adSlot) {
        if (adConfigs == null || adConfigs.isEmpty()) {
            return null;
        }
        String slotName = AdManager.getSlotName(adSlot);
        if (TextUtils.isEmpty(slotName)) {
            return null;
        }
        for (ConfigEntity.AdConfig adConfig : adConfigs) {
            if (slotName.equals(adConfig.adSlot)) {
                return adConfig.adSlotId;
            }
        }
        return null;
    }

    /**
     * adSlot is unused: every slot gets a fresh view of the same kind.
     */
    public AdViewHolder createViewHolder(Context context, AdSlot adSlot) {
        return new MzAdView(context);
    }
}
