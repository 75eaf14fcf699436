package com.lanrera.zxbook.book.detail;

import com.lanrera.zxbook.common.network.ServiceBean;

import java.util.List;

@ServiceBean
public class BookDetailBean {

    public int id;

    public String name;

    public String imgUrl;//封面

    public String author;//作者

    public String categoryId;

    public String categoryName;

    public String desc;//摘要

    public boolean finished;//是否完结

    public String linkUrl;

    public int wordCount;//总字数

    /**
     * Top-level category; unlike categoryId, which is a String, this id is an int.
     */
    public int lv1CategoryId;

    public String lv1CategoryName;

    public String shareUrl;

    public int readCount;//阅读人数

    public String copyright;//版权

    public String thumbnailUrl;

    public List<String> tags;//书籍标签
    //最新章节字段
    public LastChapterBean lastChapter;

    @ServiceBean
    public static class LastChapterBean {
        public int id;

        public String name;

        public String desc;//摘要

        public String url;

        public int index;

        public int volumeIndex;

        public String volumeTitle;

        public int wordCount;

        public long lastUpdate;
    }
}
