/*
 * Renders one recommended book in the read-end screen's horizontal list, in the same way as the
 * bookshelf holder. It differs only in the click action (TO_READ_END_LIST_ITEM_BOOK_RECOMMEND),
 * the "read_end_recommend" stats name and the number 2 passed to the stats calls in place of 1.
 * Each bind sets the name, the theme-tinted cover and the finished tag, whose background depends
 * on whether the theme is a NightTheme. The item's reported flag gates the exposure stat, so it is
 * logged once per item object however often the row is rebound.
 */
package com.lanrera.zxbook.reader.page;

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
import com.lanrera.zxbook.reader.settings2.ReaderConfig;
import com.lanrera.zxbook.reader.theme.NightTheme;

public class ReadEndRecommendViewHolder extends ArchViewHolder<ReadEndRecommendBook> {
    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.finished_book_tag)
    TextView finishedTag;
    @BindView(R.id.tv_name)
    TextView tvName;

    public ReadEndRecommendViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @Override
    protected void bind(final ReadEndRecommendBook readEndRecommendBook, final int position) {
        this.tvName.setText(readEndRecommendBook.bookName);
        this.tvName.setTextColor(ReaderConfig.getInstance().getThemeColors().getTextColor());
        this.cover.setColorFilter(ReaderConfig.getInstance().getThemeColors().getHighlightColor());
        ImageLoader.load(this.itemView.getContext(), this.cover, readEndRecommendBook.coverUrl, 1);
        // 0 and 8 are View.VISIBLE and View.GONE, so the tag is removed from the layout for a book
        // that is not finished.
        this.finishedTag.setVisibility(readEndRecommendBook.finished ? 0 : 8);
        this.finishedTag.setTextColor(ReaderConfig.getInstance().getThemeColors().getTextColor());
        this.finishedTag.setBackgroundResource(ReaderConfig.getInstance().getThemeColors() instanceof NightTheme ? R.drawable.finished_book_tag_bg_night : R.drawable.finished_book_tag_bg);
        // The listener is replaced on every bind so that a recycled row reports the item and
        // position it currently shows. The click is dispatched before the stat is logged.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadEndRecommendViewHolder.this.dispatchClick(ItemClickListener.ClickAction.TO_READ_END_LIST_ITEM_BOOK_RECOMMEND, readEndRecommendBook, position);
                StatsUtils.onItemClick("reader_end", "", "read_end_recommend", 2, "book_horizontal_list", position, readEndRecommendBook.bookName, String.valueOf(readEndRecommendBook.bookId));
            }
        });
        // the exposure is reported only once per item
        if (!readEndRecommendBook.reported) {
            StatsUtils.onItemExposed("reader_end", "", "read_end_recommend", 2, "book_horizontal_list", position, readEndRecommendBook.bookName, String.valueOf(readEndRecommendBook.bookId));
            readEndRecommendBook.reported = true;
        }
    }
}
