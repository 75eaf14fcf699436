/*
 * Renders one bookshelf book in the read-end screen's horizontal list: its name, a cover tinted
 * with the current theme's highlight color, and a "finished" tag shown only for finished books,
 * with a background chosen by whether the theme is a NightTheme. Clicking the row dispatches
 * TO_READ_END_LIST_ITEM_BOOK_SHELF through the base holder and then logs a click stat. An exposure
 * stat is logged on the first bind only, because the item's reported flag is stored on the item
 * itself and so stays set when the view is recycled for other items.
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

public class ReadEndBookShelfViewHolder extends ArchViewHolder<ReadEndShelfBook> {
    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.finished_book_tag)
    TextView finishedTag;
    @BindView(R.id.tv_name)
    TextView tvName;

    public ReadEndBookShelfViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @Override
    protected void bind(final ReadEndShelfBook readEndShelfBook, final int position) {
        this.tvName.setText(readEndShelfBook.bookName);
        this.tvName.setTextColor(ReaderConfig.getInstance().getThemeColors().getTextColor());
        this.cover.setColorFilter(ReaderConfig.getInstance().getThemeColors().getHighlightColor());
        ImageLoader.load(this.itemView.getContext(), this.cover, readEndShelfBook.coverUrl, 1);
        // 0 and 8 are View.VISIBLE and View.GONE, so the tag takes no space for a book that is not
        // finished.
        this.finishedTag.setVisibility(readEndShelfBook.finished ? 0 : 8);
        this.finishedTag.setTextColor(ReaderConfig.getInstance().getThemeColors().getTextColor());
        this.finishedTag.setBackgroundResource(ReaderConfig.getInstance().getThemeColors() instanceof NightTheme ? R.drawable.finished_book_tag_bg_night : R.drawable.finished_book_tag_bg);
        // A new listener is set on every bind because the holder is recycled. It captures the
        // current item and position, so a click always refers to what is shown now rather than to
        // an earlier item.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadEndBookShelfViewHolder.this.dispatchClick(ItemClickListener.ClickAction.TO_READ_END_LIST_ITEM_BOOK_SHELF, readEndShelfBook, position);
                StatsUtils.onItemClick("reader_end", "", "read_end_book_shelf", 1, "book_horizontal_list", position, readEndShelfBook.bookName, String.valueOf(readEndShelfBook.bookId));
            }
        });
        // the exposure is reported only once per item
        if (!readEndShelfBook.reported) {
            StatsUtils.onItemExposed("reader_end", "", "read_end_book_shelf", 1, "book_horizontal_list", position, readEndShelfBook.bookName, String.valueOf(readEndShelfBook.bookId));
            readEndShelfBook.reported = true;
        }
    }
}
