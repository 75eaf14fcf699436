/*
 * Carries one load's ad: AdLoadFuture sets either the banner or the feed list and leaves the other
 * null.
 */
package com.lanrera.zxbook.common.ad2;

import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

public class AdData {
    public TTBannerAd bannerAd;
    public List<TTFeedAd> feedAds;
}
