/*
 * Holds bitmaps for at most two page positions. When a slot gets a new key it keeps its bitmap,
 * and onBitmapReady lets the callback draw the page into it. Keys are compared by identity. shift
 * renames keys after a turn so already drawn pages keep their bitmaps. clear drops only the keys,
 * leaving bitmaps for reuse, while a size change drops both so that later requests allocate at the
 * new size.
 */
package com.lanrera.zxbook.reader.animation;

import android.graphics.Bitmap;
import com.lanrera.zxbook.reader.cover.PagePosition;

public final class PageBitmapCache implements BitmapCache {
    private int width;
    private int height;
    private final int cacheSize = 2;
    private final Bitmap[] bitmaps = new Bitmap[cacheSize];
    private final PagePosition[] pageKeys = new PagePosition[cacheSize];

    private final PageCallback callback;

    public PageBitmapCache(PageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setSize(int width, int height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            for (int i = 0; i < cacheSize; i++) {
                bitmaps[i] = null;
                pageKeys[i] = null;
            }
        }
    }

    @Override
    public Bitmap getBitmap(PagePosition key) {
        for (int i = 0; i < cacheSize; i++) {
            // Hit path: the cached bitmap comes back without onBitmapReady, so the page is not
            // drawn again.
            if (key == pageKeys[i]) {
                return bitmaps[i];
            }
        }

        int i = findFreeSlot();
        pageKeys[i] = key;
        // A slot emptied by clear still holds its bitmap, so allocation happens only on first use
        // or after a resize.
        if (bitmaps[i] == null) {
            try {
                bitmaps[i] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                // Requests a collection and retries once; a second OutOfMemoryError reaches the
                // caller.
                System.gc();
                bitmaps[i] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            }
        }
        callback.onBitmapReady(bitmaps[i], key);
        return bitmaps[i];
    }

    /**
     * 查找可用的位置，优先查找空闲位置，如果不存在空闲位置，就寻找CURRENT以外的位置
     */
    private int findFreeSlot() {
        for (int i = 0; i < cacheSize; i++) {
            if (pageKeys[i] == null) {
                return i;
            }
        }

        // With both slots taken, the first slot whose key is not CURRENT is overwritten, so the
        // visible page keeps its bitmap.
        for (int i = 0; i < cacheSize; i++) {
            if (pageKeys[i] != PagePosition.CURRENT) {
                return i;
            }
        }
        throw new RuntimeException("That's impossible");
    }

    @Override
    public void clear() {
        for (int i = 0; i < cacheSize; i++) {
            pageKeys[i] = null;
        }
    }

    @Override
    public void shift(boolean forward) {
        for (int i = 0; i < cacheSize; i++) {
            if (pageKeys[i] != null) {
                // Shifts each cached key one position so a slot keeps its bitmap under the page's
                // new role after a turn; forward moves each key back, backward moves it forward.
                pageKeys[i] = forward ? pageKeys[i].previous() : pageKeys[i].next();
            }
        }
    }
}
