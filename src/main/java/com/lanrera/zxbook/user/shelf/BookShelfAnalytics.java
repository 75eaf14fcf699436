/*
 * Sends bookshelf user actions to the stats layer. Methods with book data put the fields into a
 * map of string values and pass it, with a fixed event name and a page-source string, to
 * StatsUtils.onEvent. Taps that carry no book data go through StatsUtils.onEventNoProps with only
 * the source. No state is shared, so the calls can be made in any order.
 */
package com.lanrera.zxbook.user.shelf;

import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.stats.constants.StatsTypes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookShelfAnalytics {
    /**
     * Sends one add event per record, in list order, all with the same source and refer; an empty
     * list sends nothing.
     */
    public static void reportAddBookShelfClicks(List<BookShelfRecord> bookShelfRecords, StatsTypes.EntrySource entrySource, String refer) {
        for (BookShelfRecord record : bookShelfRecords) {
            reportAddBookShelfClick(record.bookId, record.bookName, entrySource, refer);
        }
    }

    /**
     * 书籍加入书架的事件上报
     *
     * @param bookId      书籍Id
     * @param bookName    书籍名称
     * @param entrySource 来源
     * @param refer       页面来源
     */
    public static void reportAddBookShelfClick(long bookId, String bookName, StatsTypes.EntrySource entrySource, String refer) {
        // Every property is a string: the id is written in decimal, so bookId 42 becomes "42", and
        // the enum becomes its toString text, or "null" when entrySource is null.
        Map<String, String> map = new HashMap<>();
        map.put("book_id", String.valueOf(bookId));
        map.put("book_name", bookName);
        map.put("source", String.valueOf(entrySource));
        StatsUtils.onEvent("add_book_shelf_click", refer, map);
    }

    /**
     * 书籍移除书架
     *
     * @param bookId           书籍Id
     * @param bookName         书籍名称
     * @param onlineStatus4Bit 书籍状态
     * @param refer            页面来源
     */
    public static void reportDelBookShelfClick(long bookId, String bookName, String refer, StatsTypes.OnlineStatus onlineStatus4Bit) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", String.valueOf(bookId));
        map.put("book_name", bookName);
        map.put("source", String.valueOf(onlineStatus4Bit));
        StatsUtils.onEvent("del_book_shelf_click", refer, map);
    }

    /**
     * 书籍开始阅读事件上报
     *
     * @param bookId     书籍Id
     * @param bookName   书籍名称
     * @param position   位置
     * @param entrySource 页面来源
     */
    public static void reportStartReadClick(long bookId, String bookName, int position, String entrySource) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", String.valueOf(bookId));
        map.put("book_name", bookName);
        // Position is sent as text, so 3 becomes "3"; entrySource is passed as the page source,
        // not as a property.
        map.put("position", String.valueOf(position));
        StatsUtils.onEvent("book_shelf_start_read_click", entrySource, map);
    }

    /**
     * 更多作品详情点击事件上报
     */
    public static void reportMoreDetailClick(String entrySource) {
        StatsUtils.onEventNoProps("book_shelf_more_detail_click", entrySource);
    }

    /**
     * 添加按钮点击事件上报
     */
    public static void reportAddImgClick(String entrySource) {
        StatsUtils.onEventNoProps("book_shelf_add_img_click", entrySource);
    }

    public static void reportEmptyViewClick(String entrySource) {
        StatsUtils.onEventNoProps("book_shelf_empty_view_click", entrySource);
    }

    /**
     * 更多点击事件上报
     */
    public static void reportMoreClick(long bookId, String bookName, int position, String entrySource) {
        // Carries the same three properties as reportStartReadClick under its own event name, so
        // the two taps are counted apart.
        Map<String, String> map = new HashMap<>();
        map.put("book_id", String.valueOf(bookId));
        map.put("book_name", bookName);
        map.put("position", String.valueOf(position));
        StatsUtils.onEvent("book_shelf_more_click", entrySource, map);
    }
}
