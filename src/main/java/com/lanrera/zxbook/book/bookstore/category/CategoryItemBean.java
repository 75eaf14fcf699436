/*
 * Data for one category tile: display name, icon url, id, jump link and stats info. It also holds
 * a flag that the view holder sets once the tile's exposure has been reported.
 */
package com.lanrera.zxbook.book.bookstore.category;

import com.lanrera.zxbook.book.common.StatInfo;
import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.common.network.ServiceBean;

@ServiceBean
public class CategoryItemBean implements ArchItem {
    public String name;
    public String imgUrl;
    public long id;
    public String linkUrl;//跳转链接
    public StatInfo moduleInfo;
    public boolean hasExposed;//曝光只上报一次
}
