/*
 * Shows one feed ad as a bookshelf row with an icon, a title and a description. The layout is
 * inflated once in the constructor, where its three child views are also looked up. bindAd fills
 * them from the first feed ad and registers the root view with the SDK, whose show and click
 * events reach the AdListener given to setListener.
 */
package com.lanrera.zxbook.common.ad.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.ad.AdListener;
import com.lanrera.zxbook.common.ad.AdViewHolder;
import com.lanrera.zxbook.common.ad.AdWrapper;
import com.lanrera.zxbook.common.image.ImageLoader;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.AppContext;

public class BookShelfAdView implements AdViewHolder {
    private final View view;
    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    private AdListener callback;

    public BookShelfAdView(Context context) {
        // Inflated without a parent, so the caller decides where the returned view is attached.
        view = LayoutInflater.from(context).inflate(R.layout.tt_ad_book_shelf, null);
        iconView = view.findViewById(R.id.iv_icon);
        titleView = view.findViewById(R.id.tv_title);
        descView = view.findViewById(R.id.tv_desc);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void bindAd(AdWrapper data) {
        // Banner-only data has no feed list and is skipped here, just like missing data.
        if (data == null || data.channelAd == null || data.channelAd.feedAds == null) {
            Logger.debug("广告数据不存在");
            return;
        }
        // Only the first feed ad is shown; an empty list would make get(0) throw.
        TTFeedAd feedAd = data.channelAd.feedAds.get(0);

        titleView.setText(feedAd.getTitle());
        descView.setText(feedAd.getDescription());

        // Uses the ad's icon rather than its image list; a null icon would fail at getImageUrl.
        TTImage image = feedAd.getIcon();
        ImageLoader.load(AppContext.getApplication(), iconView, image.getImageUrl(), 1);

        // The root is cast to ViewGroup, so the layout's root element must be one. The whole row
        // is the clickable area.
        feedAd.registerViewForInteraction((ViewGroup) view, view, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // callback is read when the event fires, so a listener set after bindAd still
                // receives it.
                if (callback != null) {
                    callback.onAdClick();
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (callback != null) {
                    callback.onAdShow();
                }
                Logger.debug("adShow");
            }
        });

    }

    @Override
    public void setListener(AdListener listener) {
        callback = listener;
    }

}
