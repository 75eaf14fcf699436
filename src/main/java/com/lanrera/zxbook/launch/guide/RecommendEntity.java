package com.lanrera.zxbook.launch.guide;

import com.lanrera.zxbook.common.network.ServiceBean;

import java.io.Serializable;
import java.util.List;

/**
 * This entity is passed between activities as a Serializable Intent extra, so every field type
 * must stay serializable.
 */
@ServiceBean
public class RecommendEntity implements Serializable{
    public int id;
    public String name;
    public String author;
    public int wordCount;
    public int readCount;
    public boolean finished;
    public String copyright;
    public String categoryId;
    public String categoryName;
    public String linkUrl;
    public String imgUrl;
    public String thumbnailUrl;
    public String desc;
    public List<String> tags;

    public LastChapter lastChapter;

    /**
     * isSelect is screen state rather than server data: RecommendActivity sets it for the first 4
     * items, and the adapter selection changes it.
     */
    public boolean isSelect;

    /**
     * lastChapter may be absent. Shelf code then keeps chapter count 0 and an empty title.
     */
    public static class LastChapter implements Serializable{
        public int chapterCount;
        public String title;
        public long updateTime;
    }
}
