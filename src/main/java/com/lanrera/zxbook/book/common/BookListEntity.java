/*
 * Plain data holders for book lists. The outer type carries a list's title, link and id, plus the
 * Context and click listener a list view uses. The nested BookEntity carries one book's catalogue
 * fields, display flags and exposure-tracking data. BookListVerticalBean fills BookEntity
 * subclasses field by field from server content. Neither type checks or copies what is assigned to
 * it, and every field is public and mutable.
 */
package com.lanrera.zxbook.book.common;

import android.content.Context;

import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.common.arch.ItemClickListener;

import java.io.Serializable;
import java.util.List;

public class BookListEntity implements ArchItem {

    public String title;
    public String linkUrl;
    /**
     * Holds the Context by reference, so anything that keeps this entity alive also keeps that
     * Context alive, and toString prints it.
     */
    public Context context;
    public ItemClickListener archClickListener;
    public long id;

    /**
     * Serializable, so instances can be written into a Bundle or an Intent; this works only if
     * every non-transient field it references is also serializable.
     */
    public static class BookEntity implements ArchItem, Serializable {
        public long id;
        public String name;
        public String author;
        public String categoryName;
        public String lv1CategoryName;
        public String categoryId;
        public List<String> tags;
        public String desc;
        public String imgUrl;
        public String linkUrl;
        public long wordCount;
        public int readCount;
        public ChoicenessHttpBean.LastChapterBean lastChapter;
        public String copyright;
        public boolean finished;
        public String shareUrl;
        /**
         * Filled by the converters in BookListVerticalBean from the app config, not from the
         * server content.
         */
        public boolean showGoToReaderInBookList;
        /**
         * Set only when the list converter receives a bookshelf id list; in every other case it
         * stays false.
         */
        public boolean hasInBookShelf;
        //父Position
        public int pPosition;
        /**
         * Comes from the hideTagRank argument of the full list converter; the shorter overloads
         * always pass false.
         */
        public boolean hideTagAndShowRank;
        /**
         * Null unless the caller passes a keyword to the full list converter.
         */
        public String searchKeyWord;
        public boolean isFirstItem;
        public boolean isLastItem;
        public boolean showDivider;
        public float paddingTop;
        public OnBookListItemExposedListener onBookListItemExposedListener;

        //用于曝光的标签
        public StatInfo moduleInfo;
        /**
         * Set only by the single-item converter; the list converter leaves it 0 for every item.
         */
        public int positionInModule;
        public boolean hasShown;// 这个数据是否已经曝光过了

        /**
         * Prints every field and calls toString on the chapter, listener and StatInfo references,
         * so the output depends on those types.
         */
        @Override
        public String toString() {
            return "BookEntity{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", author='" + author + '\'' +
                    ", categoryName='" + categoryName + '\'' +
                    ", lv1CategoryName='" + lv1CategoryName + '\'' +
                    ", categoryId='" + categoryId + '\'' +
                    ", tags=" + tags +
                    ", desc='" + desc + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", linkUrl='" + linkUrl + '\'' +
                    ", wordCount=" + wordCount +
                    ", readCount=" + readCount +
                    ", lastChapter=" + lastChapter +
                    ", copyright='" + copyright + '\'' +
                    ", finished=" + finished +
                    ", shareUrl='" + shareUrl + '\'' +
                    ", showGoToReaderInBookList=" + showGoToReaderInBookList +
                    ", hasInBookShelf=" + hasInBookShelf +
                    ", pPosition=" + pPosition +
                    ", hideTagAndShowRank=" + hideTagAndShowRank +
                    ", searchKeyWord='" + searchKeyWord + '\'' +
                    ", isFirstItem=" + isFirstItem +
                    ", isLastItem=" + isLastItem +
                    ", showDivider=" + showDivider +
                    ", paddingTop=" + paddingTop +
                    ", onBookListItemExposedListener=" + onBookListItemExposedListener +
                    ", moduleInfo=" + moduleInfo +
                    ", positionInModule=" + positionInModule +
                    ", hasShown=" + hasShown +
                    '}';
        }
    }

    /**
     * Prints the Context and listener through their own toString, not just their class names.
     */
    @Override
    public String toString() {
        return "BookListEntity{" +
                "title='" + title + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", context=" + context +
                ", archClickListener=" + archClickListener +
                ", id=" + id +
                '}';
    }
}
