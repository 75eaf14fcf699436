/*
 * Mutable data for one banner card: image items, an optional ad and its flag, stats fields, and a
 * click listener that BannerViewHolder reads while binding.
 */
package com.lanrera.zxbook.book.choiceness;

import java.util.List;

import com.lanrera.zxbook.common.ad.AdWrapper;
import com.lanrera.zxbook.common.arch.ArchItem;

public class BannerData implements ArchItem {
    public BannerItemClickListener listener;
    public boolean hasAd;
    public boolean exposed;
    public AdWrapper ad;
    public List<ChoicenessHttpBean.ItemsBean> items;
    public long id;
    public int position;
    public String title;

}
