/*
 * Host interface that the page animations and the bitmap cache call for page availability,
 * preparing and committing turns, page bitmaps, turn logging, the Android context, redraw requests
 * and bitmap fill notices.
 */
package com.lanrera.zxbook.reader.animation;

import android.content.Context;
import android.graphics.Bitmap;
import com.lanrera.zxbook.reader.cover.PagePosition;

public interface PageCallback {

    void onTurnFinished(boolean forward);

    /**
     * 页面是否可用
     */
    boolean isPageAvailable(PagePosition position);

    void prepareTurn(PagePosition position);

    /**
     * 是书的内容的第一页或最后一页
     *
     * @param position 位置
     */
    boolean isEdgePage(PagePosition position);

    void commitTurn(PagePosition position);

    Bitmap getPageBitmap(PagePosition position);

    void recordPageTurn(PagePosition position, String type);

    Context getContext();

    void invalidate();

    void postInvalidate();

    /**
     * The cache calls this whenever a slot is newly bound to a position, before it returns the
     * bitmap.
     */
    void onBitmapReady(Bitmap bitmap, PagePosition position);

}
