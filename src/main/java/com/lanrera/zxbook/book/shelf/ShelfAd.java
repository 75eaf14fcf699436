/*
 * Carries one ad for a shelf list row; ShelfAdViewHolder leaves the row untouched when ad is null.
 */
package com.lanrera.zxbook.book.shelf;

import com.lanrera.zxbook.common.ad.AdWrapper;
import com.lanrera.zxbook.common.arch.ArchItem;

public class ShelfAd implements ArchItem{
    public AdWrapper ad;
}
