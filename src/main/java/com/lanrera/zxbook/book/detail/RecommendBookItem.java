/*
 * One recommended book in the list. The exposed flag starts false and is set by
 * RecommendViewHolder after the first exposure stat.
 */
package com.lanrera.zxbook.book.detail;

import com.lanrera.zxbook.common.arch.ArchItem;

/**
 * 猜你喜欢
 */
public class RecommendBookItem implements ArchItem {
    String name;
    String cover;
    boolean finished;
    long id;
    boolean exposed;

    public RecommendBookItem(long id, String name, String cover, boolean finished) {
        this.id = id;
        this.name = name;
        this.cover = cover;
        this.finished = finished;
    }
}
