/*
 * Shows category items in a two-column grid inside BroadsideTitleFragment, which pushes the items
 * in through setItems, so initData loads nothing. initView registers the card and divider row
 * types. TO_FILTER clicks on a card open its link through UriRouter and log a level-2 category
 * event.
 */
package com.lanrera.zxbook.book.bookstore;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.book.bookstore.category.CategoryItemBean;
import com.lanrera.zxbook.book.bookstore.category.CategoryItemViewHolder;
import com.lanrera.zxbook.book.common.DividerViewHolder;
import com.lanrera.zxbook.book.common.ThinDividerBean;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.arch.RecyclerListFragment;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.router.UriRouter;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.utils.device.DeviceUtils;

import java.util.HashMap;

public class CategoryListFragment extends RecyclerListFragment {

    @Override
    public void initView(View view) {
        super.initView(view);
        registerItemTypes();
        // Pads the list 24dp on the left and 10dp on the right, with no vertical padding.
        getRecyclerView().setPadding(DeviceUtils.dpToPx(24), 0, DeviceUtils.dpToPx(10), 0);
    }

    @NonNull
    @Override
    protected LinearLayoutManager createLayoutManager() {
        // GridLayoutManager extends LinearLayoutManager, so it satisfies the return type; it uses
        // 2 spans per row.
        return new GridLayoutManager(getContext(), 2);
    }

    private void registerItemTypes() {
        ViewHolderRegistry registry = ViewHolderRegistry.getInstance();
        // Without these registrations the adapter could not build rows for category items or the
        // divider entries BroadsideTitleFragment puts first.
        registry.register(CategoryItemBean.class, R.layout.item_category_view, CategoryItemViewHolder.class);
        registry.register(ThinDividerBean.class, R.layout.list_divider_thin_view, DividerViewHolder.class);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onItemClick(ItemClickListener.ClickAction clickAction, Object item, int position) {
        // Only TO_FILTER on a CategoryItemBean is handled. The item's link, if any, is routed first, then
        // the click is reported with its name.
        if (clickAction != null) {
            switch (clickAction) {
                case TO_FILTER:
                    if (item instanceof CategoryItemBean) {
                        CategoryItemBean itemBean = (CategoryItemBean) item;
                        // A null link skips routing, but the click is still logged.
                        if (itemBean.linkUrl != null) {
                            Uri linkUri = Uri.parse(itemBean.linkUrl);
                            UriRouter.handleUri(getContext(), linkUri);
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("category", itemBean.name);
                        StatsUtils.onEventWithProps("click_category_level_2", "category", params);
                    }
                    break;
            }
        }
    }

}
