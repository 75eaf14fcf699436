/*
 * Holds one recommended book from the service and converts it into a bookshelf record. The class
 * and its LastChapter are Serializable, so a whole list can travel in an Intent extra. isSelect
 * carries the grid's selection state alongside the book data.
 */
package com.lanrera.zxbook.launch.guide;

import com.lanrera.zxbook.common.network.ServiceBean;
import com.lanrera.zxbook.user.shelf.BookShelfRecord;

import java.io.Serializable;
import java.util.List;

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
     * Selection flag used by the recommend screen; it is serialized along with the rest of the
     * book data.
     */
    public boolean isSelect;

    /**
     * The shelf record of a recommended book for the given user.
     */
    public static BookShelfRecord toShelfRecord(RecommendEntity rookieBook, long uid) {
        // Every chapter field starts at zero or empty and path at an empty string, so a book
        // without lastChapter still gives a complete record.
        BookShelfRecord shelfBook = new BookShelfRecord();
        shelfBook.uid = uid;
        shelfBook.bookId = rookieBook.id;
        shelfBook.path = "";
        shelfBook.bookName = rookieBook.name;
        shelfBook.author = rookieBook.author;
        shelfBook.image = rookieBook.imgUrl;
        shelfBook.finished = rookieBook.finished;

        shelfBook.bookType = BookShelfRecord.BOOK_TYPE_ONLINE;
        shelfBook.lastUpdateChapter = 0;
        shelfBook.lastChapterIndex = 0;
        shelfBook.lastChapterUpdateTime = 0;
        shelfBook.lastChapterName = "";

        RecommendEntity.LastChapter lastChapter = rookieBook.lastChapter;
        // With lastChapter present, e.g. chapterCount 120, both chapter counters become 120, and
        // its title and updateTime are copied too.
        if (lastChapter != null) {
            // Both lastUpdateChapter and lastChapterIndex take the same value from lastChapter.
            shelfBook.lastUpdateChapter = lastChapter.chapterCount;
            shelfBook.lastChapterIndex = lastChapter.chapterCount;
            shelfBook.lastChapterName = lastChapter.title;
            shelfBook.lastChapterUpdateTime = lastChapter.updateTime;
        }

        return shelfBook;
    }

    public static class LastChapter implements Serializable{
        public int chapterCount;
        public String title;
        public long updateTime;
    }
}
