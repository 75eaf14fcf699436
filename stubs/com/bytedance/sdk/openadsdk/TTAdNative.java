// Stand-in for the Pangle ad SDK's com.bytedance.sdk.openadsdk.TTAdNative (not served). The ad
// service can't be had, so each load is answered at once, on the calling thread, with one plain ad
// built from the request: its title and description name the slot's code id and its image has the
// accepted size.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        listener.onFeedAdLoad(Collections.singletonList(new TTFeedAd(adSlot)));
    }

    public void loadBannerAd(AdSlot adSlot, BannerAdListener listener) {
        listener.onBannerAdLoad(new TTBannerAd(context, adSlot));
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(java.util.List<TTFeedAd> ads);
    }
}
