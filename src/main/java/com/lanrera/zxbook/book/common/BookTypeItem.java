package com.lanrera.zxbook.book.common;

import com.lanrera.zxbook.common.arch.ArchItem;

/**
 * Marker item with no data, used as the row type for EmptyItemViewHolder.
 */
public class BookTypeItem implements ArchItem {
}
