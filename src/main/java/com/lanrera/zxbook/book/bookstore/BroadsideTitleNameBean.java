/*
 * One side-list entry. The fields come from the category service in loadCategories or are copied
 * from rankings in showRankList. selected drives the highlight, and the listener is set on the
 * client.
 */
package com.lanrera.zxbook.book.bookstore;

import com.lanrera.zxbook.book.bookstore.category.CategoryClickListener;
import com.lanrera.zxbook.book.bookstore.category.CategoryItemBean;
import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.common.network.ServiceBean;

import java.util.List;

@ServiceBean
public class BroadsideTitleNameBean implements ArchItem {
    public long id;
    public String name;
    public CategoryClickListener onCategoryTitleClickListener;

    public String linkUrl;
    public boolean selected;
    public List<CategoryItemBean> items;

}
