/*
 * Holds the latest-chapter details for one book, one entry of the list from getBooksLastChapter.
 * toString prints every field, with the chapter name in quotes.
 */
package com.lanrera.zxbook.user.shelf;

import com.lanrera.zxbook.common.network.ServiceBean;

/**
 * 最新章节信息
 */
@ServiceBean
public class LastBookInfoBean {
    public long bookId;
    public boolean finished;
    public int lastChapterIndexId;
    public String lastChapterName;
    public long lastChapterUpdateTime;

    @Override
    public String toString() {
        return "LastBookInfoBean{" +
                "bookId=" + bookId +
                ", finished=" + finished +
                ", lastChapterIndexId=" + lastChapterIndexId +
                ", lastChapterName='" + lastChapterName + '\'' +
                ", lastChapterUpdateTime=" + lastChapterUpdateTime +
                '}';
    }
}
