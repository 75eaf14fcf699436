// Stand-in for the Pangle ad SDK's com.bytedance.sdk.openadsdk.TTFeedAd (not served): one plain
// feed ad built from the request. Its title and description name the slot's code id, its icon and
// its one image are a plain grey picture of the accepted size (a data url, so nothing is fetched),
// and it reports a show when its view is on screen and a click when that view is tapped.
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTFeedAd implements TTNativeAd {
    /**
     * A 1x1 grey PNG.
     */
    static final String IMAGE_URL = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGM4AAAAwgDBUl5XUQAAAABJRU5ErkJggg==";
    /**
     * Small picture: one image beside the text.
     */
    private static final int IMAGE_MODE_SMALL_IMG = 2;
    /**
     * Opens a landing page when clicked.
     */
    private static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    private final String codeId;
    private final TTImage image;

    TTFeedAd(AdSlot adSlot) {
        this.codeId = adSlot.getCodeId();
        this.image = new TTImage(adSlot.getImgAcceptedWidth(), adSlot.getImgAcceptedHeight(), IMAGE_URL);
    }

    public String getTitle() {
        return "Ad " + codeId;
    }

    public String getDescription() {
        return "A plain ad for slot " + codeId;
    }

    public String getButtonText() {
        return "View";
    }

    public String getSource() {
        return "Pangle stand-in";
    }

    public TTImage getIcon() {
        return image;
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(image);
    }

    public int getImageMode() {
        return IMAGE_MODE_SMALL_IMG;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_LANDING_PAGE;
    }

    /**
     * The stand-in has no ad logo.
     */
    public Bitmap getAdLogo() {
        return null;
    }

    public void registerViewForInteraction(ViewGroup container, final View clickView, final AdInteractionListener listener) {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, TTFeedAd.this);
            }
        });
        onShown(container, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTFeedAd.this);
            }
        });
    }

    /**
     * Runs the callback once the view is on screen: posted to it, so it runs after the caller's bind and after
     * the view is attached.
     */
    static void onShown(View view, final Runnable callback) {
        view.post(callback);
    }
}
