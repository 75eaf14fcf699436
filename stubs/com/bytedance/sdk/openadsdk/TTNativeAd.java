// Stand-in for the Pangle ad SDK's com.bytedance.sdk.openadsdk.TTNativeAd (not served): a native
// ad (TTFeedAd is one) and its interaction callbacks.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeAd {

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
