package com.lanrera.zxbook.common.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images from URLs into ImageViews with Glide.
 */
public class ImageLoader {

    /**
     * The image kind of {@link #load(Context, ImageView, String, int)} for a book cover.
     */
    private static final int TYPE_BOOK_COVER = 1;

    /**
     * ARGB with full alpha: an opaque light grey.
     */
    private static final int COVER_PLACEHOLDER_COLOR = 0xFFEEEEEE;

    /**
     * Loads url into imageView, bound to the lifecycle of context. type 1 is a book cover, which
     * shows a grey block, like an empty cover, while it loads and when it fails; type 2 is any
     * other picture (ad images and icons, dialog pictures), which shows nothing meanwhile.
     */
    public static void load(Context context, ImageView imageView, String url, int type) {
        // Glide refuses to start a load for a destroyed activity; nothing would be shown anyway.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        // Types other than 1 keep empty options, so nothing is shown while loading or after a
        // failure.
        RequestOptions options = new RequestOptions();
        if (type == TYPE_BOOK_COVER) {
            ColorDrawable cover = new ColorDrawable(COVER_PLACEHOLDER_COLOR);
            options = options.placeholder(cover).error(cover);
        }
        // The request is cleared with this context's lifecycle; with the application context it
        // lasts as long as the app.
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static void load(ImageView imageView, String url) {
        // Bound to the lifecycle of the activity or fragment that holds the view.
        Glide.with(imageView).load(url).into(imageView);
    }

    /**
     * Shows placeholderRes while loading and when the load fails.
     */
    public static void load(ImageView imageView, String url, @DrawableRes int placeholderRes) {
        Glide.with(imageView)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }

    /**
     * Shows nothing while loading and errorRes when the load fails or there is no url.
     */
    public static void loadImage(ImageView imageView, String url, @DrawableRes int errorRes) {
        Glide.with(imageView)
                .load(url)
                .apply(new RequestOptions().error(errorRes).fallback(errorRes))
                .into(imageView);
    }

    /**
     * Same as load(ImageView, String).
     */
    public static void display(ImageView imageView, String url) {
        load(imageView, url);
    }
}
