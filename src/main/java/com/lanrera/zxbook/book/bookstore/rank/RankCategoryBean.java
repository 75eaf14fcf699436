/*
 * Holds one ranking inside a channel: its id, display name and whether it is the selected tab.
 */
package com.lanrera.zxbook.book.bookstore.rank;

import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.common.network.ServiceBean;

@ServiceBean
public class RankCategoryBean implements ArchItem {
    public long id;
    public String name;
    public boolean selected;//是否选中
}
