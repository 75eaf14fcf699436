/*
 * Book list entity grouping BookListGroupItem entries, with a total count, an expanded flag and
 * stats module info.
 */
package com.lanrera.zxbook.book.common;

import java.util.List;

/**
 * 分组的书籍列表
 */
public class BookListGroupBean extends BookListEntity {
    public List<BookListGroupItem> items;
    public int totalCount;
    /**
     * 是否展开
     */
    public boolean expanded;

    public StatInfo moduleInfo;

    public static class BookListGroupItem extends BookListEntity.BookEntity {

    }
}
