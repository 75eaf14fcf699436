/*
 * Shows one recommended book in the shelf's vertical list and reports stats for it. bind fills the
 * cover, name and description from a RecommendItem. Row clicks and add-to-shelf clicks go through
 * dispatchClick with different actions, and each also records a matching stats event. An exposure
 * event is logged the first time an item is bound, and the item's exposed flag remembers this
 * across rebinds.
 */
package com.lanrera.zxbook.book.shelf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.arch.ItemClickListener.ClickAction;
import com.lanrera.zxbook.common.image.ImageLoader;
import com.lanrera.zxbook.common.stats.StatsUtils;

public class ListRecommendViewHolder extends ArchViewHolder<RecommendItem> {

    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_main_info)
    TextView tvMainInfo;
    @BindView(R.id.ll_add_shelf)
    LinearLayout llAddShelf;

    public ListRecommendViewHolder(View itemView) {
        super(itemView);
        // The annotated view fields must be filled here, before any bind call reads them.
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bind(final RecommendItem item, final int position) {
        ImageLoader.load(itemView.getContext(), cover, item.imgUrl, 1);
        tvName.setText(item.name);
        tvMainInfo.setText(item.desc);
        // Both listeners are replaced on every bind because the holder is recycled. Each one
        // captures the item and position from this bind, not from an earlier one.
        llAddShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(ClickAction.TO_BOOK_SHELF_RECOMMEND_ADD, item, position);
                StatsUtils.onAddToBookShelf("book_shelf", "", "recommends", 0, "book_vertical_list",
                        position, item.name, String.valueOf(item.bookId));
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(ClickAction.TO_BOOK_SHELF_RECOMMEND, item, position);
                StatsUtils.onItemClick("book_shelf", "", "recommends", 0, "book_vertical_list",
                        position, item.name, String.valueOf(item.bookId));
            }
        });
        // The flag lives on the item, not the holder, so scrolling a row away and back does not
        // report it again. A freshly built item, whose flag is false, reports exactly once.
        if (!item.exposed) {
            StatsUtils.onItemExposed("book_shelf", "", "recommends", 0, "book_vertical_list",
                    position, item.name, String.valueOf(item.bookId));
            item.exposed = true;
        }
    }
}
