/*
 * Binds a BannerData to a BannerView: it collects the image URLs, places the optional ad,
 * registers itself for clicks, and records one exposure per data object. Clicks from BannerView go
 * out as FROM_BANNER through dispatchClick, while the two-argument onItemClick forwards to the
 * listener stored on the bound item.
 */
package com.lanrera.zxbook.book.choiceness;

import android.view.View;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.ad.AdManager;
import com.lanrera.zxbook.common.ad.AdSlot;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.stats.StatsUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerViewHolder extends ArchViewHolder<BannerData> implements BannerView.OnBannerItemClickListener, BannerItemClickListener {
    private BannerView bannerView;
    /**
     * Last bound data; compared by reference because BannerData does not override equals.
     */
    private BannerData item;

    public BannerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindItem(BannerData item, int position) {
        // Rebinding the very same object skips setup and only calls pauseBanner on the existing
        // view.
        if (this.item != null && this.item.equals(item)) {
            pauseBanner();
            return;
        }
        this.item = item;
        List<ChoicenessHttpBean.ItemsBean> list = item.items;
        // Empty or missing items end the bind here, after this.item has been updated, so no
        // exposure is recorded.
        if (list == null || list.isEmpty()) {
            return;
        }

        bannerView = (BannerView) findView(R.id.banner_view);
        bannerView.initHandler();
        if (item.hasAd) {
            bannerView.setAd(item.ad);
            int adPosition = AdManager.getPosition(AdSlot.BANNER);
            // Out-of-range slot positions fall back to 1; for example, with 3 items, 5 or -1
            // becomes 1, while 3 is kept.
            if (adPosition < 0 || adPosition > list.size()) {
                adPosition = 1;
            }
            bannerView.setAdPosition(adPosition);
        }
        List<String> images = new ArrayList<>();
        for (ChoicenessHttpBean.ItemsBean itemsBean : list) {
            images.add(itemsBean.imgUrl);
        }
        bannerView.setOnBannerItemClickListener(this);
        bannerView.setExposedListener(this);
        bannerView.setImages(images);
        // The flag lives on the data object, so a rebind or another holder for the same item will
        // not report it again.
        if (!item.exposed) {
            StatsUtils.onModuleExposed("featured", String.valueOf(item.id), item.title, item.position, "banner");
            item.exposed = true;
        }
    }

    public void pauseBanner() {
        if (bannerView != null) {
            bannerView.initHandler();
            bannerView.startAutoPlay();
        }
    }

    public void resumeBanner() {
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    @Override
    public void onRecycled() {
        // bannerView is still null when the item had no images, so there is nothing to release.
        if (bannerView != null) {
            bannerView.release();
        }
    }

    @Override
    public void onItemClick(int position) {
        if (item != null) {
            dispatchClick(ItemClickListener.ClickAction.FROM_BANNER, item, position);
        }

    }

    @Override
    public void onItemClick(BannerData item, int position) {
        if (this.item != null && this.item.listener != null) {
            this.item.listener.onItemClick(this.item, position);
        }
    }
}
