/*
 * Binds one category tile. A tap dispatches TO_FILTER with the bean and its position, the icon and
 * title are set from the bean, and an exposure stat is reported once per bean.
 */
package com.lanrera.zxbook.book.bookstore.category;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.book.common.StatInfo;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.image.ImageLoader;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.stats.StatsUtils;

/**
 * description 分类频道item viewholder
 */
public class CategoryItemViewHolder extends ArchViewHolder<CategoryItemBean> {


    public CategoryItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindView(final CategoryItemBean item, final int position) {
        if (null != item) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dispatchClick(ItemClickListener.ClickAction.TO_FILTER, item, position);
                }
            });
            String imageUrl = item.imgUrl;
            // An empty url leaves whatever image the recycled view already shows; an empty title clears the text.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageView ivCover = (ImageView) findView(R.id.iv_category_icon);
                ImageLoader.load(itemView.getContext(), ivCover, imageUrl, 1);
            }
            String title = item.name;
            TextView tv = (TextView) findView(R.id.tv_category_title);
            if (!TextUtils.isEmpty(title)) {
                tv.setText(title);
            } else {
                tv.setText("");
            }
            // hasExposed is stored on the bean, so rebinding the same bean after scrolling does
            // not report it again. When moduleInfo is null the flag stays false, so the error is
            // logged on every bind.
            if (!item.hasExposed) {
                StatInfo info = item.moduleInfo;
                if (null != info) {
                    // The adapter position minus two is sent as the item index, e.g. adapter
                    // position 5 is reported as 3.
                    StatsUtils.onItemExposed(info.extra, String.valueOf(info.tabId), info.tabName,
                            info.position, "category_content", position - 2, item.name, String.valueOf(item.id));
                    item.hasExposed = true;
                } else {
                    //模块信息为空了，可能会有问题
                    Logger.error("moduleInfo is null in categoryItemViewHolder");
                }
            }
        }
    }

}
