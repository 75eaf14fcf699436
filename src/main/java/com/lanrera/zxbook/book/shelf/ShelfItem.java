package com.lanrera.zxbook.book.shelf;

import android.text.TextUtils;

import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.common.stats.constants.StatsTypes.OnlineStatus;
import com.lanrera.zxbook.common.utils.TimeUtils;
import com.lanrera.zxbook.user.shelf.BookShelfRecord;

/**
 * Wraps a shelf record for display; every getter dereferences the record, so setShelfItem must be
 * called first.
 */
public class ShelfItem implements ArchItem {
    private BookShelfRecord shelfItem;
    private long readChapters;

    public void setShelfItem(BookShelfRecord shelfItem) {
        this.shelfItem = shelfItem;
    }

    public BookShelfRecord getShelfItem() {
        return shelfItem;
    }

    public void setReadChapters(long readChapters) {
        this.readChapters = readChapters;
    }

    public boolean hasNewChapters() {
        // New chapters exist only when lastUpdateChapter is set and lastChapterIndex is past it;
        // for example, 120 and 115 gives true, and 0 and anything gives false.
        return shelfItem.lastUpdateChapter > 0 && shelfItem.lastChapterIndex - shelfItem.lastUpdateChapter > 0;
    }

    public String getCover() {
        return shelfItem.image;
    }

    public String getName() {
        return shelfItem.bookName;
    }

    public long getBookId() {
        return shelfItem.bookId;
    }

    public String getAuthor() {
        // The author getter returns the path field of the record, not its author field.
        return shelfItem.path;
    }

    public OnlineStatus getOnlineState() {
        // A bookType of 2 counts as offline; every other value counts as online.
        return shelfItem.bookType == 2 ? OnlineStatus.offLine : OnlineStatus.onLine;
    }

    public String getMainInfo() {
        String text = "";
        if (shelfItem.author != null) {
            text = shelfItem.author;
        }
        // The reading status is added only when the record has a last chapter index; otherwise
        // only the author is shown.
        if (shelfItem.lastChapterIndex != 0) {
            if (!TextUtils.isEmpty(text)) {
                text += " · ";
            }
            if (readChapters == 0){
                text += "未读过";
            } else {
                // Clamped at 0 so reading past the index never gives a negative count; for
                // example, an index of 100 with 97 read gives "3章未读".
                long unRead = Math.max(0, shelfItem.lastChapterIndex - readChapters);
                if (unRead > 0){
                    text += unRead + "章未读";
                } else {
                    if (shelfItem.finished){
                        text += "已读完";
                    } else {
                        text += "已阅读至最新章节";
                    }
                }
            }
        }
        return text;
    }

    public String getSubInfo() {
        String text = "";
        if (!TextUtils.isEmpty(shelfItem.lastChapterName)) {
            if (shelfItem.finished){
                text = "完本 · " + shelfItem.lastChapterName;
            } else {
                // A zero update time falls back to the plain serializing label instead of a
                // relative time.
                if (shelfItem.lastChapterUpdateTime > 0) {
                    text = TimeUtils.getRelativeTime(shelfItem.lastChapterUpdateTime, System.currentTimeMillis()) + " · " + shelfItem.lastChapterName;
                } else {
                    text = "连载中 · " + shelfItem.lastChapterName;
                }
            }
        }
        return text;
    }

}
