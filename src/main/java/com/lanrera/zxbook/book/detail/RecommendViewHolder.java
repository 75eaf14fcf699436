/*
 * Shows one recommended book in a horizontal list, with its name, its cover and a finished tag.
 * Tapping the item dispatches TO_BOOK_DETAIL_LIST_ITEM_RECOMMEND with the item and position, then
 * logs a click stat. Each item logs its exposure stat only once, on its first bind, through its
 * exposed flag.
 */
package com.lanrera.zxbook.book.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.image.ImageLoader;
import com.lanrera.zxbook.common.stats.StatsUtils;

/**
 * 猜你喜欢 adapter item viewholder
 */
public class RecommendViewHolder extends ArchViewHolder<RecommendBookItem> {

    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.finished_book_tag)
    View finishedTag;

    public RecommendViewHolder(View itemView) {
        super(itemView);

        // Fills the @BindView fields; bind relies on them being set.
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bind(final RecommendBookItem item, final int position) {
        tvName.setText(item.name);

        ImageLoader.load(itemView.getContext(), cover, item.cover, 1);

        // GONE rather than INVISIBLE, so the tag takes no space when the book is unfinished.
        finishedTag.setVisibility(item.finished ? View.VISIBLE : View.GONE);

        // The listener is replaced on every bind, so a recycled view reports the current item and
        // position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(ItemClickListener.ClickAction.TO_BOOK_DETAIL_LIST_ITEM_RECOMMEND, item, position);
                //点击统计
                StatsUtils.onItemClick("book_detail",
                        "",
                        "book_detail_recommend",
                        3,
                        "book_horizontal_list",
                        position,
                        item.name,
                        String.valueOf(item.id));
            }
        });
        //曝光统计，每个条目只统计一次
        if (!item.exposed) {
            StatsUtils.onItemExposed("book_detail",
                    "",
                    "book_detail_recommend",
                    3,
                    "book_horizontal_list",
                    position,
                    item.name,
                    String.valueOf(item.id));
            // The flag lives on the item, not the holder. A recycled holder still reports a new
            // item, while rebinding an item that was already reported skips it.
            item.exposed = true;
        }
    }
}
