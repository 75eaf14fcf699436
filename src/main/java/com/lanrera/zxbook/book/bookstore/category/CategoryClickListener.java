/*
 * Callback that receives the tapped category title bean and its position in the list.
 */
package com.lanrera.zxbook.book.bookstore.category;

import com.lanrera.zxbook.book.bookstore.BroadsideTitleNameBean;

/**
 * 左侧标题点击事件回调
 */

public interface CategoryClickListener {

    void onTitleClick(final BroadsideTitleNameBean clickItem, int pos);

}
