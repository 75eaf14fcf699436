/*
 * Holds the "you may like" list: a link for more results and the recommended books.
 */
package com.lanrera.zxbook.book.detail;

import com.lanrera.zxbook.common.network.ServiceBean;

import java.util.List;

/**
 * 您可能喜欢
 */
@ServiceBean
public class MayListBean {

    public String moreUrl;
    public List<BooksBean> books;

    @ServiceBean
    public static class BooksBean {

        public String author;
        public int categoryId;
        public String categoryName;
        public String channel;
        public Object copyright;
        public boolean finished;
        public int id;
        public String imgUrl;
        public Object linkUrl;
        public String name;
        public int readCount;
        public int wordCount;
        public int lv1CategoryId;
        public String lv1CategoryName;
        public String thumbnailUrl;
        public List<String> tags;//书籍标签
    }
}
