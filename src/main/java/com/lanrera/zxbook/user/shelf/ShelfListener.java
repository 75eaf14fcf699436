package com.lanrera.zxbook.user.shelf;

import java.util.List;

/**
 * 书架状态监听
 */
public interface ShelfListener {

    /**
     * 书籍拉取完毕
     */
    void onBooksLoaded(List<BookShelfRecord> bookList);

    /**
     * 书籍拉取结果，附带标记
     */
    void onBooksLoadedWithFlag(boolean flag, List<BookShelfRecord> bookList);

}
