package com.lanrera.zxbook.book.common;

/**
 * Callback for book entity clicks, given the row position.
 */
public interface ItemClickListener{

    void onItemClick(BookListEntity.BookEntity item, int position);

}
