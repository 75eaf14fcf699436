/*
 * Builds styled text one segment at a time: a SpannableBuilder holds a pending text plus pending
 * style settings, and each setText or build call appends that text to an internal
 * SpannableStringBuilder, attaches one span per style that is set, then resets those settings.
 * Styles therefore apply only to the segment pending when they were set. Unset styles are marked
 * by sentinels: a fixed color value for colors, -1 for size and scale, null for objects, and
 * boolean flags for the rest.
 */
package com.lanrera.zxbook.common.utils;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

public class SpannableHelper {

    /**
     * The given text becomes the first pending segment.
     */
    public static SpannableBuilder newBuilder(@NonNull CharSequence text) {
        return new SpannableBuilder(text);
    }

    @SuppressWarnings("UnusedReturnValue")
    public static class SpannableBuilder {
        /**
         * Sentinel for an unset color; a color equal to this value can never be applied as a span.
         */
        private final int defaultColor = 0x12000000;
        private CharSequence text;
        @ColorInt
        private int foregroundColor;
        @ColorInt
        private int backgroundColor;
        @ColorInt
        private int quoteColor;
        private int leadingFirst;
        private int leadingRest;
        private Bitmap bitmap;
        @DrawableRes
        private int resId;
        private Drawable drawable;
        private Uri uri;
        private Layout.Alignment alignment;
        private int spanFlags;
        private float relativeSize;
        private float scaleX;
        private String url;
        private float blurRadius;
        private BlurMaskFilter.Blur blurStyle;
        private String typeface;
        private ClickableSpan clickSpan;
        private int bulletColor;
        private int bulletGap;
        private SpannableStringBuilder builder;
        private boolean hasLeadingMargin;
        private boolean hasBullet;
        private boolean hasStrikethrough;
        private boolean hasUnderline;
        private boolean hasSuperscript;
        private boolean hasSubscript;
        private boolean hasBold;
        private boolean hasItalic;
        private boolean hasBoldItalic;
        private boolean hasBitmap;
        private boolean hasDrawable;
        private boolean hasUri;
        private boolean hasResId;
        private boolean hasBlur;

        /**
         * Each segment starts with SPAN_EXCLUSIVE_EXCLUSIVE, so text appended later next to a span
         * does not extend it; -1 marks size and scale as unset.
         */
        private SpannableBuilder(@NonNull CharSequence text) {
            this.text = text;
            this.spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            this.foregroundColor = defaultColor;
            this.backgroundColor = defaultColor;
            this.quoteColor = defaultColor;
            this.relativeSize = -1f;
            this.scaleX = -1f;
            builder = new SpannableStringBuilder();
        }

        public SpannableBuilder setForegroundColor(@ColorInt int color) {
            this.foregroundColor = color;
            return this;
        }

        /**
         * Flushes the current segment with its styles before replacing it, so styles set earlier
         * belong to the old text; e.g.
         * newBuilder("a").setForegroundColor(red).setText("b").build() colors only "a".
         */
        public SpannableBuilder setText(@NonNull CharSequence text) {
            applySpans();
            this.text = text;
            return this;
        }

        /**
         * Flushes the pending segment and returns the internal builder itself; text is not cleared
         * afterwards, so a second build appends the same text again without styles.
         */
        public SpannableStringBuilder build() {
            applySpans();
            return builder;
        }

        private void applySpans() {
            // start and end bracket exactly the text just appended, e.g. with 5 characters already
            // present and "abc" appended, every span covers 5 to 8.
            int start = builder.length();
            builder.append(text);
            int end = builder.length();
            if (foregroundColor != defaultColor) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, spanFlags);
                foregroundColor = defaultColor;
            }
            if (backgroundColor != defaultColor) {
                builder.setSpan(new BackgroundColorSpan(backgroundColor), start, end, spanFlags);
                backgroundColor = defaultColor;
            }
            if (hasLeadingMargin) {
                builder.setSpan(new LeadingMarginSpan.Standard(leadingFirst, leadingRest), start, end, spanFlags);
                hasLeadingMargin = false;
            }
            if (quoteColor != defaultColor) {
                // Quote and bullet spans are set with flags 0 rather than spanFlags.
                builder.setSpan(new QuoteSpan(quoteColor), start, end, 0);
                quoteColor = defaultColor;
            }
            if (hasBullet) {
                builder.setSpan(new BulletSpan(bulletGap, bulletColor), start, end, 0);
                hasBullet = false;
            }
            if (relativeSize != -1f) {
                builder.setSpan(new RelativeSizeSpan(relativeSize), start, end, spanFlags);
                relativeSize = -1f;
            }
            if (scaleX != -1f) {
                builder.setSpan(new ScaleXSpan(scaleX), start, end, spanFlags);
                scaleX = -1f;
            }
            if (hasStrikethrough) {
                builder.setSpan(new StrikethroughSpan(), start, end, spanFlags);
                hasStrikethrough = false;
            }
            if (hasUnderline) {
                builder.setSpan(new UnderlineSpan(), start, end, spanFlags);
                hasUnderline = false;
            }
            if (hasSuperscript) {
                builder.setSpan(new SuperscriptSpan(), start, end, spanFlags);
                hasSuperscript = false;
            }
            if (hasSubscript) {
                builder.setSpan(new SubscriptSpan(), start, end, spanFlags);
                hasSubscript = false;
            }
            if (hasBold) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, spanFlags);
                hasBold = false;
            }
            if (hasItalic) {
                builder.setSpan(new StyleSpan(Typeface.ITALIC), start, end, spanFlags);
                hasItalic = false;
            }
            if (hasBoldItalic) {
                builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, spanFlags);
                hasBoldItalic = false;
            }
            if (typeface != null) {
                builder.setSpan(new TypefaceSpan(typeface), start, end, spanFlags);
                typeface = null;
            }
            if (alignment != null) {
                builder.setSpan(new AlignmentSpan.Standard(alignment), start, end, spanFlags);
                alignment = null;
            }
            // At most one image span is attached per segment, chosen in the order bitmap,
            // drawable, uri, resource id; the other image flags stay set and take effect on the
            // next segment.
            if (hasBitmap || hasDrawable || hasUri || hasResId) {
                if (hasBitmap) {
                    // Bitmap, Uri and resource images are built with the application context from
                    // AppContext.
                    builder.setSpan(new ImageSpan(AppContext.getContext(), bitmap), start, end, spanFlags);
                    bitmap = null;
                    hasBitmap = false;
                } else if (hasDrawable) {
                    builder.setSpan(new ImageSpan(drawable), start, end, spanFlags);
                    drawable = null;
                    hasDrawable = false;
                } else if (hasUri) {
                    builder.setSpan(new ImageSpan(AppContext.getContext(), uri), start, end, spanFlags);
                    uri = null;
                    hasUri = false;
                } else {
                    builder.setSpan(new ImageSpan(AppContext.getContext(), resId), start, end, spanFlags);
                    resId = 0;
                    hasResId = false;
                }
            }
            if (clickSpan != null) {
                builder.setSpan(clickSpan, start, end, spanFlags);
                clickSpan = null;
            }
            if (url != null) {
                builder.setSpan(new URLSpan(url), start, end, spanFlags);
                url = null;
            }
            if (hasBlur) {
                // Only the flag is reset here; blurRadius and blurStyle keep their values.
                builder.setSpan(new MaskFilterSpan(new BlurMaskFilter(blurRadius, blurStyle)), start, end, spanFlags);
                hasBlur = false;
            }
            // Restoring the default flags last means any other flag value lasts for one segment
            // only.
            spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        }
    }

}
