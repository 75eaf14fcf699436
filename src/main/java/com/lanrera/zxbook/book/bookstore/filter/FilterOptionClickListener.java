/*
 * Callback receiving a clicked filter option item and its list position.
 */
package com.lanrera.zxbook.book.bookstore.filter;

public interface FilterOptionClickListener {
    void onOptionClick(FilterEntity.FilterItem item, int position);
}
