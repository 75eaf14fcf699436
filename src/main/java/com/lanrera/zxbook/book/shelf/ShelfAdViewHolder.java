/*
 * Renders a bookshelf ad into a list row. bind asks AdManager for an ad view holder for the
 * bookshelf slot, binds the ad, and swaps the ad's view into the row's container. It also logs
 * show, click and close events with the slot's id and channel. A null ad leaves the row as it was,
 * and a null ad holder only logs a warning.
 */
package com.lanrera.zxbook.book.shelf;

import android.view.View;
import android.widget.LinearLayout;

import com.lanrera.zxbook.common.ad.AdListener;
import com.lanrera.zxbook.common.ad.AdManager;
import com.lanrera.zxbook.common.ad.AdSlot;
import com.lanrera.zxbook.common.ad.AdViewHolder;
import com.lanrera.zxbook.common.ad.AdWrapper;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.stats.StatsUtils;

public class ShelfAdViewHolder extends ArchViewHolder<ShelfAd> {

  private LinearLayout container;

  public ShelfAdViewHolder(View itemView) {
    super(itemView);
    // The row's root view must be a LinearLayout; any other type makes this cast throw when the
    // holder is created.
    container = (LinearLayout) itemView;
  }

  @Override
  protected void bind(ShelfAd shelfAd, int position) {
    AdWrapper ad = shelfAd.ad;
    if (ad != null) {
      // A new ad view holder is created on every bind, even for a recycled row.
      AdViewHolder adViewHolder = AdManager.createViewHolder(container.getContext(), AdSlot.BOOKSHELF);
      if (adViewHolder != null) {
        adViewHolder.bindAd(ad);
        View adView = adViewHolder.getView();
        // Views are cleared before adding because a recycled row may still hold the previous ad's
        // view; without this, ads would stack up in one row.
        container.removeAllViews();
        container.addView(adView);
        adViewHolder.setListener(new AdListener() {
          @Override
          public void onAdShow() {
            StatsUtils.onAdEvent("ad_exposed", "book_shelf", AdManager.getAdSlotId(AdSlot.BOOKSHELF), AdManager.getAdChannel(AdSlot.BOOKSHELF));
          }

          @Override
          public void onAdClick() {
            StatsUtils.onAdEvent("ad_click", "book_shelf", AdManager.getAdSlotId(AdSlot.BOOKSHELF), AdManager.getAdChannel(AdSlot.BOOKSHELF));
          }

          @Override
          public void onAdClose() {
            StatsUtils.onAdEvent("ad_close", "book_shelf", AdManager.getAdSlotId(AdSlot.BOOKSHELF), AdManager.getAdChannel(AdSlot.BOOKSHELF));
          }
        });
      } else {
        Logger.warn("adViewHolder is null in book shelf");
      }
    }
  }
}
