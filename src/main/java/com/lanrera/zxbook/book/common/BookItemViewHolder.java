/*
 * Binds one book of a grouped list into a row view: it loads the cover image, sets the name, shows
 * the finished tag only for finished books, and turns a tap on the whole row into a TO_BOOK_DETAIL
 * click that carries this item and its position.
 */
package com.lanrera.zxbook.book.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.arch.ItemClickListener.ClickAction;
import com.lanrera.zxbook.common.image.ImageLoader;

/**
 * 一个BookItem对应一个BookItemViewHolder
 */
public class BookItemViewHolder extends ArchViewHolder<BookListGroupBean.BookListGroupItem> {
    public BookItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindItem(final BookListGroupBean.BookListGroupItem item, final int position) {
        ImageView mBookCover = (ImageView) findView(R.id.iv_book_img);
        ImageLoader.load(itemView.getContext(), mBookCover, item.imgUrl, 1);
        ((TextView) findView(R.id.tv_book_name)).setText(item.name);

        ((TextView) findView(R.id.finished_book_tag)).setVisibility(item.finished ? View.VISIBLE : View.GONE);

        // A new listener is installed on each bind, so a recycled row always reports the item and
        // position it was most recently bound to.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击书籍进入详情
                dispatchClick(ClickAction.TO_BOOK_DETAIL, item, position);
            }
        });
    }

}
