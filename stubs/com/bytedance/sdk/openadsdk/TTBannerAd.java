// Stand-in for the Pangle ad SDK's com.bytedance.sdk.openadsdk.TTBannerAd (not served): one plain
// banner ad built from the request, a grey view with the ad's title naming the slot's code id. It
// reports a show when its view is on screen and a click when that view is tapped.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTBannerAd {
    private final TextView bannerView;

    TTBannerAd(Context context, AdSlot adSlot) {
        bannerView = new TextView(context);
        bannerView.setText("Ad " + adSlot.getCodeId());
        bannerView.setGravity(Gravity.CENTER);
        bannerView.setBackgroundColor(Color.LTGRAY);
        bannerView.setMinimumHeight(adSlot.getImgAcceptedHeight());
    }

    public View getBannerView() {
        return bannerView;
    }

    public int getInteractionType() {
        return 3;
    }

    public void setBannerInteractionListener(final AdInteractionListener listener) {
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, getInteractionType());
            }
        });
        TTFeedAd.onShown(bannerView, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(bannerView, getInteractionType());
            }
        });
    }

    /**
     * The stand-in offers no "not interested" choice, so the callback is never called.
     */
    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
