/*
 * Binds a book list title row: sets the title, shows or hides the more link, routes its clicks as
 * TO_MORE_BOOK_LIST with the header bean, and reports module exposure once per bean. The reported
 * flag lives on the bean, so rebinding the same bean does not report again, while a new bean for
 * the same module does.
 */
package com.lanrera.zxbook.book.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ItemClickListener.ClickAction;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.stats.StatsUtils;

/**
 * 书单item标题(包含书单名、更多)
 */
public class BookListHeaderViewHolder extends ArchViewHolder<BookListHeaderBean> {

    public BookListHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onBind(BookListHeaderBean header, int position) {
        String title = header.title;
        // An empty title returns before any view is touched, so a recycled row keeps the text,
        // more link and click listener of its earlier bind.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        TextView titleText = (TextView) findView(R.id.tv_list_title);
        titleText.setText(title);
        View seeMore = findView(R.id.tv_more);
        // The more view is hidden or shown on every bind, so a recycled view does not keep the
        // visibility from an earlier bind.
        if (header.hideMore) {
            seeMore.setVisibility(View.GONE);
        } else {
            seeMore.setVisibility(View.VISIBLE);
        }

        seeMore.setOnClickListener(view -> dispatchClick(ClickAction.TO_MORE_BOOK_LIST, header, position));

        if (!header.reported) {
            StatsUtils.onModuleExposed("featured", String.valueOf(header.moduleId), header.title, header.moduleType, "book_vertical_list");
            header.reported = true;
        }
    }
}
