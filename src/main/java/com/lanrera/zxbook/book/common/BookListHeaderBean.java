/*
 * Data for a list title row: texts, stats module fields, and exposure and more-link flags.
 */
package com.lanrera.zxbook.book.common;

import com.lanrera.zxbook.common.arch.ArchItem;

public class BookListHeaderBean implements ArchItem {
    public String title;
    public String subtitle;

    public long moduleId;
    public int moduleType;
    public boolean reported;
    public boolean hideMore;
}
