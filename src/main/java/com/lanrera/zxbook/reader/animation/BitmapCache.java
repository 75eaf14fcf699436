/*
 * Declares a store of page bitmaps keyed by page position that can be resized, cleared and
 * shifted.
 */
package com.lanrera.zxbook.reader.animation;

import android.graphics.Bitmap;
import com.lanrera.zxbook.reader.cover.PagePosition;

public interface BitmapCache {
    void setSize(int width, int height);

    Bitmap getBitmap(PagePosition key);

    void clear();

    void shift(boolean forward);
}
