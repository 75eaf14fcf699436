/*
 * Renders a loaded ad inside one FrameLayout that callers get from getView and place in their own
 * layout. bindAd uses the banner if the wrapper has one, otherwise the first feed ad. The banner
 * path and the two supported feed layouts each clear the container before adding their view, so
 * binding again replaces the previous ad. This same object is registered as the SDK interaction
 * listener for both banner and feed ads, and it forwards shows and clicks to the AdListener set
 * through setListener.
 */
package com.lanrera.zxbook.common.ad.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTBannerAd;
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

import java.util.List;

/**
 * Implements both the banner and native listener interfaces so one instance can receive events
 * whichever kind of ad was bound.
 */
public class AdContainer implements TTBannerAd.AdInteractionListener, TTNativeAd.AdInteractionListener, AdViewHolder {
    private Context context;
    private String tag = AdContainer.class.getSimpleName();
    /**
     * Created once in the constructor and kept for the object's life; the view handed to callers
     * stays the same and only its children change.
     */
    private FrameLayout container;
    private AdListener callback;

    public AdContainer(Context context) {
        this.context = context;
        container = new FrameLayout(context);
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void bindAd(AdWrapper data) {
        // Missing data is logged and ignored, and the container keeps whatever it already shows.
        if (data == null || data.channelAd == null) {
            Logger.debug("广告数据不存在");
            return;
        }

        // A banner takes priority. Feed ads are used only when no banner is present, and only the
        // first one, so the list must be non-empty or get(0) throws.
        if (data.channelAd.bannerAd != null) {
            bindBannerAd(data.channelAd.bannerAd);
        } else if (data.channelAd.feedAds != null) {
            bindFeedAd(data.channelAd.feedAds.get(0));
        }
    }

    private void bindFeedAd(TTFeedAd ttFeedAd) {
        // Mode 2 gets the single-image layout and mode 4 the three-image layout. Any other mode
        // adds no view, but the container is still registered below.
        switch (ttFeedAd.getImageMode()) {
            case 2:
                bindSmallPicAd(ttFeedAd);
                break;
            case 4:
                bindGroupPicAd(ttFeedAd);
                break;
        }

        // The container is both the view group and the clickable view, with this object as
        // listener, so show and click events arrive in onAdShow and onAdClicked.
        ttFeedAd.registerViewForInteraction(container, container, this);
    }

    private void bindGroupPicAd(TTFeedAd ttFeedAd) {
        View view = LayoutInflater.from(context).inflate(R.layout.tt_ad_group_pic_view, null);

        ImageView adLogoView = view.findViewById(R.id.iv_ad_logo);
        TextView descView = view.findViewById(R.id.tv_ad_desc);
        TextView sourceView = view.findViewById(R.id.tv_ad_source);
        TextView buttonView = view.findViewById(R.id.tv_ad_button);

        LinearLayout listLayout = view.findViewById(R.id.ll_ad_list);

        descView.setText(ttFeedAd.getDescription());
        sourceView.setText(ttFeedAd.getTitle());
        buttonView.setText(ttFeedAd.getButtonText());
        adLogoView.setImageBitmap(ttFeedAd.getAdLogo());

        List<TTImage> imgList = ttFeedAd.getImageList();
        // Fills at most three slots, with child i of ll_ad_list getting image i. With two images,
        // children 0 and 1 are loaded and child 2 keeps its layout state. Each child must be an
        // ImageView or the cast fails.
        for (int i =0;i<3;i++){
            if(imgList.size() > i){
                ImageView imgView = (ImageView) listLayout.getChildAt(i);
                ImageLoader.load(AppContext.getApplication(), imgView, imgList.get(i).getImageUrl(), 2);
                Logger.debug(tag,"img size = "+ imgList.get(i).getWidth() +"..."+imgList.get(i).getHeight());
            }
        }

        // Clearing first keeps exactly one ad view in the container when a bind runs again.
        container.removeAllViews();
        container.addView(view);
    }

    private void bindSmallPicAd(TTFeedAd ttFeedAd) {
        View view = LayoutInflater.from(context).inflate(R.layout.tt_ad_small_pic_view, null);

        ImageView icon = view.findViewById(R.id.iv_ad_icon);
        ImageView adLogoView = view.findViewById(R.id.iv_ad_logo);
        TextView descView = view.findViewById(R.id.tv_ad_desc);
        TextView sourceView = view.findViewById(R.id.tv_ad_source);
        TextView buttonView = view.findViewById(R.id.tv_ad_button);

        descView.setText(ttFeedAd.getDescription());
        sourceView.setText(ttFeedAd.getTitle());
        buttonView.setText(ttFeedAd.getButtonText());
        // Uses the first entry of the image list as the icon, so that list must hold at least one
        // image.
        ImageLoader.load(AppContext.getApplication(), icon, ttFeedAd.getImageList().get(0).getImageUrl(), 2);
        adLogoView.setImageBitmap(ttFeedAd.getAdLogo());
        Logger.debug(tag,ttFeedAd.getImageList().size() +ttFeedAd.getSource() + "buttonText = "+ ttFeedAd.getButtonText());
        container.removeAllViews();
        container.addView(view);
    }

    private void bindBannerAd(TTBannerAd adData) {

        View view = adData.getBannerView();
        // Without a banner view nothing is replaced and no listener is set, so the container keeps
        // its old content.
        if (view == null) {
            return;
        }
        container.removeAllViews();
        container.addView(view);
        Logger.debug("banner size" + adData.getBannerView().getWidth() + ",,,," + adData.getBannerView().getHeight());
        // Registered after the view is added; banner clicks and shows then come back through the
        // (View, int) callbacks.
        adData.setBannerInteractionListener(this);
    }

    @Override
    public void setListener(AdListener listener) {
        // May be null; every callback checks it when the event fires, so the listener can be set
        // before or after bindAd.
        callback = listener;
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        if (callback != null) {
            callback.onAdClick();
        }
    }

    /**
     * Only plain clicks reach the AdListener; creative clicks stop here.
     */
    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {

    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        if (callback != null) {
            callback.onAdShow();
        }
    }

    /**
     * This is the banner click path. It reports through the same onAdClick as feed clicks, so the
     * listener cannot tell the two apart.
     */
    @Override
    public void onAdClicked(View view, int type) {
        if (callback != null) {
            callback.onAdClick();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        if (callback != null) {
            callback.onAdShow();
        }
    }

}
