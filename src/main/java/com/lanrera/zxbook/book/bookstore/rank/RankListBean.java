/*
 * One channel entry of the ranking list as returned by the server, with its title, selection flag
 * and nested rankings; RankFragment fills in archClickListener after loading.
 */
package com.lanrera.zxbook.book.bookstore.rank;

import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.network.ServiceBean;

import java.util.List;

@ServiceBean
public class RankListBean implements ArchItem {
    public long id;
    public String name;
    public boolean selected;//是否选中
    public List<RankCategoryBean> rankings;
    public ItemClickListener archClickListener;
}
