package com.lanrera.zxbook.common.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point for image requests that do not go straight into an ImageView, e.g.
 * {@code with(context).load(url).into(target)}. The request follows the lifecycle of the given
 * context: an activity's, or the whole app's for the application context.
 */
public class ImageRequestManager {

    /**
     * Only static access; never instantiated.
     */
    private ImageRequestManager() {
    }

    public static RequestManager with(Context context) {
        // Unlike ImageLoader.load(Context, ...), there is no destroyed-activity check here, and
        // Glide throws for a destroyed activity.
        return Glide.with(context);
    }
}
