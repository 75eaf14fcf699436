/*
 * Data shape of a suggested book as received from a service, with the latest chapter's details
 * nested under lastChapter. Category ids differ in type: the top-level one is an int, the other a
 * String.
 */
package com.lanrera.zxbook.book.shelf;

import com.lanrera.zxbook.common.network.ServiceBean;

import java.util.List;

@ServiceBean
public class SuggestBean {
    public int id;
    public int lv1CategoryId;
    public String lv1CategoryName;
    public String categoryId;
    public String categoryName;
    public String name;
    public String desc;
    public int wordCount;
    public int readCount;
    public String imgUrl;
    public String thumbnailUrl;
    public String copyright;
    public boolean finished;
    public String linkUrl;
    public String author;
    public LastChapterBean lastChapter;

    public List<String> tags;

    /**
     * Details of the book's most recent chapter, including its position by index and volume.
     */
    @ServiceBean
    public static class LastChapterBean {
        public int id;
        public String name;
        public String desc;
        public String url;
        public int index;
        public long lastUpdate;
        public int wordCount;
        public int volumeIndex;
        public String volumeTitle;
    }
}
