package com.lanrera.zxbook.book.common;

/**
 * Told when a book row is first shown (its exposure), given the row position.
 */
public interface OnBookListItemExposedListener {

    /**
     * Called when the row is first shown, not when it is clicked.
     */
    void onItemClick(BookListEntity.BookEntity item, int position);

}
