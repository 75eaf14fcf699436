package com.lanrera.zxbook.common.push;

import com.lanrera.zxbook.common.network.ServiceBean;

import java.io.Serializable;

/**
 * 最近阅读的书籍信息
 */
@ServiceBean
public class RecentlyReadInfo implements Serializable {

    /**
     * 书籍id
     */
    public long bookId;

    /**
     * 章节名称
     */
    public String chapterName;

    /**
     * 书籍名称
     */
    public String bookName;

    /**
     * 是否正在显示
     */
    public boolean isShowing;
}
