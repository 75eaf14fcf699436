/*
 * Callback receiving the clicked banner's data and the item's position.
 */
package com.lanrera.zxbook.book.choiceness;

public interface BannerItemClickListener {
    void onItemClick(BannerData data, int position);
}
