/*
 * Draws one ChapterItem row using the colours of the item's own theme, with the current chapter's
 * name in a fixed red instead of the theme colour. Tapping the row sends a TO_READER click with
 * the item and its position to the adapter's listener, then records a stats event.
 */
package com.lanrera.zxbook.book.catalog;

import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.stats.StatsUtils;

public class ChapterViewHolder extends ArchViewHolder<ChapterItem> {
    private TextView nameView;
    private TextView freeView;
    private View dividerView;

    public ChapterViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_chapter_name);
        freeView = itemView.findViewById(R.id.tv_free);
        dividerView = itemView.findViewById(R.id.divider);
    }

    @Override
    protected void bind(final ChapterItem item, final int position) {
        // Every colour and the divider visibility are set on each bind, in both branches, because
        // a recycled view keeps what the previous item set.
        CatalogTheme theme = item.getTheme();
        freeView.setTextColor(theme.getFreeTextColor());
        nameView.setText(item.getName());
        if (item.isCurrent()) {
            nameView.setTextColor(itemView.getResources().getColor(R.color.color_red));
        } else {
            nameView.setTextColor(theme.getChapterTextColor());
        }
        dividerView.setVisibility(item.isShowDivider() ? View.VISIBLE : View.GONE);
        dividerView.setBackgroundColor(theme.getDividerColor());
        // A new listener is set on every bind, capturing this item and this position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(ItemClickListener.ClickAction.TO_READER, item, position);
                StatsUtils.onClickCatalogItem();
            }
        });
    }
}
