package com.lanrera.zxbook.launch.guide;

import com.lanrera.zxbook.common.network.ServiceBean;

import java.io.Serializable;
import java.util.List;

@ServiceBean
public class RecommendBean implements Serializable {

    public int id;
    public String author;
    public String imgUrl; //书籍封面图
    public String name; //书籍名
    public int wordCount; //阅读字数
    public String desc;
    public List<String> tags; //标签
    /**
     * 是否被选中
     */
    public boolean isSelect;

    /**
     * 书籍分类名，例如奇幻
     */
    public String categoryName;

    /**
     * 阅读数量
     */
    public int readCount;

    /**
     * 书籍版权信息
     */
    public String copyright;

    /**
     * 书籍推荐语链接
     */
    public String linkUrl;

    /**
     * 最后一章节
     */
    public LastChapterBean lastChapter;

    /**
     * 是否完结
     */
    public boolean finished;

    /**
     * 书籍分类 id
     */
    public String categoryId;

    /**
     * 书籍详情小图
     */
    public String thumbnailUrl;

    /**
     * The nested class is static and Serializable, so a RecommendBean with lastChapter set can
     * still be serialized; lastUpdate is a long.
     */
    @ServiceBean
    public static class LastChapterBean implements Serializable{
       public int id;
       public String name;
       public String url;
       public long lastUpdate;
       public String desc;
       public int index;
       public int wordCount; //最后章节字数
       public String volumeTitle; //最后更新卷标题
       public int volumeIndex; //最后更新卷 index
    }

}
