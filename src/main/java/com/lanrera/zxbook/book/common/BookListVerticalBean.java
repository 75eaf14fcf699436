/*
 * Turns server content beans into vertical-list book items: each catalogue field is copied, then
 * display and exposure data are added. The single-item converter also records a position in the
 * module and returns null for null input. The list converters wrap the items into a new
 * BookListVerticalBean whose only filled field is the item list. The two shorter overloads
 * delegate to the full list converter with hideTagRank false and no search keyword; one of them
 * also passes no bookshelf ids. Each item reads showGoToReaderInBookList from ConfigManager when
 * it is converted.
 */
package com.lanrera.zxbook.book.common;

import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.network.ServiceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍VerticalList的一般Model
 */
@ServiceBean
public class BookListVerticalBean extends BookListEntity {

    /**
     * Holds the converted items; the converters leave the inherited title, link, id, context and
     * listener unset.
     */
    public List<BookVerticalItem> bookListVerticalBeanList;

    /**
     * Adds no fields; it is the concrete item type this list holds.
     */
    public static class BookVerticalItem extends BookEntity {
    }

    /**
     * 将ContentBean转换成BookVerticalBean
     */
    public static BookVerticalItem convertContentBean2BookVerticalBean(ChoicenessHttpBean.ContentBean contentBean, int positionInModule, StatInfo moduleInfo, OnBookListItemExposedListener exposedListener) {
        // Null content yields null, so callers must skip null results before putting them into a
        // list.
        if (contentBean == null) {
            return null;
        }
        BookVerticalItem bookVerticalItem = new BookVerticalItem();
        bookVerticalItem.author = contentBean.author;
        bookVerticalItem.imgUrl = contentBean.imgUrl;
        bookVerticalItem.linkUrl = contentBean.linkUrl;
        bookVerticalItem.categoryId = contentBean.categoryId;
        bookVerticalItem.categoryName = contentBean.categoryName;
        bookVerticalItem.lv1CategoryName = contentBean.lv1CategoryName;
        bookVerticalItem.copyright = contentBean.copyright;
        bookVerticalItem.desc = contentBean.desc;
        bookVerticalItem.name = contentBean.name;
        bookVerticalItem.finished = contentBean.finished;

        bookVerticalItem.id = contentBean.id;
        bookVerticalItem.lastChapter = contentBean.lastChapter;
        bookVerticalItem.readCount = contentBean.readCount;
        bookVerticalItem.tags = contentBean.tags;
        bookVerticalItem.wordCount = contentBean.wordCount;
        bookVerticalItem.shareUrl = contentBean.shareUrl;
        // Read from the current config on each call, so the flag reflects the config at conversion
        // time, not at display time.
        bookVerticalItem.showGoToReaderInBookList = ConfigManager.getInstance().getConfig().showGoToReaderInBookList;
        // Only this converter sets the position, so list-converted items keep 0.
        bookVerticalItem.positionInModule = positionInModule;
        bookVerticalItem.moduleInfo = moduleInfo;
        bookVerticalItem.onBookListItemExposedListener = exposedListener;
        return bookVerticalItem;
    }


    public static BookListVerticalBean convertContentBeans2BookListVerticalBean(List<ChoicenessHttpBean.ContentBean> contentBeanList, StatInfo moduleInfo, OnBookListItemExposedListener exposedListener) {
        // No bookshelf ids are passed, so hasInBookShelf stays false for every item.
        return convertContentBeans2BookListVerticalBean(contentBeanList, null, false, null, moduleInfo, exposedListener);
    }

    public static BookListVerticalBean convertContentBeans2BookListVerticalBean(List<ChoicenessHttpBean.ContentBean> contentBeanList, List<Long> bookshelfIds, StatInfo moduleInfo, OnBookListItemExposedListener exposedListener) {
        return convertContentBeans2BookListVerticalBean(contentBeanList, bookshelfIds, false, null, moduleInfo, exposedListener);
    }

    /**
     * 将ContentBean列表转换为BookListVerticalBean
     */
    public static BookListVerticalBean convertContentBeans2BookListVerticalBean(List<ChoicenessHttpBean.ContentBean> contentBeanList, List<Long> bookshelfIds, boolean hideTagRank, String searchKeyWord, StatInfo moduleInfo, OnBookListItemExposedListener exposedListener) {
        // An empty input list gives a bean with an empty, non-null item list; the input list
        // itself is iterated directly.
        List<BookVerticalItem> bookListVerticalBeanList = new ArrayList<>();
        // Each item gets its own new object, but tags, lastChapter and moduleInfo are assigned by
        // reference and shared with their sources.
        for (ChoicenessHttpBean.ContentBean contentBean : contentBeanList) {
            BookVerticalItem bookVerticalItem = new BookVerticalItem();
            bookVerticalItem.author = contentBean.author;
            bookVerticalItem.tags = contentBean.tags;
            bookVerticalItem.imgUrl = contentBean.imgUrl;
            bookVerticalItem.categoryId = contentBean.categoryId;
            bookVerticalItem.categoryName = contentBean.categoryName;
            bookVerticalItem.lv1CategoryName = contentBean.lv1CategoryName;
            bookVerticalItem.copyright = contentBean.copyright;
            bookVerticalItem.desc = contentBean.desc;
            bookVerticalItem.finished = contentBean.finished;
            bookVerticalItem.id = contentBean.id;
            bookVerticalItem.lastChapter = contentBean.lastChapter;
            bookVerticalItem.linkUrl = contentBean.linkUrl;
            bookVerticalItem.name = contentBean.name;
            bookVerticalItem.readCount = contentBean.readCount;
            bookVerticalItem.wordCount = contentBean.wordCount;
            bookVerticalItem.shareUrl = contentBean.shareUrl;
            bookVerticalItem.showGoToReaderInBookList = ConfigManager.getInstance().getConfig().showGoToReaderInBookList;
            bookVerticalItem.hideTagAndShowRank = hideTagRank;
            bookVerticalItem.searchKeyWord = searchKeyWord;
            bookVerticalItem.moduleInfo = moduleInfo;
            bookVerticalItem.onBookListItemExposedListener = exposedListener;

            if (bookshelfIds != null) {
                // The long id is boxed to Long for contains, which compares by value. Example: ids
                // [12, 40] and a book id of 40 give true.
                bookVerticalItem.hasInBookShelf = bookshelfIds.contains(bookVerticalItem.id);
            }
            bookListVerticalBeanList.add(bookVerticalItem);
        }

        BookListVerticalBean bookListVerticalBean = new BookListVerticalBean();
        bookListVerticalBean.bookListVerticalBeanList = bookListVerticalBeanList;

        return bookListVerticalBean;
    }

}
